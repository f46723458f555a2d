package at.garreren.gpviz.data.regions;

import at.garreren.gpviz.data.GPVChromosome;
import at.garreren.gpviz.data.GPVGene;
import at.tugraz.genome.biojava.seq.DNAStrand;

/**
 * A highlighted region in the genetic code that GPviz displays.
 * Since variants are not simple highlighted positions, but must also contain ID and genotype
 * information, they are modeled as a separate variable, though the interface to modeling them
 * is very similar.
 */
public class GPVHighlightedRegion implements Comparable<GPVHighlightedRegion> {

	private GPVChromosome chromosome;
	private int start;
	private int stop;
	private DNAStrand strand;
	private boolean inExon = false;
	private GPVHighlightedRegionSet parentSet;

	/**
	 * Start and stop are not ordered, and stop may be below start; getLength and contains allow
	 * for either order.
	 */
	public GPVHighlightedRegion(final GPVChromosome chr, final int start, final int stop, final DNAStrand strandIn) {
		this.chromosome = chr;
		this.start = start;
		this.stop = stop;
		this.strand = strandIn;
	}


	/**
	 * This leaves chromosome and strand null. compareTo and hashCode dereference both, so they
	 * must be set before such an object is compared or hashed.
	 */
	public GPVHighlightedRegion() {
	}


	public GPVChromosome getChromosome() {
		return this.chromosome;
	}


	public void setChromosome(final GPVChromosome chromosome) {
		this.chromosome = chromosome;
	}


	public int getStart() {
		return this.start;
	}


	public void setStart(final int start) {
		this.start = start;
	}


	public int getStop() {
		return this.stop;
	}


	public void setStop(final int stop) {
		this.stop = stop;
	}


	public boolean isInExon() {
		return this.inExon;
	}


	public void setInExon(final boolean inExon) {
		this.inExon = inExon;
	}


	public int getLength() {
		// The result does not depend on order: start 10 with stop 4 gives 6, and start equal to
		// stop gives 0.
		return (Math.abs(getStop() - getStart()));
	}


	public DNAStrand getStrand() {
		return this.strand;
	}


	public void setStrand(final DNAStrand strand) {
		this.strand = strand;
	}


	public GPVHighlightedRegionSet getParentSet() {
		return this.parentSet;
	}


	public void setParentSet(final GPVHighlightedRegionSet parentSet) {
		this.parentSet = parentSet;
	}


	@Override
	public int compareTo(final GPVHighlightedRegion b) {
		int temp = this.chromosome.compareTo(b.getChromosome());
		if (temp != 0) {
			return temp;
		}

		// Only the sign of the difference is used for ordering.
		temp = this.start - b.getStart();
		if (temp != 0) {
			return temp;
		}

		temp = this.stop - b.getStop();
		if (temp != 0) {
			return temp;
		}

		temp = this.getStrand().compareTo(b.getStrand());
		if (temp != 0) {
			return temp;
		}

		// This is reached only when the parent sets are different objects. A missing set comes
		// first; otherwise their names are compared first, then their identity hashes, so
		// same-coordinate regions in distinct sets do not tie.
		if (b.getParentSet() != this.getParentSet()) {
			if (this.getParentSet() == null || b.getParentSet() == null) {
				return this.getParentSet() == null ? -1 : 1;
			}
			temp = this.getParentSet().getSetName().compareTo(b.getParentSet().getSetName());
			if (temp != 0) {
				return temp;
			}
			return System.identityHashCode(this.getParentSet()) - System.identityHashCode(b.getParentSet());
		}

		return 0;
	}


	/**
	 * Note that this does not necessarily return a different value for highlighted regions in different sets
	 * with the same coordinates, but it will for highlighted regions in the same set with the same coordinates.
	 */
	@Override
	public int hashCode() {
		// strand.toString() requires a non-null strand. The parent set's identity hash keeps
		// duplicates within one set together.
		String temp = this.chromosome.getName() + this.start + this.stop + this.strand.toString();
		if (this.parentSet != null) {
			temp += System.identityHashCode(this.getParentSet());
		} else {
			temp += "null";
		}
		return temp.hashCode();
	}


	@Override
	public boolean equals(final Object o) {
		if (o instanceof GPVHighlightedRegion) {
			return equals((GPVHighlightedRegion) o);
		}
		return super.equals(o);
	}


	/**
	 * Equality means chromosome, start, stop, strand and parent set all match; inExon is ignored.
	 */
	public boolean equals(final GPVHighlightedRegion b) {
		return (this.compareTo(b) == 0);
	}


	public boolean contains(final GPVHighlightedRegion b) {
		if (!(b.getChromosome().equals(this.getChromosome()))) {
			return false;
		}
		// Both intervals are normalized by min and max, and the bounds are inclusive; for example,
		// 10..20 contains 20..15.
		if (Math.min(b.getStart(), b.getStop()) >= Math.min(this.getStart(), this.getStop())
		&& (Math.max(b.getStart(), b.getStop()) <= Math.max(this.getStart(), this.getStop()))) {
			return true;
		}
		return false;
	}


	public boolean isInGene(final GPVGene gene) {
		// The strand is compared by reference, so a region with UNKNOWN strand never matches a
		// gene on another strand.
		if (getStrand() != gene.getStrand()) {
			return false;
		}
		if (!(getChromosome().compareTo(gene.getChromosome()) == 0)) {
			return false;
		}
		boolean startInGene = false;
		if (getStart() >= gene.getFirstKnownPosition() && getStart() <= gene.getLastKnownPosition()) {
			startInGene = true;
		}
		if (startInGene == false && (getStop() >= gene.getFirstKnownPosition() || getStop() <= gene.getLastKnownPosition())) {
			if (getStart() >= gene.getFirstKnownPosition() || getStop() < gene.getFirstKnownPosition()) {
				return false;
			}
		}
		return true;
	}
}
