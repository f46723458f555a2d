/*
 * Stand-in for the outside library at.tugraz.genome (class at.tugraz.genome.biojava.io.dsv.DSVEntry),
 * written from the calls GPViz makes.
 */
package at.tugraz.genome.biojava.io.dsv;

import at.tugraz.genome.biojava.io.ParsedEntry;

/**
 * One row of a delimiter-separated file.
 */
public class DSVEntry implements ParsedEntry {

	private final String[] columns;

	public DSVEntry(String[] columns) {
		this.columns = columns;
	}

	/**
	 * @return the text of column i (0-based), or null if the row has no such column
	 */
	public String getColumn(int i) {
		return i < columns.length ? columns[i] : null;
	}
}
