package at.garreren.gpviz.data.loader.parser;

import at.tugraz.genome.biojava.io.dsv.DSVEntry;

/**
 * Entry of mapping file from ensembl_transcript_id.ensembl_protein_id to UNIPROT
 * Columns:
 * ensembl_transcript_id	ensembl_protein_id	protein-uniprot-id	ensembl_gene_id	gene full name	gene symbol
 */
public class EnsemblUniprotEntry extends DSVEntry {

	/**
	 * The indices follow the column order listed in the class comment; changing one changes which
	 * value the matching getter returns.
	 */
	public final static int COL_TRANSCRIPT_ID = 0;	// e.g ENST00000260570
	public final static int COL_PROTEIN_ID = 1;	// e.g. ENSP00000260570
	public final static int COL_UNIPROT = 2;	// e.g. Q86YV6
	public final static int COL_ENSEMBL_GENE_ID = 3; // e.g. ENSG00000260570
	public final static int COL_GENE_FULLNAME = 4;
	public final static int COL_GENE_SYMBOL = 5;


	/**
	 * Create a new mapping entry.
	 * @param result array with the column values of one line of the mapping file
	 */
	public EnsemblUniprotEntry(final String[] result) {

		// The column array is passed on unchanged; this class does not check how many columns it
		// has.
		super(result);

	}

	public String getEnsemblGeneID() {
		return this.getColumn(COL_ENSEMBL_GENE_ID);
	}


	public String getGeneSymbol() {
		return this.getColumn(COL_GENE_SYMBOL);
	}


	public String getGeneFullName() {
		return this.getColumn(COL_GENE_FULLNAME);
	}


	/**
	 * Returns the ensembl transcript ID (starting with ENST)
	 * @return ensembl transcript ID
	 */
	public String getEnsemblTranscriptID() {
		 return this.getColumn(COL_TRANSCRIPT_ID);
	}


	public String getEnsemblProteinID() {
		 return this.getColumn(COL_PROTEIN_ID);
	}


	public String getProteinUniprotId() {
		return this.getColumn(COL_UNIPROT);
	}


}
