/*
 * Stand-in for the outside library at.tugraz.genome (interface at.tugraz.genome.util.ProgressListener),
 * written from the calls GPViz makes.
 */
package at.tugraz.genome.util;

/**
 * Receives the progress of a long task.
 */
public interface ProgressListener {

	/**
	 * @param value the progress in percent
	 */
	void set(int value);

	/**
	 * Called when the task is done.
	 */
	void close();
}
