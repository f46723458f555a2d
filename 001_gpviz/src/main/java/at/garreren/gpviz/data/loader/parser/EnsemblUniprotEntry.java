package at.garreren.gpviz.data.loader.parser;

import at.tugraz.genome.biojava.io.dsv.DSVEntry;

/**
 * One tab-split row: transcript id, protein id, UniProt id, gene id, full name and symbol at
 * columns 0 to 5.
 */
public class EnsemblUniprotEntry extends DSVEntry {
    //entry ids
    public static int COL_TRANSCRIPT_ID = 0;

    public static int COL_PROTEIN_ID = 1;

    public static int COL_UNIPROT = 2;

    public static int COL_ENSEMBL_GENE_ID = 3;

    //gene description
    public static int COL_GENE_FULLNAME = 4;

    public static int COL_GENE_SYMBOL = 5;

    public EnsemblUniprotEntry(String[] columns) {
        super(columns);
    }

    public String getEnsemblGeneID() {
        return getColumn(COL_ENSEMBL_GENE_ID);
    }

    public String getGeneSymbol() {
        return getColumn(COL_GENE_SYMBOL);
    }

    public String getGeneFullName() {
        return getColumn(COL_GENE_FULLNAME);
    }

    public String getEnsemblTranscriptID() {
        return getColumn(COL_TRANSCRIPT_ID);
    }

    public String getEnsemblProteinID() {
        return getColumn(COL_PROTEIN_ID);
    }

    public String getProteinUniprotId() {
        return getColumn(COL_UNIPROT);
    }
}
