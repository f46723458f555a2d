/*
 * Stand-in for the outside library at.tugraz.genome (class at.tugraz.genome.biojava.io.vcf.VCFEntry),
 * written from the calls GPViz makes.
 */
package at.tugraz.genome.biojava.io.vcf;

import at.tugraz.genome.biojava.io.dsv.DSVEntry;

/**
 * One variant line of a VCF file. POS is converted when asked for and throws a
 * NumberFormatException if it is not a number.
 */
public class VCFEntry extends DSVEntry {

	public static final int COL_CHROM = 0;
	public static final int COL_POS = 1;
	public static final int COL_ID = 2;
	public static final int COL_REF = 3;
	public static final int COL_ALT = 4;
	public static final int COL_INFO = 7;

	public VCFEntry(String[] columns) {
		super(columns);
	}

	public String getChromosome() {
		return getColumn(COL_CHROM);
	}

	public int getPosition() {
		return Integer.parseInt(getColumn(COL_POS));
	}

	public String getRef() {
		return getColumn(COL_REF);
	}

	/**
	 * @return the alternative alleles, e.g. {"G", "T"} for "G,T"
	 */
	public String[] getAlt() {
		return getColumn(COL_ALT).split(",");
	}

	/**
	 * @return the value of key in the INFO column, "" for a flag, null if the key is absent
	 */
	public String getInfoValue(String key) {
		for (String field : getColumn(COL_INFO).split(";")) {
			int eq = field.indexOf('=');
			if ((eq < 0 ? field : field.substring(0, eq)).equals(key)) {
				return eq < 0 ? "" : field.substring(eq + 1);
			}
		}
		return null;
	}
}
