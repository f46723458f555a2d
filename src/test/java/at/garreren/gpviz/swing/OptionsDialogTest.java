package at.garreren.gpviz.swing;

import static at.garreren.gpviz.swing.SwingDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import at.garreren.gpviz.GPViz;
import at.garreren.gpviz.data.GPVOptions;
import at.garreren.gpviz.drawing.colorscheme.UserDefinedGPVColorScheme;
import at.garreren.gpviz.swing.options.CanvasPreviewPanel;
import at.garreren.gpviz.swing.options.DomainColorChooserPanel;
import at.garreren.gpviz.swing.options.ProgramOptionsDialog;

import java.awt.Color;
import java.awt.Container;
import java.io.File;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The options dialog, opened on the main window as Tools -> Options opens it: a new colour scheme
 * with an edited colour, an annotation file, a link template and the domain cache switch are saved
 * to the options file, shown at once and loaded again as after a restart; a cancelled file
 * choice changes nothing.
 */
public class OptionsDialogTest extends SwingDriver {

	private static final Color BACKGROUND = new Color(255, 255, 200);
	private static final String TRANSCRIPT_LINK = "https://www.ncbi.nlm.nih.gov/nuccore/${transcript_refseq}?report=genbank";

	@Test
	public void optionsAreSavedShownAndLoadedAgain() throws Exception {
		GPVOptions options = GPViz.getInstance().getOptions();
		String oldTranscriptLink = options.getTranscriptInfoLinkBase();
		boolean oldCache = options.isUseProteinDomainCache();
		int schemes = UserDefinedGPVColorScheme.loadAll().size();
		try {
			ProgramOptionsDialog dialog = open();
			click(dialog, "New");
			JComboBox<?> combo = find(dialog, JComboBox.class);
			String scheme = edt(() -> String.valueOf(combo.getSelectedItem()));
			// A colour is edited through its button in the table and the colour chooser.
			JTable table = find(dialog, JTable.class);
			SwingUtilities.invokeLater(() -> {
				for (int r = 0; r < table.getRowCount(); r++) {
					if (table.getValueAt(r, 0).equals("Canvas background")) table.editCellAt(r, 1);
				}
				((JButton) table.getEditorComponent()).doClick();
			});
			JColorChooser chooser = waitFor(JColorChooser.class);
			run(() -> chooser.setColor(BACKGROUND));
			click(SwingUtilities.getWindowAncestor(chooser), "OK");
			click(dialog, "Preview");
			assertTrue(edt(() -> find(dialog, CanvasPreviewPanel.class).isVisible()));
			click(dialog, "Save");
			// The default scheme is shown read-only, also while a domain colour is selected.
			run(() -> find(find(dialog, DomainColorChooserPanel.class), JList.class).setSelectedIndex(0));
			run(() -> combo.setSelectedIndex(0));
			assertFalse(edt(() -> button(dialog, "Save").isEnabled()));
			run(() -> combo.setSelectedIndex(combo.getItemCount() - 1));

			// An annotation file that cannot be read keeps the dialog open with a message.
			JTabbedPane tabs = find(dialog, JTabbedPane.class);
			List<JTextField> fields = findAll((Container) tabs.getComponentAt(1), JTextField.class);
			String annotations = data("refseq_uniprot.txt").getPath();
			run(() -> fields.get(0).setText(annotations + ".missing"));
			click(dialog, "OK");
			assertTrue(dialog.isVisible());
			assertEquals(1, (int) edt(() -> tabs.getSelectedIndex()));
			assertTrue(edt(() -> hasLabel(dialog, "Invalid Refseq Annotation File.")));
			run(() -> {
				fields.get(0).setText(annotations);
				fields.get(3).setText(TRANSCRIPT_LINK);
				find((Container) tabs.getComponentAt(2), JCheckBox.class).doClick();
			});
			// A file highlighted in the chooser and then cancelled changes no field.
			File highlighted = data("genome.gtf");
			SwingUtilities.invokeLater(() -> button((Container) tabs.getComponentAt(1), "Browse...").doClick());
			JFileChooser fileChooser = waitFor(JFileChooser.class);
			run(() -> {
				fileChooser.setSelectedFile(highlighted);
				fileChooser.cancelSelection();
			});
			waitUntilIdle();
			assertEquals(annotations, edt(() -> fields.get(0).getText()));
			click(dialog, "OK");
			assertFalse(dialog.isVisible());
			assertEquals(BACKGROUND, edt(() -> window.getCanvas().getProperties().getColorScheme().getCanvasBackground()));

			// As after a restart. The preview scheme is not stored as a scheme of its own.
			assertEquals(schemes + 1, UserDefinedGPVColorScheme.loadAll().size());
			GPVOptions loaded = GPVOptions.load();
			assertEquals(scheme, loaded.getPreferredColorSchemeName());
			assertEquals(BACKGROUND, loaded.getPreferredColorScheme().getCanvasBackground());
			assertEquals(annotations, loaded.getNMtoNPFile());
			assertEquals(TRANSCRIPT_LINK, loaded.getTranscriptInfoLinkBase());
			assertEquals(!oldCache, loaded.isUseProteinDomainCache());

			// A new dialog shows the preferred scheme again. Deleting it removes its file, and
			// the scheme chosen then is the preferred one.
			ProgramOptionsDialog again = open();
			JComboBox<?> schemeList = find(again, JComboBox.class);
			assertEquals(scheme, String.valueOf(schemeList.getSelectedItem()));
			int listed = schemeList.getItemCount();
			SwingUtilities.invokeLater(() -> button(again, "Delete").doClick());
			JOptionPane confirm = waitFor(JOptionPane.class);
			for (int i = 0; i < 200 && confirm.isShowing(); i++) {
				run(() -> confirm.setValue(JOptionPane.YES_OPTION));
				Thread.sleep(50);
			}
			for (int i = 0; i < 100 && edt(() -> schemeList.getItemCount()) == listed; i++) {
				Thread.sleep(50);
			}
			assertEquals(schemes, UserDefinedGPVColorScheme.loadAll().size());
			String chosen = edt(() -> String.valueOf(schemeList.getSelectedItem()));
			click(again, "OK");
			assertEquals(chosen, GPVOptions.load().getPreferredColorSchemeName());
		} finally {
			options.setNMtoNPFile(null);
			options.setTranscriptInfoLinkBase(oldTranscriptLink);
			options.setUseProteinDomainCache(oldCache);
			GPVOptions.save(options);
		}
	}

	/** Opens the modal dialog on the main window and waits until it shows. */
	private static ProgramOptionsDialog open() throws Exception {
		clickMenu("Tools", "Options...");
		return waitFor(ProgramOptionsDialog.class);
	}

	private static boolean hasLabel(Container root, String text) {
		for (JLabel l : findAll(root, JLabel.class)) {
			if (text.equals(l.getText())) return true;
		}
		return false;
	}
}
