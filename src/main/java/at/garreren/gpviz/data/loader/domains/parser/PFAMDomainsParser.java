package at.garreren.gpviz.data.loader.domains.parser;

import at.garreren.gpviz.data.loader.parser.TabDelimitedFormatDefinition;
import at.tugraz.genome.biojava.db.FormatDefinitionInterface;
import at.tugraz.genome.biojava.io.EntryCreationException;
import at.tugraz.genome.biojava.io.dsv.AbstractDSVParser;

public class PFAMDomainsParser extends AbstractDSVParser<PFAMDomainsEntry> {

	public PFAMDomainsParser() {
		// column where entity's ID is stored is 0.
		// columns are aligned with spaces, see parseColumns
		super(0, " ");
	}

	/**
	 * pfam_scan starts its output with "#" lines.
	 */
	public FormatDefinitionInterface getFormatDefinition() {
		return new TabDelimitedFormatDefinition() {
			public String getHeaderDelimiter() {
				return "#";
			}
		};
	}

	/**
	 * Columns are separated by runs of spaces (or tabs).
	 */
	@Override
	protected String[] parseColumns(String entryStr) {
		return entryStr.trim().split("\\s+");
	}

	@Override
	public PFAMDomainsEntry parseEntry(String entryStr) throws EntryCreationException {
		return new PFAMDomainsEntry(parseColumns(entryStr));
	}
}
