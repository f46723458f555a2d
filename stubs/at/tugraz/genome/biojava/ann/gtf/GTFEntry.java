/*
 * Stand-in for the outside library at.tugraz.genome (class at.tugraz.genome.biojava.ann.gtf.GTFEntry),
 * written from the calls GPViz makes.
 */
package at.tugraz.genome.biojava.ann.gtf;

import at.tugraz.genome.biojava.io.dsv.DSVEntry;
import at.tugraz.genome.biojava.seq.DNAStrand;

import java.util.HashMap;
import java.util.Map;

/**
 * One feature line of a GTF file. Start and end are 1-based and inclusive, as in the file. The
 * attribute column (key "value"; key value; ...) is the group of attributes.
 */
public class GTFEntry extends DSVEntry {

	public static final int COL_SEQNAME = 0;
	public static final int COL_FEATURE = 2;
	public static final int COL_START = 3;
	public static final int COL_END = 4;
	public static final int COL_STRAND = 6;
	public static final int COL_ATTRIBUTES = 8;

	private final long start;

	private final long end;

	private final Map<String, String> attributes = new HashMap<String, String>();

	/**
	 * @throws NumberFormatException if start or end is not a number
	 */
	public GTFEntry(String[] columns) {
		super(columns);
		start = Long.parseLong(columns[COL_START]);
		end = Long.parseLong(columns[COL_END]);
		// split at ';' outside quotes; the first value of a repeated key is kept
		StringBuilder field = new StringBuilder();
		boolean quoted = false;
		for (char c : (columns[COL_ATTRIBUTES] + ";").toCharArray()) {
			if (c == '"') {
				quoted = !quoted;
			}
			if ((c != ';') || quoted) {
				field.append(c);
				continue;
			}
			String[] keyValue = field.toString().trim().split("\\s+", 2);
			if (keyValue.length == 2) {
				attributes.putIfAbsent(keyValue[0], keyValue[1].replaceAll("^\"|\"$", ""));
			}
			field.setLength(0);
		}
	}

	public String getSeqname() {
		return getColumn(COL_SEQNAME);
	}

	public String getFeature() {
		return getColumn(COL_FEATURE);
	}

	public long getStart() {
		return start;
	}

	public long getEnd() {
		return end;
	}

	/**
	 * @return FORWARD for "+", REVERSE for "-", UNKNOWN otherwise
	 */
	public DNAStrand getStrand() {
		String strand = getColumn(COL_STRAND);
		return "+".equals(strand) ? DNAStrand.FORWARD
				: "-".equals(strand) ? DNAStrand.REVERSE : DNAStrand.UNKNOWN;
	}

	public String getGeneId() {
		return getGroupAttribute("gene_id");
	}

	public String getTranscriptId() {
		return getGroupAttribute("transcript_id");
	}

	/**
	 * @return the value of the attribute key, without quotes, or null if the line has none
	 */
	public String getGroupAttribute(String key) {
		return attributes.get(key);
	}
}
