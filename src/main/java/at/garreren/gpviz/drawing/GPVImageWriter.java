package at.garreren.gpviz.drawing;

import at.garreren.gpviz.GPViz;
import at.garreren.gpviz.data.GPVDataContainer;
import at.garreren.gpviz.data.GPVDomain;
import at.garreren.gpviz.data.GPVDomainSet;
import at.garreren.gpviz.data.GPVGene;
import at.garreren.gpviz.data.GPVOptions;
import at.garreren.gpviz.data.GPVTranscript;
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
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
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
 * Writes gene images (PDF, SVG or any format supported by ImageIO), according
 * to the specified dimensions and <code>CanvasProperties</code>. By specifying
 * the file ending of the <code>outputFile</code>, the output format can be controlled
 *
 */
public class GPVImageWriter {

  private CanvasProperties properties;
  private Dimension size;
  private Component parent;
  private ProgressListener listener;
  private boolean removeNonCodingTranscripts = false;
  private boolean removeUnusedProteinDomainSets = false;

  /**
   * Creates a new <code>GPVImageWriter</code> for the specified properties.
   * @param properties
   * @param size
   * @param parent
   * @param listener
   */
  public GPVImageWriter(CanvasProperties properties, Dimension size, Component parent, ProgressListener listener) {
    this.properties = properties;
    this.size = size;
    this.parent = parent;
    this.listener = listener;
  }

  /**
   * Creates a new <code>GPVImageWriter</code> for the specified properties.
   * @param properties
   * @param size
   * @param parent
   */
  public GPVImageWriter(CanvasProperties properties, Dimension size, Component parent) {
    // listener stays null here, so writeGenes and the multipage writers cannot be used with this
    // instance.
    this.properties = properties;
    this.size = size;
    this.parent = parent;
  }

  /**
   * Creates a new <code>GPVImageWriter</code> for the specified properties.
   * @param properties
   */
  public GPVImageWriter(CanvasProperties properties, Component parent) {
    // This leaves size and listener null. The export methods read size, and writeGenes and the
    // multipage writers call listener.
    this.properties = properties;
    this.parent = parent;
  }

  public boolean isRemoveNonCodingTranscripts() {
    return removeNonCodingTranscripts;
  }

  public void setRemoveNonCodingTranscripts(boolean removeNonCodingTranscripts) {
    this.removeNonCodingTranscripts = removeNonCodingTranscripts;
  }

  public boolean isRemoveUnusedProteinDomainSets() {
    return removeUnusedProteinDomainSets;
  }

  public void setRemoveUnusedProteinDomainSets(boolean removeUnusedProteinDomainSets) {
    this.removeUnusedProteinDomainSets = removeUnusedProteinDomainSets;
  }

  /**
   * Writes the specified gene to a user selected File in the user specified format.
   * @param container
   * @param gene
   */
  public void writeGene(GPVDataContainer container, GPVGene gene) {
    File file = chooseOutputFile(parent, false);
    try {
      if (file != null) {
        writeGene(container, file, gene);
      }
    } catch (Exception ex) {
      // file is non-null here, because writeGene is only reached for a chosen file.
      JOptionPane.showMessageDialog(parent, "Could not write image " + file.getName() + ". Error: " + ex.getMessage());
      ex.printStackTrace();
    }
  }

  public static void addAllImageFilters(JFileChooser jfc, boolean multipage) {
    String[] fileFormats;
    if(multipage)
      fileFormats = getValidFileFormatsWithMultipageSupport();
    else
      fileFormats = getValidFileFormats();
    for (String suffix : fileFormats) {
      jfc.addChoosableFileFilter(new ExtensionBasedFileFilter(suffix));
    }
  }

