/*
 * Stand-in for the outside library at.tugraz.genome (class
 * at.tugraz.genome.biojava.io.dsv.writer.DSVOutputStream), written from the calls GPViz makes.
 */
package at.tugraz.genome.biojava.io.dsv.writer;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Writes rows of a table as tab-separated lines in UTF-8.
 */
public class DSVOutputStream extends FilterOutputStream {

	public DSVOutputStream(OutputStream out) {
		super(out);
	}

	/**
	 * Writes one row; tabs and line breaks inside a cell become spaces.
	 */
	public void write(String[] row) throws IOException {
		StringBuilder line = new StringBuilder();
		for (int i = 0; i < row.length; i++) {
			if (i > 0) {
				line.append('\t');
			}
			line.append(row[i].replaceAll("[\t\r\n]", " "));
		}
		line.append('\n');
		out.write(line.toString().getBytes(StandardCharsets.UTF_8));
	}
}
