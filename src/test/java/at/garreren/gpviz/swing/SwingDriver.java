package at.garreren.gpviz.swing;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import at.garreren.gpviz.GPViz;
import at.garreren.gpviz.data.GPVGene;
import at.garreren.gpviz.data.TestData;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Drives the started GPViz as a user would, for the GUI tests: menus, file choosers, messages,
 * the gene list and the detail tables. Everything that touches Swing runs on the event thread.
 */
public class SwingDriver {

	public static MainWindow window;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The GUI test classes extend this class: GPViz starts before their first test. */
	@BeforeClass
	public static void start() throws Exception {
		startGPViz();
	}

	@After
	public void close() throws Exception {
		closeDialogs();
	}

	/** Uses the main window of a test class that ran before in this JVM, or starts GPViz. */
	public static MainWindow startGPViz() throws Exception {
		TestData.useTemporaryHome();
		window = showingWindow();
		if (window == null) {
			GPViz.main(new String[0]);
		}
		for (int i = 0; window == null && i < 200; i++) {
			Thread.sleep(50);
			window = showingWindow();
		}
		assertNotNull("no main window", window);
		return window;
	}

	private static MainWindow showingWindow() throws Exception {
		return edt(() -> {
			for (Frame f : Frame.getFrames()) {
				if (f instanceof MainWindow && f.isShowing()) return (MainWindow) f;
			}
			return null;
		});
	}

	/** Hides what a test left open, so no later test waits on it. */
	public static void closeDialogs() throws Exception {
		run(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) w.setVisible(false);
			}
		});
		waitUntilIdle();
	}

	public static void loadGenomeAndChoose(String symbol) throws Exception {
		loadGenomeAndChoose(data("genome.gtf"), symbol);
	}

	public static void loadGenomeAndChoose(File gtf, String symbol) throws Exception {
		load("Load genome", gtf);
		waitUntilIdle();
		run(() -> {
			JList<?> list = find(window.getContentPane(), JList.class);
			for (int i = 0; i < list.getModel().getSize(); i++) {
				if (((GPVGene) list.getModel().getElementAt(i)).getGeneSymbol().equals(symbol)) list.setSelectedIndex(i);
			}
		});
	}

	/** The gene list's entries as shown. */
	public static List<String> listedGenes() throws Exception {
		return edt(() -> {
			JList<?> list = find(window.getContentPane(), JList.class);
			List<String> names = new ArrayList<String>();
			for (int i = 0; i < list.getModel().getSize(); i++) {
				names.add(list.getModel().getElementAt(i).toString());
			}
			return names;
		});
	}

	/** Clicks the File menu item and approves the files in the chooser the loader opens. */
	public static void load(String item, File... files) throws Exception {
		SwingUtilities.invokeLater(() -> {
			for (Component c : window.getJMenuBar().getMenu(0).getMenuComponents()) {
				if (c instanceof JMenuItem && ((JMenuItem) c).getText().startsWith(item)) ((JMenuItem) c).doClick();
			}
		});
		approve(files);
	}

	public static void approve(File... files) throws Exception {
		JFileChooser fc = waitFor(JFileChooser.class);
		run(() -> {
			if (fc.isMultiSelectionEnabled()) {
				fc.setSelectedFiles(files);
			} else {
				fc.setSelectedFile(files[0]);
			}
			fc.approveSelection();
		});
	}

	/** Clicks the item of the main window's menu whose text starts with item. */
	public static void clickMenu(String menu, String item) throws Exception {
		JMenuItem mi = menuItem(menu, item);
		SwingUtilities.invokeLater(() -> mi.doClick());
	}

	public static JMenuItem menuItem(String menu, String item) throws Exception {
		return edt(() -> {
			for (int i = 0; i < window.getJMenuBar().getMenuCount(); i++) {
				JMenu m = window.getJMenuBar().getMenu(i);
				if (!m.getText().equals(menu)) continue;
				for (JMenuItem mi : findAll(m, JMenuItem.class)) {
					if (mi.getText().startsWith(item)) return mi;
				}
			}
			throw new AssertionError(menu + " > " + item);
		});
	}

	public static String closeMessage() throws Exception {
		JOptionPane p = waitFor(JOptionPane.class);
		// A value set before the dialog has seen itself shown is reset, so it is set until the
		// dialog closes.
		for (int i = 0; i < 200 && p.isShowing(); i++) {
			run(() -> p.setValue(JOptionPane.OK_OPTION));
			Thread.sleep(50);
		}
		return String.valueOf(p.getMessage());
	}

	/** A task ends when the glass pane is hidden and stays hidden. */
	public static void waitUntilIdle() throws Exception {
		for (int i = 0, idle = 0; idle < 3; i++) {
			assertTrue("task did not end", i < 400);
			idle = edt(() -> window.getGlassPane().isVisible()) ? 0 : idle + 1;
			Thread.sleep(50);
		}
	}

	/** The component of that type in a showing dialog, or the dialog itself. */
	public static <C extends Component> C waitFor(Class<C> type) throws Exception {
		for (int i = 0; i < 200; i++) {
			C c = edt(() -> {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing()) {
						if (type.isInstance(w)) return type.cast(w);
						if (find(w, type) != null) return find(w, type);
					}
				}
				return null;
			});
			if (c != null) return c;
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog with " + type.getSimpleName());
	}

	/** The canvas image once it was drawn anew after the given one. */
	public static BufferedImage waitForNewCanvas(BufferedImage before) throws Exception {
		for (int i = 0; i < 100; i++) {
			BufferedImage now = edt(() -> window.getCanvas().getBuffer());
			if (now != before) return now;
			Thread.sleep(50);
		}
		throw new AssertionError("canvas not drawn anew");
	}

	/** The rows of the detail table on the given tab, each as its cells joined by spaces. */
	public static List<String> rows(int tab) throws Exception {
		return edt(() -> {
			window.getTabelPanel().setSelectedIndex(tab);
			JTable t = window.getTabelPanel().getTable();
			List<String> rows = new ArrayList<String>();
			for (int r = 0; r < t.getRowCount(); r++) {
				StringBuilder row = new StringBuilder();
				for (int c = 0; c < t.getColumnCount(); c++) {
					row.append(c > 0 ? " " : "").append(t.getValueAt(r, c));
				}
				rows.add(row.toString());
			}
			return rows;
		});
	}

	public static void click(Container root, String text) throws Exception {
		run(() -> button(root, text).doClick());
	}

	public static AbstractButton button(Container root, String text) {
		for (AbstractButton b : findAll(root, AbstractButton.class)) {
			if (text.equals(b.getText())) return b;
		}
		return null;
	}

	public static <C extends Component> C find(Container root, Class<C> type) {
		List<C> all = findAll(root, type);
		return all.isEmpty() ? null : all.get(0);
	}

	/** Also looks into the items of menus. */
	public static <C extends Component> List<C> findAll(Container root, Class<C> type) {
		List<C> found = new ArrayList<C>();
		for (Component c : root instanceof JMenu ? ((JMenu) root).getMenuComponents() : root.getComponents()) {
			if (type.isInstance(c)) found.add(type.cast(c));
			if (c instanceof Container) found.addAll(findAll((Container) c, type));
		}
		return found;
	}

	public static File data(String name) throws Exception {
		return new File(SwingDriver.class.getResource("/at/garreren/gpviz/data/" + name).toURI());
	}

	public static <T> T edt(Callable<T> c) throws Exception {
		FutureTask<T> task = new FutureTask<T>(c);
		SwingUtilities.invokeAndWait(task);
		return task.get();
	}

	public static void run(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}
}
