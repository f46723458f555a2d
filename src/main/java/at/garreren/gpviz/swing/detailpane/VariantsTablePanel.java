/*
 * Lists the variants among a gene's highlighted regions in four columns: chromosome, position,
 * classification and dbSNP ID. Rows are filled in collection order, and the column widths are set
 * again after each model change.
 */
package at.garreren.gpviz.swing.detailpane;

import at.garreren.gpviz.GPViz;
import at.garreren.gpviz.data.GPVDataContainer;
import at.garreren.gpviz.data.GPVGene;
import at.garreren.gpviz.data.regions.GPVHighlightedRegion;
import at.garreren.gpviz.data.regions.GPVVariant;

import java.util.Collection;

import javax.swing.table.DefaultTableModel;

public class VariantsTablePanel extends SimpleTablePanel {
	private static final long serialVersionUID = 7335962620751980363L;
	private static final String[] headers = new String[] { "Chromosome", "Position", "Classification", "dbSNP ID"};
	private static final int[] colwidths = new int[] { 10, 20, 35, 35};
	

	
	public void refreshVariantTable(GPVGene currentGene) {

		GPVDataContainer data = GPViz.getInstance().getDataContainer();
		DefaultTableModel dtm;
		
		if(currentGene != null) {

			Collection<GPVHighlightedRegion> variants = data.getHighlightedRegionsForGene(currentGene, true, false, true);
			dtm = new DefaultTableModel(headers, variants.size());

			int j = 0;
			for(GPVHighlightedRegion reg: variants) {
				// Regions that are not GPVVariant are skipped, and j advances only for written
				// rows.
				if(!(reg instanceof GPVVariant)) continue;
				GPVVariant var = (GPVVariant) reg;
				dtm.setValueAt( var.getChromosome().getTrimmedName(), j, 0);
				dtm.setValueAt( var.getStart(), j, 1);
				// Position shows only the start coordinate.
				dtm.setValueAt( var.getVariantTypeString(false), j, 2);
				dtm.setValueAt( var.getDbSNPID(), j, 3);
				j++;
			}
		}
		else {
			dtm = new DefaultTableModel(headers, 0);
		}
		
		table.setModel(dtm);
		// A new model rebuilds the columns and discards earlier widths, so they are set after
		// setModel. Because the values are preferred widths, they set the 10:20:35:35 proportion
		// the table keeps when resizing.
		for(int i=0; i<colwidths.length; i++) {
			this.table.getColumnModel().getColumn(i).setPreferredWidth( colwidths[i] );
		}
		
		table.repaint();
		
	}
	
	
	
}
