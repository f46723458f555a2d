package at.garreren.gpviz.swing;

import at.garreren.gpviz.GPViz;
import at.garreren.gpviz.data.GPVDataContainer;
import at.garreren.gpviz.data.GPVGene;
import at.garreren.gpviz.data.GPVOptions;
import at.garreren.gpviz.data.filter.GeneFilter;
import at.garreren.gpviz.data.loader.BedFileRegionLoader;
import at.garreren.gpviz.data.loader.GTFExonLoader;
import at.garreren.gpviz.data.loader.domains.AbstractProteinDomainLoader;
import at.garreren.gpviz.data.loader.domains.ProteinDomainLoaderHelper;
import at.garreren.gpviz.data.loader.variants.AbstractVariantLoader;
import at.garreren.gpviz.data.loader.variants.VariantLoaderHelper;
import at.garreren.gpviz.drawing.GPVImageWriter;
import at.garreren.gpviz.swing.canvas.CanvasProperties;
import at.garreren.gpviz.swing.canvas.GPVCanvas;

import com.sun.media.imageioimpl.plugins.pnm.PNMImageWriterSpi;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.spi.IIORegistry;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.ListModel;
import javax.swing.SwingWorker;

/**
 * This class is just a collection of static methods, that are often called
 * from Menus or Buttons etc, i.e. it is a collection of Actions.
 */
public class SwingActions {
    /////////////////////////////////////
    // Loading Data
    /////////////////////////////////////

    /**
     * Show file picker dialog to select one or more files that contain variants.
     * This function does not return. Instead the result is added to the
     * corresponding data container
     *
     * @param parent The parent window for the FileChooser
     */
    public static void loadVariantsFromFile(final MainWindow parent) {
        // The loading and format detection run off the event thread. SwingWorker calls done() even
        // when doInBackground throws, so every startAsynchronousAction is matched by
        // finishedAsynchronousAction.
        parent.startAsynchronousAction(new SwingWorker<Void, Void>() {
            @Override
            @SuppressWarnings("unchecked")
            protected Void doInBackground() throws Exception {
                File[] f = chooseInputFiles(parent);
                // A cancelled chooser gives null, and an empty selection is skipped as well. Both
                // end the task without a message.
                if (f != null && f.length > 0) {
                    // The format is detected from the first file only, and that one loader is then
                    // given every selected file.
                    AbstractVariantLoader loader = VariantLoaderHelper.chooseFormat(f[0]);

                    if (loader == null) {
                        JOptionPane.showMessageDialog(parent, "Could not determine format for variants file. Please check the format.");
                    } else {
                        loader.loadVariants(parent, f);
                        // Refresh after loading so the highlight panel lists the region sets that
                        // were just added.
                        parent.getDisplayPropertiesPanel().refreshRegionSetsPanel(parent); // make highlight panel reflect selected options
                    }
                }
                return null;
            }

            @Override
            protected void done() {
                parent.finishedAsynchronousAction();
            }
        }, "Loading variants from file...");
    }

    /**
     * Show file picker dialog to select one file that contains regions
     * (e.g. in BED format). This function does not return. Instead the result
     * is added to the corresponding data container
     *
     * @param parent The parent window for the FileChooser
     */
    public static void loadRegionsFromFile(final MainWindow parent) {
        // The BED loader opens its own file chooser, so no file is picked here.
        parent.startAsynchronousAction(new SwingWorker<Void, Void>() {
            @Override
            @SuppressWarnings("unchecked")
            protected Void doInBackground() throws Exception {
                BedFileRegionLoader bed = new BedFileRegionLoader();
                bed.loadRegions(parent);
                parent.getDisplayPropertiesPanel().refreshRegionSetsPanel(parent); // make highlight panel reflect selected options
                return null;
            }

            @Override
            protected void done() {
                parent.finishedAsynchronousAction();
            }
        }, "Loading regions from file...");

    }


    /**
     * Show file picker dialog to select one file that contains information
     * about exons of genes (GTF, GFF). This function does not return. Instead
     * the result is added to the corresponding data container
     *
     * @param parent The parent window for the FileChooser
     */
    public static void loadGenomeFromFile(final MainWindow parent) {
        parent.startAsynchronousAction(new SwingWorker<Void, Void>() {
            @Override
            @SuppressWarnings("unchecked")
            protected Void doInBackground() throws Exception {
                // This path does not refresh any display panel after loading, unlike the variant
                // and region loaders.
                GTFExonLoader gtf = new GTFExonLoader();
                gtf.loadGenome(parent);
                return null;
            }

            @Override
            protected void done() {
                parent.finishedAsynchronousAction();
            }
        }, "Loading exons from file...");

    }

