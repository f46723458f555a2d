/*
 * Stand-in for the outside library at.tugraz.genome (class at.tugraz.genome.biojava.ann.gtf.GTFParser),
 * written from the calls GPViz makes.
 */
package at.tugraz.genome.biojava.ann.gtf;

import at.tugraz.genome.biojava.db.FormatDefinitionInterface;
import at.tugraz.genome.biojava.io.EntryCreationException;
import at.tugraz.genome.biojava.io.dsv.AbstractDSVParser;
import at.tugraz.genome.biojava.io.dsv.DSVFormatDefinition;

/**
 * Parser for GTF (GTF2.2) files: "#" lines are header and comments, every other line with a
 * transcript_id is one feature in nine tab-separated columns.
 */
public class GTFParser extends AbstractDSVParser<GTFEntry> {

	public GTFParser() {
		super(GTFEntry.COL_SEQNAME, "\t");
	}

	@Override
	public FormatDefinitionInterface getFormatDefinition() {
		return new DSVFormatDefinition("#", false);
	}

	/**
	 * GTF2.2 gives every feature a transcript_id; a gene's line without one, such as Ensembl's gene
	 * lines, is no feature of the format. Other lines are parsed, so a broken one is reported.
	 */
	@Override
	public boolean isIgnorableLine(String line) {
		return (line.split("\t", -1).length == 9) && line.contains("gene_id") && !line.contains("transcript_id");
	}

	@Override
	public GTFEntry parseEntry(String entryStr) throws EntryCreationException {
		String[] columns = parseColumns(entryStr);
		if (columns.length != 9) {
			throw new EntryCreationException("A GTF line has 9 columns, found " + columns.length + ".");
		}
		try {
			return new GTFEntry(columns);
		} catch (NumberFormatException e) {
			throw new EntryCreationException("Invalid start or end position: " + e.getMessage());
		}
	}
}
