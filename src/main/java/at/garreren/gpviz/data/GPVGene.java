package at.garreren.gpviz.data;

import at.garreren.gpviz.GPViz;
import at.garreren.gpviz.data.util.GPVUtils;
import at.tugraz.genome.biojava.seq.DNAStrand;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.NavigableSet;
import java.util.TreeSet;

/**
 * Data object class describing a gene with its transcripts.
 * 
 * Values derived from the transcripts are computed lazily and cached. Transcripts and exons are
 * added directly to the collections, so updateFirstAndLastPosition must run once they are all
 * there; changing which transcripts are displayed goes through
 * invalidateEnabledTranscriptsExonCache.
 */
public class GPVGene {

	/**
	 * The name shown for a gene, chosen in the options.
	 */
	public enum DISPLAYNAME {
		ID, SYMBOL, LONGNAME
	}

	private String geneID;
	private GPVChromosome chromosome;
	private DNAStrand strand;
	private String geneSymbol;
	private String geneFullName;
	private String uniGeneID;
	private HashMap<String, GPVTranscript> transcripts = new HashMap<String, GPVTranscript>();
	private int firstKnownPosition;
	private int lastKnownPosition;

	private TreeSet<GPVExon> exonsCache = null;
	private TreeSet<GPVTranscript> enabledTranscriptsCache = null;
	/**
	 * Results of getAllExonRegionsSeparately, keyed by both flags.
	 */
	private HashMap<String, TreeSet<GPVExon>> exonRegionsCache = new HashMap<String, TreeSet<GPVExon>>();

	public GPVGene(String geneID, GPVChromosome chromosome) {
		this.geneID = geneID;
		this.chromosome = chromosome;
	}

	public String getGeneID() {
		return geneID;
	}

	public GPVChromosome getChromosome() {
		return chromosome;
	}

	public DNAStrand getStrand() {
		return strand;
	}

	public void setStrand(DNAStrand strand) {
		this.strand = strand;
	}

	public String getGeneSymbol() {
		return geneSymbol;
	}

	public void setGeneSymbol(String geneSymbol) {
		this.geneSymbol = geneSymbol;
	}

	public String getGeneFullName() {
		return geneFullName;
	}

	public void setGeneFullName(String geneFullName) {
		this.geneFullName = geneFullName;
	}

	public String getUniGeneID() {
		return uniGeneID;
	}

	public void setUniGeneID(String uniGeneID) {
		this.uniGeneID = uniGeneID;
	}

	/**
	 * The name chosen in the options. A missing long name falls back to the symbol and a missing
	 * symbol to the gene ID, so the result is never null.
	 */
	public String getDisplayName() {
		// A missing name falls through to the next case, as in AlphabeticalGeneSorter.
		switch (GPViz.getInstance().getOptions().getGeneNameDisplayed()) {
		case LONGNAME:
			if (geneFullName != null) {
				return geneFullName;
			}
		case SYMBOL:
			if (geneSymbol != null) {
				return geneSymbol;
			}
		default:
			return geneID;
		}
	}

	/**
	 * Gene lists show the display name.
	 */
	@Override
	public String toString() {
		return getDisplayName();
	}

	/**
	 * All transcripts, displayed or not, by transcript ID.
	 */
	public HashMap<String, GPVTranscript> getTranscripts() {
		return transcripts;
	}

	/**
	 * The transcripts' parent must already be this gene. Call updateFirstAndLastPosition
	 * afterwards.
	 */
	public void setTranscripts(HashMap<String, GPVTranscript> transcripts) {
		this.transcripts = transcripts;
		clearCaches();
	}

	/**
	 * All transcripts in their natural order.
	 */
	public TreeSet<GPVTranscript> getSortedTranscripts() {
		return new TreeSet<GPVTranscript>(transcripts.values());
	}

