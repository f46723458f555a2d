/*
 * Counts the gene's coding transcripts and accepts once the count reaches the threshold, without
 * looking at the rest.
 */
package at.garreren.gpviz.data.filter;

import at.garreren.gpviz.data.GPVGene;
import at.garreren.gpviz.data.GPVTranscript;

/**
 * Gene filter accepting genes that have at least the given number of
 * coding transcripts.
 * 
 */
public class MinNumberOfCodingTranscriptsGeneFilter extends GeneFilter {
	private static final String FILTER_NAME = "Minimum Number of Coding Transcripts";
	
	private int number;
	
	public MinNumberOfCodingTranscriptsGeneFilter(int number){
		super();
		this.number = number;
	}
	
	@Override
	public boolean accept(GPVGene gene) {
		int count=0;
		for (GPVTranscript t: gene.getTranscripts().values()){
			if (t.isCoding()){
				count++;
			}
			// The check runs after each transcript. With transcripts coding, non-coding, coding
			// and a threshold of 2, it returns true at the third. A gene with no transcripts is
			// always rejected.
			if (count >= number){
				return true;
			}
		}
		return false;
	}

	@Override
	public String getFilterDescription() {
		return FILTER_NAME;
	}
	/**
	 * The built name includes the threshold, but getFilterDescription returns the bare name, so
	 * the cache key ignores the threshold.
	 */
	public static String createFilterName(int number){
		return FILTER_NAME+" >="+number;
	}
}
