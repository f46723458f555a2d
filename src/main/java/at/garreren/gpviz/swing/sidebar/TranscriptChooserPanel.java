/*
 * Lists the transcripts of one gene as check boxes, and writes each box's state straight into the
 * transcript's displayed flag. After any change it asks the main window to redraw the canvas. The
 * "Only Coding" and "All" buttons change the transcripts directly, then call refreshBoxes so the
 * check boxes match the model again. The boxes map, keyed by transcript id, links the two, and
 * rebuild creates it anew for each gene.
 */
package at.garreren.gpviz.swing.sidebar;

import at.garreren.gpviz.data.GPVGene;
import at.garreren.gpviz.data.GPVTranscript;
import at.garreren.gpviz.swing.MainWindow;
import at.garreren.gpviz.swing.VerticalFlowLayout;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.TreeSet;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class TranscriptChooserPanel extends JPanel {

	private GPVGene selectedGene;
	private MainWindow parent;
	private HashMap<String,JCheckBox> boxes;
	
	private static final long serialVersionUID = 5930572065355265085L;
	
	public TranscriptChooserPanel(MainWindow parent) {
		setLayout(new VerticalFlowLayout());
		this.parent = parent;
	}
	
	/**
	 * Clears the panel and the box map before anything else, so a null gene leaves an empty panel
	 * and an empty map.
	 */
	public void rebuild(GPVGene g) {
		removeAll();
		
		boxes = new HashMap<String, JCheckBox>();
		
		selectedGene = g;
		if (selectedGene != null) {
			
			// Declared final so that the button listeners below can capture it and act on this
			// gene's transcripts.
			final TreeSet<GPVTranscript> transcripts = selectedGene.getSortedTranscripts();
			
			add(new JLabel("Transcripts:"));
			
			JPanel quickPanel = new JPanel();

			/* This hides all transcripts that are not coding */
			JButton btnCoding = new JButton("Only Coding");
            String fontName = btnCoding.getFont().getFamily();
			btnCoding.setFont( new Font(fontName, Font.PLAIN, 9) );
			quickPanel.add(btnCoding);
			
			quickPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			btnCoding.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent arg0) {
					// Only hides non-coding transcripts and leaves coding ones as they were, so a
					// coding transcript that was already hidden stays hidden.
					for (GPVTranscript t : transcripts) {
						if (!t.isCoding()) {
							t.setDisplayed(false);
						}
					}
					// The flags were changed without going through the boxes, so the boxes are
					// synced first and the canvas is redrawn afterwards.
					refreshBoxes();
					parent.refreshCanvas();					
				}
			});

			JButton btnSelectAll = new JButton("All");
			btnSelectAll.setFont( new Font(fontName, Font.PLAIN, 9) );
			quickPanel.add(btnSelectAll);
			
			add(quickPanel);
			
			btnSelectAll.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent arg0) {
					for (GPVTranscript t : transcripts) {
						t.setDisplayed(true);
					}
					refreshBoxes();
					parent.refreshCanvas();					
				}
			});
			
			// Each rebuild resets every transcript to displayed, so choices made for an earlier
			// gene are lost.
			for (final GPVTranscript t : transcripts) {
				t.setDisplayed(true);
				// getValue returns null, so the action supplies no label or icon; the text is set
				// on the box after it is built, and only actionPerformed has any effect.
				final JCheckBox b = new JCheckBox(new Action() {
					
					@Override
					public void removePropertyChangeListener(PropertyChangeListener arg0) {
						
					}
					
					@Override
					public void putValue(String arg0, Object arg1) {
						
					}
					
					@Override
					public boolean isEnabled() {
						return true;
					}
					
					@Override
					public Object getValue(String arg0) {
						return null;
					}
					
					@Override
					public void addPropertyChangeListener(PropertyChangeListener arg0) {
						
					}
					
					@Override
					public void actionPerformed(ActionEvent arg0) {
						// The new state is read from the box that fired the event, which is the
						// box this action belongs to.
						JCheckBox b = (JCheckBox)arg0.getSource();
						t.setDisplayed(b.isSelected());
						parent.refreshCanvas();
					}

					@Override
					public void setEnabled(boolean enabled) {
						
					}
				});
				b.setText(t.getTranscriptId());
				b.setSelected(true);
				add(b);
				// Transcripts that share an id keep only the last box in the map, so refreshBoxes
				// updates only that one.
				boxes.put(t.getTranscriptId(),b);
			}
		}
		// Needed after components are removed and added, so that the layout is recalculated and
		// the new boxes appear.
		revalidate();
	}

	/**
	 * Boxes are looked up by transcript id, and a transcript with no box is skipped; before any
	 * gene is set, the null check keeps the map from being read.
	 */
	public void refreshBoxes() {
		if (selectedGene != null) {
			if (selectedGene.getTranscripts() != null) {
				for (GPVTranscript t : selectedGene.getTranscripts().values()) {
					JCheckBox b = boxes.get(t.getTranscriptId());
					if (b != null) {
						b.setSelected(t.isDisplayed());
					}
				}
			}
		}
		
	}
}