	/**
	 * The displayed transcripts in their natural order. This order numbers the transcript tracks.
	 */
	public TreeSet<GPVTranscript> getEnabledTranscriptsSorted() {
		if (enabledTranscriptsCache == null) {
			TreeSet<GPVTranscript> enabled = new TreeSet<GPVTranscript>();
			for (GPVTranscript t : transcripts.values()) {
				if (t.isDisplayed()) {
					enabled.add(t);
				}
			}
			enabledTranscriptsCache = enabled;
		}
		return enabledTranscriptsCache;
	}

	/**
	 * The displayed transcript on track i, counted from 1; null for any other track.
	 */
	public GPVTranscript getTranscriptFromEnabledTranscripts(int i) {
		int track = 1;
		for (GPVTranscript t : getEnabledTranscriptsSorted()) {
			if (track == i) {
				return t;
			}
			track++;
		}
		return null;
	}

	/**
	 * The exons of all transcripts, merged where they overlap (see mergeExons). Sorted and
	 * non-overlapping.
	 */
	public TreeSet<GPVExon> getExons() {
		if (exonsCache == null) {
			exonsCache = mergeExons(transcripts.values(), new TreeSet<Integer>());
		}
		return exonsCache;
	}

	/**
	 * Exon regions of the gene, split at every exon boundary of the transcripts, so that each
	 * transcript's exons are made of whole regions.
	 * 
	 * If includeUTRs is false, only the coding regions are returned: the exons of the coding
	 * transcripts, also split at each transcript's coding boundaries and cut to the span from the earliest to the latest
	 * coding boundary, and the result is empty if no transcript is coding. If
	 * onlyEnabledTranscripts is true, only the displayed transcripts count.
	 */
	public TreeSet<GPVExon> getAllExonRegionsSeparately(boolean includeUTRs, boolean onlyEnabledTranscripts) {
		String key = includeUTRs + "," + onlyEnabledTranscripts;
		TreeSet<GPVExon> result = exonRegionsCache.get(key);
		if (result == null) {
			Collection<GPVTranscript> selected = onlyEnabledTranscripts ? getEnabledTranscriptsSorted() : transcripts.values();
			if (includeUTRs) {
				result = new GPVUtils().getAllExonRegionsSeparately(mergeExons(selected, new TreeSet<Integer>()));
			} else {
				TreeSet<Integer> codingBoundaries = new TreeSet<Integer>();
				ArrayList<GPVTranscript> coding = new ArrayList<GPVTranscript>();
				for (GPVTranscript t : selected) {
					if (t.isCoding()) {
						coding.add(t);
						codingBoundaries.add(t.getLowerTranscriptionRegionBoundary());
						codingBoundaries.add(t.getUpperTranscriptionRegionBoundary());
					}
				}
				// Only coding transcripts make up the union protein.
				selected = coding;
				if (codingBoundaries.isEmpty()) {
					result = new TreeSet<GPVExon>();
				} else {
					int from = codingBoundaries.first();
					int to = codingBoundaries.last();
					result = new GPVUtils().getAllExonRegionsSeparately(mergeExons(selected, codingBoundaries), from, to);
				}
			}
			exonRegionsCache.put(key, result);
		}
		return result;
	}

	/**
	 * Merges the exons of the given transcripts: exons that overlap, or share a position, become
	 * one exon from the lowest start to the highest end. Every exon boundary and every given site
	 * that lies strictly inside a merged exon becomes one of its merge sites. For example,
	 * 100-200 and 150-250 give 100-250 with the merge sites 150 and 200.
	 */
	private TreeSet<GPVExon> mergeExons(Collection<GPVTranscript> selected, TreeSet<Integer> sites) {
		TreeSet<GPVExon> exons = new TreeSet<GPVExon>();
		for (GPVTranscript t : selected) {
			for (GPVExon exon : t.getExons()) {
				exons.add(exon);
				sites.add(exon.getStartPos());
				sites.add(exon.getEndPos());
			}
		}
		TreeSet<GPVExon> merged = new TreeSet<GPVExon>();
		GPVExon first = null;
		int end = 0;
		for (GPVExon exon : exons) {
			if (first != null && exon.getStartPos() <= end) {
				end = Math.max(end, exon.getEndPos());
			} else {
				if (first != null) {
					merged.add(createMergedExon(first, end, sites));
				}
				first = exon;
				end = exon.getEndPos();
			}
		}
		if (first != null) {
			merged.add(createMergedExon(first, end, sites));
		}
		return merged;
	}