    /**
     * Show file picker dialog to select one file that contains information
     * about protein domains for genes. This function does not return. Instead
     * the result is added to the corresponding data container
     *
     * @param parent The parent window for the FileChooser
     */
    public static void loadProteinDomainsFromFile(final MainWindow parent) {
        parent.startAsynchronousAction(new SwingWorker<Void, Void>() {
            @Override
            @SuppressWarnings("unchecked")
            protected Void doInBackground() throws Exception {
                // Only one domain file is accepted. Null means the user cancelled.
                File f = chooseInputFile(parent);
                if (f != null) {
                    AbstractProteinDomainLoader l = ProteinDomainLoaderHelper.chooseFormat(f);

                    if (l == null) {
                        JOptionPane.showMessageDialog(parent, "Could not determine format for protein domains file. Please check the format.");
                    } else {
                        l.loadDomains(parent, f);
                        // Refresh so the protein domain panel lists the newly loaded domain set.
                        parent.getDisplayPropertiesPanel().refreshDomainSetsPanel(parent); // make protein domain panel reflect selected options
                    }
                }
                return null;
            }

            @Override
            protected void done() {
                parent.finishedAsynchronousAction();
            }
        }, "Loading protein domains from file...");
    }

    /////////////////////////////////////
    // Exporting Image
    /////////////////////////////////////

    /**
     * Let the user enter dimensions for the picture
     */
    public static void setImageDimensions(CanvasProperties properties, JFrame frame, Dimension defaultSize) {
        // The default size is truncated to whole pixels for the dialog fields.
        ImageSizeDialog dl = new ImageSizeDialog((int) defaultSize.getWidth(), (int) defaultSize.getHeight(), frame);
        dl.setLocationRelativeTo(frame);
        // Modal, so setVisible blocks until the dialog closes and the return value can be read
        // right after.
        dl.setModal(true);
        dl.setVisible(true);

        // The custom size is switched on only after OK. The field texts are read with
        // Integer.parseInt, so they must hold plain integers at that point.
        if (dl.getReturnVal() == JOptionPane.OK_OPTION) {
            properties.setCustomHeight(Integer.parseInt(dl.getTextHeight().getText()));
            properties.setCustomWidth(Integer.parseInt(dl.getTextWidth().getText()));
            properties.setUseCustomSize(true);
        }
    }

    /**
     * Save an image
     *
     * @param singleImage    True if only the current image should be saved
     */
    public static void saveCurrentImage(MainWindow frame, boolean singleImage) {
        GPVCanvas canvas = frame.getCanvas();
        if (singleImage) {
            // A single image is written at the canvas's current on-screen size.
            new GPVImageWriter(canvas.getProperties(), canvas.getSize(), frame).writeGene(GPViz.getInstance().getDataContainer(), canvas.getSelectedGene());
        } else {
            BatchImageSaveDialog dl = new BatchImageSaveDialog(frame, canvas.getSelectedGene(), canvas.getProperties());
            dl.setModal(true);
            dl.setVisible(true);
        }
    }

    /**
     * Copy the current image onto the Clipboard
     */
    public static void copyCurrentImageToClipboard(MainWindow frame) {
        BufferedImage b = frame.getCanvas().getBuffer();
        // The canvas buffer is placed on the system clipboard as an image. The owner is null, so
        // no callback runs when another application takes the clipboard.
        TransferableImage trans = new TransferableImage(b);
        // The clipboard asks every ImageIO writer for its formats. jai-imageio's PNM writer cannot
        // load on Java 9 and later (it uses a class java.base does not export), so it goes first.
        IIORegistry registry = IIORegistry.getDefaultInstance();
        PNMImageWriterSpi pnm = registry.getServiceProviderByClass(PNMImageWriterSpi.class);
        if (pnm != null) {
            registry.deregisterServiceProvider(pnm);
        }
        Clipboard c = Toolkit.getDefaultToolkit().getSystemClipboard();
        c.setContents(trans, null);
    }

    /////////////////////////////////////
    // Filter genes
    /////////////////////////////////////

    /**
     * Start a EDT worker to filter all genes in this data container
     *
     * @param mainWindow The main window, where the genes are contained
     * @param f The filter to check all genes against
     */
    public static void filterGenesAsynchronously(final MainWindow mainWindow, final GeneFilter f) {
        mainWindow.startAsynchronousAction(new SwingWorker<Void, Void>() {
            @Override
            protected Void doInBackground() throws Exception {
                filterGenes(mainWindow, f, true);
                return null;
            }

            @Override
            protected void done() {
                mainWindow.finishedAsynchronousAction();
            }
        }, "Applying filter to " + mainWindow.fullGeneListModel.getSize() + " genes...");

    }


