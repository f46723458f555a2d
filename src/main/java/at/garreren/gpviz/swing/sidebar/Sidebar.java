/*
 * Holds the sidebar as a tabbed pane with a single "Figure" tab, which shows the
 * display-properties panel built for the main window inside a scroll pane.
 */
package at.garreren.gpviz.swing.sidebar;

import at.garreren.gpviz.swing.MainWindow;

import java.awt.Dimension;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

public class Sidebar extends JTabbedPane {

	private static final long serialVersionUID = 7178796965752540465L;
	private MainWindow parent;
	private DisplayPropertiesPanel displayProperties;
	
	public Sidebar(MainWindow parent) {
		this.parent = parent;
		
		// A zero minimum size lets a layout that honours minimum sizes shrink the sidebar
		// completely.
		setMinimumSize(new Dimension(0,0));
		
		displayProperties = new DisplayPropertiesPanel(parent);
		
		JScrollPane scrollDisplayProperties = new JScrollPane();
		scrollDisplayProperties.setMinimumSize(new Dimension(0,0));
		scrollDisplayProperties.setViewportView(displayProperties);
		// Each scroll-wheel or arrow step moves 16 pixels instead of the default single pixel.
		scrollDisplayProperties.getVerticalScrollBar().setUnitIncrement(16);
		addTab("Figure", scrollDisplayProperties);
	}
	
	public DisplayPropertiesPanel getDisplayPropertiesPanel() {
		return displayProperties;
	}
}
