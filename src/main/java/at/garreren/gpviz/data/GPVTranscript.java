package at.garreren.gpviz.data;

import at.garreren.gpviz.data.util.GPVUtils;
import at.tugraz.genome.biojava.seq.DNAStrand;

import java.util.Collection;
import java.util.TreeSet;

/**
 * Data object class describing a transcript
 * Ordered by start codon, then stop codon, then id. equals and hashCode follow the same fields.
 * 
 * 
 */
public class GPVTranscript implements Comparable<GPVTranscript>{
	private String transcriptId;
	private TreeSet<GPVExon> exons = new TreeSet<GPVExon>();
	private GPVProtein resultingProtein;
	private int startCodon;
	private int stopCodon;
	private GPVGene parent;
	private DNAStrand strand;
	private boolean displayed = true;
	/**
	 * These caches are filled lazily and cleared only in setExons. Changing the codons or the
	 * strand afterwards does not reset them.
	 */
	private TreeSet<GPVExon> allExonsSeperatelyCache = null;
	private TreeSet<GPVExon> allCodingExonsSeparatelyCache = null;
	
	public GPVTranscript(String transcriptId) {
		super();
		this.transcriptId = transcriptId;
		// setResultingProtein also links the protein back here, so a new transcript always has a
		// protein whose parent is this transcript.
		this.setResultingProtein(new GPVProtein());
	}

	public GPVTranscript(String transcriptId, String proteinid) {
		super();
		this.transcriptId = transcriptId;
		this.setResultingProtein(new GPVProtein(proteinid));
	}

	public TreeSet<GPVExon> getExons() {
		return exons;
	}

