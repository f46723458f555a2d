/*
 * Accepts genes whose display name matches a glob pattern. Because the description is fixed, the
 * cache holds only one such filter at a time.
 */
package at.garreren.gpviz.data.filter;

import at.garreren.gpviz.data.GPVGene;
import at.garreren.gpviz.data.util.MiniGlobMatcher;

/**
 * Class for filtering genes with displayname matching given String
 * 
 *
 */
public class GlobBasedGeneSymbolFilter extends GeneFilter {

	private MiniGlobMatcher matcher;
	
	public GlobBasedGeneSymbolFilter(String search_str) {
		super();
		// Appends a trailing "*" so the search text is matched as a prefix; for example, "abc"
		// becomes "abc*".
		if (!search_str.endsWith("*")){
			search_str = search_str+"*";
		}
		matcher = new MiniGlobMatcher(search_str, false);
		
	}
		
	@Override
	public String getFilterDescription() {
		return "Text Filter";
	}


	@Override
	public boolean accept(GPVGene gene) {
		return matcher.matches(gene.getDisplayName());
	}

}
