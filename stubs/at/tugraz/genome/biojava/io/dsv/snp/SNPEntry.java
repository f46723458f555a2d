/*
 * Stand-in for the outside library at.tugraz.genome (class
 * at.tugraz.genome.biojava.io.dsv.snp.SNPEntry), written from the calls GPViz makes.
 */
package at.tugraz.genome.biojava.io.dsv.snp;

import at.tugraz.genome.biojava.io.dsv.DSVEntry;

/**
 * One row of a SNP table. The position is converted when asked for and throws a
 * NumberFormatException if it is not a number.
 */
public class SNPEntry extends DSVEntry {

	public static final int COL_ID = 0;
	public static final int COL_CHROMOSOME = 1;
	public static final int COL_POSITION = 2;

	public SNPEntry(String[] columns) {
		super(columns);
	}

	public String getChromosome() {
		return getColumn(COL_CHROMOSOME);
	}

	public int getPosition() {
		return Integer.parseInt(getColumn(COL_POSITION));
	}
}
