/*
 * Base panel for the detail tables: a sortable JTable in a scroll pane. A popup menu on the table
 * offers to save it through TableWriter. Subclasses build a fresh model and install it on the
 * protected table field.
 */
package at.garreren.gpviz.swing.detailpane;

import at.garreren.gpviz.data.util.TableWriter;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class SimpleTablePanel extends JPanel implements MouseListener, TableContainer {
	
	private static final long serialVersionUID = -76618243943250909L;

	/**
	 * Inner class, so its save action writes whatever table the enclosing panel currently holds.
	 */
	class TablePopupMenu extends JPopupMenu implements ActionListener {
		
		private static final long serialVersionUID = 6510295145065828413L;
		private JMenuItem saveTable = new JMenuItem("Save table...");
		
		
		public TablePopupMenu() {
			this.saveTable.addActionListener(this);
			super.add(this.saveTable);
		}
		
		
		public void actionPerformed(ActionEvent e) {

			if(e.getSource() == this.saveTable) {
				new TableWriter().writeTable( SimpleTablePanel.this.table );
				return;
			}
			
		}
	}
	
	/**
	 * Assigned once in the constructor. Subclasses replace only its model.
	 */
	protected JTable table;
	
	
	public SimpleTablePanel() {

		this.setLayout(new BorderLayout());
		
		JScrollPane scrollPane = new JScrollPane();
		this.add(scrollPane, BorderLayout.CENTER);
		
		this.table = new JTable();
		this.table.setAutoCreateRowSorter(true);
		scrollPane.setViewportView(this.table);
		
		this.table.addMouseListener(this);
		this.addMouseListener(this);
	}
	
	
	
	public void mouseClicked(MouseEvent e) { }
	
	
	
	public void mousePressed(MouseEvent e) {
		
		// The menu is offered only when the table has rows. The popup is shown relative to the
		// component that was clicked.
		if(e.isPopupTrigger()) {
			
			if(this.table.getRowCount() > 0) {
				TablePopupMenu m = new TablePopupMenu();
				m.show(e.getComponent(), (int)e.getPoint().getX(), (int)e.getPoint().getY());
			}
			
			return;
		}
		
	}

	

	/**
	 * Forwarded because some platforms report the popup trigger on release instead of press.
	 */
	public void mouseReleased(MouseEvent e) {
		mousePressed(e);
	}
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}



	public JTable getTable() {
		return this.table;
	}
}
