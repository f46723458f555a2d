/*
 * Shows a gene's identifiers and its chromosome range as label pairs in a FormLayout grid, with
 * the gene's transcript table filling the rest of the panel. refreshGeneDetails fills the labels
 * and passes the same gene to the transcript table. getTable hands out that transcript table, so
 * the parent tab pane's save button writes transcripts rather than the label values.
 */
package at.garreren.gpviz.swing.detailpane;

import at.garreren.gpviz.data.GPVGene;

import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;

public class GeneDetailsPanel extends JPanel implements TableContainer {

	private static final long serialVersionUID = -4445947245863185955L;
	/**
	 * Value labels start empty and stay empty until refreshGeneDetails is called with a gene.
	 */
	private JLabel lblGeneID = new JLabel("");
	private JLabel lblUniGeneID = new JLabel("");
	private JLabel lblGeneSymbol = new JLabel("");
	private JLabel lblGeneName = new JLabel("");
	private JLabel lblRange = new JLabel("");
	private TranscriptDetailsTablePanel transcriptsTable;
	
	
	public GeneDetailsPanel () {
	
		this.setLayout(new BorderLayout());
		
		JPanel panelTop = new JPanel();
		this.add(panelTop, BorderLayout.NORTH);
		// Even columns 2, 4, 6 and 8 hold captions and values and odd columns are gaps. Likewise
		// rows 2, 4 and 6 hold content, with gap rows in between.
		panelTop.setLayout(new FormLayout(
			new ColumnSpec[] {
				FormFactory.UNRELATED_GAP_COLSPEC,
				ColumnSpec.decode("left:pref"),
				ColumnSpec.decode("2dlu"),
				ColumnSpec.decode("max(200px;pref)"),
				FormFactory.UNRELATED_GAP_COLSPEC,
				FormFactory.PREF_COLSPEC,
				ColumnSpec.decode("2dlu"),
				FormFactory.PREF_COLSPEC,},
			new RowSpec[] {
				FormFactory.LINE_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.LINE_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.LINE_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.LINE_GAP_ROWSPEC,}));

		JLabel lblRangeCaption = new JLabel("Range:");
		lblRangeCaption.setFont(new Font("Dialog", Font.BOLD, 12));
		panelTop.add(lblRangeCaption, "2, 2");

		// Spans three columns (4 to 6) so a long range can run past the unrelated gap into the
		// Unigene caption column, which row 2 leaves free.
		panelTop.add(this.lblRange, "4, 2, 3, 1");

		JLabel lblGeneIdCaption = new JLabel("Gene ID:");
		lblGeneIdCaption.setFont(new Font("Dialog", Font.BOLD, 12));
		panelTop.add(lblGeneIdCaption, "2, 4, left, top");

		panelTop.add(this.lblGeneID, "4, 4");

		JLabel lblUniGeneIdCaption = new JLabel("Unigene ID:");
		lblUniGeneIdCaption.setFont(new Font("Dialog", Font.BOLD, 12));
		panelTop.add(lblUniGeneIdCaption, "6, 4");

		panelTop.add(this.lblUniGeneID, "8, 4");

		JLabel lblGeneSymbolCaption = new JLabel("Gene symbol:");
		lblGeneSymbolCaption.setFont(new Font("Dialog", Font.BOLD, 12));
		panelTop.add(lblGeneSymbolCaption, "2, 6");

		panelTop.add(this.lblGeneSymbol, "4, 6");

		JLabel lblGeneNameCaption = new JLabel("Gene name:");
		lblGeneNameCaption.setFont(new Font("Dialog", Font.BOLD, 12));
		panelTop.add(lblGeneNameCaption, "6, 6");

		panelTop.add(this.lblGeneName, "8, 6");
		
		this.transcriptsTable = new TranscriptDetailsTablePanel();
		this.add(this.transcriptsTable, BorderLayout.CENTER);
		
	}

	

	public void refreshGeneDetails(GPVGene currentGene) {
	
		// Null clears every label, and the transcript table below is still refreshed with null,
		// which empties it.
		if(currentGene == null) {
			this.lblGeneID.setText("");
			this.lblGeneSymbol.setText("");
			this.lblGeneName.setText("");
			this.lblUniGeneID.setText("");
			this.lblRange.setText("");
		}
		else {
			this.lblGeneID.setText( currentGene.getGeneID() );
			this.lblGeneSymbol.setText( currentGene.getGeneSymbol() );
			this.lblGeneName.setText( currentGene.getGeneFullName() );
			this.lblUniGeneID.setText( currentGene.getUniGeneID() );
			// For example, a chromosome named chr7 with positions 100 and 250 gives
			// "chr7:100-250".
			this.lblRange.setText( currentGene.getChromosome().getName() + ":" + currentGene.getFirstKnownPosition() + "-" + currentGene.getLastKnownPosition() );
		}
		
		this.transcriptsTable.refreshTranscriptTable(currentGene);
	}



	public JTable getTable() {
		return this.transcriptsTable.getTable();
	}

}
