package at.garreren.gpviz.data.filter;

import at.garreren.gpviz.data.GPVGene;

/**
 * Base class for gene filters
 * 
 *
 */
public abstract class GeneFilter {
	/**
	 * Returns true when the filter accepts a gene
	 * 
	 * @param gene
	 * @return
	 */
	public abstract boolean accept(GPVGene gene);
	
	/**
	 * Returns a String description of this filter
	 * @return
	 */
	public abstract String getFilterDescription();
	
	/**
	 * Equality and hash rest only on the description. Filters that share a description, whatever
	 * their parameters, count as equal.
	 */
	@Override
	public int hashCode() {
		return getFilterDescription().hashCode();
	}
	
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof GeneFilter)) {
			return false;
		}
		if (obj.hashCode() != this.hashCode()) {
			return false;
		}
		return true;
	}
}
