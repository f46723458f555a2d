/*
 * Stand-in for the outside library at.tugraz.genome (class
 * at.tugraz.genome.biojava.io.dsv.snp.SNPParser), written from the calls GPViz makes.
 */
package at.tugraz.genome.biojava.io.dsv.snp;

import at.tugraz.genome.biojava.db.FormatDefinitionInterface;
import at.tugraz.genome.biojava.io.EntryCreationException;
import at.tugraz.genome.biojava.io.dsv.AbstractDSVParser;
import at.tugraz.genome.biojava.io.dsv.DSVFormatDefinition;

/**
 * Parser for SNP tables: tab-separated, optional "#" lines, a column-name row
 * (SNP Chromosome PhysicalPosition ...), then one SNP per line.
 */
public class SNPParser extends AbstractDSVParser<SNPEntry> {

	public SNPParser() {
		super(SNPEntry.COL_ID, "\t");
	}

	@Override
	public FormatDefinitionInterface getFormatDefinition() {
		return new DSVFormatDefinition("#", true);
	}

	@Override
	public SNPEntry parseEntry(String entryStr) throws EntryCreationException {
		return new SNPEntry(parseColumns(entryStr, SNPEntry.COL_POSITION + 1));
	}
}
