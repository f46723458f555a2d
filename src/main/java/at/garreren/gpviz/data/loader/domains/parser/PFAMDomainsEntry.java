package at.garreren.gpviz.data.loader.domains.parser;

/**
 * One Pfam hit on a UniProt protein as written by pfam_scan, columns separated by spaces:
 * seq id, alignment start, alignment end, envelope start, envelope end, hmm acc, hmm name, type,
 * hmm start, hmm end, hmm length, bit score, E-value, significance, clan
 * Example:
 * 	P04637     95    288     94    289 PF00870.18  P53               Family     2   195   196    296.1   8.6e-89   1 CL0073
 */
public class PFAMDomainsEntry extends ProteinDomainEntry {

	public final static int COL_SEQID = 0;
	public final static int COL_ENVELOPE_START = 3;
	public final static int COL_ENVELOPE_END = 4;
	public final static int COL_HMM_ACC = 5;
	public final static int COL_HMM_NAME = 6;
	public final static int COL_TYPE = 7;

	public PFAMDomainsEntry(final String[] columns) {
		super(columns);
	}

	/**
	 * The UniProt accession; a UniProt FASTA id such as sp|P04637|P53_HUMAN gives P04637.
	 */
	@Override
	public String getProteinID() {
		String[] ids = getValue(COL_SEQID).split("\\|");
		return ids.length > 2 ? ids[1] : ids[0];
	}

	/**
	 * The Pfam entry type: Domain, Family, Repeat or Motif.
	 */
	@Override
	public String getHitType() {
		return getValue(COL_TYPE);
	}

	/**
	 * The Pfam accession, e.g. PF00870.18.
	 */
	@Override
	public String getID() {
		return getValue(COL_HMM_ACC);
	}

	/**
	 * The Pfam name, e.g. P53.
	 */
	@Override
	public String getShortName() {
		return getValue(COL_HMM_NAME);
	}

	/**
	 * The envelope start, which Pfam uses for its domain graphics.
	 */
	@Override
	public int getFrom() {
		return getNumber(COL_ENVELOPE_START);
	}

	@Override
	public int getTo() {
		return getNumber(COL_ENVELOPE_END);
	}
}
