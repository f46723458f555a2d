/*
 * Stand-in for the outside library at.tugraz.genome: the format definition the stand-in parsers
 * return (GPViz itself never names this class).
 */
package at.tugraz.genome.biojava.io.dsv;

import at.tugraz.genome.biojava.db.FormatDefinitionInterface;

import java.io.File;

/**
 * A line-based, delimiter-separated format: header lines start with a prefix, optionally followed
 * by one column-name row.
 */
public class DSVFormatDefinition implements FormatDefinitionInterface {

	private final String headerDelimiter;

	private final boolean hasHeader;

	/**
	 * @param headerDelimiter prefix of header and comment lines, or null
	 * @param hasHeader true if a column-name row comes after those lines
	 */
	public DSVFormatDefinition(String headerDelimiter, boolean hasHeader) {
		this.headerDelimiter = headerDelimiter;
		this.hasHeader = hasHeader;
	}

	public String getEntryDelimiter() {
		return "\n";
	}

	public String getSndEntryDelimiter() {
		return null;
	}

	public boolean isStartDelimited() {
		return false;
	}

	public boolean hasHeader() {
		return hasHeader;
	}

	public int getNHeaderLines() {
		return 0;
	}

	public String getHeaderDelimiter() {
		return headerDelimiter;
	}

	public boolean validateFile(File file) {
		return true;
	}
}
