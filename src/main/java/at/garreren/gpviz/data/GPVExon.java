package at.garreren.gpviz.data;

import at.tugraz.genome.biojava.seq.DNAStrand;

/**
 * An exon in genomic coordinates, start <= end on both strands.
 * Ordered by start, then end; equals and hashCode follow the same fields.
 */
public class GPVExon implements Comparable<GPVExon> {
	private int startPos;
	private int endPos;
	private DNAStrand strand;
	/**
	 * Positions strictly inside the exon, ascending, where a gene-level exon was merged from exons
	 * with other boundaries. Empty for a plain exon.
	 */
	private int[] mergeSites;

	public GPVExon(int startPos, int endPos, DNAStrand strand) {
		this(startPos, endPos, strand, new int[0]);
	}

	/**
	 * Only GPVGene builds exons with merge sites.
	 */
	GPVExon(int startPos, int endPos, DNAStrand strand, int[] mergeSites) {
		this.startPos = startPos;
		this.endPos = endPos;
		this.strand = strand;
		this.mergeSites = mergeSites;
	}

	public int getStartPos() {
		return startPos;
	}

	public int getEndPos() {
		return endPos;
	}

	public DNAStrand getStrand() {
		return strand;
	}

	/**
	 * Never null.
	 */
	public int[] getMergeSites() {
		return mergeSites;
	}

	@Override
	public int compareTo(GPVExon o) {
		if (startPos != o.getStartPos()) {
			return startPos < o.getStartPos() ? -1 : 1;
		}
		if (endPos != o.getEndPos()) {
			return endPos < o.getEndPos() ? -1 : 1;
		}
		return 0;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof GPVExon) {
			return compareTo((GPVExon) obj) == 0;
		}
		return false;
	}

	@Override
	public int hashCode() {
		return 31 * startPos + endPos;
	}
}
