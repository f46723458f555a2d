package at.garreren.gpviz.data.sorting;

import at.garreren.gpviz.data.GPVGene;

import java.io.Serializable;

/**
 * Sorts the genes by chromosome and then by their position
 * on the chromosome.
 */
public class GenomicOrderGeneSorter extends GeneSorter implements Serializable{

	private static final long serialVersionUID = -4125723964899745599L;
	
	public GenomicOrderGeneSorter(boolean descending) {
		
		super(descending);
		
	}

	@Override
	public int compareImpl(GPVGene o1, GPVGene o2) {
		int order = 0;
		// chromosome names are compared as plain strings
		order = o1.getChromosome().compareTo(o2.getChromosome());
		// Genes on the same chromosome are ordered by their first known position, lower first.
		if(order != 0) return order;
		return o1.getFirstKnownPosition() - o2.getFirstKnownPosition();
	}

}
