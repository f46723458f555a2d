/*
 * Tests the canvas popup, the lasso, highlighted regions, variants and transcript hiding by
 * dispatching synthetic MouseEvents straight to the canvas on the event thread. Screen positions
 * are derived from the blocks in canvas.map, for example a share of a transcript track's width.
 * Every action goes through popup or a drag and then waits until the canvas buffer is replaced,
 * and only after that are the sidebar and tables read. The static canvas and the "Manual
 * highlights" set are shared by all tests. Display switches that a test turns off are turned back
 * on before it ends.
 */
package at.garreren.gpviz.swing.canvas;

import static at.garreren.gpviz.swing.SwingDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import at.garreren.gpviz.GPViz;
import at.garreren.gpviz.data.regions.GPVHighlightedRegion;
import at.garreren.gpviz.data.regions.GPVVariant;
import at.garreren.gpviz.swing.SwingDriver;
import at.tugraz.genome.biojava.seq.DNAStrand;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The canvas popup and the deco layer's lasso on EGFR, whose second transcript track is NM_005228:
 * each change shows on the canvas (drawn anew), in the sidebar and in the detail tables.
 */
public class CanvasPopupTest extends SwingDriver {

	private static GPVCanvas canvas;

	@BeforeClass
	public static void findCanvas() {
		canvas = window.getCanvas();
	}

	/** The manual highlights stay with the data container, so they go with this class. */
	@AfterClass
	public static void removeManualHighlights() throws Exception {
		run(() -> GPViz.getInstance().getDataContainer().removeHighlightedRegionsSet("Manual highlights"));
	}

	@Test
	public void lassoAndExonBecomeRegionsThatCanBeRemoved() throws Exception {
		loadGenomeAndChoose("EGFR");
		// Track 2 is the transcript track used for the lasso and the exon.
		Rectangle2D track = transcriptTrack(2);
		int y = (int) track.getCenterY();
		// For example, a track at x 100 that is 800 wide gives 100 + 800 * 0.45 = 460.
		int from = x(track, 0.45);
		drag(from, x(track, 0.6), y);
		// Right-clicks 5 px inside the lasso's left edge.
		popup(from + 5, y, "Highlight this region");
		assertNotNull(button(window.getDisplayPropertiesPanel(), "Manual highlights"));
		// Regions are drawn in the continuous highlighter block, so the lasso's region is looked
		// up at that block's centre height.
		int regionsY = edt(() -> (int) canvas.map.getContinuousRegionHighlighterBlock().getCenterY());
		GPVHighlightedRegion lasso = edt(() -> canvas.getHighlightedRegionAt(from + 5, regionsY));
		// Matches rows(), which joins the chromosome, start and stop cells with spaces.
		String row = "7 " + lasso.getStart() + " " + lasso.getStop();
		List<String> regions = rows(1);
		assertTrue(regions.contains(row));

		// A double click into a lasso does the same.
		drag(x(track, 0.7), x(track, 0.75), y);
		BufferedImage canvasImage = edt(() -> canvas.getBuffer());
		// A second lasso spans 70% to 75%, and the double click lands at 72%, inside it.
		mouse(MouseEvent.BUTTON1, x(track, 0.72), y, 2);
		waitForNewCanvas(canvasImage);
		assertEquals(regions.size() + 1, rows(1).size());

		// At 95% of the track the popup offers that exon, whose coordinates appear as a region
		// row.
		popup(x(track, 0.95), y, "Highlight this exon");
		assertTrue(rows(1).contains("7 55181293 55181478"));

		// Right-clicking the lasso's region on the highlighter block removes it, so its row
		// disappears.
		popup(from + 5, regionsY, "Remove this highlighting");
		assertFalse(rows(1).contains(row));
	}

