/*
 * Holds a protein's accession and its UniProt accession, plus a link back to the transcript it is
 * made from. The protein length is derived from that transcript's coding exon regions, so the
 * parent must be set first, as GPVTranscript.setResultingProtein does.
 */
package at.garreren.gpviz.data;

import at.garreren.gpviz.data.util.GPVUtils;

/**
 * Class representing a protein
 * 
 */
public class GPVProtein {
	/**
	 * Protein accession.
	 */
	private String proteinid;
	/**
	 * Protein accession in Uniprot format
	 */
	private String proteinUniprotId;
	/**
	 * The transcript this protein is generated from.
	 */
	private GPVTranscript parent;

	public GPVProtein() {
		super();
	}

	public GPVProtein(String proteinid) {
		this.proteinid = proteinid;
	}

	public GPVTranscript getParent() {
		return parent;
	}

	public void setParent(GPVTranscript parent) {
		this.parent = parent;
	}

	public String getProteinUniprotId() {
		return proteinUniprotId;
	}

	public void setProteinUniprotId(String proteinUniprotId) {
		this.proteinUniprotId = proteinUniprotId;
	}

	public String getProteinID() {
		return proteinid;
	}

	public void setProteinID(String proteinid) {
		this.proteinid = proteinid;
	}

	/**
	 * For a UNIPROT source this returns the UniProt accession; any other source gets the plain
	 * accession.
	 */
	public String getIDFrom(GPVDataContainer.DOMAIN_SOURCE ds) {
		switch (ds) {
		case UNIPROT:
			return getProteinUniprotId();
		default:
			return getProteinID();
		}
	}

	/**
	 * Sums the inclusive length of each non-overlapping coding exon piece, so a piece from 100 to
	 * 102 counts as 3 nucleotides. It then converts the total with nt2Prot and adds one. A
	 * non-coding transcript yields no pieces, so the total is 0.
	 */
	public int getProteinLength() {
		int l = 0;
		for (GPVExon r : parent.getAllExonRegionsSeparately(false)) {
			l += (Math.abs(r.getEndPos() - r.getStartPos()) + 1);
		}
		return GPVUtils.nt2Prot(l) + 1;
	}
}
