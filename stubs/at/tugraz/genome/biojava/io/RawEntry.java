/*
 * Stand-in for the outside library at.tugraz.genome (class at.tugraz.genome.biojava.io.RawEntry),
 * written from the calls GPViz makes.
 */
package at.tugraz.genome.biojava.io;

/**
 * One unparsed entry as read from a file: here always one line.
 */
public class RawEntry {

	private final String content;

	private final long size;

	/**
	 * @param content the line without its line end
	 * @param size the size of the line in the file, in bytes, line end included
	 */
	public RawEntry(String content, long size) {
		this.content = content;
		this.size = size;
	}

	public String getContent() {
		return content;
	}

	public long getSize() {
		return size;
	}
}
