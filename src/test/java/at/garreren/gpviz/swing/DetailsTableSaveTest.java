package at.garreren.gpviz.swing;

import static at.garreren.gpviz.swing.SwingDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The save button in the header of the selected detail tab writes that tab's table as
 * tab-separated text to the file chosen. A right-click on a table offers the same, also where the
 * popup trigger comes with the release of the button.
 */
public class DetailsTableSaveTest extends SwingDriver {

	@Test
	public void saveButtonWritesTableOrTellsWhyNot() throws Exception {
		loadGenomeAndChoose("EGFR");
		rows(0);
		JButton save = edt(() -> {
			for (JButton b : findAll(window.getTabelPanel(), JButton.class)) {
				if (b.getIcon() != null) return b;
			}
			return null;
		});
		File file = new File(tmp.getRoot(), "transcripts.tsv");
		SwingUtilities.invokeLater(() -> save.doClick());
		approve(file);
		assertEquals("Table saved successfully.", closeMessage());
		assertEquals(Arrays.asList("Transcript ID\tStart codon\tStop codon\tProtein ID\tUniprot ID\tProtein length",
				"NM_005228\t55019280\t55181376\tNP_005219\t\t108", "NR_047551\t\t\t\t\t"), Files.readAllLines(file.toPath()));

		SwingUtilities.invokeLater(() -> save.doClick());
		approve(new File(tmp.getRoot(), "missing/transcripts.tsv"));
		assertTrue(closeMessage().startsWith("Error writing output file."));

		JTable table = edt(() -> window.getTabelPanel().getTable());
		run(() -> table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, true, MouseEvent.BUTTON3)));
		MenuElement[] popup = edt(() -> MenuSelectionManager.defaultManager().getSelectedPath());
		run(() -> MenuSelectionManager.defaultManager().clearSelectedPath());
		assertEquals(1, popup.length);
		assertEquals("Save table...", ((JMenuItem) ((JPopupMenu) popup[0]).getComponent(0)).getText());
	}
}
