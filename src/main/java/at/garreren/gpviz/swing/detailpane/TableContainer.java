/*
 * Lets a parent panel ask a tab for the table to save.
 */
package at.garreren.gpviz.swing.detailpane;

import javax.swing.JTable;

public interface TableContainer {
	
	public JTable getTable();
}
