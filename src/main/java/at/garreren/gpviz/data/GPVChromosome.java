package at.garreren.gpviz.data;

import at.garreren.gpviz.data.util.GPVUtils;

/**
 * A chromosome, known by its name.
 * The loaders write names with and without a "chr" prefix, so order, equality and hash code use
 * the trimmed name only: "chrX" equals "X".
 */
public class GPVChromosome implements Comparable<GPVChromosome> {
	private String name;
	private String trimmedName;

	public GPVChromosome(String name) {
		this.name = name;
		this.trimmedName = GPVUtils.getChromsomeName(name);
	}

	/**
	 * The name as given, with any prefix.
	 */
	public String getName() {
		return name;
	}

	/**
	 * The name without a chr, chrom or chromosome prefix, e.g. "X" for "chrX".
	 */
	public String getTrimmedName() {
		return trimmedName;
	}

	/**
	 * Trimmed names compare as plain strings, so "10" comes before "2".
	 */
	@Override
	public int compareTo(GPVChromosome o) {
		return trimmedName.compareTo(o.getTrimmedName());
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof GPVChromosome) {
			return compareTo((GPVChromosome) obj) == 0;
		}
		return false;
	}

	@Override
	public int hashCode() {
		return trimmedName.hashCode();
	}
}
