/*
 * Stand-in for the outside library at.tugraz.genome (class
 * at.tugraz.genome.biojava.exception.BedEntryException), written from the calls GPViz makes.
 */
package at.tugraz.genome.biojava.exception;

/**
 * Thrown when a BED entry gets an invalid value.
 */
public class BedEntryException extends Exception {

	public BedEntryException(String message) {
		super(message);
	}
}
