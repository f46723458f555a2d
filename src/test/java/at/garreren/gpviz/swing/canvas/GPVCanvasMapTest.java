package at.garreren.gpviz.swing.canvas;

import static at.garreren.gpviz.swing.SwingDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import at.garreren.gpviz.data.GPVExon;
import at.garreren.gpviz.data.GPVTranscript;
import at.garreren.gpviz.swing.SwingDriver;

import java.awt.geom.Rectangle2D;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The protein row of EGFR's coding transcript, drawn beside its non-coding one: each exon's block
 * covers its coding part only, and the row ends where the union protein ends.
 */
public class GPVCanvasMapTest extends SwingDriver {

	private static GPVCanvas canvas;

	@BeforeClass
	public static void findCanvas() {
		canvas = window.getCanvas();
	}

	@Test
	public void proteinBlocksCoverTheCodingPartOfEachExon() throws Exception {
		loadGenomeAndChoose("EGFR");
		GPVTranscript nm = canvas.getSelectedGene().getTranscripts().get("NM_005228");
		double end = 0;
		for (GPVExon exon : nm.getAllExonRegionsSeparately()) {
			Rectangle2D block = edt(() -> canvas.map.getProteinRegionBlockForExon(exon, 1));
			assertTrue(exon.getStartPos() + ": " + block, block.getWidth() > 0);
			end = block.getMaxX();
		}
		Rectangle2D union = edt(() -> canvas.map.getUnionProteinBlock());
		assertEquals(union.getMaxX(), end, 1);
	}
}
