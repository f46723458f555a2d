package at.garreren.gpviz.drawing;

import static at.garreren.gpviz.swing.SwingDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import at.garreren.gpviz.GPViz;
import at.garreren.gpviz.data.GPVDataContainer;
import at.garreren.gpviz.data.GPVGene;
import at.garreren.gpviz.swing.BatchImageSaveDialog;
import at.garreren.gpviz.swing.ExtensionBasedFileFilter;
import at.garreren.gpviz.swing.ImageSizeDialog;
import at.garreren.gpviz.swing.ImageSizePanel;
import at.garreren.gpviz.swing.SwingActions;
import at.garreren.gpviz.swing.SwingDriver;

import java.awt.Dimension;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The image jobs, with genome, domains, variants and regions loaded and TP53 shown: saving the
 * image, the batch export of genes, copying to the clipboard and a custom image size.
 */
public class ImageExportTest extends SwingDriver {

	@BeforeClass
	public static void startWithData() throws Exception {
		loadGenomeAndChoose("TP53");
		load("Load protein domains", data("domains/gpviz_domains.txt"));
		waitUntilIdle();
		load("Load variants", data("variants.vcf"));
		closeMessage();
		load("Load regions", data("regions.bed"));
		closeMessage();
		waitUntilIdle();
	}