  /**
   * Opens a dialog and lets the user choose where to save an image to.
   * @param parent
   * @return
   */
  public static File chooseOutputFile(Component parent, boolean multipageSupport) {
    String lastImageSaveDir = GPViz.getInstance().getOptions().getLastImageSaveDir();
    if (null == lastImageSaveDir) {
      lastImageSaveDir = System.getProperty("user.home");
    }
    JFileChooser jfc = new JFileChooser(lastImageSaveDir);
    addAllImageFilters(jfc, multipageSupport);
    int returnVal = jfc.showDialog(parent, "Save");
    if (returnVal == JFileChooser.APPROVE_OPTION) {
      // The directory is remembered and saved before anything is written, even if writing later
      // fails.
      GPViz.getInstance().getOptions().setLastImageSaveDir(jfc.getSelectedFile().getParent());
      GPVOptions.save(GPViz.getInstance().getOptions());
      File outputFile = jfc.getSelectedFile();
      if (jfc.getFileFilter() instanceof ExtensionBasedFileFilter && !jfc.getFileFilter().accept(outputFile)) {
        ExtensionBasedFileFilter filter = (ExtensionBasedFileFilter) jfc.getFileFilter();
        // The selected filter's extension is appended to a name without it. A typed name "plot"
        // with the png filter becomes "plot.png"; "plot.png" stays as it is.
        String filename = jfc.getSelectedFile().getName() + "." + filter.getExtension();
        outputFile = new File(outputFile.getParent(), filename);
      }
      return outputFile;
    } else {
      return null;
    }
  }

  /**
   * Writes multiple genes into a multipage PDF or TIFF file. Only PDF and TIFF file formats are supported!
   * @param container
   * @param genes
   * @param outputFile
   * @throws IOException
   */
  public void writeGenesToMultipageFile(GPVDataContainer container, Collection<GPVGene> genes, File outputFile) throws IOException {
    String format = FileUtils.getExtension(outputFile.getName());
    if( !validateFormat(format, getValidFileFormatsWithMultipageSupport())) {
      //GPViz file format was not supported --> take PDF
      format = "pdf";
      outputFile = new File(FileUtils.replaceFileExtension(outputFile.getAbsolutePath(), "."+format));
    }
    if( format.toLowerCase().equals("pdf") ) {
      writeMultipagePDF(container, prepareCanvas(container), genes, outputFile);
    } else if( format.toLowerCase().equals("tif") || format.toLowerCase().equals("tiff") ) {
      writeMultipageTiff(container, prepareCanvas(container), genes, outputFile);
    }
  }

  /**
   * Writes all of the specified genes to separate files in the specified directory.
   * Genes are saved to separate files, the file name is derived from the gene symbol.
   * @param container
   * @param genes
   * @param outputDir
   * @param fileExtension
   */
  public void writeGenes(GPVDataContainer container, Collection<GPVGene> genes, File outputDir, String fileExtension) throws IOException {
    // This accepts both "png" and ".png".
    if (!fileExtension.startsWith(".")) {
      fileExtension = "." + fileExtension;
    }
    int numberOfGenes = genes.size();
    int genesDone = 0;
    for (GPVGene gene : genes) {
      // The name comes from the gene symbol, so genes with the same symbol overwrite each other's
      // file.
      File chartFile = new File(outputDir, "GPV_" + gene.getGeneSymbol() + fileExtension);
      writeGene(container, chartFile, gene);
      genesDone++;
      // This is an integer percentage, so three genes report 33, 66 and 100. An empty collection
      // never enters the loop, so no division by zero occurs.
      listener.set(100 * genesDone / numberOfGenes);
      // Interruption is checked only after a gene's file is complete, so no partial file is left
      // behind.
      if( Thread.currentThread().isInterrupted() ) {
        break;
      }
    }
    listener.close();
  }

  /**
   * Writes the specified GPVGene to the specified File, using the format given by the file extension.
   * @param container
   * @param outputFile
   * @param gene
   * @throws IOException
   */
  public void writeGene(GPVDataContainer container, File outputFile, GPVGene gene) throws IOException {
    GPVCanvas canvas = prepareCanvas(container);
    canvas.setSelectedGene(gene);
    applyGlobalSettings(container, gene);
    String format = FileUtils.getExtension(outputFile.getName());
    if( !validateFormat(format, getValidFileFormats())) {
      //GPViz file format was not supported --> take PNG
      format = "png";
      outputFile = new File(FileUtils.replaceFileExtension(outputFile.getAbsolutePath(), "."+format));
    }
    writeImage(canvas, format.toLowerCase(), outputFile);
  }

