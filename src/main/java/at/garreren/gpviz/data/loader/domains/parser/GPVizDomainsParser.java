/*
 * Turns lines of GPViz's own tab-separated domain format into GPVizDomainsEntry objects:
 * parseEntry splits a line into columns, and the entry's getters read them by position.
 */
package at.garreren.gpviz.data.loader.domains.parser;

import at.garreren.gpviz.data.loader.parser.TabDelimitedFormatDefinition;
import at.tugraz.genome.biojava.db.FormatDefinitionInterface;
import at.tugraz.genome.biojava.io.EntryCreationException;
import at.tugraz.genome.biojava.io.dsv.AbstractDSVParser;

public class GPVizDomainsParser extends AbstractDSVParser<GPVizDomainsEntry> {

	public GPVizDomainsParser() {
		// column where entity's ID is stored is 0.
		// tab delimiter is used
		super(0, "\t");
	}

	/**
	 * Leading "#" lines are comments.
	 */
	public FormatDefinitionInterface getFormatDefinition() {
		return new TabDelimitedFormatDefinition() {
			// Only the header delimiter is overridden; unlike CDDBParser, hasHeader is left as
			// inherited.
			public String getHeaderDelimiter() {
				return "#";
			}
		};
	}

	@Override
	public GPVizDomainsEntry parseEntry(String entryStr) throws EntryCreationException {
		// A line without the optional long name or comment still parses, because getValue returns
		// "" for an absent column.
		return new GPVizDomainsEntry(parseColumns(entryStr));
	}
}
