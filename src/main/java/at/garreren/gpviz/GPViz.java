package at.garreren.gpviz;

import at.garreren.gpviz.data.GPVDataContainer;
import at.garreren.gpviz.data.GPVOptions;
import at.garreren.gpviz.swing.CheckFreeMemoryThread;
import at.garreren.gpviz.swing.MainWindow;

import javax.swing.SwingUtilities;

/**
 * Main class, and the one program-wide object that holds the options and the data container.
 * Both are set up before the main window is built, because the window's parts read them while
 * they are created.
 */
public class GPViz {

	/**
	 * Turns on the random recolouring keys (Alt+R, Alt+E) in the colour scheme table.
	 */
	public static boolean AIMONK = false;

	private GPVOptions options;
	private GPVDataContainer dataContainer;

	private GPViz() {
		// Shows a notice when there is no options file yet, i.e. on the first run.
		options = GPVOptions.load();
		dataContainer = new GPVDataContainer();
	}

	/**
	 * The class is initialised on the first call only, once, whichever thread makes it.
	 */
	private static class InstanceHolder {
		private static final GPViz INSTANCE = new GPViz();
	}

	public static GPViz getInstance() {
		return InstanceHolder.INSTANCE;
	}

	/**
	 * The one live options object; changes to it are saved with GPVOptions.save.
	 */
	public GPVOptions getOptions() {
		return options;
	}

	/**
	 * The one data container for the whole run. Loading replaces its contents, never the container.
	 */
	public GPVDataContainer getDataContainer() {
		return dataContainer;
	}

	public static void main(String[] args) {
		// Options and data container first, so getInstance is ready while the window is built.
		getInstance();
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				MainWindow window = new MainWindow();
				window.setVisible(true);
				CheckFreeMemoryThread memoryThread = new CheckFreeMemoryThread(window);
				// A daemon, so it does not keep the program alive once the window is closed.
				memoryThread.setDaemon(true);
				memoryThread.start();
			}
		});
	}
}
