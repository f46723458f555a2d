package at.garreren.gpviz.data.loader.domains.parser;

/**
 * One domain hit on an Ensembl protein in InterProScan's tab-separated layout, no header:
 * protein	MD5	length	analysis	signature	signature description	start	stop	score	status	date	InterPro ID	InterPro description
 * Example:
 * 	ENSP00000269305	a7e7a8b1c2d3e4f5a6b7c8d9e0f1a2b3	393	Pfam	PF00870	P53 DNA-binding domain	95	289	1.1E-91	T	14-03-2013	IPR011615	p53, DNA-binding domain
 */
public class EnsemblDomainsEntry extends ProteinDomainEntry {

	public final static int COL_PROTEIN = 0;
	public final static int COL_ANALYSIS = 3;
	public final static int COL_SIGNATURE = 4;
	public final static int COL_SIGNATURE_DESC = 5;
	public final static int COL_START = 6;
	public final static int COL_STOP = 7;
	public final static int COL_IPR = 11;
	public final static int COL_IPR_DESC = 12;

	public EnsemblDomainsEntry(final String[] columns) {
		super(columns);
	}

	@Override
	public String getProteinID() {
		return getValue(COL_PROTEIN);
	}

	/**
	 * The analysis (member database) that found the hit, e.g. Pfam, SMART or Gene3D.
	 */
	@Override
	public String getHitType() {
		return getValue(COL_ANALYSIS);
	}

	/**
	 * The signature accession of the member database, e.g. PF00870.
	 */
	@Override
	public String getID() {
		return getValue(COL_SIGNATURE);
	}

	@Override
	public String getShortName() {
		return getValue(COL_SIGNATURE_DESC);
	}

	@Override
	public int getFrom() {
		return getNumber(COL_START);
	}

	@Override
	public int getTo() {
		return getNumber(COL_STOP);
	}

	/**
	 * The InterPro description, "" if the signature has no InterPro entry.
	 */
	public String getLongName() {
		return getValue(COL_IPR_DESC);
	}

	/**
	 * The InterPro accession (IPR...), "" if the signature has no InterPro entry.
	 */
	public String getInterProScan() {
		return getValue(COL_IPR);
	}
}
