/*
 * Lists a gene's protein domains in one table. It has six fixed columns plus one column for each
 * additional domain-set info key the data container reports. Domains come grouped in lists in a
 * map, and the table flattens all groups into consecutive rows.
 */
package at.garreren.gpviz.swing.detailpane;

import at.garreren.gpviz.GPViz;
import at.garreren.gpviz.data.GPVDataContainer;
import at.garreren.gpviz.data.GPVDomain;
import at.garreren.gpviz.data.GPVGene;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.table.DefaultTableModel;

public class ProteinDomainsTablePanel extends SimpleTablePanel {
	
	private static final long serialVersionUID = 7335962620751980363L;
	private static final String[] baseheaders = new String[] {"Category", "Protein", "Domain ID", "Description", "Start", "Stop"};


	public void refreshProteinDomainsTable(GPVGene currentGene) {
		
		GPVDataContainer data = GPViz.getInstance().getDataContainer();
		DefaultTableModel dtm;

		if(currentGene != null) {

			
			// The extra columns follow the key order of this array, and the same array is used
			// later to read each domain's values, so the headers and cells line up.
			String[] extraHeaders = data.getAdditionalDomainSetInfoKeys().toArray(new String[] {});
			String[] allHeaders = new String[ ProteinDomainsTablePanel.baseheaders.length + extraHeaders.length ];
			for(int i=0; i<ProteinDomainsTablePanel.baseheaders.length; i++)
				allHeaders[i] = ProteinDomainsTablePanel.baseheaders[i];
			for(int i=0; i<extraHeaders.length; i++)
				allHeaders[ ProteinDomainsTablePanel.baseheaders.length + i ] = extraHeaders[i];
			
			HashMap<String, ArrayList<GPVDomain>> domains = data.getProteinDomainsForGene(currentGene, true);
			
			// Rows equal the total across all groups: for example, two groups holding 3 and 2
			// domains give 5 rows.
			int cnt = 0;
			for(Map.Entry<String, ArrayList<GPVDomain>> entry: domains.entrySet())
				cnt += entry.getValue().size();
			dtm = new DefaultTableModel(allHeaders, cnt);

			int j = 0;
			for(Map.Entry<String, ArrayList<GPVDomain>> entry: domains.entrySet()) {

				ArrayList<GPVDomain> domainList = entry.getValue();
				
				for(GPVDomain d: domainList) {
					// k runs across the six base columns first, so extra-key values start at
					// column 6, in header order.
					int k = 0;
					dtm.setValueAt( d.getParentSet().getSetName(), j, k++);
					dtm.setValueAt( d.getProteinId(), j, k++);
					dtm.setValueAt( d.getDomainId(), j, k++);
					dtm.setValueAt( d.getDescription(), j, k++);
					dtm.setValueAt( d.getProteinStartPos(), j, k++);
					dtm.setValueAt( d.getProteinEndPos(), j, k++);
					for(String header: extraHeaders) {
						dtm.setValueAt( d.getAdditionalData().get(header), j, k++);
					}
					j++;
				}
			}
		}
		else {
			// With no gene, only the base headers are shown, since the extra keys are not looked
			// up.
			dtm = new DefaultTableModel(baseheaders, 0);
		}
		
		table.setModel(dtm);
		table.repaint();

	}
	
	
	
}