	@Test
	public void insertedVariantTakesNewType() throws Exception {
		loadGenomeAndChoose("EGFR");
		Rectangle2D track = transcriptTrack(2);
		popup(x(track, 0.3), (int) track.getCenterY(), "Insert variant");
		// Returns the first variant found in the manual set for the selected gene.
		GPVVariant inserted = edt(() -> {
			for (GPVHighlightedRegion r : GPViz.getInstance().getDataContainer().getHighlightedRegionsForGene(canvas.getSelectedGene(), true)) {
				if (r.getParentSet().getSetName().equals("Manual highlights") && r instanceof GPVVariant) return (GPVVariant) r;
			}
			return null;
		});
		// A newly inserted variant shows type Other, and its last cell is null.
		assertTrue(rows(2).contains("7 " + inserted.getStart() + " Other null"));

		Rectangle shape = edt(() -> canvas.map.getVariantHighlighter(inserted).getBounds());
		// Clicks 4 px right of the variant shape's centre and picks the type from a submenu, which
		// popup opens first.
		popup(shape.x + shape.width / 2 + 4, shape.y + shape.height / 2, "Nonsense SNP");
		assertTrue(rows(2).contains("7 " + inserted.getStart() + " Nonsense SNP null"));
	}

	@Test
	public void popupOpensOverVariantsWithHighlightingOff() throws Exception {
		loadGenomeAndChoose("EGFR");
		Rectangle2D track = transcriptTrack(2);
		int x = x(track, 0.8);
		popup(x, (int) track.getCenterY(), "Insert variant");
		// The item at the canvas corner turns highlight drawing off; the finally block turns it
		// back on.
		popup(5, 5, "Highlighted regions");
		try {
			// With highlighting off, no region is reported at the variant's position.
			assertNull(edt(() -> canvas.getHighlightedRegionAt(x, (int) track.getCenterY())));
			popup(x, (int) track.getCenterY(), "Unhide all transcripts");
		} finally {
			run(() -> canvas.getProperties().setDrawHighlighting(true));
		}
	}

	/**
	 * Two coding transcripts, A1 ending before exon 1400-1500 and B2 coding into it: a region
	 * there is found on the protein track, where it is coding in B2 only.
	 */
	@Test
	public void regionCodingInTheSecondTranscriptIsFoundOnTheProteinTrack() throws Exception {
		StringBuilder gtf = new StringBuilder();
		for (String line : new String[] { "A1 exon 1000 1100", "A1 exon 1200 1300", "A1 start_codon 1010 1012",
				"A1 stop_codon 1250 1252", "B2 exon 1000 1100", "B2 exon 1200 1300", "B2 exon 1400 1500",
				"B2 start_codon 1010 1012", "B2 stop_codon 1450 1452" }) {
			String[] f = line.split(" ");
			// Each line becomes a tab-separated GTF record: chr1, source t, feature, start, end,
			// forward strand, with gene TWO and the transcript id.
			gtf.append("chr1\tt\t" + f[1] + "\t" + f[2] + "\t" + f[3] + "\t.\t+\t.\tgene_id \"TWO\"; transcript_id \""
					+ f[0] + "\"; gene_name \"TWO\";\n");
		}
		File file = tmp.newFile("two.gtf");
		Files.write(file.toPath(), gtf.toString().getBytes());
		loadGenomeAndChoose(file, "TWO");
		waitUntilIdle();
		// 1420-1440 lies in B2's exon 1400-1500 before its stop codon at 1450, while A1 already
		// stops at 1250.
		run(() -> GPViz.getInstance().getDataContainer().addRegionToHighlight(canvas.getSelectedGene().getChromosome(), 1420, 1440, DNAStrand.FORWARD));
		Rectangle2D block = edt(() -> canvas.map.getUnionProteinHighlighterBlock(1420, 1440, 1));
		// The block's centre is looked up the way a click would be.
		GPVHighlightedRegion found = edt(() -> canvas.getHighlightedRegionAt((int) block.getCenterX(), (int) block.getCenterY()));
		assertEquals(1420, found.getStart());
	}

