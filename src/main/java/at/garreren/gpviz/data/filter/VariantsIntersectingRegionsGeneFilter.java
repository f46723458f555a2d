/*
 * Accepts a gene when any region in one set of highlighted regions contains any region in a second
 * set. The two sets are fetched from the shared container with different flag combinations.
 */
package at.garreren.gpviz.data.filter;

import at.garreren.gpviz.GPViz;
import at.garreren.gpviz.data.GPVDataContainer;
import at.garreren.gpviz.data.GPVGene;
import at.garreren.gpviz.data.regions.GPVHighlightedRegion;

import java.util.TreeSet;

/**
 * Class for filtering genes based on Variants intersecting HighlightedRegions
 * 
 *
 */
public class VariantsIntersectingRegionsGeneFilter extends GeneFilter {

	private GPVDataContainer data;
	public static final String FILTER_NAME = "Variants intersecting regions";

	public VariantsIntersectingRegionsGeneFilter() {
		super();
		this.data = GPViz.getInstance().getDataContainer();
	}

	@Override
	public boolean accept(GPVGene gene) {
		TreeSet<GPVHighlightedRegion> regions = data
				.getHighlightedRegionsForGene(gene, false, true, false);
		// If either set is empty, no pair can match and the gene is rejected; the second set is
		// only fetched when the first is non-empty.
		if (regions.size() > 0) {
			TreeSet<GPVHighlightedRegion> checkregions = data
					.getHighlightedRegionsForGene(gene, true, false, false);
			if (checkregions.size() > 0) {
				// Compares every pair and returns at the first containment found.
				for (GPVHighlightedRegion r1 : regions) {
					for (GPVHighlightedRegion r2 : checkregions) {
						if (r1.contains(r2)) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	@Override
	public String getFilterDescription() {
		return FILTER_NAME;
	}

}
