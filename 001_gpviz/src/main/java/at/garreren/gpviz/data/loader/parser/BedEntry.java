package at.garreren.gpviz.data.loader.parser;

import at.tugraz.genome.biojava.exception.BedEntryException;
import at.tugraz.genome.biojava.io.ParsedEntry;
import at.tugraz.genome.biojava.seq.DNAStrand;

import java.util.List;

/**
 * One BED line. Only chrom, start and end are required. They are checked on construction; every
 * other field stays null until its setter succeeds.
 */
public class BedEntry implements ParsedEntry,
		Comparable<BedEntry> {

	// User specific meta data
	private String trackName;

	private String trackDescription;

	// Required fields: BED
	private String chrom;

	private Long start;

	private Long end;

	// Not required but important fields: BED
	private String name;

	private Long score;

	private DNAStrand strand;

	// Important fields: BED+
	private Long thickStart;

	private Long thickEnd;

	private String itemRGB;

	private Integer blockCount;

	private List<Integer> blockSizes;

	private List<Integer> blockStarts;

	/**
	 * Order matters: setEnd unboxes getStart(), which is still null until setStart has run.
	 */
	public BedEntry(String chrom, long start, long end)
			throws BedEntryException {
		setChrom(chrom);
		setStart(start);
		setEnd(end);
	}

	public BedEntry(String chrom, long start, long end,
			String trackName, String trackDescription)
			throws BedEntryException {
		setChrom(chrom);
		setStart(start);
		setEnd(end);
		setTrackName(trackName);
		setTrackDescription(trackDescription);
	}

	/**
	 * Fields after the coordinates are assigned directly, without the setter checks. The block
	 * lists are the same list objects as in bedEntry. Track name and description are not carried
	 * over.
	 */
	public BedEntry(BedEntry bedEntry) throws BedEntryException {
		this(bedEntry.getChrom(), bedEntry.getStart(), bedEntry.getEnd());
		name = bedEntry.getName();
		score = bedEntry.getScore();
		strand = bedEntry.getStrand();
		thickStart = bedEntry.getThickStart();
		thickEnd = bedEntry.getThickEnd();
		itemRGB = bedEntry.getItemRgb();
		blockCount = bedEntry.getBlockCount();
		blockSizes = bedEntry.getBlockSizes();
		blockStarts = bedEntry.getBlockStarts();
	}

	/* Getters and setters */
	public String getTrackName() {
		return trackName;
	}

	public void setTrackName(String trackName) {
		this.trackName = trackName;
	}

	public String getTrackDescription() {
		return trackDescription;
	}

	public void setTrackDescription(String trackDescription) {
		this.trackDescription = trackDescription;
	}

	public String getChrom() {
		return chrom;
	}

	public void setChrom(String chrom) throws BedEntryException {
		if ((chrom == null) || chrom.isEmpty()) {
			throw new BedEntryException(
					"Chromosome name is a required field."
							+ " Therefore variable chrom can not be null or empty.");
		}
		this.chrom = chrom;
	}

	public Long getStart() {
		return start;
	}

	public void setStart(long start) throws BedEntryException {
		if (start < 0L) {
			throw new BedEntryException(
					"Feature starting position must not be negative.");
		}
		this.start = start;
	}

	public Long getEnd() {
		return end;
	}

	public void setEnd(long end) throws BedEntryException {
		if (end < 1L) {
			throw new BedEntryException(
					"Feature ending position is one-based."
							+ " Therefore variable end must be greater than zero.");
		}
		// An end equal to start is rejected, so every entry covers at least one position.
		if (end <= getStart()) {
			throw new BedEntryException(
					"Feature ending position is before feature starting position.");
		}
		this.end = end;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getScore() {
		return score;
	}

	public void setScore(long score) throws BedEntryException {
		// Both bounds are inclusive: 0 and 1000 pass, 1001 fails.
		if ((score < 0L) || (score > 1000L)) {
			throw new BedEntryException(
					"Feature score must be between 0 and 1000.");
		}
		this.score = score;
	}

	public DNAStrand getStrand() {
		return strand;
	}

	public void setStrand(DNAStrand strand) {
		this.strand = strand;
	}

	/**
	 * Only '+' and '-' are accepted; '.' or any other character throws and leaves the strand
	 * unchanged.
	 */
	public void setStrand(char strand) throws BedEntryException {
		if ('+' == strand) {
			setStrand(DNAStrand.FORWARD);
		} else if ('-' == strand) {
			setStrand(DNAStrand.REVERSE);
		} else {
			throw new BedEntryException(
					"Invalid reverse strand character(" + strand + "). Allowed characters are: + and -.");
		}
	}

	public Long getThickStart() {
		return thickStart;
	}

	public void setThickStart(long thickStart) throws BedEntryException {
		if (thickStart < 0L) {
			throw new BedEntryException("Thick start must not be negative.");
		}
		// thickStart may equal start.
		if (thickStart < getStart()) {
			throw new BedEntryException("Thick starting position must not be smaller than"
							+ " feature starting position.");
		}
		this.thickStart = thickStart;
	}

	public Long getThickEnd() {
		return thickEnd;
	}

	/**
	 * Call setThickStart first, since getThickStart() is unboxed here. Resulting range: thickStart
	 * < thickEnd <= end.
	 */
	public void setThickEnd(long thickEnd) throws BedEntryException {
		if (thickEnd < 1L) {
			throw new BedEntryException("Thick ending position must be greater than zero.");
		}
		if (thickEnd > getEnd()) {
			throw new BedEntryException("Thick ending position must not be greater than"
							+ " feature ending position.");
		}
		if (thickEnd <= getThickStart()) {
			throw new BedEntryException("Thick ending position must be"
							+ " greater than thick starting position.");
		}
		this.thickEnd = thickEnd;
	}

	public String getItemRgb() {
		return itemRGB;
	}

	public void setItemRgb(String itemRgb) throws BedEntryException {
		if ((itemRgb == null) || itemRgb.isEmpty()) {
			throw new BedEntryException("ItemRgb must"
					+ " not be null or empty.");
		}
		this.itemRGB = itemRgb;
	}

	public Integer getBlockCount() {
		return blockCount;
	}

	/**
	 * Zero is allowed.
	 */
	public void setBlockCount(int blockCount) throws BedEntryException {
		if (blockCount < 0) {
			throw new BedEntryException("Block count must not be negative.");
		}
		this.blockCount = blockCount;
	}

	public List<Integer> getBlockSizes() {
		return blockSizes;
	}

	/**
	 * Call setBlockCount first, since getBlockCount() is unboxed for the size check. Block sizes
	 * of 0 pass.
	 */
	public void setBlockSizes(List<Integer> blockSizes) throws BedEntryException {
		if (blockSizes == null) {
			throw new BedEntryException("List blockSizes is null.");
		}
		if (getBlockCount() != blockSizes.size()) {
			throw new BedEntryException("Number of blockSizes is inconsistent"
							+ " with attribute blockCount.");
		}
		for (Integer blockSize : blockSizes) {
			if (blockSize < 0) {
				throw new BedEntryException("Invalid blockSize: " + blockSize + ".");
			}
		}
		this.blockSizes = blockSizes;
	}

	public List<Integer> getBlockStarts() {
		return blockStarts;
	}

	/**
	 * Call setBlockCount first. Each value is checked against this entry's start and end: with
	 * start 100 and end 200, the values 100 and 199 pass and 200 fails.
	 */
	public void setBlockStarts(List<Integer> blockStarts) throws BedEntryException {
		if (blockStarts == null) {
			throw new BedEntryException("List blockStarts is null.");
		}
		if (getBlockCount() != blockStarts.size()) {
			throw new BedEntryException("Number of blockStarts is inconsistent"
							+ " with attribute blockCount.");
		}
		long end = getEnd();
		long start = getStart();
		for (Integer blockStart : blockStarts) {
			if ((blockStart < start) || (blockStart >= end)) {
				throw new BedEntryException("Invalid blockStart: " + blockStart + ".");
			}
		}
		this.blockStarts = blockStarts;
	}

	/**
	 * Get length of the feature interval.
	 *
	 * @return Length
	 */
	public long getLength() {
		// Example: start 100, end 150 gives 50. It is always at least 1 after construction.
		return end - start;
	}

	@Override
	public int compareTo(BedEntry anotherBedEntry) {
		// Chromosome names compare as text, ignoring case: "chr10" sorts before "chr2" because '1'
		// < '2'. Ties are broken by start, then by end.
		int cmp = getChrom().compareToIgnoreCase(anotherBedEntry.getChrom());
		if (cmp != 0)
			return cmp;
		cmp = getStart().compareTo(anotherBedEntry.getStart());
		if (cmp != 0)
			return cmp;
		return getEnd().compareTo(anotherBedEntry.getEnd());
	}
}
