/*
 * Turns BED text lines into BedEntry objects, one line per call, returning null for header lines,
 * blank input and lines whose required fields are missing or invalid. Track name and description
 * are kept in instance fields and stamped onto every later entry, so a track line only affects the
 * lines parsed after it on the same parser. Chromosome, start and end are required, while columns
 * four to twelve are optional and set one at a time.
 */
package at.garreren.gpviz.data.loader.parser;

import at.tugraz.genome.biojava.db.FormatDefinitionInterface;
import at.tugraz.genome.biojava.exception.BedEntryException;
import at.tugraz.genome.biojava.io.EntryCreationException;
import at.tugraz.genome.biojava.io.RawEntry;
import at.tugraz.genome.biojava.io.StatefulRawEntryParserInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * A stateful BED parser.
 */
public class BedParser implements StatefulRawEntryParserInterface<BedEntry> {

	private static final String DEFAULT_COL_DELIMITER = "\t";

	private static final String TRACK_DELIMITER = "track";

	/**
	 * With the postfix below, this extracts the name: "track name=genes description=\"My genes\""
	 * loses everything through "name=", then everything from the first space, leaving "genes".
	 */
	private static final String TRACK_NAME_PREFIX = "^.*name=";

	private static final String TRACK_NAME_POSTFIX = " .*";

	/**
	 * The greedy prefix drops text through the last description=" and the postfix drops the
	 * closing quote onward, so the example track line yields "My genes".
	 */
	private static final String TRACK_DSC_PREFIX = "^.*description=\\\"";

	private static final String TRACK_DSC_POSTFIX = "\\\".*";

	/**
	 * Matches the header lines "browser ...", "track ..." and "#...", so they are skipped.
	 */
	private static final String OTHER_HEADER_REGEX = "^(browser|track|#).*";

	/**
	 * When false, track lines are still skipped but the default name and description stay in use.
	 */
	private boolean parseTrackLine = true;

	/**
	 * Placeholder values used until a track line is parsed, after which they persist across calls.
	 */
	private String trackName = "default";

	private String trackDescription = "default track";

	private final Pattern trackNamePrefix = Pattern.compile(TRACK_NAME_PREFIX);

	private final Pattern trackNamePostfix = Pattern.compile(TRACK_NAME_POSTFIX);

	private final Pattern trackDscPrefix = Pattern.compile(TRACK_DSC_PREFIX);

	private final Pattern trackDscPostfix = Pattern.compile(TRACK_DSC_POSTFIX);

	public FormatDefinitionInterface getFormatDefinition() {
		return new BedFormatDefinition();
	}

	public String[] getIds(String entryStr) {
		if ((entryStr == null) || entryStr.isEmpty()) {
			return null;
		}
		// A line without tabs yields the whole line as its only id.
		String[] columns = entryStr.split(DEFAULT_COL_DELIMITER);
		//First field (column) of BED entry is chromosome identifier
		return new String[] { columns[0] };
	}

	public boolean isTrackLine(String line) {
		// Checked before isOtherHeader in parseEntry, since the header pattern also matches
		// "track" lines.
		return ((line != null) && (line.startsWith(TRACK_DELIMITER)));
	}

	public boolean isOtherHeader(String line) {
		return ((line != null) && (line.matches(OTHER_HEADER_REGEX)));
	}

	private String getTrackName(String trackLine) {
		String trackInfo = trackNamePrefix.matcher(trackLine).replaceAll("");
		return trackNamePostfix.matcher(trackInfo).replaceAll("");
	}

	private String getTrackDescription(String trackLine) {
		String trackInfo = trackDscPrefix.matcher(trackLine).replaceAll("");
		return trackDscPostfix.matcher(trackInfo).replaceAll("");
	}

	public boolean isParseTrackLine() {
		return parseTrackLine;
	}

	/**
	 * Set if track line should be used or not. If track line is parsed, other entries receive
	 * the parsed track's name and description.
	 *
	 * @param parseTrackLine true if track lines should be parsed
	 */
	public void setParseTrackLine(boolean parseTrackLine) {
		this.parseTrackLine = parseTrackLine;
	}

	@Override
	public BedEntry parseEntry(String entryStr) throws EntryCreationException {
		if ((entryStr == null) || entryStr.isEmpty()) {
			return null;
		}
		//Remove all new lines: Possible match for the track line
		entryStr = entryStr.replaceAll("\n", "");
		//If track line is parsed and current line is a track line
		//store its name and description. Other entries contain this value.
		if (isTrackLine(entryStr)) {
			// A track line never produces an entry, whether or not its values are stored.
			if (parseTrackLine) {
				trackName = getTrackName(entryStr);
				trackDescription = getTrackDescription(entryStr);
			}
			return null;
		}
		// Skips "browser" and "#" comment lines.
		if (isOtherHeader(entryStr)) {
			return null;
		}
		//Split line
		String[] columns = entryStr.split(DEFAULT_COL_DELIMITER);
		int length = columns.length;
		// Chromosome, start and end are required.
		if (length < 3) {
			//not enough columns - entry is unspecified
			return null;
		}
		BedEntry bedEntry = null;
		try {
			// A non-numeric start or end, or a BedEntryException, is printed and leaves bedEntry
			// null.
			bedEntry = new BedEntry(columns[0], Long.parseLong(columns[1]),
					Long.parseLong(columns[2]), trackName, trackDescription);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (BedEntryException e) {
			e.printStackTrace();
		}
		if (bedEntry == null) {
			//required fields are invalid
			return null;
		}
		String columnStr;
		// Columns past the twelfth fall to the default branch and are ignored.
		for (int i = 3; i < length; i++) {
			columnStr = columns[i];
			try {
				switch (i) {
				case 3:
					bedEntry.setName(columnStr);
					break;
				case 4:
					bedEntry.setScore(Long.parseLong(columnStr));
					break;
				case 5:
					bedEntry.setStrand(columnStr.charAt(0));
					break;
				case 6:
					bedEntry.setThickStart(Long.parseLong(columnStr));
					break;
				case 7:
					bedEntry.setThickEnd(Long.parseLong(columnStr));
					break;
				case 8:
					bedEntry.setItemRgb(columnStr);
					break;
				case 9:
					bedEntry.setBlockCount(Integer.parseInt(columnStr));
					break;
				case 10:
					List<Integer> blockSizes = new ArrayList<Integer>();
					// Comma-separated list, so "10,20" becomes [10, 20]; a trailing comma adds no
					// empty element because split drops trailing empty strings.
					String[] blockSizeStrs = columnStr.split(",");
					for (String blockSizeStr : blockSizeStrs) {
						blockSizes.add(Integer.parseInt(blockSizeStr));
					}
					bedEntry.setBlockSizes(blockSizes);
					break;
				case 11:
					List<Integer> blockStarts = new ArrayList<Integer>();
					String[] blockStartStrs = columnStr.split(",");
					for (String blockStartStr : blockStartStrs) {
						blockStarts.add(Integer.parseInt(blockStartStr));
					}
					bedEntry.setBlockStarts(blockStarts);
					break;
				default:
					break;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (BedEntryException e) {
				e.printStackTrace();
			}
		}
		return bedEntry;
	}

	@Override
	public BedEntry parseEntry(RawEntry re) throws EntryCreationException {
		if (re == null) {
			return null;
		}
		// A raw entry is parsed through its content string, using the same rules.
		return parseEntry(re.getContent());
	}

}
