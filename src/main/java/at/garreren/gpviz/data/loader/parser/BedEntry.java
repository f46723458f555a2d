package at.garreren.gpviz.data.loader.parser;

import at.tugraz.genome.biojava.exception.BedEntryException;
import at.tugraz.genome.biojava.io.ParsedEntry;
import at.tugraz.genome.biojava.seq.DNAStrand;

import java.util.List;

/**
 * Entry of the UCSC BED format (http://genome.ucsc.edu/FAQ/FAQformat#format1).
 * - thickStart: The starting position at which the feature is drawn thickly (for example, the start codon in gene displays).
 * - thickEnd: The ending position at which the feature is drawn thickly (for example, the stop codon in gene displays)
 * - itemRgb: An RGB value of the form A,B,C (e.g. 255,0,0). If the track line itemRgb attribute is set to "on",
 *            this RBG value will determine the display color of the data contained in this BED line.
 * - blockCount The number of blocks (exons) in the BED line
 * - blockStarts: A comma-separated list of block starts.
 * - blockSizes: A comma-separated list of the length of each block (exon).
 */


public class BedEntry implements ParsedEntry, Comparable<BedEntry> {


	// internal tracking ------------------
	/**
	 * User defined name of the track.
	 */
	private String trackName;

	/**
	 * User defined description of the track.
	 */
	private String trackDescription;
	// ------------------------------------


	// mandatory fields -------------------
	/**
	 * The chromosome name (e.g. chr6, chrX).
	 * Format: string
	 */
	private String chrom;

	/**
	 * The starting position of the feature in the chromosome or scaffold.
	 * The first base in a chromosome is numbered 0.
	 * Limits: not negative
	 */
	private Long start;

	/**
	 * The ending position of the feature in the chromosome or scaffold.
	 * The chromEnd base is not included in the display of the feature.
	 * For example, the first 100 bases of a chromosome are defined as chromStart=0,
	 * chromEnd=100, and span the bases numbered 0-99.
	 * Limits: greater than zero and greater than start
	 */
	private Long end;
	// ------------------------------------


	// optional fields --------------------
	/**
	 * Defines the name of the BED line. This label is displayed to the left of the BED line in the Genome Browser window when
	 * the track is open to full display mode or directly to the left of the item in pack mode.
	 */
	private String name;

	/**
	 * A score between 0 and 1000. If the track line useScore attribute is set to 1 for this annotation data set, the score value
	 * will determine the level of gray in which this feature is displayed (higher numbers = darker gray).
	 * Limits: 0-1000
	 */
	private Long score;

	/**
	 * Defines the strand.
	 * Format: 1 character, Limits: "+" or "-"
	 */
	private DNAStrand strand;

	/**
	 * The starting position at which the feature is drawn thickly (for example, the start codon in gene displays).
	 * Limits: not negative and not smaller than start
	 */
	private Long thickStart;

	/**
	 * The ending position at which the feature is drawn thickly (for example, the stop codon in gene displays).
	 * Limits: greater than zero, not greater than end and greater than thickStart
	 */
	private Long thickEnd;

	/**
	 * An RGB value of the form A,B,C (e.g. 255,0,0). If the track line itemRgb attribute is set to "On",
	 * this RBG value will determine the display color of the data contained in this BED line.
	 */
	private String itemRGB;

	/**
	 * The number of blocks (exons) in the BED line.
	 * Limits: not negative
	 */
	private Integer blockCount;

	/**
	 * A comma-separated list of block (exon) sizes.
	 * Limits: the number of sizes must equal blockCount, no size may be negative
	 */
	private List<Integer> blockSizes;

	/**
	 * A comma-separated list of block (exon) starts.
	 * Limits: the number of starts must equal blockCount, each start must lie within [start, end)
	 */
	private List<Integer> blockStarts;
	// ------------------------------------


	/**
	 * Creates a new bed entry record.
	 * @param chrom name of the chromosome.
	 * @param start feature starting position.
	 * @param end feature ending position.
	 * @throws BedEntryException thrown if require field validation fails.
	 */
	public BedEntry(final String chrom, final long start, final long end) throws BedEntryException {

		// setStart must run before setEnd, because setEnd compares against getStart(); with start
		// still null that unboxing would throw a NullPointerException.
		setChrom(chrom);
		setStart(start);
		setEnd(end);

	}


