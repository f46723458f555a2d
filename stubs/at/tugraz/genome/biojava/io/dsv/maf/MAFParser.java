/*
 * Stand-in for the outside library at.tugraz.genome (class
 * at.tugraz.genome.biojava.io.dsv.maf.MAFParser), written from the calls GPViz makes.
 */
package at.tugraz.genome.biojava.io.dsv.maf;

import at.tugraz.genome.biojava.db.FormatDefinitionInterface;
import at.tugraz.genome.biojava.io.EntryCreationException;
import at.tugraz.genome.biojava.io.dsv.AbstractDSVParser;
import at.tugraz.genome.biojava.io.dsv.DSVFormatDefinition;

/**
 * Parser for MAF files: tab-separated, "#version" lines, then the column-name row (Hugo_Symbol
 * ...), then one mutation per line in the spec's column order.
 */
public class MAFParser extends AbstractDSVParser<MAFEntry> {

	/** number of columns of MAF 2.x */
	private static final int SPEC_COLUMNS = 34;

	/** columns up to Variant_Type */
	private static final int NEEDED_COLUMNS = 10;

	private final boolean strict;

	/**
	 * @param strict true if every row must have all the spec's columns, false if the columns up to
	 *           Variant_Type are enough
	 */
	public MAFParser(boolean strict) {
		super(0, "\t");
		this.strict = strict;
	}

	@Override
	public FormatDefinitionInterface getFormatDefinition() {
		return new DSVFormatDefinition("#", true);
	}

	@Override
	public MAFEntry parseEntry(String entryStr) throws EntryCreationException {
		return new MAFEntry(parseColumns(entryStr, strict ? SPEC_COLUMNS : NEEDED_COLUMNS));
	}
}