	@Test
	public void saveCurrentImageInEachKindOfFile() throws Exception {
		// The canvas draws itself anew if an earlier test has changed it.
		BufferedImage shown = edt(() -> {
			window.getCanvas().paintImmediately(0, 0, 1, 1);
			return window.getCanvas().getBuffer();
		});
		// A typed name gets the chosen filter's extension, unless it has it already.
		File png = saveCurrentImage("png", "tp53");
		File tiff = saveCurrentImage("tiff", "tp53.tiff");
		File svg = saveCurrentImage(null, "tp53.svg");
		// Extensions count in any case.
		File pdf = saveCurrentImage(null, "tp53.PDF");
		assertEquals("tp53.png", png.getName());
		assertEquals("tp53.tiff", tiff.getName());
		assertSamePixels(shown, ImageIO.read(png));
		assertSamePixels(shown, ImageIO.read(tiff));
		// The SVG names its DTD on the web; the parser need not fetch it.
		DocumentBuilderFactory xml = DocumentBuilderFactory.newInstance();
		xml.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		String svgText = xml.newDocumentBuilder().parse(svg).getDocumentElement().getTextContent();
		assertTrue(svgText, svgText.contains("Gene \"TP53\""));
		String pdfText = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
		assertTrue(pdfText.startsWith("%PDF") && pdfText.contains("/Count 1") && pdfText.contains("/MediaBox [0 0 " + shown.getWidth() + " " + shown.getHeight() + "]"));

		// With size options: a size in mm, entered where the decimal separator is a comma.
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			SwingUtilities.invokeLater(() -> SwingActions.saveCurrentImage(window, false));
			BatchImageSaveDialog dl = waitFor(BatchImageSaveDialog.class);
			run(() -> {
				ImageSizePanel sizePanel = find(dl, ImageSizePanel.class);
				find(sizePanel, JComboBox.class).setSelectedIndex(1); // mm
				assertEquals("", errorText(dl));
				// 50.8 mm are 2 inches, 600 pixels at 300 dpi; the locked ratio gives 375 high.
				find(sizePanel, JTextField.class).setText("50.8");
				outputField(dl).setText(new File(tmp.getRoot(), "sized").getPath());
				formatBox(dl).setSelectedItem("jpg");
				button(dl, "OK").doClick();
			});
			waitUntilHidden(dl);
		} finally {
			Locale.setDefault(locale);
		}
		BufferedImage sized = ImageIO.read(new File(tmp.getRoot(), "sized.jpg"));
		assertEquals(new Dimension(600, 375), new Dimension(sized.getWidth(), sized.getHeight()));
	}

	@Test
	public void batchExportWritesFilePerGeneOrMultipageFile() throws Exception {
		GPVDataContainer data = GPViz.getInstance().getDataContainer();
		// TP53, the only gene with domains, comes last.
		List<GPVGene> genes = Arrays.asList(data.getGenes().get("EGFR"), data.getGenes().get("PIK3CA"), data.getGenes().get("TP53"));

		// One file per gene into the directory chosen with Browse, without non-coding transcripts
		// and domain sets the gene does not use.
		BatchImageSaveDialog dirDialog = openBatchDialog(genes);
		SwingUtilities.invokeLater(() -> {
			button(dirDialog, "Remove non-coding transcripts").doClick();
			button(dirDialog, "Remove unused protein domain sets").doClick();
			button(dirDialog, "Browse").doClick();
		});
		approve(null, tmp.getRoot());
		export(dirDialog, null);
		for (String symbol : new String[] { "EGFR", "PIK3CA", "TP53" }) {
			assertEquals(symbol, 375, ImageIO.read(new File(tmp.getRoot(), "GPV_" + symbol + ".png")).getHeight());
		}
		assertFalse(data.getGenes().get("EGFR").getTranscripts().get("NR_047551").isDisplayed());
		// EGFR has switched every set off; TP53 has switched its two on again.
		assertEquals(2, data.getEnabledDomainSets().size());

		// One multipage PDF, named in the chooser that Browse opens, and one multipage TIFF.
		BatchImageSaveDialog pdfDialog = openBatchDialog(genes);
		SwingUtilities.invokeLater(() -> {
			button(pdfDialog, "Write multipage document").doClick();
			button(pdfDialog, "Browse").doClick();
		});
		approve("pdf", new File(tmp.getRoot(), "genes"));
		export(pdfDialog, null);
		String pdfText = new String(Files.readAllBytes(new File(tmp.getRoot(), "genes.pdf").toPath()), StandardCharsets.ISO_8859_1);
		assertTrue(pdfText.contains("/Count 3"));

		BatchImageSaveDialog tiffDialog = openBatchDialog(genes);
		run(() -> {
			button(tiffDialog, "Write multipage document").doClick();
			outputField(tiffDialog).setText(new File(tmp.getRoot(), "genes").getPath());
		});
		export(tiffDialog, "tiff");
		ImageInputStream in = ImageIO.createImageInputStream(new File(tmp.getRoot(), "genes.tiff"));
		ImageReader reader = ImageIO.getImageReaders(in).next();
		reader.setInput(in);
		assertEquals(3, reader.getNumImages(true));
		assertEquals(600, reader.getWidth(2));
		in.close();
	}

	/** Closing the size dialog with the window's X is no OK: the canvas keeps the window's size. */
	@Test
	public void closingImageSizeDialogChangesNothing() throws Exception {
		ImageSizeDialog closed = openImageSizeDialog();
		run(() -> closed.dispatchEvent(new WindowEvent(closed, WindowEvent.WINDOW_CLOSING)));
		waitUntilHidden(closed);
		assertCanvasSize(window.getCanvasScrollPanel().getViewport().getExtentSize());
		assertFalse(window.getCanvas().getProperties().isUseCustomSize());
	}

	// ---- how a user drives the jobs ---------------------------------------------------------

	/** Saves the shown gene through the file chooser, with the filter of the extension, if any. */
	private File saveCurrentImage(String filter, String typedName) throws Exception {
		SwingUtilities.invokeLater(() -> SwingActions.saveCurrentImage(window, true));
		File dir = tmp.newFolder();
		approve(filter, new File(dir, typedName));
		// The image is written on the event thread once the chooser has closed.
		run(() -> {});
		assertEquals(1, dir.list().length);
		return dir.listFiles()[0];
	}

	/** Approves the file in the chooser that opens, after choosing the filter of the extension. */
	private static void approve(String extension, File file) throws Exception {
		JFileChooser fc = waitFor(JFileChooser.class);
		run(() -> {
			for (FileFilter f : fc.getChoosableFileFilters()) {
				if (f instanceof ExtensionBasedFileFilter && ((ExtensionBasedFileFilter) f).getExtension().equals(extension)) fc.setFileFilter(f);
			}
			fc.setSelectedFile(file);
			fc.approveSelection();
		});
	}

	/** The batch dialog, set to 600 pixels wide; the locked ratio makes that 375 high. */
	private static BatchImageSaveDialog openBatchDialog(List<GPVGene> genes) throws Exception {
		SwingUtilities.invokeLater(() -> {
			BatchImageSaveDialog dl = new BatchImageSaveDialog(window, genes, window.getCanvas().getProperties());
			dl.setModal(true);
			dl.setVisible(true);
		});
		BatchImageSaveDialog dl = waitFor(BatchImageSaveDialog.class);
		run(() -> find(find(dl, ImageSizePanel.class), JTextField.class).setText("600"));
		return dl;
	}

	/** Chooses the format, if given, clicks OK and waits until the dialog closes itself. */
	private static void export(BatchImageSaveDialog dl, String format) throws Exception {
		run(() -> {
			if (format != null) formatBox(dl).setSelectedItem(format);
			button(dl, "OK").doClick();
		});
		waitUntilHidden(dl);
	}

	private static ImageSizeDialog openImageSizeDialog() throws Exception {
		SwingUtilities.invokeLater(() -> {
			SwingActions.setImageDimensions(window.getCanvas().getProperties(), window, window.getCanvas().getSize());
			window.refreshCanvas();
		});
		return waitFor(ImageSizeDialog.class);
	}

	private static JTextField outputField(BatchImageSaveDialog dl) {
		return find(button(dl, "Browse").getParent(), JTextField.class);
	}

	private static JComboBox<?> formatBox(BatchImageSaveDialog dl) {
		return find(button(dl, "Browse").getParent(), JComboBox.class);
	}

	/** The dialog's messages, which start with "Invalid". */
	private static String errorText(JDialog dl) {
		String text = "";
		for (JLabel l : findAll(dl, JLabel.class)) {
			if (l.getText().startsWith("Invalid")) text += l.getText();
		}
		return text;
	}

	private static void assertSamePixels(BufferedImage expected, BufferedImage actual) {
		assertEquals(new Dimension(expected.getWidth(), expected.getHeight()), new Dimension(actual.getWidth(), actual.getHeight()));
		for (int y = 0; y < expected.getHeight(); y++) {
			for (int x = 0; x < expected.getWidth(); x++) {
				if (expected.getRGB(x, y) != actual.getRGB(x, y)) throw new AssertionError("pixel " + x + "," + y);
			}
		}
	}

	/** The canvas takes a new size once the window has laid it out again. */
	private static void assertCanvasSize(Dimension expected) throws Exception {
		for (int i = 0; i < 40 && !expected.equals(window.getCanvas().getSize()); i++) {
			Thread.sleep(50);
		}
		assertEquals(expected, window.getCanvas().getSize());
	}

	/** Then waits for what the opener of the dialog does next on the event thread. */
	private static void waitUntilHidden(JDialog dl) throws Exception {
		for (int i = 0; dl.isShowing(); i++) {
			assertTrue(dl.getClass().getSimpleName() + " did not close", i < 400);
			Thread.sleep(50);
		}
		run(() -> {});
	}
}
