/*
 * Stand-in for the outside library at.tugraz.genome (class
 * at.tugraz.genome.biojava.io.EntryCreationException), written from the calls GPViz makes.
 */
package at.tugraz.genome.biojava.io;

/**
 * Thrown when a line of text cannot be turned into an entry.
 */
public class EntryCreationException extends Exception {

	public EntryCreationException(String message) {
		super(message);
	}
}
