/*
 * Stand-in for the outside library at.tugraz.genome (class
 * at.tugraz.genome.biojava.io.dsv.AbstractDSVParser), written from the calls GPViz makes.
 */
package at.tugraz.genome.biojava.io.dsv;

import at.tugraz.genome.biojava.db.FormatDefinitionInterface;
import at.tugraz.genome.biojava.io.EntryCreationException;
import at.tugraz.genome.biojava.io.RawEntry;
import at.tugraz.genome.biojava.io.RawEntryParserInterface;

import java.util.regex.Pattern;

/**
 * Base of parsers for delimiter-separated files, one entry per line.
 *
 * @param <T> the type of the parsed entry
 */
public abstract class AbstractDSVParser<T> implements RawEntryParserInterface<T> {

	/** column that holds the entry's id */
	protected final int idColumn;

	private final Pattern delimiter;

	protected AbstractDSVParser(int idColumn, String delimiter) {
		this.idColumn = idColumn;
		this.delimiter = Pattern.compile(Pattern.quote(delimiter));
	}

	/**
	 * @return a tab-delimited format without header
	 */
	public FormatDefinitionInterface getFormatDefinition() {
		return new DSVFormatDefinition(null, false);
	}

	/**
	 * Splits a line at the delimiter, keeping empty columns, trailing ones included.
	 */
	protected String[] parseColumns(String entryStr) {
		return delimiter.split(entryStr, -1);
	}

	public abstract T parseEntry(String entryStr) throws EntryCreationException;

	public T parseEntry(RawEntry re) throws EntryCreationException {
		return parseEntry(re.getContent());
	}

	/**
	 * @throws EntryCreationException if the line has fewer than min columns
	 */
	protected String[] parseColumns(String entryStr, int min) throws EntryCreationException {
		String[] columns = parseColumns(entryStr);
		if (columns.length < min) {
			throw new EntryCreationException("Expected at least " + min + " columns, found "
					+ columns.length + ".");
		}
		return columns;
	}
}
