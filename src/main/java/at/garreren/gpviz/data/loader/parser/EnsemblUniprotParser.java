package at.garreren.gpviz.data.loader.parser;

import at.tugraz.genome.biojava.db.FormatDefinitionInterface;
import at.tugraz.genome.biojava.io.EntryCreationException;
import at.tugraz.genome.biojava.io.dsv.AbstractDSVParser;

public class EnsemblUniprotParser extends AbstractDSVParser<EnsemblUniprotEntry> {

    public EnsemblUniprotParser()
    {
        //column where entity's ID is stored is 0.
        //tab delimiter is used
        super(0, "\t");
    }

    /**
     * The definition's validateFile always returns false.
     */
    public FormatDefinitionInterface getFormatDefinition() {
        return new TabDelimitedFormatDefinition();
    }

    /**
     * Every line becomes an entry. Nothing here filters headers or empty lines, unlike BedParser.
     */
    @Override
    public EnsemblUniprotEntry parseEntry(String entryStr) throws EntryCreationException {
        //split data to columns
        String[] columns = parseColumns(entryStr);

        //create entry
        return new EnsemblUniprotEntry(columns);
    }
}
