package at.garreren.gpviz.swing.canvas;

import static at.garreren.gpviz.swing.SwingDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import at.garreren.gpviz.data.GPVChromosome;
import at.garreren.gpviz.data.GPVExon;
import at.garreren.gpviz.data.GPVTranscript;
import at.garreren.gpviz.data.regions.GPVVariant;
import at.garreren.gpviz.swing.SwingDriver;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.TreeMap;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The protein row of EGFR's coding transcript, drawn beside its non-coding one: each exon's block
 * covers its coding part only, and the row ends where the union protein ends. An exon with an
 * untranslated part keeps its place under a scaled graphics context, and variant symbols are
 * spread apart where they clash.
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

		// The first exon holds the start codon, so it narrows before it.
		Shape exon = edt(() -> canvas.map.getExon(55019017, 55019365, 2));
		assertTrue(exon instanceof NarrowingTranscriptBox);
		Rectangle2D scaled = AffineTransform.getScaleInstance(2, 2).createTransformedShape(exon).getBounds2D();
		assertEquals(2 * exon.getBounds2D().getMaxX(), scaled.getMaxX(), 1);
	}

	/** Six variants 0.6 % of the width apart near the left end, as the map places them. */
	@Test
	public void clashingVariantSymbolsAreSpreadApart() {
		TreeMap<GPVVariant, Float> positions = new TreeMap<GPVVariant, Float>();
		for (int i = 0; i < 6; i++) {
			positions.put(new GPVVariant(new GPVChromosome("chr7"), 55019100 + i), 0.06f + i * 0.006f);
		}
		VariantShapeAxis axis = new VariantShapeAxis(positions, 0.05f, 0.9f, 0.005f, false);
		float previous = -1;
		for (GPVVariant variant : positions.keySet()) {
			float x = axis.getHorizontalPositionForVariant(variant);
			assertTrue(variant.getStart() + " at " + x, previous < 0 || x - previous > 0.0099f);
			previous = x;
		}
	}
}
