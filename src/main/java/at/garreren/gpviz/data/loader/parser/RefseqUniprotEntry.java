package at.garreren.gpviz.data.loader.parser;

import at.tugraz.genome.biojava.io.dsv.DSVEntry;

/**
 * Entry of mapping file from NM-NP to UNIPROT
 * NM_xxx	NP_xxx	uniprot_id	ncbi_geneid	fullname	gene symbol
 * Example:
 * 	NM_001001655	NP_001001655	Q504S3	139196	olfactory receptor, family 2, subfamily W, member 3	OR2W3
 */
public class RefseqUniprotEntry extends DSVEntry {

	/**
	 * The indices match the example line: 0 is NM_001001655, 1 is NP_001001655, 2 is Q504S3, 3 is
	 * 139196, 4 is the full name and 5 is OR2W3.
	 */
	public final static int COL_NM = 0;
	public final static int COL_NP = 1;
	public final static int COL_PID = 2;
	public final static int COL_GID = 3;
	public final static int COL_FULLNAME = 4;
	public final static int COL_GENESYMBOL = 5;


	/**
	 * Create a new mapping entry.
	 * @param result array with the column values of one line of the mapping file
	 */
	public RefseqUniprotEntry(final String[] result) {

		// The column array is passed on unchanged; this class does not check its length.
		super(result);

	}

	/**
	 * Returns the protein accession (NP_...)
	 * @return protein accession
	 */
	public String getProteinRefseqID() {
		 return this.getColumn(COL_NP);
	}


	/**
	 * Returns the RefSeq transcript accession (NM_...)
	 * @return RefSeq transcript accession
	 */
	public String getTranscriptRefseqID() {
		 return this.getColumn(COL_NM);
	}


	public String getProteinUniprotId() {
		return this.getColumn(COL_PID);
	}


	public String getGeneID() {
		return this.getColumn(COL_GID);
	}

	public String getGeneFullName() {
		return this.getColumn(COL_FULLNAME);
	}
	
	public String getGeneSymbol(){
		return this.getColumn(COL_GENESYMBOL);
	}
	
}
