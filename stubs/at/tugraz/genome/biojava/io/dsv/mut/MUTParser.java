/*
 * Stand-in for the outside library at.tugraz.genome (class
 * at.tugraz.genome.biojava.io.dsv.mut.MUTParser), written from the calls GPViz makes.
 */
package at.tugraz.genome.biojava.io.dsv.mut;

import at.tugraz.genome.biojava.db.FormatDefinitionInterface;
import at.tugraz.genome.biojava.io.EntryCreationException;
import at.tugraz.genome.biojava.io.dsv.AbstractDSVParser;
import at.tugraz.genome.biojava.io.dsv.DSVFormatDefinition;

/**
 * Parser for mutation (.mut) files: tab-separated, optional "#" lines, a column-name row
 * (chr start end sample type ...), then one mutation per line.
 */
public class MUTParser extends AbstractDSVParser<MUTEntry> {

	public MUTParser() {
		super(0, "\t");
	}

	@Override
	public FormatDefinitionInterface getFormatDefinition() {
		return new DSVFormatDefinition("#", true);
	}

	@Override
	public MUTEntry parseEntry(String entryStr) throws EntryCreationException {
		return new MUTEntry(parseColumns(entryStr, MUTEntry.COL_TYPE + 1));
	}
}
