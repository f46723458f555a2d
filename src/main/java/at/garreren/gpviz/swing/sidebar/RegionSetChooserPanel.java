/*
 * Sidebar list of sample rows, one per highlighted region set, each a checkbox that toggles the
 * set's enabled flag plus a delete button. Deleting removes the set from the data container by
 * name, then rebuilds the whole list and redraws the canvas. Unlike the domain panel, rebuild
 * keeps each set's current enabled state. The panel itself is the mouse listener of every delete
 * button, swapping its icon on hover.
 */
package at.garreren.gpviz.swing.sidebar;

import at.garreren.gpviz.GPViz;
import at.garreren.gpviz.data.GPVDataContainer;
import at.garreren.gpviz.data.regions.GPVHighlightedRegionSet;
import at.garreren.gpviz.swing.MainWindow;
import at.garreren.gpviz.swing.VerticalFlowLayout;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class RegionSetChooserPanel extends JPanel implements MouseListener {
	private static final long serialVersionUID = 5930572065355265085L;
	private MainWindow parent;
	private ImageIcon icon_delete_button;
	private ImageIcon icon_delete_button_mouseover;
	
	public RegionSetChooserPanel(MainWindow parent) {
		this.setLayout(new VerticalFlowLayout());
		this.parent = parent;
		
		// Both icons are loaded once from the classpath and shared by all delete buttons.
		icon_delete_button = new ImageIcon( RegionSetChooserPanel.class.getResource("/at/garreren/gpviz/icons/kamiyamane/cross-small-grey.png") );
		icon_delete_button_mouseover = new ImageIcon( RegionSetChooserPanel.class.getResource("/at/garreren/gpviz/icons/kamiyamane/cross-small-grey_shiny.png") );
		
		rebuild();
	}
	
	
	public void rebuild() {
		this.removeAll();
		
		final GPVDataContainer data = GPViz.getInstance().getDataContainer();
		if (data != null) {
			ArrayList<GPVHighlightedRegionSet> sets = data.getHighlightedRegionSets();
			if (sets != null && sets.size() > 0) {
				add(new JLabel("Samples:"));
				
				for (final GPVHighlightedRegionSet set : sets) {
					// this is the checkbox...
					JCheckBox boxRegionSet = new JCheckBox(new Action() {
						@Override
						public Object getValue(String key) { return null; }
						@Override
						public void setEnabled(boolean b) { }
						@Override
						public boolean isEnabled() { return true; }
						@Override
						public void removePropertyChangeListener(PropertyChangeListener listener) { }
						@Override
						public void putValue(String key, Object value) { }
						@Override
						public void addPropertyChangeListener(PropertyChangeListener listener) { }
						@Override
						public void actionPerformed(ActionEvent e) {
							set.setEnabled(((JCheckBox)e.getSource()).isSelected());
							parent.refreshCanvas();
						}
					});
					boxRegionSet.setText(set.getSetName());
					// setSelected fires no action event, so showing the stored state neither
					// changes the set nor refreshes the canvas.
					boxRegionSet.setSelected(set.isEnabled());
					// this is the delete button...
					JButton btnDelete = new JButton(icon_delete_button);
					btnDelete.addMouseListener(this);
					btnDelete.setOpaque(false);
					// With no fill and no border only the icon shows, in a 16 by 16 space.
					btnDelete.setContentAreaFilled(false);
					btnDelete.setBorderPainted(false);
					btnDelete.setPreferredSize(new Dimension(16, 16));
					btnDelete.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							data.removeHighlightedRegionsSet(set.getSetName());
							// Rebuilding after the removal drops the deleted row, since all rows
							// are recreated from the container.
							rebuild();
							parent.refreshCanvas();
						}
					});
					// here both are combined:
					JPanel panel = new JPanel();
					// Zero gaps keep the delete button right beside its checkbox.
					panel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
					panel.add(boxRegionSet);
					panel.add(btnDelete);
					
					add(panel);
				}
			}
		}
		
		this.revalidate();
	}
	
	
	// implementation ====================================================================
	// of MouseListener for changing button icons on mouseover ===========================
	
	@Override
	public void mouseClicked(MouseEvent e) {	}

	@Override
	public void mousePressed(MouseEvent e) { }

	@Override
	public void mouseReleased(MouseEvent e) { }

	@Override
	public void mouseEntered(MouseEvent e) {
		// One listener serves every row, so the icon is swapped on whichever button sent the
		// event.
		if (e.getSource() instanceof JButton) {
			((JButton)e.getSource()).setIcon(icon_delete_button_mouseover);
		}
	}

	@Override
	public void mouseExited(MouseEvent e) {
		if (e.getSource() instanceof JButton) {
			((JButton)e.getSource()).setIcon(icon_delete_button);
		}
	}
	
}
