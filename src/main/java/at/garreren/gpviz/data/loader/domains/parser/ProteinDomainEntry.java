package at.garreren.gpviz.data.loader.domains.parser;

import at.tugraz.genome.biojava.io.dsv.DSVEntry;

/**
 * One domain hit of a protein domain file. The loaders group the hits into domain sets by hit type
 * and store the positions 0-based (from - 1, to - 1).
 */
public abstract class ProteinDomainEntry extends DSVEntry {

	public ProteinDomainEntry(final String[] columns) {
		super(columns);
	}

	/**
	 * Category of the hit, the name of the domain set the hit is put into.
	 */
	public abstract String getHitType();

	/**
	 * Short name of the domain, shown as the domain's description.
	 */
	public abstract String getShortName();

	/**
	 * First residue of the domain, 1-based.
	 * @throws NumberFormatException if the column is not a number
	 */
	public abstract int getFrom();

	/**
	 * Last residue of the domain, 1-based and inclusive.
	 * @throws NumberFormatException if the column is not a number
	 */
	public abstract int getTo();

	public abstract String getID();

	public abstract String getProteinID();

	/**
	 * Returns the trimmed value of a column, or "" if the line has no such column.
	 */
	protected String getValue(int column) {
		String value = this.getColumn(column);
		return value == null ? "" : value.trim();
	}

	/**
	 * Converts a column lazily, so a header or foreign line fails the loaders' format checks.
	 */
	protected int getNumber(int column) {
		return Integer.parseInt(getValue(column));
	}
}
