/*
 * Stand-in for the outside library at.tugraz.genome (interface
 * at.tugraz.genome.biojava.db.FormatDefinitionInterface), written from the calls GPViz makes.
 */
package at.tugraz.genome.biojava.db;

import java.io.File;
import java.io.IOException;

/**
 * Describes the layout of a file format: entry delimiters and header.
 */
public interface FormatDefinitionInterface {

	/**
	 * Header delimiter of a format without one.
	 */
	String UNDEF_HEADER_DELIMITER = null;

	String getEntryDelimiter();

	String getSndEntryDelimiter();

	boolean isStartDelimited();

	/**
	 * @return true if a column-name row follows the lines that start with the header delimiter
	 */
	boolean hasHeader();

	/**
	 * @return the number of header lines, 0 or less if not fixed
	 */
	int getNHeaderLines();

	/**
	 * @return the prefix of header and comment lines, or null
	 */
	String getHeaderDelimiter();

	boolean validateFile(File file) throws IOException;
}
