package at.garreren.gpviz.swing;

import at.garreren.gpviz.GPViz;
import at.garreren.gpviz.data.GPVGene;
import at.garreren.gpviz.data.GPVOptions;
import at.garreren.gpviz.data.filter.GeneFilterCache;
import at.garreren.gpviz.data.loader.anno.EnsemblUniprotLoader;
import at.garreren.gpviz.data.loader.anno.RefseqUniprotLoader;
import at.garreren.gpviz.data.sorting.AlphabeticalGeneSorter;
import at.garreren.gpviz.data.sorting.GeneSorter;
import at.garreren.gpviz.swing.canvas.CanvasPopUpMenu;
import at.garreren.gpviz.swing.canvas.GPVCanvas;
import at.garreren.gpviz.swing.canvas.GPVCanvasDecoLayer;
import at.garreren.gpviz.swing.detailpane.DetailsTablePanel;
import at.garreren.gpviz.swing.sidebar.DisplayPropertiesPanel;
import at.garreren.gpviz.swing.sidebar.Sidebar;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The main window: the gene list on the left, the figure above the detail tables in the middle,
 * the sidebar on the right and the status bar at the bottom. Loading and filtering run as
 * SwingWorkers started through startAsynchronousAction. While one runs, the glass pane blocks the
 * window and only the cancel button reacts.
 */
public class MainWindow extends JFrame implements ActionListener {

	private static final long serialVersionUID = -2390515470829455633L;

	/**
	 * Memory use in percent from which the user is asked whether to abort the running task.
	 */
	private static final int LOW_MEMORY_PERCENT = 90;

	/**
	 * All genes of the data container in list order. Filter results are kept per index of this
	 * model.
	 */
	DefaultListModel<GPVGene> fullGeneListModel = new DefaultListModel<GPVGene>();
	GeneFilterCache geneFilterCache = new GeneFilterCache();

	/**
	 * Order of fullGeneListModel.
	 */
	private GeneSorter geneSorter = new AlphabeticalGeneSorter(GPVGene.DISPLAYNAME.SYMBOL, false);

	/**
	 * Shows the genes of fullGeneListModel that pass the filters.
	 */
	private JList<GPVGene> geneList = new JList<GPVGene>(new DefaultListModel<GPVGene>());
	/**
	 * Set while the list is refilled, so the selection events this causes do not change the gene.
	 */
	private boolean geneListAdjusting = false;

	private GPVCanvas canvas;
	private GPVCanvasDecoLayer deco;
	private JScrollPane canvasScrollPanel;
	private DetailsTablePanel tablePanel;
	private Sidebar sidebar;
	private JSplitPane sidebarSplit;
	private int sidebarDividerLocation;
	private JButton sidebarButton = new JButton(DisplayPropertiesPanel.COLLAPSE_ICON);

	private JProgressBar progressBar = new JProgressBar(0, 100);
	private JButton cancelButton = new JButton("Cancel");
	private FocusTrappingCancelListener cancelListener = new FocusTrappingCancelListener(cancelButton);
	private JProgressBar memoryBar = new JProgressBar(0, 100);
	private LowMemoryDialog lowMemoryDialog;
	/**
	 * The running task, null while none runs.
	 */
	private SwingWorker<?, ?> runningWorker;
	private boolean lowMemoryAsked;
	/**
	 * Set while the annotation loaders run after a genome load.
	 */
	private boolean annotating = false;

	private JMenuItem loadGenomeItem = new JMenuItem("Load genome (GTF)...");
	private JMenuItem loadDomainsItem = new JMenuItem("Load protein domains...");
	private JMenuItem loadVariantsItem = new JMenuItem("Load variants (VCF, MAF, MUT, SNP)...");
	private JMenuItem loadRegionsItem = new JMenuItem("Load regions (BED)...");

	public MainWindow() {
		super("GPViz");
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		// The decoration layer lies on top of the canvas. Both fill the scroll pane's view, so
		// they share its coordinates.
		canvas = new GPVCanvas(GPViz.getInstance().getDataContainer());
		deco = new GPVCanvasDecoLayer(canvas, this);
		JPanel canvasStack = new JPanel(new FullSizeLayout()) {
			private static final long serialVersionUID = 4316497512962377468L;

			// The children overlap, so they must be painted back to front every time.
			@Override
			public boolean isOptimizedDrawingEnabled() {
				return false;
			}
		};
		canvasStack.add(deco);
		canvasStack.add(canvas);
		canvas.addMouseListener(new CanvasPopUpMenu(canvas, deco, this));
		canvasScrollPanel = new JScrollPane(canvasStack);

		tablePanel = new DetailsTablePanel();
		// The figure takes the space the tables do not need.
		tablePanel.setPreferredSize(new Dimension(0, 250));
		JSplitPane figureSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, canvasScrollPanel, tablePanel);
		figureSplit.setResizeWeight(1.0);

