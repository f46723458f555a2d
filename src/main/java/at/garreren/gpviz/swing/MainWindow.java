package at.garreren.gpviz.swing;

import at.garreren.gpviz.GPViz;
import at.garreren.gpviz.data.GPVGene;
import at.garreren.gpviz.data.GPVOptions;
import at.garreren.gpviz.data.filter.DomainsAffectedGeneFilter;
import at.garreren.gpviz.data.filter.GeneFilter;
import at.garreren.gpviz.data.filter.GeneFilterCache;
import at.garreren.gpviz.data.filter.GlobBasedGeneSymbolFilter;
import at.garreren.gpviz.data.filter.HighlightedRegionsGeneFilter;
import at.garreren.gpviz.data.filter.MinNumberOfCodingTranscriptsGeneFilter;
import at.garreren.gpviz.data.filter.VariantsIntersectingRegionsGeneFilter;
import at.garreren.gpviz.data.loader.anno.EnsemblUniprotLoader;
import at.garreren.gpviz.data.loader.anno.RefseqUniprotLoader;
import at.garreren.gpviz.data.sorting.AlphabeticalGeneSorter;
import at.garreren.gpviz.data.sorting.GeneSorter;
import at.garreren.gpviz.data.sorting.GenomicOrderGeneSorter;
import at.garreren.gpviz.swing.canvas.CanvasPopUpMenu;
import at.garreren.gpviz.swing.canvas.GPVCanvas;
import at.garreren.gpviz.swing.canvas.GPVCanvasDecoLayer;
import at.garreren.gpviz.swing.detailpane.DetailsTablePanel;
import at.garreren.gpviz.swing.options.ProgramOptionsDialog;
import at.garreren.gpviz.swing.sidebar.DisplayPropertiesPanel;
import at.garreren.gpviz.swing.sidebar.Sidebar;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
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
	private JMenuItem saveImageItem = new JMenuItem("Save image...");
	private JMenuItem saveImageSizedItem = new JMenuItem("Save image with size options...");
	private JMenuItem exportListedItem = new JMenuItem("Export images of listed genes...");
	private JMenuItem copyImageItem = new JMenuItem("Copy image to clipboard");
	private JMenuItem imageSizeItem = new JMenuItem("Image size...");
	private JMenuItem fitImageItem = new JMenuItem("Fit image to window");
	/**
	 * In the order of GPVGene.DISPLAYNAME.
	 */
	private JRadioButtonMenuItem[] displayNameItems = { new JRadioButtonMenuItem("Gene ID"),
			new JRadioButtonMenuItem("Symbol"), new JRadioButtonMenuItem("Long name") };
	private JRadioButtonMenuItem sortByNameItem = new JRadioButtonMenuItem("Sort by name", true);
	private JRadioButtonMenuItem sortByPositionItem = new JRadioButtonMenuItem("Sort by genomic position");
	private JCheckBoxMenuItem descendingItem = new JCheckBoxMenuItem("Descending");
	/**
	 * Each item's action command is the description of its filter, under which the cache keeps it.
	 */
	private JCheckBoxMenuItem[] filterItems = { new JCheckBoxMenuItem(HighlightedRegionsGeneFilter.FILTER_NAME),
			new JCheckBoxMenuItem(VariantsIntersectingRegionsGeneFilter.FILTER_NAME),
			new JCheckBoxMenuItem(DomainsAffectedGeneFilter.FILTER_NAME),
			new JCheckBoxMenuItem("Minimum number of coding transcripts...") };
	private JMenuItem clearFiltersItem = new JMenuItem("Clear filters");
	private JMenuItem unloadFilteredItem = new JMenuItem("Unload filtered-out genes");
	private JMenuItem optionsItem = new JMenuItem("Options...");
	private JMenuItem aboutItem = new JMenuItem("About");
	/**
	 * Glob on the display name, applied as it is typed.
	 */
	private JTextField nameFilterField = new JTextField();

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
		nameFilterField.setToolTipText("Shows the genes whose name starts with this text; * matches any text");
		nameFilterField.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				filterByName();
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				filterByName();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
			}
		});
		JPanel nameFilterPanel = new JPanel(new BorderLayout());
		nameFilterPanel.add(new JLabel("Filter: "), BorderLayout.WEST);
		nameFilterPanel.add(nameFilterField, BorderLayout.CENTER);
		JPanel geneListPanel = new JPanel(new BorderLayout());
		geneListPanel.add(nameFilterPanel, BorderLayout.NORTH);
		geneListPanel.add(geneListScroll, BorderLayout.CENTER);
		JSplitPane mainSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, geneListPanel, sidebarSplit);

		getContentPane().add(mainSplit, BorderLayout.CENTER);
		getContentPane().add(createStatusBar(), BorderLayout.SOUTH);
		setJMenuBar(createMenuBar());
		setGlassPane(new BlockingGlassPane(cancelButton));

		setSize(1200, 800);
		setLocationRelativeTo(null);
	}

	private JMenuBar createMenuBar() {
		JMenuBar menuBar = new JMenuBar();
		menuBar.add(createMenu("File", loadGenomeItem, loadDomainsItem, loadVariantsItem, loadRegionsItem,
				saveImageItem, saveImageSizedItem, exportListedItem));
		menuBar.add(createMenu("Edit", copyImageItem));
		JMenu displayNameMenu = createMenu("Gene names", displayNameItems);
		displayNameItems[GPViz.getInstance().getOptions().getGeneNameDisplayed().ordinal()].setSelected(true);
		menuBar.add(createMenu("View", imageSizeItem, fitImageItem, null, displayNameMenu, null, sortByNameItem,
				sortByPositionItem, descendingItem));
		ButtonGroup displayNames = new ButtonGroup();
		for (JMenuItem item : displayNameItems) {
			displayNames.add(item);
		}
		ButtonGroup sortOrders = new ButtonGroup();
		sortOrders.add(sortByNameItem);
		sortOrders.add(sortByPositionItem);
		filterItems[3].setActionCommand(new MinNumberOfCodingTranscriptsGeneFilter(0).getFilterDescription());
		menuBar.add(createMenu("Filter", filterItems[0], filterItems[1], filterItems[2], filterItems[3], null,
				clearFiltersItem, unloadFilteredItem));
		menuBar.add(createMenu("Tools", optionsItem));
		menuBar.add(createMenu("Help", aboutItem));
		return menuBar;
	}

	/**
	 * A menu of the items, which report to actionPerformed. Null stands for a separator.
	 */
	private JMenu createMenu(String title, JMenuItem... items) {
		JMenu menu = new JMenu(title);
		for (JMenuItem item : items) {
			if (item == null) {
				menu.addSeparator();
			} else {
				item.addActionListener(this);
				menu.add(item);
			}
		}
		return menu;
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
		} else if (e.getSource() == saveImageItem) {
			SwingActions.saveCurrentImage(this, true);
		} else if (e.getSource() == saveImageSizedItem) {
			SwingActions.saveCurrentImage(this, false);
		} else if (e.getSource() == exportListedItem) {
			ArrayList<GPVGene> listed = new ArrayList<GPVGene>();
			for (int i = 0; i < geneList.getModel().getSize(); i++) {
				listed.add(geneList.getModel().getElementAt(i));
			}
			BatchImageSaveDialog dl = new BatchImageSaveDialog(this, listed, canvas.getProperties());
			dl.setModal(true);
			dl.setVisible(true);
		} else if (e.getSource() == copyImageItem) {
			SwingActions.copyCurrentImageToClipboard(this);
		} else if (e.getSource() == imageSizeItem) {
			SwingActions.setImageDimensions(canvas.getProperties(), this, canvas.getSize());
			refreshCanvas();
		} else if (e.getSource() == fitImageItem) {
			canvas.getProperties().setUseCustomSize(false);
			refreshCanvas();
		} else if (e.getSource() instanceof JRadioButtonMenuItem || e.getSource() == descendingItem) {
			for (int i = 0; i < displayNameItems.length; i++) {
				if (displayNameItems[i].isSelected()) {
					GPViz.getInstance().getOptions().setGeneNameDisplayed(GPVGene.DISPLAYNAME.values()[i]);
				}
			}
			sortGenes();
		} else if (e.getSource() == filterItems[0]) {
			toggleFilter(filterItems[0], new HighlightedRegionsGeneFilter());
		} else if (e.getSource() == filterItems[1]) {
			toggleFilter(filterItems[1], new VariantsIntersectingRegionsGeneFilter());
		} else if (e.getSource() == filterItems[2]) {
			toggleFilter(filterItems[2], new DomainsAffectedGeneFilter());
		} else if (e.getSource() == filterItems[3]) {
			int number = 0;
			if (filterItems[3].isSelected()) {
				JSpinner spinner = new JSpinner(new SpinnerNumberModel(2, 1, Integer.MAX_VALUE, 1));
				if (JOptionPane.showConfirmDialog(this, spinner, "Minimum number of coding transcripts",
						JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
					filterItems[3].setSelected(false);
					return;
				}
				number = (Integer) spinner.getValue();
				filterItems[3].setText(MinNumberOfCodingTranscriptsGeneFilter.createFilterName(number));
			}
			toggleFilter(filterItems[3], new MinNumberOfCodingTranscriptsGeneFilter(number));
		} else if (e.getSource() == clearFiltersItem) {
			clearFilters();
		} else if (e.getSource() == unloadFilteredItem) {
			SwingActions.unloadFilteredGenes(this);
		} else if (e.getSource() == optionsItem) {
			new ProgramOptionsDialog(this).setVisible(true);
		} else if (e.getSource() == aboutItem) {
			new AboutDialog(this).setVisible(true);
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
		listGenes(GPViz.getInstance().getDataContainer().getGenes().values());
		clearFilters();
	}

	/**
	 * Fills fullGeneListModel with the genes in the order of geneSorter.
	 */
	private void listGenes(Collection<GPVGene> genes) {
		ArrayList<GPVGene> sorted = new ArrayList<GPVGene>(genes);
		Collections.sort(sorted, geneSorter);
		fullGeneListModel.clear();
		for (GPVGene g : sorted) {
			fullGeneListModel.addElement(g);
		}
	}

	/**
	 * Sorts the list as the View menu says, by the displayed name or by genomic position. The
	 * filter results are kept per list index, so the filters run again on the new order; the
	 * name filter also follows a change of the displayed name.
	 */
	private void sortGenes() {
		if (sortByPositionItem.isSelected()) {
			geneSorter = new GenomicOrderGeneSorter(descendingItem.isSelected());
		} else {
			geneSorter = new AlphabeticalGeneSorter(GPViz.getInstance().getOptions().getGeneNameDisplayed(),
					descendingItem.isSelected());
		}
		listGenes(Collections.list(fullGeneListModel.elements()));
		ArrayList<GeneFilter> filters = new ArrayList<GeneFilter>(geneFilterCache.getFilters());
		geneFilterCache.clearFilters();
		for (GeneFilter f : filters) {
			SwingActions.filterGenes(this, f);
		}
		reapplyFilterCache();
		// The canvas title shows the displayed name.
		refreshCanvas();
	}

	/**
	 * Applies the filter of a checked filter menu item as a task, or drops it.
	 */
	private void toggleFilter(JCheckBoxMenuItem item, GeneFilter filter) {
		if (item.isSelected()) {
			SwingActions.filterGenesAsynchronously(this, filter);
		} else {
			geneFilterCache.removeFilter(filter);
			reapplyFilterCache();
		}
	}

	/**
	 * Applies the name filter's text; an empty text drops that filter.
	 */
	private void filterByName() {
		if (nameFilterField.getText().isEmpty()) {
			geneFilterCache.removeFilter(new GlobBasedGeneSymbolFilter(""));
			reapplyFilterCache();
		} else {
			SwingActions.filterGenes(this, new GlobBasedGeneSymbolFilter(nameFilterField.getText()));
		}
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
		// A cancelled filter task leaves its menu item checked until the list is shown again.
		reapplyFilterCache();
		refreshCanvas();
	}

	/**
	 * Called from any thread. Shows the genes of fullGeneListModel that pass all cached filters,
	 * all of them when there are no filters. The shown gene stays if it passes, otherwise none is
	 * shown. The filter menu items are checked for the cached filters.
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
		for (JCheckBoxMenuItem item : filterItems) {
			item.setSelected(geneFilterCache.getFilter(item.getActionCommand()) != null);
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
		nameFilterField.setText("");
		reapplyFilterCache();
	}
}
