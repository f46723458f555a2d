package at.garreren.gpviz.drawing;

import at.garreren.gpviz.GPViz;
import at.garreren.gpviz.data.GPVDataContainer;
import at.garreren.gpviz.data.GPVGene;
import at.garreren.gpviz.data.GPVOptions;
import at.garreren.gpviz.swing.ExtensionBasedFileFilter;
import at.garreren.gpviz.swing.canvas.CanvasProperties;
import at.garreren.gpviz.swing.canvas.GPVCanvas;
import at.tugraz.genome.util.FileUtils;
import at.tugraz.genome.util.ProgressListener;

import com.sun.media.imageio.plugins.tiff.TIFFCompressor;
import com.sun.media.imageio.plugins.tiff.TIFFImageWriteParam;
import com.sun.media.imageioimpl.plugins.tiff.TIFFImageWriter;
import com.sun.media.imageioimpl.plugins.tiff.TIFFImageWriterSpi;
import com.sun.media.imageioimpl.plugins.tiff.TIFFLZWCompressor;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.TreeSet;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.apache.batik.dom.GenericDOMImplementation;
import org.apache.batik.svggen.SVGGeneratorContext;
import org.apache.batik.svggen.SVGGraphics2D;
import org.apache.fop.pdf.PDFXMode;
import org.apache.fop.svg.PDFDocumentGraphics2D;
import org.apache.xmlgraphics.java2d.GraphicContext;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;

/**
 * Exports the gene pattern canvas as raster images through ImageIO, as SVG through Batik, and as
 * PDF through FOP, either one gene per file or several genes as pages of one PDF or TIFF.
 */
public class GPVImageWriter {
	// image properties
	private CanvasProperties properties;
	private Dimension size;
	private Dimension printSizeMM = new Dimension(297,210); //A4 Landscape
	private Component parent;
	private ProgressListener listener;

	/**
	 * Use this constructor for writeGenes and the multipage writers, which report progress to the
	 * listener.
	 */
	public GPVImageWriter(CanvasProperties properties, Dimension imageSize, Component parent, ProgressListener listener) {
		this.properties = properties;
		this.size = imageSize;
		this.parent = parent;
		this.listener = listener;
	}

	public GPVImageWriter(CanvasProperties properties, Dimension imageSize, Component parent) {
		this.properties = properties;
		this.size = imageSize;
		this.parent = parent;
	}

	public GPVImageWriter(CanvasProperties properties, Component parent) {
		this.properties = properties;
		this.parent = parent;
	}

	public void writeGene(GPVDataContainer container, GPVGene gene) {
		// Returns null when the dialog is cancelled; nothing is written then.
		File f = chooseOutputFile(parent, false);
		try {
			if (f != null)
				writeGene(container, f, gene);
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(parent,
					"Could not write image " + f.getName() + ". Error: " + ex.getMessage());
			ex.printStackTrace();
		}
	}

	public static void addAllImageFilters(JFileChooser fileChooser, boolean multipage) {
		String[] formats;
		if (multipage) formats = getValidFileFormatsWithMultipageSupport();
		else formats = getValidFileFormats();
		for (String ext : formats) {
			ExtensionBasedFileFilter fileFilter = new ExtensionBasedFileFilter(ext);
			fileChooser.addChoosableFileFilter(fileFilter);
		}
	}

	public static File chooseOutputFile(Component parent, boolean multipage) {
		String defaultDir = GPViz.getInstance().getOptions().getLastImageSaveDir();
		// Falls back to the home directory when no save directory was stored.
		if (defaultDir == null) 
			defaultDir = System.getProperty("user.home");
		JFileChooser fileChooser = new JFileChooser(defaultDir);
		addAllImageFilters(fileChooser, multipage);
		int returnVal = fileChooser.showDialog(parent, "Save");
		if(returnVal == JFileChooser.APPROVE_OPTION) {
			// The chosen directory is saved to the options at once, so the next dialog opens
			// there.
			GPViz.getInstance().getOptions().setLastImageSaveDir(fileChooser.getSelectedFile().getParent());
			GPVOptions.save(GPViz.getInstance().getOptions());
			File outputFile = fileChooser.getSelectedFile();
			if (fileChooser.getFileFilter() instanceof ExtensionBasedFileFilter) {
				ExtensionBasedFileFilter fileFilter = (ExtensionBasedFileFilter)fileChooser.getFileFilter();
				// The extension of the chosen filter is appended to the typed name as is. With the
				// accept-all filter the name is kept unchanged.
				String fileName = fileChooser.getSelectedFile().getName() + "." + fileFilter.getExtension();
				outputFile = new File(outputFile.getParent(), fileName);
			}
			return outputFile;
		}
		return null;
	}