	private GPVExon createMergedExon(GPVExon first, int end, TreeSet<Integer> sites) {
		NavigableSet<Integer> inside = sites.subSet(first.getStartPos(), false, end, false);
		int[] mergeSites = new int[inside.size()];
		int i = 0;
		for (int site : inside) {
			mergeSites[i++] = site;
		}
		return new GPVExon(first.getStartPos(), end, first.getStrand(), mergeSites);
	}

	/**
	 * Drops every cached value derived from the displayed transcripts. GPVTranscript.setDisplayed
	 * calls this.
	 */
	public void invalidateEnabledTranscriptsExonCache() {
		enabledTranscriptsCache = null;
		exonRegionsCache.clear();
	}

	private void clearCaches() {
		exonsCache = null;
		invalidateEnabledTranscriptsExonCache();
	}

	/**
	 * Call once all transcripts and exons are in place: drops all cached values and takes the
	 * lowest exon start and highest exon end over all transcripts.
	 */
	public void updateFirstAndLastPosition() {
		clearCaches();
		TreeSet<GPVExon> exons = getExons();
		if (!exons.isEmpty()) {
			firstKnownPosition = exons.first().getStartPos();
			lastKnownPosition = exons.last().getEndPos();
		}
	}

	public int getFirstKnownPosition() {
		return firstKnownPosition;
	}

	public int getLastKnownPosition() {
		return lastKnownPosition;
	}

	/**
	 * The lowest coding boundary of the displayed coding transcripts.
	 */
	public int getEarliestLowerTranscriptionRegionBoundary() {
		int boundary = Integer.MAX_VALUE;
		for (GPVTranscript t : getEnabledTranscriptsSorted()) {
			if (t.isCoding()) {
				boundary = Math.min(boundary, t.getLowerTranscriptionRegionBoundary());
			}
		}
		return boundary;
	}

	/**
	 * The highest coding boundary of the displayed coding transcripts.
	 */
	public int getLatestUpperTranscriptionRegionBoundary() {
		int boundary = Integer.MIN_VALUE;
		for (GPVTranscript t : getEnabledTranscriptsSorted()) {
			if (t.isCoding()) {
				boundary = Math.max(boundary, t.getUpperTranscriptionRegionBoundary());
			}
		}
		return boundary;
	}

	/**
	 * The most upstream start codon of the displayed coding transcripts: the largest on the
	 * reverse strand, the smallest otherwise. 0 if none is coding.
	 */
	public int getEarliestStartCodon() {
		int codon = 0;
		for (GPVTranscript t : getEnabledTranscriptsSorted()) {
			if (t.isCoding() && (codon == 0 || (strand == DNAStrand.REVERSE ? t.getStartCodon() > codon : t.getStartCodon() < codon))) {
				codon = t.getStartCodon();
			}
		}
		return codon;
	}

	/**
	 * The most downstream stop codon of the displayed coding transcripts: the smallest on the
	 * reverse strand, the largest otherwise. 0 if none is coding.
	 */
	public int getLatestStopCodon() {
		int codon = 0;
		for (GPVTranscript t : getEnabledTranscriptsSorted()) {
			if (t.isCoding() && (codon == 0 || (strand == DNAStrand.REVERSE ? t.getStopCodon() < codon : t.getStopCodon() > codon))) {
				codon = t.getStopCodon();
			}
		}
		return codon;
	}
}
