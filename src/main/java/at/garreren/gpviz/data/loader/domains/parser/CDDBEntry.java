package at.garreren.gpviz.data.loader.domains.parser;

/**
 * One domain hit of an NCBI (Batch) CD-Search hit table, tab-separated:
 * Query	Hit type	PSSM-ID	From	To	E-Value	Bitscore	Accession	Short name	Incomplete	Superfamily
 * Example:
 * 	Q#1 - >NP_004290.2 ABCB7 [Homo sapiens]	specific	213200	474	710	1.5e-120	365.3	cd03253	ABCC_ATM1_transporter	 - 	cl21455
 */
public class CDDBEntry extends ProteinDomainEntry {

	public final static int COL_QUERY = 0;
	public final static int COL_HITTYPE = 1;
	public final static int COL_PSSMID = 2;
	public final static int COL_FROM = 3;
	public final static int COL_TO = 4;
	public final static int COL_ACCESSION = 7;
	public final static int COL_SHORTNAME = 8;

	public CDDBEntry(final String[] columns) {
		super(columns);
	}

	/**
	 * The protein accession of the query, "Q#1 - >NP_004290.2 description" gives NP_004290. The
	 * version is dropped because the RefSeq mapping file has protein IDs without one.
	 */
	@Override
	public String getProteinID() {
		String query = getValue(COL_QUERY).replaceFirst("^Q#\\d+\\s*-\\s*", "").replaceFirst("^>", "");
		return query.split("\\s")[0].replaceFirst("\\.\\d+$", "");
	}

	/**
	 * specific, non-specific, superfamily or multi-dom.
	 */
	@Override
	public String getHitType() {
		return getValue(COL_HITTYPE);
	}

	/**
	 * The PSSM-ID; the CDD accession is kept apart by getAccession.
	 */
	@Override
	public String getID() {
		return getValue(COL_PSSMID);
	}

	@Override
	public int getFrom() {
		return getNumber(COL_FROM);
	}

	@Override
	public int getTo() {
		return getNumber(COL_TO);
	}

	@Override
	public String getShortName() {
		return getValue(COL_SHORTNAME);
	}

	/**
	 * The CDD accession, e.g. cd03253, pfam00005 or cl21455.
	 */
	public String getAccession() {
		return getValue(COL_ACCESSION);
	}
}
