/*
 * Fills a three-column table with the chromosome, start and stop of each highlighted region the
 * data container returns for a gene. A null gene yields an empty table that keeps its headers.
 */
package at.garreren.gpviz.swing.detailpane;

import at.garreren.gpviz.GPViz;
import at.garreren.gpviz.data.GPVDataContainer;
import at.garreren.gpviz.data.GPVGene;
import at.garreren.gpviz.data.regions.GPVHighlightedRegion;

import java.util.Collection;

import javax.swing.table.DefaultTableModel;

public class HighlightedRegionTablePanel extends SimpleTablePanel {
	
	private static final long serialVersionUID = 7335962620751980363L;
	private static final String[] headers = new String[] {"Chromosome", "Start", "Stop"};

	
	public void refreshHighlightedRegionTable(GPVGene currentGene) {

		GPVDataContainer data = GPViz.getInstance().getDataContainer();
		DefaultTableModel dtm;
		
		if(currentGene != null) {

			Collection<GPVHighlightedRegion> hregions = data.getHighlightedRegionsForGene(currentGene, false, true, false);
			// One row per region, filled in the collection's iteration order.
			dtm = new DefaultTableModel(headers, hregions.size());

			int j = 0;
			for(GPVHighlightedRegion hr: hregions) {
				dtm.setValueAt( hr.getChromosome().getTrimmedName(), j, 0);
				dtm.setValueAt( hr.getStart(), j, 1);
				dtm.setValueAt( hr.getStop(), j, 2);
				j++;
			}
		}
		else {
			dtm = new DefaultTableModel(headers, 0);
		}
		
		// Installing a new model also rebuilds the auto-created row sorter, so any earlier sort is
		// dropped.
		table.setModel(dtm);
		table.repaint();
		
	}
	
	
	
}