	@Test
	public void hideAndUnhideTranscriptsAndSwitchLegends() throws Exception {
		loadGenomeAndChoose("EGFR");
		Rectangle2D track = transcriptTrack(1);
		popup((int) track.getCenterX(), (int) track.getCenterY(), "Hide this transcript");
		// Hiding track 1 clears the sidebar box of NR_047551.
		assertFalse(edt(() -> button(window.getDisplayPropertiesPanel(), "NR_047551").isSelected()));
		popup(5, 5, "Unhide all transcripts");
		assertTrue(edt(() -> button(window.getDisplayPropertiesPanel(), "NR_047551").isSelected()));

		// The Legends item switches every legend off; the next line turns them back on for the
		// later tests.
		popup(5, 5, "Legends");
		assertFalse(canvas.getProperties().isDrawAnyLegend());
		run(() -> canvas.getProperties().setDrawAnyLegend(true));
	}

	// ---- how a user works on the canvas ---------------------------------------------------------

	/** The chosen gene is painted by then, as the list's selection came before. */
	private static Rectangle2D transcriptTrack(int track) throws Exception {
		return edt(() -> canvas.map.getTranscriptBlock(track));
	}

	private static int x(Rectangle2D track, double share) {
		// Truncates toward zero; positions are whole pixels.
		return (int) (track.getX() + track.getWidth() * share);
	}

	private static void drag(int from, int to, int y) throws Exception {
		run(() -> {
			// Press and drag carry BUTTON1_DOWN_MASK, and the release carries no modifiers, as a
			// real drag reports them.
			canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, from, y, 1, false, MouseEvent.BUTTON1));
			canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, to, y, 1, false, MouseEvent.BUTTON1));
			canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, 0, 0, to, y, 1, false, MouseEvent.BUTTON1));
		});
	}

	/** A click as the AWT reports it: press, release, click. */
	private static void mouse(int button, int x, int y, int clicks) throws Exception {
		// Any button other than BUTTON1 gets the BUTTON3 mask.
		int mask = button == MouseEvent.BUTTON1 ? InputEvent.BUTTON1_MASK : InputEvent.BUTTON3_MASK;
		run(() -> {
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED }) {
				// All three events share the same click count, so a count of 2 makes a double
				// click.
				canvas.dispatchEvent(new MouseEvent(canvas, id, 0, mask, x, y, clicks, false, button));
			}
		});
	}

	/**
	 * Right-clicks there and chooses the item of the popup or of one of its submenus, opened first.
	 * Then waits until the canvas is drawn anew.
	 */
	private static void popup(int x, int y, String item) throws Exception {
		// Captured first, so waitForNewCanvas can tell the redraw apart by identity.
		BufferedImage canvasImage = edt(() -> canvas.getBuffer());
		mouse(MouseEvent.BUTTON3, x, y, 1);
		run(() -> {
			CanvasPopUpMenu menu = null;
			// Keeps the last CanvasPopUpMenu registered as a mouse listener.
			for (MouseListener l : canvas.getMouseListeners()) {
				if (l instanceof CanvasPopUpMenu) menu = (CanvasPopUpMenu) l;
			}
			assertTrue(menu.isVisible());
			menu.setVisible(false);
			for (JMenuItem i : findAll(menu, JMenuItem.class)) {
				if (i.getText().equals(item)) {
					// For an item in a submenu, the parent popup's invoker is that JMenu, and
					// selecting it opens the submenu as a user would.
					Component submenu = ((JPopupMenu) i.getParent()).getInvoker();
					if (submenu instanceof JMenu) ((JMenu) submenu).setSelected(true);
					// A disabled item fails with the item's text as the message.
					assertTrue(item, i.isEnabled());
					i.doClick(0);
					return;
				}
			}
			// Thrown on the event thread, so invokeAndWait passes it back wrapped in an
			// InvocationTargetException.
			throw new AssertionError("no item " + item);
		});
		// Waits up to 100 times 50 ms for the canvas buffer to be replaced.
		waitForNewCanvas(canvasImage);
	}
}
