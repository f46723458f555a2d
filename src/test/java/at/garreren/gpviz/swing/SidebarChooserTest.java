package at.garreren.gpviz.swing;

import static at.garreren.gpviz.swing.SwingDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import at.garreren.gpviz.GPViz;
import at.garreren.gpviz.data.GPVDomainSet;
import at.garreren.gpviz.data.regions.GPVHighlightedRegionSet;
import at.garreren.gpviz.swing.canvas.CanvasProperties;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.AbstractButton;

import org.junit.Test;

/**
 * The sidebar's choosers: highlighting mode, transcripts, domain sets and region sets, each
 * switched as a user clicks it; the canvas is drawn anew and the tables follow.
 */
public class SidebarChooserTest extends SwingDriver {

	@Test
	public void choosersChangeCanvasAndTables() throws Exception {
		loadGenomeAndChoose("TP53");
		load("Load protein domains", data("domains/gpviz_domains.txt"));
		waitUntilIdle();
		clickAndWait("Pfam");
		GPVDomainSet pfam = GPViz.getInstance().getDataContainer().getDomainSets().get(0);
		assertEquals("Pfam", pfam.getSetName());
		assertFalse(pfam.isEnabled());
		clickAndWait("Pfam");

		loadGenomeAndChoose("EGFR");
		clickAndWait("Overlaps only");
		assertEquals(CanvasProperties.REGION_HIGHLIGHT_MODE_DOMAIN, window.getCanvas().getProperties().getRegionHighlightMode());
		clickAndWait("All");
		clickAndWait("NR_047551");
		assertFalse(window.getCanvas().getSelectedGene().getTranscripts().get("NR_047551").isDisplayed());
		clickAndWait("NR_047551");

		// The chromosome is named without "chr", as Ensembl names it.
		File bed = tmp.newFile("mine.bed");
		Files.write(bed.toPath(), "7\t55142300\t55142400\tx\t0\t+\n".getBytes());
		load("Load regions", bed);
		assertEquals("Successfully loaded 1 regions from BED file.", closeMessage());
		waitUntilIdle();
		assertTrue(rows(1).contains("7 55142300 55142400"));
		clickAndWait("mine");
		List<GPVHighlightedRegionSet> sets = GPViz.getInstance().getDataContainer().getHighlightedRegionSets();
		assertFalse(sets.get(sets.size() - 1).isEnabled());
		// The delete button sits next to the set's box.
		BufferedImage canvasImage = edt(() -> window.getCanvas().getBuffer());
		run(() -> ((AbstractButton) button(window.getDisplayPropertiesPanel(), "mine").getParent().getComponent(1)).doClick());
		waitForNewCanvas(canvasImage);
		assertNull(button(window.getDisplayPropertiesPanel(), "mine"));
		assertFalse(rows(1).contains("7 55142300 55142400"));
	}

	/** Clicks the sidebar's button or box with that text, then waits until the canvas is drawn anew. */
	private static void clickAndWait(String text) throws Exception {
		BufferedImage canvasImage = edt(() -> window.getCanvas().getBuffer());
		click(window.getDisplayPropertiesPanel(), text);
		waitForNewCanvas(canvasImage);
	}
}
