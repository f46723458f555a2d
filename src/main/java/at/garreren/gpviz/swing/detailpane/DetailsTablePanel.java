/*
 * Shows the selected gene's details in four tabs: gene and transcripts, highlighted regions,
 * variants and protein domains. refreshEverything passes one gene to every tab's refresh method
 * and then re-places the single save button. The button sits inside the tab header of whichever
 * tab is selected and moves on every tab change. The button and getTable both work on the selected
 * tab's table, which every tab exposes through TableContainer.
 */
package at.garreren.gpviz.swing.detailpane;

import at.garreren.gpviz.data.GPVGene;
import at.garreren.gpviz.data.util.TableWriter;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Each tab panel implements TableContainer, so getTable can reach the table of whichever tab is
 * active.
 */
public class DetailsTablePanel extends JTabbedPane implements ChangeListener, ActionListener, TableContainer {
	private static final long serialVersionUID = -4178559239802545047L;
	private HighlightedRegionTablePanel highlightedRegionTable;
	private VariantsTablePanel variantsTable;
	private GeneDetailsPanel geneDetails = new GeneDetailsPanel();
	private ProteinDomainsTablePanel proteinDomainsTable;
	/**
	 * One shared button. Swing gives a component only one parent, so adding it to a new tab header
	 * takes it out of the old one.
	 */
	private JButton saveButton;

	
	public DetailsTablePanel() {
		
		super(JTabbedPane.TOP);

		this.addTab("Gene & Transcripts", null, this.geneDetails, null);
		
		this.highlightedRegionTable = new HighlightedRegionTablePanel();
		this.addTab("Highlighted regions", null, this.highlightedRegionTable, null);

		this.addChangeListener(this);

		
		this.variantsTable = new VariantsTablePanel();
		this.addTab("Variants", null, this.variantsTable, null);
		
		this.proteinDomainsTable = new ProteinDomainsTablePanel();
		this.addTab("Protein domains", null, this.proteinDomainsTable, null);
		
		this.saveButton = new JButton();
		this.saveButton.setIcon( new ImageIcon(DetailsTablePanel.class.getResource("/com/sun/java/swing/plaf/windows/icons/FloppyDrive.gif")) );
		this.saveButton.setOpaque(false);
		this.saveButton.setBorder(new EmptyBorder(2,0,0,0));
		this.saveButton.addActionListener(this);
		// At this point tab 0 is selected and its transcript table has no rows, so the button
		// first appears on the gene tab, disabled.
		this.refreshSaveIcon();

	}

	
	
	/**
	 * A null gene is passed through as is, and each panel then shows an empty table. The save icon
	 * is refreshed last so its enabled state matches the new row counts.
	 */
	public void refreshEverything(GPVGene gene) {
		
		this.highlightedRegionTable.refreshHighlightedRegionTable(gene);
		this.geneDetails.refreshGeneDetails(gene);
		this.proteinDomainsTable.refreshProteinDomainsTable(gene);
		this.variantsTable.refreshVariantTable(gene);
		
		this.refreshSaveIcon();
	}



	public void stateChanged(ChangeEvent e) {
		
		// Only selection changes of this tab pane move the save button.
		if(e.getSource() != this) return;

		this.refreshSaveIcon();
	}

	
	
	/**
	 * Builds a header of title, a 5-pixel gap and the save button for the selected tab, and
	 * enables the button only when that tab's table has rows. It then clears the custom header of
	 * every other tab so they fall back to their plain title.
	 */
	private void refreshSaveIcon() {
		
		final int tabIndex = this.getSelectedIndex();

		
		JTable table;
		table = this.getTable();

		
		if(table != null) {

			String title=this.getTitleAt(tabIndex);
			
			JPanel tab=new JPanel();
			tab.setOpaque(false);
			tab.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
			JLabel label = new JLabel(title);
			label.setBorder(new EmptyBorder(1,0,0,0)); 
			tab.add(label);
			tab.add(Box.createHorizontalStrut(5));
			tab.add(this.saveButton);

			this.saveButton.setEnabled( table.getRowCount() > 0 );
			
			this.setTabComponentAt(tabIndex, tab);
		}

		
		// Reset the tab components of all other tabs
		for(int i=0; i<this.getTabCount(); i++) {
			if(i == tabIndex) continue;
			this.setTabComponentAt(i, null);
		}
		
	}

	
	
	public void actionPerformed(ActionEvent e) {
		
		JTable table;
		
		// The button is enabled only when the table has rows, but the table is fetched again here
		// so it is always the currently selected one.
		if(e.getSource() != this.saveButton) return;
		
		table = this.getTable();
		if(table == null) return;
		
		new TableWriter().writeTable(table);
	}

	
	/**
	 * Returns null when nothing is selected or the selected tab is not a TableContainer.
	 */
	public JTable getTable() {
		
		Component c;
		
		c = this.getSelectedComponent();
		
		if(!(c instanceof TableContainer)) return null;
		
		return ((TableContainer)c).getTable();
	}

}