	public void writeGenesToMultipageFile(GPVDataContainer container, Collection<GPVGene> genes, File outputFile) throws IOException {
		String format = FileUtils.getExtension(outputFile.getName());
		// fall back to pdf if the format is not supported
		if (!validateFormat(format, getValidFileFormats())) {
			format = "pdf";
			outputFile = new File(
					FileUtils.replaceFileExtension(outputFile.getAbsolutePath(),
							"." + format));
		}
		if (format.toLowerCase().equals("pdf"))
			writeMultipagePDF(prepareCanvas(container), genes, outputFile);
		else if (format.toLowerCase().equals("tif")||format.toLowerCase().equals("tiff"))
			writeMultipageTiff(prepareCanvas(container), genes, outputFile);
	}

	public void writeGenes(GPVDataContainer container, Collection<GPVGene> genes, File outputDir, String extension) throws IOException {
		if (!extension.startsWith("."))
			extension = "." + extension; // prepend dot if missing
		int g = 0;
		for (GPVGene gene : genes) {
			// Names come from the gene symbol, so two genes with the same symbol write to the same
			// file.
			File outputFile = new File(outputDir, "GPV_" + gene.getGeneSymbol() + extension);
			writeGene(container, outputFile, gene);
			g++;
			// Progress is an integer percent, e.g. 4 genes report 25, 50, 75, 100.
			listener.set(g * 100/genes.size());
			// Interruption is checked after each file, so files already written stay on disk.
			if (Thread.currentThread().isInterrupted()) break;
		}
		listener.close();
	}

	public void writeGene(GPVDataContainer container, File outputFile, GPVGene gene) throws IOException {
		// Each gene gets a new canvas with the current size and properties.
		GPVCanvas gc = prepareCanvas(container);
		gc.setSelectedGene(gene);
		String format = FileUtils.getExtension(outputFile.getName());
		// set default format to png if none found
		if (!validateFormat(format, getValidFileFormats())) {
			format = "png";
			outputFile = new File(FileUtils.replaceFileExtension(outputFile
					.getAbsolutePath(), "." + format));
		}
		writeImage(gc, format, outputFile);
	}

	private boolean validateFormat(String format, String[] validFormats) {
		boolean found = false;
		for (String fmt : validFormats) {
			// Only the given format is lower-cased; the list entries are compared as they are.
			if (format.toLowerCase().equals(fmt))
				found = true;
		}
		return found;
	}

	/**
	 * Write a GenePatternView image to file.
	 *
	 * @param gc the prepared gene pattern view for a single gene.
	 * @param format
	 *            the target file format (e.g. png, jpg, pdf, svg)
	 * @param outputFile
	 *            the File object of the target image file
	 * @throws IOException
	 *             if any IO related problem occurred.
	 */
	public void writeImage(GPVCanvas gc, String format, File outputFile) throws IOException {

		BufferedImage img = new BufferedImage((int) size.getWidth(), (int) size.getHeight(),BufferedImage.TYPE_INT_RGB);
		gc.paintNotFromBuffer(img.getGraphics());

		// export image based on file format
		if (format.equals("pdf"))
			writePDF(gc, outputFile);
		else if (format.equals("svg"))
			writeSVG(gc, outputFile);
		else { // default: ImageIO for this one
			ImageTypeSpecifier type = ImageTypeSpecifier
					.createFromBufferedImageType(BufferedImage.TYPE_INT_RGB);

			// The writer must accept TYPE_INT_RGB for this format, otherwise an IOException is
			// thrown.
			Iterator<ImageWriter> iterator = ImageIO.getImageWriters(type, format);
			if (!iterator.hasNext()) 
				throw new IOException("Unsupported format \"" + format + "\"");
			ImageWriter imageWriter = iterator.next();
			ImageWriteParam iwparam = imageWriter.getDefaultWriteParam();
			FileOutputStream fOut = new FileOutputStream(outputFile);
			ImageOutputStream output = ImageIO.createImageOutputStream(fOut);
			imageWriter.setOutput(output);
			try {
				// The sequence API is used so the explicit LZW parameters apply to the single
				// page.
				if (format.equals("tiff") || format.equals("tif")) {
					// init TIFF with LZW

					IIOMetadata imageMetaData = imageWriter.getDefaultImageMetadata(type, iwparam);
					IIOImage iioImage = new IIOImage(img,null,imageMetaData);
					// This cast requires that the first ImageIO writer for tif or tiff is the JAI
					// TIFF writer.
					TIFFImageWriteParam param = (TIFFImageWriteParam) iwparam;
					initTiffParameters(param);
					imageWriter.prepareWriteSequence(imageMetaData);
					imageWriter.writeToSequence(iioImage,param);
					imageWriter.endWriteSequence();
				} else // all other formats without LZW
					imageWriter.write(img);
			} finally {
				// The image stream wraps fOut, so it is closed first.
				output.close();
				fOut.close();
			}
		}
	}