  private boolean validateFormat(String format, String[] availableFormats) {
    boolean isValidFormat = false;
    for (String s : availableFormats) {
      // Only the input is lowercased. Entries in availableFormats are compared exactly as given.
      if( format.toLowerCase().equals(s) ) {
        isValidFormat = true;
      }
    }
    return isValidFormat;
  }

  /**
   * Creates a PDF, SVG or ImageIO supported image file from the specified
   * canvas, according to the input parameters.
   * @param canvas The canvas to save.
   * @param format what output format to use
   * @param outputFile where to write it
   * @throws IOException
   */
  public void writeImage(GPVCanvas canvas, String format, File outputFile) throws IOException {
    // ImageIO formats write this raster. The pdf and svg branches paint the canvas again onto
    // their own graphics.
    BufferedImage bi = new BufferedImage((int) size.getWidth(), (int) size.getHeight(), BufferedImage.TYPE_INT_RGB);
    canvas.paintNotFromBuffer(bi.getGraphics());
    if( format.equals("pdf") ) {
      writePDF(canvas, outputFile);
    } else if( format.equals("svg") ) {
      writeSVG(canvas, outputFile);
    } else {
      ImageTypeSpecifier imt = ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_INT_RGB);
      Iterator<ImageWriter> iterator = ImageIO.getImageWriters(imt, format);
      if (!iterator.hasNext()) {
        throw new IOException("Unsupported format \"" + format + "\"");
      }
      // Since Java 9 ImageIO lists the JDK's own TIFF writer and the JAI one in no fixed order; the
      // TIFF branch below casts to the JAI write param, so it takes the JAI writer directly.
      ImageWriter writer = format.equals("tiff") || format.equals("tif") ? new TIFFImageWriter(new TIFFImageWriterSpi()) : iterator.next();
      ImageWriteParam iwp = writer.getDefaultWriteParam();
      FileOutputStream fos = new FileOutputStream(outputFile);
      ImageOutputStream ios = ImageIO.createImageOutputStream(fos);
      writer.setOutput(ios);
      try {
        if( format.equals("tiff") || format.equals("tif") ) {
          // init tiff in a special way
          IIOMetadata iiom = writer.getDefaultImageMetadata(imt, iwp);
          IIOImage ii = new IIOImage(bi, null, iiom);
          // init special tiff write parameters
          TIFFImageWriteParam tiffParam = (TIFFImageWriteParam) iwp;
          initTiffParameters(tiffParam);
          // The TIFF path uses a one-image write sequence so that tiffParam, with its LZW
          // compressor, is applied. A plain write(bi) would use the default parameters.
          writer.prepareWriteSequence(iiom);
          writer.writeToSequence(ii, tiffParam);
          writer.endWriteSequence();
        } else {
          writer.write(bi);
        }
      } finally {
        ios.close();
        fos.close();
      }
    }
  }

  /**
   * Each call creates a new canvas with this writer's size and properties.
   */
  private GPVCanvas prepareCanvas(GPVDataContainer container) {
    GPVCanvas canvas = new GPVCanvas(container);
    canvas.setSize(this.size);
    canvas.setProperties(properties);
    return canvas;
  }

  private void writeSVG(GPVCanvas canvas, File outputFile) throws IOException {
    FileWriter fw = new FileWriter(outputFile);
    try {
      getSVG(canvas).stream(fw);
    } finally {
      fw.close();
    }
  }

  private SVGGraphics2D getSVG(GPVCanvas canvas) {
    Dimension svgSize = new Dimension(size);
    // Both sides are scaled up to at least minSize while the aspect ratio is kept. With 400x300,
    // the ratio is 0.75 and the height pass gives 2667x2000. With 300x400, the height pass gives
    // 1500x2000 and the width pass gives 2000x2667. The ratio comes from the original size, so the
    // second pass keeps the proportions, and the width must be nonzero.
    double minSize = 2000;
    // Scale up, keeping the aspect ratio, so that both sides are at least minSize
    double ratio =  svgSize.getHeight() / svgSize.getWidth();
    if (svgSize.getHeight() < minSize) {
      svgSize.setSize(minSize / ratio, minSize);
    }
    if (svgSize.getWidth() < minSize) {
      svgSize.setSize(minSize, minSize * ratio);
    }
    canvas.setSize(svgSize);
    DOMImplementation domImpl = GenericDOMImplementation.getDOMImplementation();
    // Create an instance of org.w3c.dom.Document.
    String svgNS = "http://www.w3.org/2000/svg";
    Document document = domImpl.createDocument(svgNS, "svg", null);

    SVGGeneratorContext ctx = SVGGeneratorContext.createDefault(document);
    ctx.setEmbeddedFontsOn(true);
    ctx.setPrecision(6);
    // false keeps text as SVG text elements. Embedded fonts above make the text display
    // independently of installed fonts.
    SVGGraphics2D g2d = new SVGGraphics2D(ctx, false);
    g2d.setSVGCanvasSize(svgSize);
    canvas.paintNotFromBuffer(g2d);
    // Restores the configured size, so the enlarged SVG size does not carry over into later
    // exports with this canvas.
    canvas.setSize(size);
    return g2d;
  }

  private void writePDF(GPVCanvas canvas, File outputFile) throws IOException {
    FileOutputStream fos = new FileOutputStream(outputFile);
    try {
      // The page is sized to the configured pixel dimensions. true draws text as shapes.
      PDFDocumentGraphics2D g2d = new PDFDocumentGraphics2D(true, fos, (int) size.getWidth(), (int) size.getHeight());
      g2d.getPDFDocument().getInfo().setTitle("GPViz 1.2.7 export of 1 gene");
      g2d.getPDFDocument().getProfile().setPDFXMode(PDFXMode.PDFX_3_2003);
      g2d.setGraphicContext(new GraphicContext());
      g2d.create();
      canvas.paintNotFromBuffer(g2d);
      g2d.finish();
    } finally {
      fos.close();
    }
  }

  private void writeMultipagePDF(GPVDataContainer container, GPVCanvas canvas, Collection<GPVGene> genes, File outputFile) throws IOException {
    int numberOfGenes = genes.size();
    int genesDone = 0;
    FileOutputStream fos = new FileOutputStream(outputFile);
    PDFDocumentGraphics2D g2d = new PDFDocumentGraphics2D(true, fos, (int) size.getWidth(), (int) size.getHeight());
    g2d.getPDFDocument().getProfile().setPDFXMode(PDFXMode.PDFX_3_2003);
    g2d.getPDFDocument().getInfo().setTitle("GPViz 1.2.7 export of " + numberOfGenes + " genes");
    g2d.setGraphicContext(new GraphicContext());
    g2d.create();
    Iterator<GPVGene> iter = genes.iterator();
    while (iter.hasNext()) {
      canvas.setSelectedGene(iter.next());
      applyGlobalSettings(container, canvas.getSelectedGene());
      canvas.paintNotFromBuffer(g2d);
      // A new page is started only between genes, so no empty page follows the last one.
      if (iter.hasNext()) {
        g2d.nextPage();
      }
      genesDone++;
      listener.set(100 * genesDone / numberOfGenes);
      fos.flush();
      // On interruption the document is finished after the last painted page.
      if( Thread.currentThread().isInterrupted() ) {
        break;
      }
    }
    g2d.finish();
    fos.close();
    listener.close();
  }

  /**
   * This changes shared state: transcript display flags on the gene and the enabled flag of every
   * domain set in the container. Later views of the same data see the result. When a flag is
   * false, earlier settings are left as they are.
   */
  private void applyGlobalSettings(GPVDataContainer container, GPVGene gene) {
    if (removeNonCodingTranscripts) {
      for (GPVTranscript trans : gene.getTranscripts().values()) {
        trans.setDisplayed(trans.isCoding());
      }
    }
    if (removeUnusedProteinDomainSets) {
      HashSet<String> usedDomainSets = new HashSet<String>();
      // Disabled sets count too, so a set that an earlier gene of a batch disabled comes back.
      for (ArrayList<GPVDomain> domains : container.getProteinDomainsForGene(gene, true).values()) {
        for (GPVDomain gpvDomain : domains) {
          usedDomainSets.add(gpvDomain.getParentSet().getSetName());
        }
      }
      for (GPVDomainSet ds : container.getDomainSets()) {
        // A set is enabled only if this gene has a domain whose parent set has the same name.
        // All other sets are disabled.
        ds.setEnabled(usedDomainSets.contains(ds.getSetName()));
      }
    }

  }

  private void initTiffParameters(TIFFImageWriteParam param) {
    // predictor 1: no prediction
    TIFFCompressor compressor = new TIFFLZWCompressor(1);
    // ImageWriteParam rejects setCompressionType unless the mode is MODE_EXPLICIT, so this must
    // come before the two calls below.
    param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
    param.setTIFFCompressor(compressor);
    param.setCompressionType(compressor.getCompressionType());
  }

  private void writeMultipageTiff(GPVDataContainer container, GPVCanvas canvas, Collection<GPVGene> genes, File outputFile) throws IOException {
    int numberOfGenes = genes.size();
    int genesDone = 0;
     ImageTypeSpecifier imt = ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_INT_RGB);
      // The TIFF writer is built directly rather than looked up through ImageIO. The multipage
      // branch therefore needs these plugin classes at runtime.
      TIFFImageWriter writer = new TIFFImageWriter(new TIFFImageWriterSpi());
      ImageWriteParam iwp = writer.getDefaultWriteParam();
      FileOutputStream fos = new FileOutputStream(outputFile);
      ImageOutputStream ios = ImageIO.createImageOutputStream(fos);
      writer.setOutput(ios);
      try {
        // init tiff in a special way
        IIOMetadata iiom = writer.getDefaultImageMetadata(imt, iwp);
        // init special tiff write parameters
        TIFFImageWriteParam tiffParam = (TIFFImageWriteParam) iwp;
        initTiffParameters(tiffParam);
        writer.prepareWriteSequence(iiom);
        for (GPVGene gene : genes) {
          canvas.setSelectedGene(gene);
          applyGlobalSettings(container, canvas.getSelectedGene());
          BufferedImage bi = new BufferedImage((int) size.getWidth(), (int) size.getHeight(), BufferedImage.TYPE_INT_RGB);
          canvas.paintNotFromBuffer(bi.getGraphics());
          // Every page shares the default metadata created once before the sequence.
          IIOImage ii = new IIOImage(bi, null, iiom);
          writer.writeToSequence(ii, tiffParam);
          genesDone++;
          listener.set(100 * genesDone / numberOfGenes);
          if( Thread.currentThread().isInterrupted() ) {
            break;
          }
        }
        writer.endWriteSequence();
      } finally {
        ios.close();
        fos.close();
      }
      listener.close();
  }

  /**
   * Returns the formats that are available for writing
   * @return
   */
  public static String[] getValidFileFormats() {
    String[] suffixes = ImageIO.getWriterFileSuffixes();
    TreeSet<String> set = new TreeSet<String>();
    for (String s : suffixes) {
      if( s.trim().length()>0 ) {
        // Only suffixes whose writer accepts a TYPE_INT_RGB image are kept, which matches the
        // image type writeImage produces. Blank suffixes are skipped.
        if (ImageIO.getImageWriters(ImageTypeSpecifier.createFromRenderedImage(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB)), s).hasNext()) {
          set.add(s);
        }
      }
    }
    // pdf and svg are not ImageIO formats. writeImage handles them itself.
    set.add("pdf");
    set.add("svg");
    // The TreeSet removes duplicates and sorts the suffixes, which sets the order of the filters
    // in the chooser.
    return set.toArray(new String[0]);
  }

  /**
   * Returns a list of formats which are available for writing images with support for multipage images
   * @return
   */
  public static String[] getValidFileFormatsWithMultipageSupport() {
    TreeSet<String> set = new TreeSet<String>();
    set.add("pdf");
    set.add("tif");
    set.add("tiff");
    return set.toArray(new String[0]);
  }

}
