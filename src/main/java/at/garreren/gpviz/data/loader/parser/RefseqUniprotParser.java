package at.garreren.gpviz.data.loader.parser;

import at.tugraz.genome.biojava.db.FormatDefinitionInterface;
import at.tugraz.genome.biojava.io.EntryCreationException;
import at.tugraz.genome.biojava.io.dsv.AbstractDSVParser;

public class RefseqUniprotParser extends AbstractDSVParser<RefseqUniprotEntry> {

	public RefseqUniprotParser() {
		// column where entity's ID is stored is 0.
		// tab delimiter is used
		super(0, "\t");
	}

	public FormatDefinitionInterface getFormatDefinition() {
		return new TabDelimitedFormatDefinition();
	}

	/**
	 * Every line becomes an entry, headers included. Columns come from parseColumns using the tab
	 * set in the constructor.
	 */
	@Override
	public RefseqUniprotEntry parseEntry(String entryStr) throws EntryCreationException {
		// split data to columns
		String[] columns = parseColumns(entryStr);

		// create entry
		return new RefseqUniprotEntry(columns);
	}
}
