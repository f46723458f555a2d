/*
 * Stand-in for the outside library at.tugraz.genome (class at.tugraz.genome.biojava.io.EntryReader),
 * written from the calls GPViz makes.
 */
package at.tugraz.genome.biojava.io;

import at.tugraz.genome.biojava.db.FormatDefinitionInterface;
import at.tugraz.genome.biojava.exception.RawEntryReaderException;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Reads a file entry by entry, one line being one entry. The header, as the parser's format
 * definition describes it, is read in the constructor: the given number of header lines, the lines
 * starting with the header delimiter and, if the format has one, the column-name row after them.
 * Blank lines, lines starting with the header delimiter and lines the parser calls ignorable are
 * skipped anywhere in the file.
 *
 * @param <T> the type of the parsed entry
 */
public class EntryReader<T> implements Closeable {

	private final RawEntryParserInterface<T> parser;

	private final String headerDelimiter;

	private BufferedReader reader;

	/** first line after the header, not yet handed out */
	private String pending;

	private long headerLength = 0;

	private long linesRead = 0;

	private long currentLineNumber = 0;

	public EntryReader(File file, RawEntryParserInterface<T> parser) throws FileNotFoundException,
			RawEntryReaderException {
		this.parser = parser;
		this.reader = new BufferedReader(new InputStreamReader(new FileInputStream(file),
				StandardCharsets.UTF_8));
		FormatDefinitionInterface format = parser.getFormatDefinition();
		this.headerDelimiter = format.getHeaderDelimiter();
		try {
			String line = readLine();
			for (int n = format.getNHeaderLines(); (line != null) && (n > 0); n--) {
				line = skipHeaderLine(line);
			}
			while ((line != null) && isIgnorable(line)) {
				line = skipHeaderLine(line);
			}
			if (format.hasHeader() && (line != null)) {
				line = skipHeaderLine(line);
				while ((line != null) && isIgnorable(line)) {
					line = skipHeaderLine(line);
				}
			}
			pending = line;
		} catch (IOException e) {
			throw new RawEntryReaderException("Error reading header of " + file + ", line "
					+ linesRead, e);
		}
	}

	/**
	 * @return the next entry, or null at the end of the file
	 */
	public RawEntry next() throws RawEntryReaderException {
		try {
			String line = pending != null ? pending : readLine();
			pending = null;
			while ((line != null) && isIgnorable(line)) {
				line = readLine();
			}
			if (line == null) {
				return null;
			}
			currentLineNumber = linesRead;
			return new RawEntry(line, lineSize(line));
		} catch (IOException e) {
			throw new RawEntryReaderException("Error reading line " + (linesRead + 1), e);
		}
	}

	/**
	 * @return the next entry parsed by the parser, or null at the end of the file
	 */
	public T nextParsedEntry() throws RawEntryReaderException, EntryCreationException {
		RawEntry re = next();
		return re == null ? null : parser.parseEntry(re);
	}

	public RawEntryParserInterface<T> getParser() {
		return parser;
	}

	/**
	 * @return the size of the header in bytes
	 */
	public long getHeaderLength() {
		return headerLength;
	}

	/**
	 * @return the 1-based line number of the entry next() returned last
	 */
	public long getCurrentLineNumber() {
		return currentLineNumber;
	}

	public void close() throws IOException {
		pending = null;
		if (reader != null) {
			reader.close();
			reader = null;
		}
	}

	private String readLine() throws IOException {
		String line = reader == null ? null : reader.readLine();
		if (line != null) {
			linesRead++;
		}
		return line;
	}

	private String skipHeaderLine(String line) throws IOException {
		headerLength += lineSize(line);
		return readLine();
	}

	private boolean isIgnorable(String line) {
		return line.trim().isEmpty() || ((headerDelimiter != null) && line.startsWith(headerDelimiter))
				|| parser.isIgnorableLine(line);
	}

	/**
	 * Counts one byte for the line end.
	 */
	private static long lineSize(String line) {
		return line.getBytes(StandardCharsets.UTF_8).length + 1;
	}
}
