/*
 * Stores one boolean array per filter, with one entry per gene, keyed by the filter's description,
 * and combines them by AND. Adding a filter with an existing description replaces the earlier
 * entry.
 */
package at.garreren.gpviz.data.filter;

import java.util.Collection;
import java.util.HashMap;

/**
 * Class for storing filtering results
 * 
 *
 */
public class GeneFilterCache {

	private HashMap<String, boolean[]> filter_result;
	private HashMap<String,GeneFilter> filters;
	/**
	 * Zero means no array has been added yet. The first array added fixes the gene count, and only
	 * clearFilters resets it; removing every filter does not.
	 */
	private int num_genes=0;
	
	public GeneFilterCache() {
		clearFilters();
	}

	public void clearFilters() {
		this.filter_result = new HashMap<String, boolean[]>();
		this.filters = new HashMap<String,GeneFilter>();
		this.num_genes = 0;
	}

	public void addFilter(GeneFilter filter, boolean[] values) {
		
		// Every later array must have the same length as the first, so that getResultsFromCache
		// can combine them index by index.
		if (num_genes > 0){
			if (values.length != num_genes) {
				throw new IllegalArgumentException(
						"Incompatible number of genes.");
			}
		} else {
			num_genes = values.length;
		}
		this.filter_result.put(filter.getFilterDescription(), values);
		filters.put(filter.getFilterDescription(), filter);
	}

	public String getFilterDescription() {
		return "Filter cache";
	}

	public int getNumberOfFilters() {
		return this.filter_result.size();
	}

	public void removeFilter(GeneFilter filter) {
		this.filter_result.remove(filter.getFilterDescription());
		this.filters.remove(filter.getFilterDescription());
	}
	
	public void removeFilter(String description) {
		this.filter_result.remove(description);
		this.filters.remove(description);
	}

	public GeneFilter getFilter(String description){
		return filters.get(description);
	}
	public Collection<GeneFilter> getFilters() {
		return this.filters.values();
	}

	public boolean[] getResultsFromCache(){
		// Starts with every gene accepted, so with no filters all genes pass. For example,
		// [true,false] combined with [true,true] gives [true,false].
		boolean[] result = new boolean[num_genes];
		for(int i=0;i<result.length;i++){
			result[i]=true;
		}
		for(boolean[] r1: filter_result.values()){
			for(int i=0;i<r1.length;i++){
				result[i]=result[i] && r1[i];
			}
		}
		return result;
	}

}