    /**
     * Test all genes in this data container against the given filter
     *
     * @param mw The main window, where the genes are contained
     * @param f The filter to check all genes against
     */
    public static void filterGenes(MainWindow mw, GeneFilter f) {
        // Runs on the calling thread and blocks it until every gene has been tested.
        filterGenes(mw, f, false);
    }

    /**
     * Applies the gene filter to all the genes and updates the progress
     * of the main window while doing so
     *
     * @param mw The main window, where the genes are contained
     * @param f The filter to check all genes against
     */
    private static void filterGenes(MainWindow mw, GeneFilter f, boolean showProgress) {
        ListModel listModel = mw.fullGeneListModel;
        if (listModel == null)
            return;
        // One result per entry, by index in fullGeneListModel. The cache and unloadFilteredGenes
        // rely on that order.
        boolean results[] = new boolean[listModel.getSize()];
        for (int i = 0; i < listModel.getSize(); i++) {
            // Cancelling the worker interrupts this thread. The loop then returns before anything
            // is added to the filter cache, so a half-run filter leaves no trace.
            if (Thread.currentThread().isInterrupted())
                return;
            // Example: 200 genes at i = 50 gives 100 / 200 * 50 = 25 percent. The last gene
            // reports 99, so the value never reaches 100 inside the loop.
            mw.setProgress((int) (100.0f / (float) listModel.getSize() * (float) i));
            results[i] = f.accept((GPVGene) listModel.getElementAt(i));
        }
        // The cache is written only after the whole list has been tested.
        mw.geneFilterCache.addFilter(f, results);
        mw.reapplyFilterCache();
    }

    /**
     * Unload all genes marked by the filters as to be removed from the
     * data container, to free up some memory.
     *
     * @param mw The main window, where the genes are contained
     */
    public static void unloadFilteredGenes(MainWindow mw) {
        GPVDataContainer datacontainer = GPViz.getInstance().getDataContainer();

	   /* this is the list of genes, that were unchecked as a result of the filter */
        boolean resultsFromCache[] = mw.geneFilterCache.getResultsFromCache();
        for (int i = 0; i < resultsFromCache.length; i++) {
            if (!resultsFromCache[i]) {
                // Index i is a position in fullGeneListModel, so the cached results must still
                // match that model's order.
                GPVGene g = mw.fullGeneListModel.getElementAt(i);
                // The gene is removed from the container by its gene ID.
                datacontainer.getGenes().remove(g.getGeneID());
            }
        }
        // Suggest a garbage collection to free the memory of the removed genes
        Runtime.getRuntime().gc();
        datacontainer.setGenes(datacontainer.getGenes());
        // The old filter results point at list positions that no longer exist, so they are cleared
        // before the display is rebuilt.
        mw.clearFilters();
        mw.refreshEverything();
    }

    /////////////////////////////////////
    // File Choosers
    /////////////////////////////////////

    /**
     * Ask the user for an input file, uses the last selected data dir, if
     * available, otherwise the default application directory
     *
     * @return A file or null
     */
    public static File chooseInputFile(MainWindow parent) {
        String dataDir = GPViz.getInstance().getOptions().getLastInputDir();
        if (dataDir == null) {
            dataDir = GPVOptions.getDefaultInputDirectory();
        }
        // The chooser starts in the last input directory, or in the default directory when none
        // has been stored.
        JFileChooser fc = new JFileChooser(dataDir);
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        int option = fc.showDialog(parent, "Open");
        return option == JFileChooser.APPROVE_OPTION ? fc.getSelectedFile() : null;
    }

    /**
     * Same as chooseInputFile, but allows for multiple file selection
     * Uses the last selected data dir, if
     * available, otherwise the default application directory
     *
     * @return A list of files or null
     */
    public static File[] chooseInputFiles(MainWindow parent) {
        String dataDir = GPViz.getInstance().getOptions().getLastInputDir();
        if (dataDir == null) {
            dataDir = GPVOptions.getDefaultInputDirectory();
        }
        JFileChooser fc = new JFileChooser(dataDir);
        fc.setMultiSelectionEnabled(true);
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        int option = fc.showDialog(parent, "Open");
        // Multi-selection is on, so the array can hold several files. Cancel gives null.
        return option == JFileChooser.APPROVE_OPTION ? fc.getSelectedFiles() : null;
    }


}
