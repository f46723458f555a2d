/*
 * Drives the real main window through SwingDriver's static helpers: it loads the genome, clicks
 * menu items, fills in the dialogs that open, and then checks files on disk, the clipboard, the
 * canvas size and the listed genes. The GPViz singleton's options and data container outlive each
 * test. Tests that change loaded region sets, sorting, view or filters therefore undo those
 * changes in finally blocks. Swing state is read and changed on the event thread through run and
 * edt, and waits poll with short sleeps.
 */
package at.garreren.gpviz.swing;

import static at.garreren.gpviz.swing.SwingDriver.approve;
import static at.garreren.gpviz.swing.SwingDriver.click;
import static at.garreren.gpviz.swing.SwingDriver.clickMenu;
import static at.garreren.gpviz.swing.SwingDriver.closeMessage;
import static at.garreren.gpviz.swing.SwingDriver.data;
import static at.garreren.gpviz.swing.SwingDriver.edt;
import static at.garreren.gpviz.swing.SwingDriver.find;
import static at.garreren.gpviz.swing.SwingDriver.findAll;
import static at.garreren.gpviz.swing.SwingDriver.listedGenes;
import static at.garreren.gpviz.swing.SwingDriver.load;
import static at.garreren.gpviz.swing.SwingDriver.loadGenomeAndChoose;
import static at.garreren.gpviz.swing.SwingDriver.menuItem;
import static at.garreren.gpviz.swing.SwingDriver.run;
import static at.garreren.gpviz.swing.SwingDriver.waitFor;
import static at.garreren.gpviz.swing.SwingDriver.waitUntilIdle;
import static at.garreren.gpviz.swing.SwingDriver.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import at.garreren.gpviz.GPViz;

import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.util.Arrays;
import java.util.TreeSet;

import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * The jobs the main window's menus and name filter join: saving, exporting and copying the image,
 * its size, filtering and sorting the gene list, the options and the about box. Each test clicks
 * the menu items as a user would and answers the dialogs they open.
 */
public class MainWindowJobsTest extends SwingDriver {

	@Test
	public void saveImageAtCanvasSizeAndWithSizeOptions() throws Exception {
		loadGenomeAndChoose("TP53");
		File single = new File(tmp.getRoot(), "single.png");
		clickMenu("File", "Save image...");
		approve(single);
		// The image is written after the chooser closes, so the file length is polled for up to
		// 100 × 50 ms, which is 5 s.
		for (int i = 0; i < 100 && single.length() == 0; i++) Thread.sleep(50);
		assertTrue(single.length() > 0);

		// The dialog's output field starts with this folder, which is how outputField finds it.
		GPViz.getInstance().getOptions().setLastImageSaveDir(tmp.getRoot().getPath());
		clickMenu("File", "Save image with size options...");
		BatchImageSaveDialog dialog = waitFor(BatchImageSaveDialog.class);
		// The field still names the folder, not a file.
		click(dialog, "OK");
		// OK with a folder in the field leaves the dialog open and shows this message instead of
		// writing.
		assertTrue(hasLabel(dialog, "Invalid outputfile. You have to select a file."));
		File sized = new File(tmp.getRoot(), "sized.png");
		setText(outputField(dialog), sized.getPath());
		click(dialog, "OK");
		waitUntilHidden(dialog);
		assertTrue(sized.length() > 0);
	}

	@Test
	public void exportWritesOneImagePerListedGene() throws Exception {
		loadGenomeAndChoose("TP53");
		// The leading star lets "p" match anywhere, ignoring case: PIK3CA and TP53 match and EGFR
		// does not, so exactly two images are expected.
		filterByName("*p");
		GPViz.getInstance().getOptions().setLastImageSaveDir(tmp.getRoot().getPath());
		clickMenu("File", "Export images of listed genes...");
		BatchImageSaveDialog dialog = waitFor(BatchImageSaveDialog.class);
		File dir = tmp.newFolder("export");
		setText(outputField(dialog), dir.getPath());
		click(dialog, "OK");
		waitUntilHidden(dialog);
		String[] files = dir.list();
		// The order of dir.list is not fixed, so the names are sorted before indexing.
		Arrays.sort(files);
		assertEquals(2, files.length);
		assertTrue(files[0], files[0].contains("PIK3CA"));
		assertTrue(files[1], files[1].contains("TP53"));
	}

