/*
 * Stand-in for the outside library at.tugraz.genome (interface
 * at.tugraz.genome.biojava.io.RawEntryParserInterface), written from the calls GPViz makes.
 */
package at.tugraz.genome.biojava.io;

import at.tugraz.genome.biojava.db.FormatDefinitionInterface;

/**
 * Turns raw entries of one file format into parsed entries.
 *
 * @param <T> the type of the parsed entry
 */
public interface RawEntryParserInterface<T> {

	/**
	 * @return the format's description; EntryReader uses its header fields to skip the header
	 */
	FormatDefinitionInterface getFormatDefinition();

	T parseEntry(String entryStr) throws EntryCreationException;

	T parseEntry(RawEntry re) throws EntryCreationException;

	/**
	 * @return true for a line that holds no entry of the format; EntryReader skips it
	 */
	default boolean isIgnorableLine(String line) {
		return false;
	}
}
