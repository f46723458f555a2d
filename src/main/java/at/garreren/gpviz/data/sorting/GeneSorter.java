/*
 * Base comparator for genes: compare calls the subclass's compareImpl and negates the result when
 * descending is set, so subclasses only define ascending order.
 */
package at.garreren.gpviz.data.sorting;

import at.garreren.gpviz.data.GPVGene;

import java.io.Serializable;
import java.util.Comparator;

public abstract class GeneSorter implements Comparator<GPVGene>, Serializable {

	private static final long serialVersionUID = -5947776939025456907L;
	protected boolean descending = false;

	
	public GeneSorter(boolean descending){
		this.descending = descending;
	}
	
	public boolean isDescending() {
		return descending;
	}

	public void setDescending(boolean descending) {
		this.descending = descending;
	}
	
	public final int compare(GPVGene o1, GPVGene o2){
		int order = compareImpl(o1, o2);
		// Ties stay at zero; an ascending result of 3 becomes -3.
		if(descending) order = -1 * order;
		return order;
	}

	protected abstract int compareImpl(GPVGene o1, GPVGene o2);

}
