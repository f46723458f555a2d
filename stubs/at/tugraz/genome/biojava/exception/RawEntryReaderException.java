/*
 * Stand-in for the outside library at.tugraz.genome (class
 * at.tugraz.genome.biojava.exception.RawEntryReaderException), written from the calls GPViz makes.
 */
package at.tugraz.genome.biojava.exception;

/**
 * Thrown when an entry file cannot be read.
 */
public class RawEntryReaderException extends Exception {

	public RawEntryReaderException(String message, Throwable cause) {
		super(message, cause);
	}
}