	@Test
	public void copyPutsCanvasImageOnClipboard() throws Exception {
		loadGenomeAndChoose("TP53");
		clickMenu("Edit", "Copy image to clipboard");
		waitUntilIdle();
		// assertSame requires the clipboard to hand back the canvas's own buffer object.
		assertSame(window.getCanvas().getBuffer(), Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.imageFlavor));
	}

	@Test
	public void customImageSizeAndBackToWindowSize() throws Exception {
		loadGenomeAndChoose("TP53");
		clickMenu("View", "Image size...");
		ImageSizeDialog dialog = waitFor(ImageSizeDialog.class);
		// A non-numeric width keeps the dialog open and sets the width error label.
		setText(dialog.getTextWidth(), "wide");
		click(dialog, "OK");
		assertEquals("Invalid Number", dialog.getLblErrorWidth().getText());
		setText(dialog.getTextWidth(), "2000");
		setText(dialog.getTextHeight(), "1500");
		click(dialog, "OK");
		waitUntilIdle();
		assertEquals(2000, window.getCanvas().getWidth());
		assertEquals(1500, window.getCanvas().getHeight());

		clickMenu("View", "Fit image to window");
		waitUntilIdle();
		// After fitting, the canvas width equals the viewport width again.
		assertEquals(window.getCanvasScrollPanel().getViewport().getWidth(), window.getCanvas().getWidth());
	}

	@Test
	public void filtersNarrowListAndClearOrUnloadTheRest() throws Exception {
		loadGenomeAndChoose("TP53");
		load("Load variants", data("variants.vcf"));
		closeMessage();
		load("Load regions", data("regions.bed"));
		closeMessage();
		waitUntilIdle();
		try {
			// Runs inside try so the loaded sets are removed even when an assertion fails.
			filterAndUnload();
		} finally {
			// Other test classes of this JVM count the regions in the tables.
			GPViz.getInstance().getDataContainer().removeHighlightedRegionsSet("variants");
			GPViz.getInstance().getDataContainer().removeHighlightedRegionsSet("regions");
			run(() -> window.refreshEverything());
		}
	}

	private void filterAndUnload() throws Exception {
		clickMenu("Filter", "Variants intersecting regions");
		waitUntilIdle();
		// The variant filter keeps only the genes with a variant inside a region.
		assertEquals("[EGFR, TP53]", listedGenes().toString());
		// The name filter narrows the already filtered list: of EGFR and TP53, only TP53 remains.
		filterByName("t");
		assertEquals("[TP53]", listedGenes().toString());
		clickMenu("Filter", "Clear filters");
		waitUntilIdle();
		assertEquals("[EGFR, PIK3CA, TP53]", listedGenes().toString());
		// Clear filters also unticks the menu filter and empties the name field.
		assertFalse(menuItem("Filter", "Variants intersecting regions").isSelected());
		assertEquals("", find(window.getContentPane(), JTextField.class).getText());

		clickMenu("Filter", "Minimum number of coding transcripts");
		JSpinner spinner = waitFor(JSpinner.class);
		// The menu item opens a dialog with a spinner. With 2 as the threshold no loaded gene
		// qualifies, so the list becomes empty.
		run(() -> spinner.setValue(2));
		closeMessage();
		waitUntilIdle();
		assertEquals("[]", listedGenes().toString());
		// The item's text now carries the threshold, so later lookups use only the prefix "Minimum
		// Number".
		assertEquals("Minimum Number of Coding Transcripts >=2", menuItem("Filter", "Minimum Number").getText());

		// Clicking the item again switches the threshold filter off; otherwise the list after "*p"
		// would still be empty.
		clickMenu("Filter", "Minimum Number");
		filterByName("*p");
		// Unloading drops EGFR from the container's gene map itself, not only from the list.
		clickMenu("Filter", "Unload filtered-out genes");
		waitUntilIdle();
		// A TreeSet orders the keys, so the check does not depend on map order.
		assertEquals("[PIK3CA, TP53]", new TreeSet<String>(GPViz.getInstance().getDataContainer().getGenes().keySet()).toString());
		assertEquals("[PIK3CA, TP53]", listedGenes().toString());
	}

	@Test
	public void sortByPositionOrDisplayedNameKeepsFilter() throws Exception {
		// The file is set only while the genome loads and is cleared straight after, even if
		// loading fails.
		GPViz.getInstance().getOptions().setNMtoNPFile(data("refseq_uniprot.txt").getPath());
		try {
			loadGenomeAndChoose("TP53");
		} finally {
			GPViz.getInstance().getOptions().setNMtoNPFile(null);
		}
		try {
			filterByName("*p");
			clickMenu("View", "Sort by genomic position");
			waitUntilIdle();
			// Chromosome names compare as text: 17 before 3 before 7.
			assertEquals("[TP53, PIK3CA]", listedGenes().toString());
			clickMenu("View", "Descending");
			waitUntilIdle();
			assertEquals("[PIK3CA, TP53]", listedGenes().toString());
			clickMenu("View", "Sort by name");
			waitUntilIdle();
			// Descending is still selected, so sorting by name puts TP53 before PIK3CA.
			assertEquals("[TP53, PIK3CA]", listedGenes().toString());
			// The name filter now matches the long names, all of which hold a p.
			clickMenu("View", "Long name");
			waitUntilIdle();
			assertEquals("[tumor protein p53, phosphatidylinositol-4,5-bisphosphate 3-kinase catalytic subunit alpha, "
					+ "epidermal growth factor receptor]", listedGenes().toString());
		} finally {
			// Restores symbol view, name sorting, ascending order and an empty name filter for
			// later tests. Descending is a toggle, so it is clicked only when selected.
			clickMenu("View", "Symbol");
			clickMenu("View", "Sort by name");
			if (menuItem("View", "Descending").isSelected()) clickMenu("View", "Descending");
			filterByName("");
			waitUntilIdle();
		}
	}

	@Test
	public void aboutBoxShowsVersionAndCloses() throws Exception {
		clickMenu("Help", "About");
		AboutDialog dialog = waitFor(AboutDialog.class);
		assertTrue(hasLabel(dialog, "GPViz 1.2.6 (27.03.2013)"));
		click(dialog, "Close");
		waitUntilHidden(dialog);
	}

	// ---- how a user drives the menus and the gene list --------------------------------------

	/**
	 * Clicks the item of the menu whose text starts with the given text, also in submenus. The
	 * click is queued, as a user's is, so an item that opens a modal dialog does not block here.
	 */
	/** Types into the name filter above the gene list. */
	private static void filterByName(String text) throws Exception {
		// The name filter is the JTextField that find returns from the window's content pane.
		setText(find(window.getContentPane(), JTextField.class), text);
	}

	private static void setText(JTextField field, String text) throws Exception {
		// The text is set on the event thread, like every other change to the window.
		run(() -> field.setText(text));
	}

	/** The output field of the save dialog starts with the last image folder. */
	private JTextField outputField(BatchImageSaveDialog dialog) throws Exception {
		return edt(() -> {
			for (JTextField f : findAll(dialog, JTextField.class)) {
				// Callers must set the last image folder before opening the dialog; without a
				// field holding it, this throws.
				if (f.getText().equals(tmp.getRoot().getPath())) return f;
			}
			throw new AssertionError("no output field");
		});
	}

	private static boolean hasLabel(Window w, String text) throws Exception {
		// The labels are searched on the event thread and compared by exact text.
		return edt(() -> findAll(w, JLabel.class).stream().anyMatch(l -> text.equals(l.getText())));
	}

	private static void waitUntilHidden(Window w) throws Exception {
		// Polls for up to 400 × 50 ms, which is 20 s, before failing.
		for (int i = 0; i < 400 && w.isShowing(); i++) Thread.sleep(50);
		assertFalse("dialog still open", w.isShowing());
	}
}
