/*
 * Lists a gene's transcripts with coding details, in the reverse of the gene's sorted transcript
 * order.
 */
package at.garreren.gpviz.swing.detailpane;

import at.garreren.gpviz.data.GPVGene;
import at.garreren.gpviz.data.GPVTranscript;

import java.util.ArrayList;

import javax.swing.table.DefaultTableModel;

public class TranscriptDetailsTablePanel extends SimpleTablePanel {
	private static final long serialVersionUID = 7335962620751980363L;
	private static final String[] headers = new String[] { "Transcript ID", "Start codon", "Stop codon", "Protein ID", "Uniprot ID", "Protein length"};

	
	public void refreshTranscriptTable(GPVGene currentGene) {

		
		DefaultTableModel dtm;
		
		if(currentGene != null) {
			dtm = new DefaultTableModel(headers, currentGene.getTranscripts().size());
			// With three transcripts, j starts at 2, so the first sorted transcript lands in row 2
			// and the last one in row 0.
			int j = dtm.getRowCount()-1; // rows are filled in reverse order

			ArrayList<GPVTranscript> sortedTranscripts = new ArrayList<GPVTranscript>(currentGene.getSortedTranscripts());
			
			for(GPVTranscript tr: sortedTranscripts) {
				dtm.setValueAt( tr.getTranscriptId(), j, 0);
				// Non-coding transcripts keep only their ID and leave the codon and protein
				// columns empty.
				if(tr.isCoding()) {
					dtm.setValueAt( tr.getStartCodon(), j, 1);
					dtm.setValueAt( tr.getStopCodon(), j, 2);
					dtm.setValueAt( tr.getResultingProtein().getProteinID(), j, 3);
					dtm.setValueAt( tr.getResultingProtein().getProteinUniprotId(), j, 4);
					dtm.setValueAt( tr.getResultingProtein().getProteinLength(), j, 5);
				}
				j--;
			}
		}
		else {
			dtm = new DefaultTableModel(headers, 0);
		}
		
		table.setModel(dtm);
		table.repaint();
		
	}
	
	
	
}