	public void setExons(TreeSet<GPVExon> exons) {
		this.exons = exons;
		allExonsSeperatelyCache = null;
		allCodingExonsSeparatelyCache = null;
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

	/**
	 * Returns whether this transcript codes for a protein
	 * @return
	 */
	public boolean isCoding() {
		// A codon value of 0 means unset, so both codons must be positive to count as coding.
		return startCodon > 0 && stopCodon > 0;
	}

	public int getStartCodon() {
		return startCodon;
	}

	public void setStartCodon(int startCodon) {
		this.startCodon = startCodon;
	}
	
	/**
	 * The first value is taken while the start codon is unset. After that the most upstream start
	 * wins: the larger coordinate on the reverse strand, the smaller otherwise. For example,
	 * forward 500 then 450 keeps 450. A null strand is treated as forward, so set the strand
	 * first.
	 */
	public void setStartCodonIfBetter(int startCodon){
		if (this.startCodon == 0){
			this.startCodon = startCodon;
		}
		if (strand == DNAStrand.REVERSE) {
			this.startCodon = Math.max(startCodon,this.startCodon);
		} else {
			this.startCodon = Math.min(startCodon,this.startCodon);
		}
	}

	public int getStopCodon() {
		return stopCodon;
	}

	public void setStopCodon(int stopCodon) {
		this.stopCodon = stopCodon;
	}
	/**
	 * boundaries of the coding region
	 * 
	 * exon regions outside the bounds do not code for the protein.
	 * 
	 * @return
	 */
	public int getLowerTranscriptionRegionBoundary() {
		int val;
		if (strand == DNAStrand.REVERSE) {
			val = stopCodon;
		} else {
			val = startCodon;
		}
		// An unset codon maps to MIN_VALUE so that it does not clip any exon region at the lower
		// end.
		return val==0?Integer.MIN_VALUE:val;
	}
	/**
	 * boundaries of the coding region
	 * 
	 * exon regions outside the bounds do not code for the protein.
	 * 
	 * @return
	 */
	public int getUpperTranscriptionRegionBoundary() {
		int val;
		if (strand == DNAStrand.REVERSE) {
			val = startCodon;
		} else {
			val = stopCodon;
		}
		// An unset codon maps to MAX_VALUE so that nothing is clipped at the upper end.
		return val==0?Integer.MAX_VALUE:val;
	}
	/**
	 * Mirrors setStartCodonIfBetter and keeps the most downstream stop: the smaller coordinate on
	 * the reverse strand, the larger otherwise.
	 */
	public void setStopCodonIfBetter(int stopCodon){
		if (this.stopCodon == 0){
			this.stopCodon = stopCodon;
		}
		if (strand == DNAStrand.REVERSE) {
			this.stopCodon = Math.min(stopCodon,this.stopCodon);
		} else {
			this.stopCodon = Math.max(stopCodon,this.stopCodon);
		}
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

	/**
	 * This is a linear scan, so membership follows GPVExon.equals rather than the set's ordering.
	 */
	public boolean containsExon(GPVExon exon) {
		for(GPVExon ex: this.getExons()){
			if (exon.equals(ex)){
				return true;
			}
		}
		return false;
	}

	public GPVExon[] getExonsInRange(int start,int end, DNAStrand strand){
		GPVUtils utils = new GPVUtils();
		return utils.getExonsInRange(start, end, strand, this.getExons());
	}
	
	
	/**
	 * get all exon regions of the transcript, where overlapping
	 * exon regions are split until there is no overlap.
	 * 
	 * if all is true, get all exons, else only the ones in the transcription
	 * region.
	 * 
	 * @return
	 */
	public TreeSet<GPVExon> getAllExonRegionsSeparately(boolean all) {
		if (all){
			if (allExonsSeperatelyCache == null){
				allExonsSeperatelyCache = (new GPVUtils()).getAllExonRegionsSeparately(this.getExons());
			}
			return allExonsSeperatelyCache;
		} else {
			// A non-coding transcript gets a fresh empty set, which is not cached.
			if (! isCoding()){
				return new TreeSet<GPVExon>();
			}
			if (allCodingExonsSeparatelyCache == null){
				allCodingExonsSeparatelyCache = new GPVUtils().getAllExonRegionsSeparately(this.getExons(), getLowerTranscriptionRegionBoundary(), getUpperTranscriptionRegionBoundary());
			}
			return allCodingExonsSeparatelyCache;
		}
	}

	
	/**
	 * get all exon regions of the transcript, where overlapping
	 * exon regions are split until there is no overlap.
	 * 
	 * @return
	 */
	public TreeSet<GPVExon> getAllExonRegionsSeparately() {
		return getAllExonRegionsSeparately(true);
	}
	
	/**
	 * Returns an array where each element represents a part of the set of 
	 * all exons of this transcripts parent gene in mRNA (cDNA) coordinates.
	 * If one element of the returned array is not null, it is part of the exons
	 * of this transcript.
	 * 
	 * @return
	 */
	public GPVExon[] getExonsAlignedToUnion()
	{
		
		// Needs the parent gene to be set. Slots follow the gene's iteration order, so arrays from
		// sibling transcripts line up index by index, and null marks a union region this
		// transcript lacks.
		TreeSet<GPVExon> allExonSet = parent.getAllExonRegionsSeparately(false, true);
		// init array
		GPVExon[] unionAlignedExons = new GPVExon[allExonSet.size()];
		// all exons of this transcript
		TreeSet<GPVExon> checkExonSet = this.getAllExonRegionsSeparately(false);
		
		int i=0;
		for (GPVExon ex: allExonSet){
			if (isInExonList(checkExonSet, ex) ){
				unionAlignedExons[i]=ex;
			}
			i++;
		}
		return unionAlignedExons;
	}

	/**
	 * checks if the given exon is part of the supplied list of exons
	 * 
	 * an exon counts as part of the list when one exon of the list
	 * spans its whole range.
	 * 
	 * @param checkExonSet
	 * @param ex
	 * @return
	 */
	private boolean isInExonList(Collection<GPVExon> checkExonSet, GPVExon ex) {
		int start=ex.getStartPos();
		int end = ex.getEndPos();
		for(GPVExon ex2: checkExonSet){
			// Containment is inclusive at both ends. A partial overlap does not count.
			if (start >= ex2.getStartPos() && end <= ex2.getEndPos() ){
				return true;
			}
		}
		return false;
	}
	
	/**
	 *  from genomic position to coding protein position
	 * @param nt
	 * @return
	 */
	public int getProteinPositionForNucleotidePosition(int nt) {
		return GPVUtils.transformNTToPP(nt, getAllExonRegionsSeparately(false), getStrand() == DNAStrand.REVERSE);
	}

	/**
	 * Returns true when this transcript is marked as to be displayed.
	 * 
	 * @return
	 */
	public boolean isDisplayed() {
		return displayed;
	}
	/**
	 *  invalidate caches in its parent gene
	 * @param displayed
	 */
	public void setDisplayed(boolean displayed) {
		this.displayed = displayed;
		// Needs the parent gene to be set before this is called.
		this.parent.invalidateEnabledTranscriptsExonCache();
	}

	@Override
	public int compareTo(GPVTranscript o) {
		// Orders by start codon, then stop codon, then ID. The ID keeps transcripts with equal
		// codons distinct in a TreeSet.
		int cmp = getStartCodon()-o.getStartCodon();
		if (cmp !=0){
			return cmp;
		}
		cmp = getStopCodon()-o.getStopCodon();
		if (cmp != 0){
			return cmp;
		}
		return getTranscriptId().compareTo(o.getTranscriptId());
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
	public int hashCode() {
		return transcriptId.hashCode() + getStartCodon() + getStopCodon();
	}

}
