/*
 * Orders genes by one chosen name field, falling back to other names when a value is missing and
 * breaking ties by gene ID; the base class negates the result for descending order.
 */
package at.garreren.gpviz.data.sorting;

import at.garreren.gpviz.data.GPVGene;

import java.io.Serializable;

public class AlphabeticalGeneSorter extends GeneSorter implements Serializable{

	private static final long serialVersionUID = 5396015746169299375L;
	protected GPVGene.DISPLAYNAME by;
	
	public AlphabeticalGeneSorter(GPVGene.DISPLAYNAME by, boolean descending){
		super(descending);
		this.by = by;
	}
	
	@Override
	public int compareImpl(final GPVGene g1, final GPVGene g2) {
		
		int order = 0;
		switch(by){
		case ID:
			order = g1.getGeneID().compareTo(g2.getGeneID());
			break;
		case LONGNAME:
			// If either full name is null, no break runs, so control falls through to the symbol
			// check and then to the display name.
			if(g1.getGeneFullName() != null && g2.getGeneFullName() != null){
				order = g1.getGeneFullName().compareTo(g2.getGeneFullName());
				break;
			}
		case SYMBOL:
			if(g1.getGeneSymbol() != null && g2.getGeneSymbol() != null){
				order = g1.getGeneSymbol().compareTo(g2.getGeneSymbol());
				break;
			}
		default:
			order = g1.getDisplayName().compareTo(g2.getDisplayName());
			
		}
		// Ties on the name are decided by gene ID.
		if(order != 0) return order;
		return g1.getGeneID().compareTo(g2.getGeneID());
	}

}
