package at.garreren.gpviz.swing.canvas;

import static at.garreren.gpviz.swing.SwingDriver.*;
import static org.junit.Assert.assertEquals;

import at.garreren.gpviz.GPViz;
import at.garreren.gpviz.data.GPVOptions;
import at.garreren.gpviz.swing.SwingDriver;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.lang.reflect.Method;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The links a left click on the canvas hands to the desktop's browser, resolved from the option's
 * link templates for EGFR annotated from refseq_uniprot.txt. Under Xvfb there is no browser, so
 * the link is read where the deco layer builds it.
 */
public class WebLinkTest extends SwingDriver {

	private static GPVCanvas canvas;

	@BeforeClass
	public static void findCanvas() {
		canvas = window.getCanvas();
	}

	@Test
	public void geneTranscriptProteinAndRegionLinks() throws Exception {
		GPVOptions options = GPViz.getInstance().getOptions();
		String geneLink = options.getGeneInfoLinkBase();
		options.setNMtoNPFile(data("refseq_uniprot.txt").getPath());
		try {
			loadGenomeAndChoose("EGFR");
			load("Load regions", data("regions.bed"));
			closeMessage();
			waitUntilIdle();
			assertEquals("http://www.ncbi.nlm.nih.gov/gene/1956", linkAt(edt(() -> canvas.getGeneTrackLabelBlock())));
			// A full name goes into the link URL encoded.
			options.setGeneInfoLinkBase("https://www.ncbi.nlm.nih.gov/gene/?term=${gene_name}");
			assertEquals("https://www.ncbi.nlm.nih.gov/gene/?term=epidermal%20growth%20factor%20receptor",
					linkAt(edt(() -> canvas.getGeneTrackLabelBlock())));
			assertEquals("http://www.ncbi.nlm.nih.gov/nuccore/NM_005228", linkAt(edt(() -> canvas.getTranscriptTrackLabelBlock(2))));
			assertEquals("http://www.ncbi.nlm.nih.gov/protein/NP_005219", linkAt(edt(() -> canvas.getProteinTrackLabelBlock(1))));
			assertEquals("http://genome.ucsc.edu/cgi-bin/hgTracks?hgHubConnect.destUrl=../cgi-bin/hgTracks&clade=mammal&org=Human&db=hg19&position=chr7:55019200-55019400",
					linkAt(edt(() -> canvas.map.getContinuousRegionHighlighter(55019200, 55019400))));
		} finally {
			options.setNMtoNPFile(null);
			options.setGeneInfoLinkBase(geneLink);
			run(() -> GPViz.getInstance().getDataContainer().removeHighlightedRegionsSet("regions"));
		}
	}

	/** The link a click in the middle of the block would open. */
	private static String linkAt(Rectangle2D block) throws Exception {
		Method getWebLinkAt = GPVCanvasDecoLayer.class.getDeclaredMethod("getWebLinkAt", Point2D.class);
		getWebLinkAt.setAccessible(true);
		GPVCanvasDecoLayer deco = find(window.getCanvasScrollPanel(), GPVCanvasDecoLayer.class);
		return edt(() -> (String) getWebLinkAt.invoke(deco, new Point2D.Double(block.getCenterX(), block.getCenterY())));
	}
}
