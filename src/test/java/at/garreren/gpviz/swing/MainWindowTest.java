package at.garreren.gpviz.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import at.garreren.gpviz.GPViz;
import at.garreren.gpviz.data.GPVGene;
import at.garreren.gpviz.data.TestData;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The jobs of the main window as GPViz starts it: the File menu's loads (the loaders open a file
 * chooser, which the tests approve), choosing a gene, the unknown-format message and cancel.
 */
public class MainWindowTest {

	private static MainWindow window;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void startGPViz() throws Exception {
		TestData.useTemporaryHome();
		GPViz.main(new String[0]);
		for (int i = 0; window == null && i < 200; i++) {
			Thread.sleep(50);
			window = onEdt(new Callable<MainWindow>() {
				public MainWindow call() {
					for (Frame f : Frame.getFrames()) {
						if (f instanceof MainWindow && f.isShowing()) return (MainWindow) f;
					}
					return null;
				}
			});
		}
		assertNotNull("no main window", window);
	}

	/** Closes what a failed test left open, so no later test waits on it. */
	@After
	public void closeDialogs() throws Exception {
		onEdt(new Callable<Void>() {
			public Void call() {
				for (Window w : Window.getWindows()) {
					if (!(w instanceof JDialog) || !w.isShowing()) continue;
					JFileChooser fc = find(w, JFileChooser.class);
					if (fc != null) fc.cancelSelection();
					if (find(w, JOptionPane.class) != null) w.setVisible(false);
				}
				return null;
			}
		});
		waitUntilIdle();
	}

	@Test
	public void startShowsWindowAndMemoryUse() throws Exception {
		assertTrue(window.isShowing());
		// The memory thread feeds the memory bar every 500 ms.
		for (int i = 0; i < 100 && memoryBar().getString().indexOf("mb/") < 0; i++) {
			Thread.sleep(50);
		}
		assertTrue(memoryBar().getString(), memoryBar().getString().matches("\\d+mb/\\d+mb \\(\\d+%\\)"));
	}

	@Test
	public void loadGenomeListsItsGenesAnnotated() throws Exception {
		GPViz.getInstance().getOptions().setNMtoNPFile(data("refseq_uniprot.txt").getPath());
		try {
			loadGenome();
		} finally {
			GPViz.getInstance().getOptions().setNMtoNPFile(null);
		}
		assertEquals("[EGFR, PIK3CA, TP53]", listedGenes().toString());
		assertEquals("tumor protein p53", GPViz.getInstance().getDataContainer().getGenes().get("TP53").getGeneFullName());
		chooseGene("TP53");
		List<String> labels = new ArrayList<String>();
		for (JLabel l : findAll(window.getTabelPanel(), JLabel.class)) {
			labels.add(l.getText());
		}
		assertTrue(labels.toString(), labels.contains("7157"));
	}

	@Test
	public void choosingGeneShowsItOnCanvasSidebarAndTables() throws Exception {
		loadGenome();
		chooseGene("TP53");
		assertEquals("TP53", window.getCanvas().getSelectedGene().getGeneID());
		assertEquals(1, rowsInTab(0));
		assertNotNull(findButton(window.getDisplayPropertiesPanel(), "NM_000546"));
	}

	@Test
	public void loadDomainsShowsThemInSidebarAndTable() throws Exception {
		loadGenome();
		chooseGene("TP53");
		load("Load protein domains", data("domains/gpviz_domains.txt"));
		waitUntilIdle();
		assertNotNull(findButton(window.getDisplayPropertiesPanel(), "Pfam"));
		assertEquals(3, rowsInTab(3));
	}

	@Test
	public void loadSeveralVariantFilesShowsThemInSidebarAndTable() throws Exception {
		loadGenome();
		chooseGene("TP53");
		// One sample per file, picked together from one folder.
		File first = new File(tmp.getRoot(), "first.vcf");
		File second = new File(tmp.getRoot(), "second.vcf");
		Files.copy(data("variants.vcf").toPath(), first.toPath());
		Files.copy(data("variants.vcf").toPath(), second.toPath());
		load("Load variants", first, second);
		assertEquals("Successfully loaded 10 variants from VCF file.", closeMessage());
		waitUntilIdle();
		assertNotNull(findButton(window.getDisplayPropertiesPanel(), "first"));
		assertNotNull(findButton(window.getDisplayPropertiesPanel(), "second"));
		assertEquals(4, rowsInTab(2));
	}

	@Test
	public void loadRegionsShowsThemInSidebarAndTable() throws Exception {
		loadGenome();
		chooseGene("TP53");
		load("Load regions", data("regions.bed"));
		assertEquals("Successfully loaded 3 regions from BED file.", closeMessage());
		waitUntilIdle();
		assertNotNull(findButton(window.getDisplayPropertiesPanel(), "regions"));
		assertEquals(1, rowsInTab(1));
	}

	@Test
	public void fileOfUnknownFormatGivesMessage() throws Exception {
		File f = tmp.newFile("notes.txt");
		Files.write(f.toPath(), "no known format\n".getBytes());
		load("Load variants", f);
		assertEquals("Could not determine format for variants file. Please check the format.", closeMessage());
	}