		sidebar = new Sidebar(this);
		sidebarSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, figureSplit, sidebar);
		sidebarSplit.setResizeWeight(1.0);

		geneList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		geneList.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				if (!e.getValueIsAdjusting() && !geneListAdjusting) {
					showGene(geneList.getSelectedValue());
				}
			}
		});
		JScrollPane geneListScroll = new JScrollPane(geneList);
		geneListScroll.setPreferredSize(new Dimension(200, 0));
		JSplitPane mainSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, geneListScroll, sidebarSplit);

		getContentPane().add(mainSplit, BorderLayout.CENTER);
		getContentPane().add(createStatusBar(), BorderLayout.SOUTH);
		setJMenuBar(createMenuBar());
		setGlassPane(new BlockingGlassPane(cancelButton));

		setSize(1200, 800);
		setLocationRelativeTo(null);
	}

	private JMenuBar createMenuBar() {
		JMenuBar menuBar = new JMenuBar();
		JMenu fileMenu = new JMenu("File");
		for (JMenuItem item : new JMenuItem[] { loadGenomeItem, loadDomainsItem, loadVariantsItem, loadRegionsItem }) {
			item.addActionListener(this);
			fileMenu.add(item);
		}
		menuBar.add(fileMenu);
		return menuBar;
	}

	/**
	 * Progress and cancel button of the running task, the memory bar and the sidebar button.
	 */
	private JPanel createStatusBar() {
		progressBar.setStringPainted(true);
		progressBar.setString("");
		// Enabled by the listener only while a task runs.
		cancelButton.setEnabled(false);
		cancelButton.addActionListener(cancelListener);
		cancelButton.addKeyListener(cancelListener);
		cancelButton.addFocusListener(cancelListener);
		memoryBar.setStringPainted(true);
		memoryBar.setToolTipText("Memory in use");
		sidebarButton.setToolTipText("Hide or show the sidebar");
		sidebarButton.addActionListener(this);

		JPanel right = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
		right.add(cancelButton);
		right.add(memoryBar);
		right.add(sidebarButton);
		JPanel statusBar = new JPanel(new BorderLayout());
		statusBar.add(progressBar, BorderLayout.CENTER);
		statusBar.add(right, BorderLayout.EAST);
		return statusBar;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == loadGenomeItem) {
			SwingActions.loadGenomeFromFile(this);
		} else if (e.getSource() == loadDomainsItem) {
			SwingActions.loadProteinDomainsFromFile(this);
		} else if (e.getSource() == loadVariantsItem) {
			SwingActions.loadVariantsFromFile(this);
		} else if (e.getSource() == loadRegionsItem) {
			SwingActions.loadRegionsFromFile(this);
		} else if (e.getSource() == sidebarButton) {
			if (sidebar.getWidth() > 0) {
				sidebarDividerLocation = sidebarSplit.getDividerLocation();
				sidebarSplit.setDividerLocation(1.0);
				sidebarButton.setIcon(DisplayPropertiesPanel.EXPAND_ICON);
			} else {
				sidebarSplit.setDividerLocation(sidebarDividerLocation);
				sidebarButton.setIcon(DisplayPropertiesPanel.COLLAPSE_ICON);
			}
		}
	}

	/**
	 * Shows the gene on the canvas, with all its transcripts, and in the tables. Null shows none.
	 */
	private void showGene(GPVGene gene) {
		canvas.setSelectedGene(gene);
		getDisplayPropertiesPanel().rebuildTranscriptChooserPanel(gene);
		refreshCanvas();
	}

	/**
	 * Whether fullGeneListModel holds exactly the gene objects of the data container.
	 */
	private boolean isListingContainerGenes() {
		Map<String, GPVGene> genes = GPViz.getInstance().getDataContainer().getGenes();
		if (genes.size() != fullGeneListModel.getSize()) {
			return false;
		}
		for (int i = 0; i < fullGeneListModel.getSize(); i++) {
			GPVGene g = fullGeneListModel.getElementAt(i);
			if (genes.get(g.getGeneID()) != g) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Refills fullGeneListModel when the data container holds other genes. The filter results
	 * belong to the old list, so they are dropped then.
	 */
	private void refreshGeneList() {
		if (isListingContainerGenes()) {
			return;
		}
		ArrayList<GPVGene> genes = new ArrayList<GPVGene>(GPViz.getInstance().getDataContainer().getGenes().values());
		Collections.sort(genes, geneSorter);
		fullGeneListModel.clear();
		for (GPVGene g : genes) {
			fullGeneListModel.addElement(g);
		}
		clearFilters();
	}

	/**
	 * Called from any thread. The progress bar shows the running task's progress, 0-100.
	 */
	public void setProgress(final int percent) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// A cancelled task may still report until it notices the interrupt.
				if (runningWorker != null) {
					progressBar.setValue(percent);
				}
			}
		});
	}

	/**
	 * Called from the memory thread. While a task runs and memory runs low, the user is asked
	 * once per task whether to abort it.
	 */
	void setMemoryUsage(final int percentUsed, final String note) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				memoryBar.setValue(percentUsed);
				memoryBar.setString(note);
				SwingWorker<?, ?> worker = runningWorker;
				if (worker != null && !lowMemoryAsked && percentUsed >= LOW_MEMORY_PERCENT) {
					lowMemoryAsked = true;
					if (lowMemoryDialog == null) {
						lowMemoryDialog = new LowMemoryDialog();
					}
					// The dialog is modal; the task may have ended while it was open.
					if (lowMemoryDialog.activate() && runningWorker == worker) {
						cancelListener.cancel();
					}
				}
			}
		});
	}

	/**
	 * Shows the current options and data everywhere: colour scheme, gene list, region sets,
	 * transcript boxes, tables and canvas. The domain set panel is left alone, because rebuilding
	 * it switches every domain set on again; it is rebuilt when domains are loaded.
	 */
	public void refreshEverything() {
		GPVOptions options = GPViz.getInstance().getOptions();
		// The canvas properties take the colour scheme only when they are created.
		if (options.getPreferredColorScheme() != null) {
			canvas.getProperties().setColorScheme(options.getPreferredColorScheme());
		}
		refreshGeneList();
		// The display names may have changed.
		geneList.repaint();
		getDisplayPropertiesPanel().refreshRegionSetsPanel(this);
		getDisplayPropertiesPanel().refreshTranscriptChooserPanel();
		refreshCanvas();
	}

	/**
	 * Redraws the canvas and refills the tables, which follow the same gene and set choices.
	 * Called from any thread: the domain set panel is rebuilt inside the loading task.
	 */
	public void refreshCanvas() {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					refreshCanvas();
				}
			});
			return;
		}
		canvas.refresh();
		deco.repaint();
		tablePanel.refreshEverything(canvas.getSelectedGene());
	}

	public GPVCanvas getCanvas() {
		return canvas;
	}

	public JScrollPane getCanvasScrollPanel() {
		return canvasScrollPanel;
	}

	public DisplayPropertiesPanel getDisplayPropertiesPanel() {
		return sidebar.getDisplayPropertiesPanel();
	}

	public DetailsTablePanel getTabelPanel() {
		return tablePanel;
	}

	/**
	 * Blocks the window except for the cancel button, shows the message in the progress bar and
	 * executes the worker. The worker's done() must call finishedAsynchronousAction.
	 */
	void startAsynchronousAction(SwingWorker<?, ?> worker, String message) {
		runningWorker = worker;
		lowMemoryAsked = false;
		progressBar.setValue(0);
		progressBar.setString(message);
		cancelListener.setWorker(worker);
		getGlassPane().setVisible(true);
		// With the focus on the cancel button, Escape cancels the task.
		cancelButton.requestFocusInWindow();
		worker.execute();
	}

	/**
	 * Runs on the event thread when a task ended, was cancelled or failed. A new genome is first
	 * annotated from the files set in the options; then the list, tables and canvas show the data.
	 */
	void finishedAsynchronousAction() {
		runningWorker = null;
		cancelListener.setWorker(null);
		getGlassPane().setVisible(false);
		progressBar.setValue(0);
		progressBar.setString("");

		if (!annotating && !isListingContainerGenes()) {
			// The annotation loaders only annotate genes already in the data container.
			annotating = true;
			startAsynchronousAction(new SwingWorker<Void, Void>() {
				@Override
				protected Void doInBackground() throws Exception {
					new RefseqUniprotLoader().loadRefseqAndUniprotData(MainWindow.this);
					new EnsemblUniprotLoader().loadEnsemblAndUniprotData(MainWindow.this);
					return null;
				}

				@Override
				protected void done() {
					finishedAsynchronousAction();
				}
			}, "Loading annotations...");
			return;
		}
		annotating = false;
		refreshGeneList();
		refreshCanvas();
	}

	/**
	 * Called from any thread. Shows the genes of fullGeneListModel that pass all cached filters,
	 * all of them when there are no filters. The shown gene stays if it passes, otherwise none is
	 * shown.
	 */
	void reapplyFilterCache() {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					reapplyFilterCache();
				}
			});
			return;
		}
		boolean[] results = geneFilterCache.getResultsFromCache();
		// Without filters the cache gives an empty array.
		boolean all = geneFilterCache.getNumberOfFilters() == 0 || results.length != fullGeneListModel.getSize();
		DefaultListModel<GPVGene> shown = new DefaultListModel<GPVGene>();
		for (int i = 0; i < fullGeneListModel.getSize(); i++) {
			if (all || results[i]) {
				shown.addElement(fullGeneListModel.getElementAt(i));
			}
		}
		GPVGene selected = canvas.getSelectedGene();
		geneListAdjusting = true;
		geneList.setModel(shown);
		if (selected != null) {
			geneList.setSelectedValue(selected, true);
		}
		geneListAdjusting = false;
		if (geneList.getSelectedValue() != selected) {
			showGene(geneList.getSelectedValue());
		}
	}

	/**
	 * Drops all filter results and shows every gene again.
	 */
	void clearFilters() {
		geneFilterCache.clearFilters();
		reapplyFilterCache();
	}
}
