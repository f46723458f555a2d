package at.garreren.gpviz.data.loader.parser;

import at.tugraz.genome.biojava.io.dsv.DSVEntry;

/**
 * One tab-split row: transcript, protein, UniProt id, gene id, full name and symbol at columns 0
 * to 5.
 */
public class RefseqUniprotEntry extends DSVEntry {
    // entry ids
    public static int COL_NM = 0;

    public static int COL_NP = 1;

    /**
     * These indexes are static and not final, so a change affects all instances.
     */
    public static int COL_PID = 2;

    public static int COL_GID = 3;

    // gene description
    public static int COL_FULLNAME = 4;

    public static int COL_GENESYMBOL = 5;

    public RefseqUniprotEntry(String[] columns) {
        super(columns);
    }

    public String getProteinRefseqID() {
        return getColumn(COL_NP);
    }

    public String getTranscriptRefseqID() {
        return getColumn(COL_NM);
    }

    public String getProteinUniprotId() {
        return getColumn(COL_PID);
    }

    public String getGeneID() {
        return getColumn(COL_GID);
    }

    public String getGeneFullName() {
        return getColumn(COL_FULLNAME);
    }

    public String getGeneSymbol() {
        return getColumn(COL_GENESYMBOL);
    }
}
