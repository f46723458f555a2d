package at.garreren.gpviz.data.loader.domains.parser;

import at.garreren.gpviz.data.loader.parser.TabDelimitedFormatDefinition;
import at.tugraz.genome.biojava.db.FormatDefinitionInterface;
import at.tugraz.genome.biojava.io.EntryCreationException;
import at.tugraz.genome.biojava.io.dsv.AbstractDSVParser;

public class CDDBParser extends AbstractDSVParser<CDDBEntry> {

	public CDDBParser() {
		// column where entity's ID is stored is 0.
		// tab delimiter is used
		super(0, "\t");
	}

	/**
	 * The hit table starts with "#" lines followed by the column-name row "Query	Hit type	...",
	 * both are header.
	 */
	public FormatDefinitionInterface getFormatDefinition() {
		return new TabDelimitedFormatDefinition() {
			public boolean hasHeader() {
				return true;
			}

			public String getHeaderDelimiter() {
				return "#";
			}
		};
	}

	@Override
	public CDDBEntry parseEntry(String entryStr) throws EntryCreationException {
		return new CDDBEntry(parseColumns(entryStr));
	}
}
