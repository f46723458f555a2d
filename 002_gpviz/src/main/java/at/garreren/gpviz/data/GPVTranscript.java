package at.garreren.gpviz.data;

import at.garreren.gpviz.data.util.GPVUtils;
import at.tugraz.genome.biojava.seq.DNAStrand;

import java.util.Collection;
import java.util.TreeSet;

/**
 * Ordered by start codon, then stop codon, then id. equals and hashCode follow the same fields.
 */
public class GPVTranscript implements Comparable<GPVTranscript> {
	private String transcriptId;
	private TreeSet<GPVExon> exons = new TreeSet<GPVExon>();
	private GPVProtein resultingProtein;
	private int startCodon;
	private int stopCodon;
	private GPVGene parent;
	private DNAStrand strand;
	private boolean displayed = true;
	/**
	 * Only setExons clears these caches. Codons or strand changed after the first query leave the
	 * earlier results in place.
	 */
	private TreeSet<GPVExon> allExonsSeperatelyCache = null;
	private TreeSet<GPVExon> allCodingExonsSeparatelyCache = null;

	public GPVTranscript(String transcriptId) {
		this.transcriptId = transcriptId;
		setResultingProtein(new GPVProtein());
	}

	public GPVTranscript(String transcriptId, String proteinSequence) {
		this.transcriptId = transcriptId;
		setResultingProtein(new GPVProtein(proteinSequence));
	}

	public TreeSet<GPVExon> getExons() {
		return exons;
	}

	public void setExons(TreeSet<GPVExon> exons) {
		this.exons = exons;
		this.allExonsSeperatelyCache = null;
		this.allCodingExonsSeparatelyCache = null;
	}

	public GPVProtein getResultingProtein() {
		return resultingProtein;
	}

	public void setResultingProtein(GPVProtein resultingProtein) {
		this.resultingProtein = resultingProtein;
		this.resultingProtein.setParent(this);
	}

	public String getTranscriptId() {
		return transcriptId;
	}

	public int getStartCodon() {
		return startCodon;
	}
	
	/**
	 * 0 means a position was never set.
	 */
	public boolean isCoding() {
		return startCodon > 0 && stopCodon > 0;
	}

	public void setStartCodon(int startCodon) {
		this.startCodon = startCodon;
	}

	/**
	 * The first value is taken as it is. After that the most upstream value is kept: the larger
	 * coordinate on the reverse strand, the smaller one otherwise. For example, on the forward
	 * strand, 500 then 450 gives 450. The strand must be set before calling this.
	 */
	public void setStartCodonIfBetter(int startCodon) {
		if (this.startCodon == 0)
			this.startCodon = startCodon;
		if (strand == DNAStrand.REVERSE)
			this.startCodon = Math.max(startCodon, this.startCodon);
		else
			this.startCodon = Math.min(startCodon, this.startCodon);
	}

	public int getStopCodon() {
		return stopCodon;
	}

	public void setStopCodon(int stopCodon) {
		this.stopCodon = stopCodon;
	}
	
	/**
	 * On the reverse strand the stop codon is the lower coordinate. An unset boundary becomes
	 * MIN_VALUE so it clips nothing.
	 */
	public int getLowerTranscriptionRegionBoundary() {
		int boundary = strand == DNAStrand.REVERSE ? stopCodon : startCodon;
		return boundary == 0 ? Integer.MIN_VALUE : boundary;
	}
	
	public int getUpperTranscriptionRegionBoundary() {
		int boundary = strand == DNAStrand.REVERSE ? startCodon : stopCodon;
		return boundary == 0 ? Integer.MAX_VALUE : boundary;
	}

	/**
	 * Keeps the most downstream value, the mirror case of setStartCodonIfBetter.
	 */
	public void setStopCodonIfBetter(int stopCodon) {
		if (this.stopCodon == 0)
			this.stopCodon = stopCodon;
		if (strand == DNAStrand.REVERSE)
			this.stopCodon = Math.min(stopCodon, this.stopCodon);
		else
			this.stopCodon = Math.max(stopCodon, this.stopCodon);
	}

