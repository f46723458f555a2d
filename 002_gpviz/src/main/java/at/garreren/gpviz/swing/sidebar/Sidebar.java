package at.garreren.gpviz.swing.sidebar;

import at.garreren.gpviz.swing.MainWindow;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class Sidebar extends JPanel {
	private static final long serialVersionUID = 7178796965752540465L;
	private DisplayPropertiesPanel displayProperties;

	public Sidebar(final MainWindow parent) {
		super();
		
		// Zero minimum sizes let the enclosing layout shrink the sidebar completely. The scroll
		// pane then scrolls the content instead.
		this.setMinimumSize(new Dimension(0, 0));
		
		displayProperties = new DisplayPropertiesPanel(parent);
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setMinimumSize(new Dimension(0, 0));
		scrollPane.setViewportView(displayProperties);
		// Each scroll step moves 16 pixels.
		scrollPane.getVerticalScrollBar().setUnitIncrement(16);
		
		setLayout(new BorderLayout(0, 0));
		add(scrollPane, BorderLayout.CENTER);
	}

	public DisplayPropertiesPanel getDisplayPropertiesPanel() {
		return displayProperties;
	}
}
