/*
 * Stand-in for the outside library at.tugraz.genome (class at.tugraz.genome.biojava.io.vcf.VCFParser),
 * written from the calls GPViz makes.
 */
package at.tugraz.genome.biojava.io.vcf;

import at.tugraz.genome.biojava.db.FormatDefinitionInterface;
import at.tugraz.genome.biojava.io.EntryCreationException;
import at.tugraz.genome.biojava.io.dsv.AbstractDSVParser;
import at.tugraz.genome.biojava.io.dsv.DSVFormatDefinition;

/**
 * Parser for VCF 4.x files: "##" meta lines and the "#CHROM" line are header, then one
 * tab-separated variant per line with at least the columns CHROM to INFO.
 */
public class VCFParser extends AbstractDSVParser<VCFEntry> {

	public VCFParser() {
		super(VCFEntry.COL_ID, "\t");
	}

	@Override
	public FormatDefinitionInterface getFormatDefinition() {
		return new DSVFormatDefinition("#", false);
	}

	@Override
	public VCFEntry parseEntry(String entryStr) throws EntryCreationException {
		return new VCFEntry(parseColumns(entryStr, VCFEntry.COL_INFO + 1));
	}
}