	private GPVCanvas prepareCanvas(GPVDataContainer container) {
		GPVCanvas gc = new GPVCanvas(container);
		gc.setSize(size);
		gc.setProperties(properties);
		return gc;
	}

	/**
	 * Export an image to the SVG file format, using the Batik library
	 * @param gc gene pattern view
	 * @param file output file
	 * @throws IOException
	 */
	private void writeSVG(GPVCanvas gc, File file) throws IOException {
		FileWriter fWriter = new FileWriter(file);
		try {
			SVGGraphics2D svgGraphics = getSVG(gc);
			svgGraphics.stream(fWriter);
		}
		finally {
			fWriter.close();
		}

	}

	private SVGGraphics2D getSVG(GPVCanvas gc) {
		// create graphic context
		Dimension printSize = new Dimension(size);

		double MIN_DIM_SIZE = 2000;
		// The SVG canvas is scaled up so its smaller side is at least MIN_DIM_SIZE, keeping the
		// aspect ratio. For example, 800x600 gives a ratio of 0.75; the height is under 2000, so
		// the size becomes 2667x2000 (Dimension rounds up). 1000x3000 gives 2000x6000.
		double aspectRatio = (printSize.getHeight()/printSize.getWidth());
		if (printSize.getHeight()<MIN_DIM_SIZE)
			printSize.setSize(MIN_DIM_SIZE/aspectRatio, MIN_DIM_SIZE);
		if (printSize.getWidth()<MIN_DIM_SIZE)
			printSize.setSize(MIN_DIM_SIZE, MIN_DIM_SIZE*aspectRatio);
		gc.setSize(printSize);

		// create document
		DOMImplementation domImpl = GenericDOMImplementation.getDOMImplementation();
		Document document = domImpl.createDocument("http://www.w3.org/2000/svg", "svg", null);

		// write image
		SVGGeneratorContext ctx = SVGGeneratorContext.createDefault(document);
		// Fonts used by the canvas are embedded in the SVG document.
		ctx.setEmbeddedFontsOn(true);
		ctx.setPrecision(6);
		// With false, text is kept as SVG text elements instead of being converted to shapes.
		final SVGGraphics2D svgGraphics = new SVGGraphics2D(ctx,false);
		svgGraphics.setSVGCanvasSize(printSize);
		gc.paintNotFromBuffer(svgGraphics);

		// The original size is restored so later exports from this canvas are not drawn at the
		// enlarged SVG size.
		gc.setSize(size);
		return svgGraphics;
	}

	/**
	 * Export an image to the PDF file format, using the FOP library
	 * @param gc gene pattern view
	 * @param file output file
	 * @throws IOException
	 */
	private void writePDF(GPVCanvas gc, File file) throws IOException {
		FileOutputStream out = new FileOutputStream(file);

		// write image
		PDFDocumentGraphics2D pdfGraphics;
		pdfGraphics = new PDFDocumentGraphics2D(true, out,
				(int)size.getWidth(),
				(int)size.getHeight());
		pdfGraphics.getPDFDocument().getInfo().setTitle("GPViz 1.2.6 export of 1 gene");
		// The document is marked with the PDF/X-3:2003 profile.
		pdfGraphics.getPDFDocument().getProfile().setPDFXMode(PDFXMode.PDFX_3_2003);

		pdfGraphics.setGraphicContext(new GraphicContext());
		pdfGraphics.create();
		gc.paintNotFromBuffer(pdfGraphics);

		pdfGraphics.finish();
		out.close();
	}

