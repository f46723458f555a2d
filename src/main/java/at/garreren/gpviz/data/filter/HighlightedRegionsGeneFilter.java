/*
 * Accepts a gene when the shared data container reports highlighted regions for it, passing the
 * three flags as given. The container is taken from the GPViz instance when the filter is built,
 * and every instance shares one description, so all instances are equal.
 */
package at.garreren.gpviz.data.filter;

import at.garreren.gpviz.GPViz;
import at.garreren.gpviz.data.GPVDataContainer;
import at.garreren.gpviz.data.GPVGene;

/**
 * Class for filtering genes based on existance of HighlightedRegions
 * 
 * 
 */
public class HighlightedRegionsGeneFilter extends GeneFilter {
	private GPVDataContainer data;
	public static final String FILTER_NAME = "Highlighted regions";
	
	public HighlightedRegionsGeneFilter(){
		super();
		this.data = GPViz.getInstance().getDataContainer();
	}	

	@Override
	public boolean accept(GPVGene gene) {
		return data.isGeneHasHighlightedRegions(gene, true, true, false);
	}

	@Override
	public String getFilterDescription() {
		return FILTER_NAME;
	}

}
