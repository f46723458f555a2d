package at.garreren.gpviz.data.loader.domains.parser;

import at.garreren.gpviz.data.loader.parser.TabDelimitedFormatDefinition;
import at.tugraz.genome.biojava.db.FormatDefinitionInterface;
import at.tugraz.genome.biojava.io.EntryCreationException;
import at.tugraz.genome.biojava.io.dsv.AbstractDSVParser;

public class EnsemblDomainsParser extends AbstractDSVParser<EnsemblDomainsEntry> {

	public EnsemblDomainsParser() {
		// column where entity's ID is stored is 0.
		// tab delimiter is used
		super(0, "\t");
	}

	/**
	 * InterProScan's table has no header.
	 */
	public FormatDefinitionInterface getFormatDefinition() {
		return new TabDelimitedFormatDefinition();
	}

	@Override
	public EnsemblDomainsEntry parseEntry(String entryStr) throws EntryCreationException {
		return new EnsemblDomainsEntry(parseColumns(entryStr));
	}
}