	private void writeMultipagePDF(GPVCanvas gc, Collection<GPVGene> genes, File file) throws IOException {
		int genesSize = genes.size();
		FileOutputStream out = new FileOutputStream(file);
		PDFDocumentGraphics2D pdfGraphics = new PDFDocumentGraphics2D(true, out,(int)size.getWidth(),(int)size.getHeight());
		pdfGraphics.getPDFDocument().getProfile().setPDFXMode(PDFXMode.PDFX_3_2003);
		pdfGraphics.getPDFDocument().getInfo().setTitle("GPViz 1.2.6 export of " + genesSize + " genes");
		pdfGraphics.setGraphicContext(new GraphicContext());
		pdfGraphics.create();

		int g = 0;
		for(GPVGene gene : genes) {
			// One canvas is reused for all pages; only the selected gene changes.
			gc.setSelectedGene(gene);
			gc.paintNotFromBuffer(pdfGraphics);
			// A new page is started only between genes, so the last gene does not leave a blank
			// trailing page.
			if (g+1<genesSize) pdfGraphics.nextPage();
			g++;
			// Integer percent of genes done; 3 genes report 33, 66, 100. An empty collection never
			// enters the loop, so there is no division by zero.
			listener.set(g * 100/genesSize);
			out.flush();
			if (Thread.currentThread().isInterrupted()) {
				out.close();
				return;
			}
		}
		pdfGraphics.finish();
		out.close();
		listener.close();
	}

	private void initTiffParameters(TIFFImageWriteParam params) {
		// 1: no predictor
		TIFFCompressor compressor = new TIFFLZWCompressor(1);
		params.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		params.setTIFFCompressor(compressor);
		params.setCompressionType(compressor.getCompressionType());
	}

	private void writeMultipageTiff(GPVCanvas gc, Collection<GPVGene> genes, File file) throws IOException {
		int genesSize = genes.size();
		ImageTypeSpecifier type = ImageTypeSpecifier
				.createFromBufferedImageType(BufferedImage.TYPE_INT_RGB);
		// The JAI TIFF writer is created directly rather than looked up through ImageIO, so its
		// default parameters are a TIFFImageWriteParam.
		TIFFImageWriter imageWriter = new TIFFImageWriter(new TIFFImageWriterSpi());
		ImageWriteParam iwparam = imageWriter.getDefaultWriteParam();
		FileOutputStream fOut = new FileOutputStream(file);
		ImageOutputStream output = ImageIO.createImageOutputStream(fOut);
		imageWriter.setOutput(output);
		IIOMetadata imageMetaData = imageWriter.getDefaultImageMetadata(type, iwparam);
		TIFFImageWriteParam param = (TIFFImageWriteParam) iwparam;
		initTiffParameters(param);
		imageWriter.prepareWriteSequence(imageMetaData);
		int g = 0;
		for(GPVGene gene : genes) {
			gc.setSelectedGene(gene);
			// A fresh image is made for each page.
			BufferedImage img = new BufferedImage((int) size.getWidth(), (int) size.getHeight(),BufferedImage.TYPE_INT_RGB);
			gc.paintNotFromBuffer(img.getGraphics());
			IIOImage iioImage = new IIOImage(img,null,imageMetaData);
			imageWriter.writeToSequence(iioImage,param);
			g++;
			listener.set(g * 100/genesSize);
			if (Thread.currentThread().isInterrupted()) {
				fOut.close();
				return;
			}
		}
		imageWriter.endWriteSequence();
		output.close();
		fOut.close();
		listener.close();
	}

	public static String[] getValidFileFormats() {
		// get image ImageIO default formats
		String[] imageIOformats = ImageIO.getWriterFileSuffixes();
		TreeSet<String> imageFormats = new TreeSet<String>();
		for (String imageFormat : imageIOformats) {
			// Blank suffixes are skipped, and a suffix is kept only if a writer accepts a 1x1
			// TYPE_INT_RGB image. The TreeSet sorts the suffixes and drops those listed by several
			// writers.
			if (imageFormat.trim().length()>0) {
				ImageTypeSpecifier type = ImageTypeSpecifier
						.createFromRenderedImage(new BufferedImage(1,1,BufferedImage.TYPE_INT_RGB));

				Iterator<ImageWriter> iterator = ImageIO
						.getImageWriters(type, imageFormat);

				if (iterator.hasNext()) {
					imageFormats.add(imageFormat);
				}
			}
		}

		// add PDF/SVG formats (Apache FOP)
		imageFormats.add("pdf");
		// PDF and SVG are written by FOP and Batik, not ImageIO, so they are added by hand.
		imageFormats.add("svg");

		return imageFormats.toArray(new String[0]);
	}

	/**
	 * Only the formats that writeGenesToMultipageFile can write as several pages.
	 */
	public static String[] getValidFileFormatsWithMultipageSupport() {
		TreeSet<String> imageFormats = new TreeSet<String>();

		// add PDF format (Apache FOP)
		imageFormats.add("pdf");

		// add TIFF formats (JAI Image I/O)
		imageFormats.add("tif");
		imageFormats.add("tiff");

		return imageFormats.toArray(new String[0]);
	}
}
