/*
 * Stand-in for the outside library at.tugraz.genome (class
 * at.tugraz.genome.biojava.io.dsv.mut.MUTEntry), written from the calls GPViz makes.
 */
package at.tugraz.genome.biojava.io.dsv.mut;

import at.tugraz.genome.biojava.io.dsv.DSVEntry;

/**
 * One row of a mutation file. Positions are converted when asked for and throw a
 * NumberFormatException if they are not numbers.
 */
public class MUTEntry extends DSVEntry {

	public static final int COL_CHROMOSOME = 0;
	public static final int COL_START = 1;
	public static final int COL_END = 2;
	public static final int COL_SAMPLE = 3;
	public static final int COL_TYPE = 4;

	public MUTEntry(String[] columns) {
		super(columns);
	}

	public String getChromosome() {
		return getColumn(COL_CHROMOSOME);
	}

	public int getStart() {
		return Integer.parseInt(getColumn(COL_START));
	}

	public int getEnd() {
		return Integer.parseInt(getColumn(COL_END));
	}

	public String getMutationType() {
		return getColumn(COL_TYPE);
	}
}