	@Test
	public void cancelStopsRunningLoad() throws Exception {
		loadGenome();
		File big = tmp.newFile("big.gtf");
		PrintWriter out = new PrintWriter(big);
		for (int i = 0; i < 300000; i++) {
			out.println("chr1\tt\texon\t" + (1000 + i * 10) + "\t" + (1005 + i * 10) + "\t.\t+\t.\tgene_id \"G" + i + "\"; transcript_id \"T" + i + "\";");
		}
		out.close();
		load("Load genome", big);
		for (int i = 0; i < 400 && progressBar().getValue() == 0; i++) {
			Thread.sleep(10);
		}
		onEdt(new Callable<Void>() {
			public Void call() {
				findButton(window.getContentPane(), "Cancel").doClick();
				return null;
			}
		});
		waitUntilIdle();
		assertEquals(3, GPViz.getInstance().getDataContainer().getGenes().size());
		assertEquals("[EGFR, PIK3CA, TP53]", listedGenes().toString());
	}

	// ---- how a user drives the window -------------------------------------------------------

	private void loadGenome() throws Exception {
		load("Load genome", data("genome.gtf"));
		waitUntilIdle();
	}

	/** Clicks the File menu item and approves the files in the chooser the loader opens. */
	private void load(final String item, final File... files) throws Exception {
		onEdt(new Callable<Void>() {
			public Void call() {
				JMenu file = window.getJMenuBar().getMenu(0);
				for (int i = 0; i < file.getItemCount(); i++) {
					if (file.getItem(i).getText().startsWith(item)) file.getItem(i).doClick();
				}
				return null;
			}
		});
		final JFileChooser fc = waitForDialogWith(JFileChooser.class);
		onEdt(new Callable<Void>() {
			public Void call() {
				if (fc.isMultiSelectionEnabled()) {
					fc.setSelectedFiles(files);
				} else {
					fc.setSelectedFile(files[0]);
				}
				fc.approveSelection();
				return null;
			}
		});
	}

	private String closeMessage() throws Exception {
		final JOptionPane p = waitForDialogWith(JOptionPane.class);
		// A value set before the dialog has seen itself shown is reset, so it is set until the
		// dialog closes.
		for (int i = 0; i < 200 && p.isShowing(); i++) {
			onEdt(new Callable<Void>() {
				public Void call() {
					p.setValue(JOptionPane.OK_OPTION);
					return null;
				}
			});
			Thread.sleep(50);
		}
		return String.valueOf(p.getMessage());
	}

	private void chooseGene(final String symbol) throws Exception {
		onEdt(new Callable<Void>() {
			public Void call() {
				JList<?> list = find(window.getContentPane(), JList.class);
				for (int i = 0; i < list.getModel().getSize(); i++) {
					if (((GPVGene) list.getModel().getElementAt(i)).getGeneSymbol().equals(symbol)) list.setSelectedIndex(i);
				}
				return null;
			}
		});
	}

	private List<String> listedGenes() throws Exception {
		return onEdt(new Callable<List<String>>() {
			public List<String> call() {
				JList<?> list = find(window.getContentPane(), JList.class);
				List<String> names = new ArrayList<String>();
				for (int i = 0; i < list.getModel().getSize(); i++) {
					names.add(list.getModel().getElementAt(i).toString());
				}
				return names;
			}
		});
	}

	private int rowsInTab(final int tab) throws Exception {
		return onEdt(new Callable<Integer>() {
			public Integer call() {
				window.getTabelPanel().setSelectedIndex(tab);
				return window.getTabelPanel().getTable().getRowCount();
			}
		});
	}

	/** The status bar holds the task's progress bar, then the memory bar. */
	private static JProgressBar progressBar() throws Exception {
		return findAll(window.getContentPane(), JProgressBar.class).get(0);
	}

	private static JProgressBar memoryBar() throws Exception {
		return findAll(window.getContentPane(), JProgressBar.class).get(1);
	}

	/** A task ends when the glass pane is hidden and stays hidden. */
	private static void waitUntilIdle() throws Exception {
		for (int i = 0, idle = 0; idle < 3; i++) {
			assertTrue("task did not end", i < 400);
			boolean blocked = onEdt(new Callable<Boolean>() {
				public Boolean call() {
					return window.getGlassPane().isVisible();
				}
			});
			idle = blocked ? 0 : idle + 1;
			Thread.sleep(50);
		}
	}

	private static <C extends Component> C waitForDialogWith(final Class<C> type) throws Exception {
		for (int i = 0; i < 400; i++) {
			C c = onEdt(new Callable<C>() {
				public C call() {
					for (Window w : Window.getWindows()) {
						if (w instanceof JDialog && w.isShowing() && find(w, type) != null) return find(w, type);
					}
					return null;
				}
			});
			if (c != null) return c;
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog with " + type.getSimpleName());
	}

	private static AbstractButton findButton(Container root, String text) {
		for (AbstractButton b : findAll(root, AbstractButton.class)) {
			if (text.equals(b.getText())) return b;
		}
		return null;
	}

	private static <C extends Component> C find(Container root, Class<C> type) {
		List<C> all = findAll(root, type);
		return all.isEmpty() ? null : all.get(0);
	}

	private static <C extends Component> List<C> findAll(Container root, Class<C> type) {
		List<C> found = new ArrayList<C>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) found.add(type.cast(c));
			if (c instanceof Container) found.addAll(findAll((Container) c, type));
		}
		return found;
	}

	private static File data(String name) throws Exception {
		return new File(MainWindowTest.class.getResource("/at/garreren/gpviz/data/" + name).toURI());
	}

	private static <T> T onEdt(Callable<T> c) throws Exception {
		FutureTask<T> task = new FutureTask<T>(c);
		SwingUtilities.invokeAndWait(task);
		return task.get();
	}
}
