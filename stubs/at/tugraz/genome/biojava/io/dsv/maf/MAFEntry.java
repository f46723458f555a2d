/*
 * Stand-in for the outside library at.tugraz.genome (class
 * at.tugraz.genome.biojava.io.dsv.maf.MAFEntry), written from the calls GPViz makes.
 */
package at.tugraz.genome.biojava.io.dsv.maf;

import at.tugraz.genome.biojava.io.dsv.DSVEntry;
import at.tugraz.genome.biojava.io.dsv.maf.MAFConstants.VariantClassification;
import at.tugraz.genome.biojava.io.dsv.maf.MAFConstants.VariantType;
import at.tugraz.genome.biojava.seq.DNAStrand;

/**
 * One row of a MAF file. Values are converted when asked for; a value that cannot be converted
 * throws a NumberFormatException or IllegalArgumentException.
 */
public class MAFEntry extends DSVEntry {

	public static final int COL_CHROMOSOME = 4;
	public static final int COL_START_POSITION = 5;
	public static final int COL_END_POSITION = 6;
	public static final int COL_STRAND = 7;
	public static final int COL_VARIANT_CLASSIFICATION = 8;
	public static final int COL_VARIANT_TYPE = 9;
	public static final int COL_DBSNP_RS = 13;

	public MAFEntry(String[] columns) {
		super(columns);
	}

	public String getChrom() {
		return getColumn(COL_CHROMOSOME);
	}

	public int getStartPosition() {
		return Integer.parseInt(getColumn(COL_START_POSITION));
	}

	public int getEndPosition() {
		return Integer.parseInt(getColumn(COL_END_POSITION));
	}

	/**
	 * @return FORWARD for "+", REVERSE for "-", UNKNOWN otherwise
	 */
	public DNAStrand getStrand() {
		String strand = getColumn(COL_STRAND);
		return "+".equals(strand) ? DNAStrand.FORWARD
				: "-".equals(strand) ? DNAStrand.REVERSE : DNAStrand.UNKNOWN;
	}

	/**
	 * @return the dbSNP_RS column as written (e.g. rs121434568, novel or empty), null if missing
	 */
	public String getDbsnpRs() {
		return getColumn(COL_DBSNP_RS);
	}

	public VariantClassification getVariantClassification() {
		return lookup(VariantClassification.values(), getColumn(COL_VARIANT_CLASSIFICATION),
				"Variant_Classification");
	}

	public VariantType getVariantType() {
		return lookup(VariantType.values(), getColumn(COL_VARIANT_TYPE), "Variant_Type");
	}

	private static <E extends Enum<E>> E lookup(E[] values, String text, String column) {
		for (E value : values) {
			if (value.toString().equals(text)) {
				return value;
			}
		}
		throw new IllegalArgumentException("Unknown " + column + ": " + text);
	}
}
