/*
 * Background loop that reads JVM heap use every 500 ms and passes the percentage and a
 * "usedmb/maxmb (p%)" text to the main window. It stops on interrupt.
 */
package at.garreren.gpviz.swing;

public class CheckFreeMemoryThread extends Thread {

	private MainWindow parent;
	private static int byte2mb = 1024*1024;

	
	public CheckFreeMemoryThread(MainWindow parent) {
		this.parent = parent;
	}
	
	@Override
	public void run() {
		while(!Thread.interrupted()) {
	
			long max = Runtime.getRuntime().maxMemory();
	        long used = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
	        
	        int usedMb = (int) (used/byte2mb);
	        int maxMb = (int) (max/byte2mb);
	        // Percent of the maximum heap, e.g. 256 MB used of 1024 MB gives (100/1024 MB) × 256
	        // MB = 25.
	        int percentUsed = (int) ((100.0f/max)*(float) used);
	        String note = ""+usedMb+"mb/"+maxMb+"mb ("+percentUsed+"%)";
	        parent.setMemoryUsage(percentUsed, note);
	        
			try {
				// An interrupt during sleep ends the thread. One arriving between sleeps is seen
				// by the loop test.
				Thread.sleep(500);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
	
	public static synchronized long getFreeMemory() {
		// Free means the maximum heap minus what is in use, so heap not yet reserved by the JVM
		// also counts.
		return Runtime.getRuntime().maxMemory() - (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory());
	}

}
