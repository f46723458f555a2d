/*
 * Sidebar list of checkboxes, one per domain set in the current data container, each switching its
 * set's enabled flag and redrawing the canvas. rebuild throws away all rows and recreates them
 * from the data, turning every set back on. The boxes map, keyed by set name, lets the All and
 * Only used buttons change boxes in bulk; their changes reach the sets through each box's own
 * listener.
 */
package at.garreren.gpviz.swing.sidebar;

import at.garreren.gpviz.GPViz;
import at.garreren.gpviz.data.GPVDataContainer;
import at.garreren.gpviz.data.GPVDomainSet;
import at.garreren.gpviz.data.GPVGene;
import at.garreren.gpviz.swing.MainWindow;
import at.garreren.gpviz.swing.VerticalFlowLayout;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DomainSetChooserPanel extends JPanel {
	private static final long serialVersionUID = 5930572065355265085L;
	private MainWindow parent;
	/**
	 * Replaced on each rebuild; a repeated set name keeps only the last box, so bulk buttons would
	 * not reach the earlier one.
	 */
	private HashMap<String, JCheckBox> boxes;
	
	public DomainSetChooserPanel(MainWindow parent) {
		this.setLayout(new VerticalFlowLayout());
		this.parent = parent;
		
		rebuild();
	}
	
	
	public void rebuild() {
		this.removeAll();
		
		boxes = new HashMap<String, JCheckBox>();
		
		GPVDataContainer data = GPViz.getInstance().getDataContainer();
		if (data != null) {
			ArrayList<GPVDomainSet> sets = data.getDomainSets();
			// With no data or no sets the panel is left empty.
			if (sets != null && sets.size() > 0) {
				add(new JLabel("Domain sets:"));
				
				JPanel btnPanel = new JPanel();
				{ // "only used" button
					JButton btnUsed = new JButton("Only used");
					String ff = btnUsed.getFont().getFamily();
					btnUsed.setFont( new Font(ff, Font.PLAIN, 9) );
					btnPanel.add(btnUsed);
					btnPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
					btnUsed.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							chooseOnlyAvailable();
						}
					});
				}
				{ // "all" button
					JButton btnAll = new JButton("All");
					String ff = btnAll.getFont().getFamily();
					btnAll.setFont( new Font(ff, Font.PLAIN, 9) );
					btnPanel.add(btnAll);
					btnAll.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							for (JCheckBox box : boxes.values()) {
								box.setSelected(true);
							}
							// Each box that changed already refreshed the canvas through its
							// listener; this adds one more refresh.
							parent.refreshCanvas();
						}
					});
				}
				add(btnPanel);
				
				for (final GPVDomainSet currentSet : sets) {
					currentSet.setEnabled(true);
					
					JCheckBox boxDomain = new JCheckBox();
					boxDomain.addItemListener(new ItemListener() {
						@Override
						public void itemStateChanged(ItemEvent e) {
							currentSet.setEnabled(((JCheckBox)e.getSource()).isSelected());
							parent.refreshCanvas();
						}
					});
					boxDomain.setText(currentSet.getSetName());
					// A new box starts unselected, so this fires the listener, enabling the set
					// and refreshing the canvas once per set.
					boxDomain.setSelected(true);
					
					add(boxDomain);
					
					boxes.put(currentSet.getSetName(), boxDomain);
				}
			}
		}
		
		this.revalidate();
	}


	private void chooseOnlyAvailable() {
		GPVGene currentGene = parent.getCanvas().getSelectedGene();
		// get the domain sets that are really needed
		HashSet<String> domainSetsInUse = GPViz.getInstance().getDataContainer().getDomainSetsInGene(currentGene, true);
		
		// enable only those sets
		for (Map.Entry<String, JCheckBox> entry : boxes.entrySet()) {
			JCheckBox currentBox = entry.getValue();
			// For sets in use {A} and boxes A and B, A ends selected and B cleared; only boxes
			// whose state changes fire their listeners and refresh the canvas.
			currentBox.setSelected( domainSetsInUse.contains(entry.getKey()) );
		}
	}
	
}