	public GPVGene getParent() {
		return parent;
	}

	public void setParent(GPVGene parent) {
		this.parent = parent;
	}

	public DNAStrand getStrand() {
		return strand;
	}

	public void setStrand(DNAStrand strand) {
		this.strand = strand;
	}

	public boolean containsExon(GPVExon e) {
		for (GPVExon e2 : getExons())
			if (e.equals(e2))
				return true;
		return false;
	}

	public GPVExon[] getExonsInRange(int from, int to, DNAStrand strand) {
		return new GPVUtils().getExonsInRange(from, to, strand, getExons());
	}

	public TreeSet<GPVExon> getAllExonRegionsSeparately(boolean includeUTRs) {
		if (includeUTRs) {
			if (allExonsSeperatelyCache == null)
				allExonsSeperatelyCache = new GPVUtils()
						.getAllExonRegionsSeparately(getExons());
			return allExonsSeperatelyCache;
		} else {
			// Non-coding transcripts get a new empty set each time, and nothing is cached.
			if (!isCoding()) {
				return new TreeSet<GPVExon>();
			}
			// Count only to start/end codon boundaries
			if (allCodingExonsSeparatelyCache == null)
				allCodingExonsSeparatelyCache = new GPVUtils()
						.getAllExonRegionsSeparately(getExons(),
								getLowerTranscriptionRegionBoundary(),
								getUpperTranscriptionRegionBoundary());
			return allCodingExonsSeparatelyCache;
		}
	}
	
	public TreeSet<GPVExon> getAllExonRegionsSeparately() {
		return getAllExonRegionsSeparately(true);
	}

	/**
	 * The array has one slot per coding region in the parent's union, so arrays from sibling
	 * transcripts line up. A slot stays null where this transcript does not cover that region. The
	 * parent must be set.
	 */
	public GPVExon[] getExonsAlignedToUnion() {
		TreeSet<GPVExon> allExons = parent.getAllExonRegionsSeparately(false, true);
		GPVExon[] result = new GPVExon[allExons.size()];
		int index = 0;
		TreeSet<GPVExon> exonsFromTranscript = getAllExonRegionsSeparately(false);
		for (GPVExon unionExon : allExons) {
			if (isInExonList(exonsFromTranscript, unionExon))
				result[index] = unionExon;
			index++;
		}
		return result;
	}

	/**
	 * True only when the segment lies wholly inside a single exon.
	 */
	private boolean isInExonList(Collection<GPVExon> exons, GPVExon nullExon) {
		int bpStart = nullExon.getStartPos();
		int bpEnd = nullExon.getEndPos();
		for (GPVExon e : exons)
			if (bpStart >= e.getStartPos() && bpEnd <= e.getEndPos())
				return true;
		return false;
	}

	public int getProteinPositionForNucleotidePosition(int position) {
		return GPVUtils.transformNTToPP(position,
				getAllExonRegionsSeparately(false), getStrand() == DNAStrand.REVERSE);
	}

	public boolean isDisplayed() {
		return displayed;
	}

	/**
	 * The parent must be set, since its cache of enabled-transcript exons is cleared here.
	 */
	public void setDisplayed(boolean displayed) {
		this.displayed = displayed;
		parent.invalidateEnabledTranscriptsExonCache();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof GPVTranscript)
			return this.equals((GPVTranscript) obj);
		else
			return super.equals(obj);
	}

	public boolean equals(GPVTranscript t) {
		return this.compareTo(t) == 0;
	}

	@Override
	public int compareTo(GPVTranscript o) {
		int startcodondiff = getStartCodon() - o.getStartCodon();
		if (startcodondiff != 0)
			return startcodondiff;
		int stopcodondiff = getStopCodon() - o.getStopCodon();
		if (stopcodondiff != 0)
			return stopcodondiff;
		return transcriptId.compareTo(o.getTranscriptId());
	}

	@Override
	public int hashCode() {
		return transcriptId.hashCode() + getStartCodon() + getStopCodon();
	}

}