	/**
	 * Creates a new bed entry record.
	 * @param chrom name of the chromosome.
	 * @param start feature starting position.
	 * @param end feature ending position.
	 * @param trackName track name
	 * @param trackDescription track description
	 * @throws BedEntryException thrown if require field validation fails.
	 */
	public BedEntry(final String chrom, final long start, final long end, final String trackName, final String trackDescription) throws BedEntryException {

		// Track name and description are stored unchecked and may be null.
		setChrom(chrom);
		setStart(start);
		setEnd(end);
		setTrackName(trackName);
		setTrackDescription(trackDescription);

	}


	/**
	 * Copy constructor.
	 * @param bedEntry bedEntry to copy from.
	 * @throws BedEntryException thrown if validation fails.
	 */
	public BedEntry(final BedEntry bedEntry) throws BedEntryException {

		// Only chrom, start and end are re-validated. The optional fields are assigned directly
		// without their setters, so nulls are carried over as they are.
		this(bedEntry.getChrom(), bedEntry.getStart(), bedEntry.getEnd());

		this.name = bedEntry.getName();
		this.score = bedEntry.getScore();
		this.strand = bedEntry.getStrand();

		this.thickStart = bedEntry.getThickStart();
		this.thickEnd = bedEntry.getThickEnd();

		this.itemRGB = bedEntry.getItemRgb();

		this.blockCount = bedEntry.getBlockCount();
		// The block lists are shared with the source entry, not copied, so changing one list
		// changes both entries.
		this.blockSizes = bedEntry.getBlockSizes();
		this.blockStarts = bedEntry.getBlockStarts();

	}


	public String getTrackName() {
		return this.trackName;
	}


	public void setTrackName(final String trackName) {
		this.trackName = trackName;
	}


	public String getTrackDescription() {
		return this.trackDescription;
	}


	public void setTrackDescription(final String trackDescription) {
		this.trackDescription = trackDescription;
	}


	public String getChrom() {
		return chrom;
	}


	public void setChrom(final String chrom) throws BedEntryException {

		if (chrom == null || chrom.isEmpty()) {
			throw new BedEntryException("Chromosome name is a required field. Therefore variable chrom can not be null or empty.");
		}

		this.chrom = chrom;

	}


	public Long getStart() {
		return this.start;
	}


	public void setStart(final long start) throws BedEntryException {

		if (start < 0) {
			throw new BedEntryException("Feature starting position must not be negative.");
		}

		this.start = start;

	}


	public Long getEnd() {
		return this.end;
	}


	public void setEnd(final long end) throws BedEntryException {

		// The end is exclusive and must be larger than start, so every feature covers at least one
		// base; for example, start=0 and end=1 is one base.
		if (end < 1) {
			throw new BedEntryException("Feature ending position is one-based. Therefore variable end must be greater than zero.");
		}

		// This relies on start having been set already; getStart() returns a Long that is unboxed
		// here.
		if (end <= getStart()) {
			throw new BedEntryException("Feature ending position is before feature starting position.");
		}

		this.end = end;

	}


	public String getName() {
		return this.name;
	}


	public void setName(final String name) {
		this.name = name;
	}


	public Long getScore() {
		return score;
	}


	public void setScore(final long score) throws BedEntryException {

		if (score < 0 || score > 1000) {
			throw new BedEntryException("Feature score must be between 0 and 1000.");
		}

		this.score = score;

	}


	public DNAStrand getStrand() {
		return strand;
	}


	public void setStrand(final DNAStrand strand) {
		this.strand = strand;
	}


	public void setStrand(final char strand) throws BedEntryException {

		if ('+' == strand) {
			setStrand(DNAStrand.FORWARD);
		} else if ('-' == strand) {
			setStrand(DNAStrand.REVERSE);
		} else {
			throw new BedEntryException("Invalid reverse strand character(" + strand + "). Allowed characters are: + and -.");
		}

	}


	public Long getThickStart() {
		return this.thickStart;
	}


	public void setThickStart(final long thickStart) throws BedEntryException {

		if (thickStart < 0) {
			throw new BedEntryException("Thick start must not be negative.");
		}

		// A thick start equal to start is allowed; only a value below start is rejected.
		if (thickStart < getStart()) {
			throw new BedEntryException("Thick starting position must not be smaller than feature starting position.");
		}

		this.thickStart = thickStart;

	}


	public Long getThickEnd() {
		return this.thickEnd;
	}


