package at.garreren.gpviz.data.loader.domains.parser;

/**
 * One line of GPViz's own domain format, tab-separated in the column order of the protein domains
 * table, with 1-based inclusive positions; the long name and the comment may be left out:
 * category	protein	domain ID	description	start	stop	long name	comment
 * Example:
 * 	Pfam	NP_000537	PF00870	P53	95	289	p53, DNA-binding domain
 */
public class GPVizDomainsEntry extends ProteinDomainEntry {

	public final static int COL_CATEGORY = 0;
	public final static int COL_PROTEIN = 1;
	public final static int COL_DOMAINID = 2;
	public final static int COL_DESCRIPTION = 3;
	public final static int COL_START = 4;
	public final static int COL_STOP = 5;
	public final static int COL_LONGNAME = 6;
	public final static int COL_COMMENT = 7;

	public GPVizDomainsEntry(final String[] columns) {
		super(columns);
	}

	@Override
	public String getHitType() {
		return getValue(COL_CATEGORY);
	}

	@Override
	public String getProteinID() {
		return getValue(COL_PROTEIN);
	}

	@Override
	public String getID() {
		return getValue(COL_DOMAINID);
	}

	@Override
	public String getShortName() {
		return getValue(COL_DESCRIPTION);
	}

	@Override
	public int getFrom() {
		return getNumber(COL_START);
	}

	@Override
	public int getTo() {
		return getNumber(COL_STOP);
	}

	public String getLongName() {
		return getValue(COL_LONGNAME);
	}

	public String getComment() {
		return getValue(COL_COMMENT);
	}
}