	public void setThickEnd(final long thickEnd) throws BedEntryException {

		if (thickEnd < 1) {
			throw new BedEntryException("Thick ending position must be greater than zero.");
		}

		// Both getEnd() and getThickStart() are unboxed here, so setThickStart must be called
		// before setThickEnd.
		if (thickEnd > getEnd()) {
			throw new BedEntryException("Thick ending position must not be greater than feature ending position.");
		}

		// The thick range must cover at least one base; thickEnd equal to thickStart is rejected.
		if (thickEnd <= getThickStart()) {
			throw new BedEntryException("Thick ending position must be greater than thick starting position.");
		}

		this.thickEnd = thickEnd;

	}


	public String getItemRgb() {
		return this.itemRGB;
	}


	public void setItemRgb(final String itemRgb) throws BedEntryException {

		if (itemRgb == null || itemRgb.isEmpty()) {
			throw new BedEntryException("ItemRgb must not be null or empty.");
		}

		this.itemRGB = itemRgb;

	}


	public Integer getBlockCount() {
		return this.blockCount;
	}


	public void setBlockCount(final int blockCount) throws BedEntryException {

		if (blockCount < 0) {
			throw new BedEntryException("Block count must not be negative.");
		}

		this.blockCount = blockCount;

	}


	public List<Integer> getBlockSizes() {
		return blockSizes;
	}


	public void setBlockSizes(final List<Integer> blockSizes) throws BedEntryException {

		if (blockSizes == null) {
			throw new BedEntryException("List blockSizes is null.");
		}

		// setBlockCount must be called first. Otherwise the null Integer is unboxed in this
		// comparison and throws a NullPointerException. An empty list passes only when blockCount
		// is 0.
		if (this.getBlockCount() != blockSizes.size()) {
			throw new BedEntryException("Number of blockSizes is inconsistent with attribute blockCount.");
		}

		// A null element is unboxed in the comparison below and throws a NullPointerException, not
		// a BedEntryException.
		for (Integer blockSize : blockSizes) {
			if (blockSize < 0) {
				throw new BedEntryException("Invalid blockSize: " + blockSize + ".");
			}
		}

		this.blockSizes = blockSizes;

	}


	public List<Integer> getBlockStarts() {
		return this.blockStarts;
	}


	public void setBlockStarts(final List<Integer> blockStarts) throws BedEntryException {

		if (blockStarts == null) {
			throw new BedEntryException("List blockStarts is null.");
		}

		if (this.getBlockCount() != blockStarts.size()) {
			throw new BedEntryException("Number of blockStarts is inconsistent with attribute blockCount.");
		}

		// Block starts are checked as absolute positions in [start, end); with start=100 and
		// end=200, the values 100 to 199 pass.
		final long exclusiveEnd = getEnd();
		final long inclusiveStart = getStart();
		for (Integer blockStart : blockStarts) {
			if (blockStart < inclusiveStart || blockStart >= exclusiveEnd) {
				throw new BedEntryException("Invalid blockStart: " + blockStart + ".");
			}
		}

		this.blockStarts = blockStarts;

	}


	/**
	 * Because end is exclusive, start=0 and end=100 gives 100.
	 */
	public long getLength() {
		return this.end - this.start;
	}


	@Override
	public boolean equals(final Object o) {
		if (o instanceof BedEntry) {
			return equals((BedEntry) o);
		}
		// Any other type falls back to identity comparison.
		return super.equals(o);
	}


	/**
	 * Equality follows compareTo: only chrom (ignoring case), start and end count. Name, score,
	 * strand, blocks and track fields are ignored.
	 */
	public boolean equals(final BedEntry be) {
		return (this.compareTo(be) == 0);
	}


	@Override
	public int hashCode(){
		// The chromosome is lowercased, as compareTo ignores its case. For example, Chr1, 100, 200
		// gives the string "chr1100:200".
		return ((this.getChrom().toLowerCase() + this.getStart()) + ":" + this.getEnd()).hashCode();
	}


	/**
	 * Defines a natural ordering of BED entries first by their: chromosome (ignoring case), start, end
	 * @param be the BedEntry to compare to.
	 * @return integer which indicates ordering
	 */
	@Override
	public int compareTo(final BedEntry be) {	// TODO maybe check track names too?
		// Chromosome names are ordered case-insensitively, so "chrX" and "chrx" tie here and the
		// positions decide.
		int temp = this.getChrom().compareToIgnoreCase(be.getChrom());
		if (temp != 0) {
			return temp;
		}

		temp = this.getStart().compareTo(be.getStart());
		if (temp != 0) {
			return temp;
		}

		return this.getEnd().compareTo(be.getEnd());
	}
}
