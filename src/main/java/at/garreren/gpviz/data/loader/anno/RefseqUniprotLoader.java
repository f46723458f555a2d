/*
 * Adds gene, name and protein data from the RefSeq-to-UniProt mapping file named in the options to
 * transcripts already in the data container. Nothing happens when there are no options or no file
 * path. Rows carry a transcript RefSeq id rather than a gene id, so an index of all transcripts by
 * id is built first. Each matched row updates the transcript's parent gene and its protein, and
 * rows with unknown transcripts are skipped.
 */
package at.garreren.gpviz.data.loader.anno;

import at.garreren.gpviz.GPViz;
import at.garreren.gpviz.data.GPVDataContainer;
import at.garreren.gpviz.data.GPVGene;
import at.garreren.gpviz.data.GPVOptions;
import at.garreren.gpviz.data.GPVProtein;
import at.garreren.gpviz.data.GPVTranscript;
import at.garreren.gpviz.data.loader.parser.RefseqUniprotEntry;
import at.garreren.gpviz.data.loader.parser.RefseqUniprotParser;
import at.tugraz.genome.biojava.exception.RawEntryReaderException;
import at.tugraz.genome.biojava.io.EntryCreationException;
import at.tugraz.genome.biojava.io.EntryReader;
import at.tugraz.genome.biojava.io.RawEntry;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * loading Refseq + Uniprot annotations
 * 
 */
public class RefseqUniprotLoader {

	public void loadRefseqAndUniprotData(JFrame frame) {
    	GPVOptions options = GPViz.getInstance().getOptions();

    	if (options == null || options.getNMtoNPFile() == null)
    		return;
    	
    	// The reader is opened before the index is built, so a missing file is reported before any
    	// gene is touched.
    	File selectedFile = new File(options.getNMtoNPFile());
    	GPVDataContainer dataContainer = GPViz.getInstance().getDataContainer();
		
		RefseqUniprotParser refseqUniprotParser = new RefseqUniprotParser();
		EntryReader reader = null;
		try {
			reader = new EntryReader(selectedFile, refseqUniprotParser);
			
			// Index over every gene's transcripts; if two genes hold the same transcript id, the
			// gene read later replaces the earlier entry.
			HashMap<String, GPVTranscript> transcriptsByID = new HashMap<String, GPVTranscript>();
			for (GPVGene gene : dataContainer.getGenes().values()) {
				for (GPVTranscript t : gene.getTranscripts().values()) {
					transcriptsByID.put(t.getTranscriptId(), t);
				}
			}
			
			RawEntry e = null;
			while ((e = reader.next()) != null) {
				
				RefseqUniprotEntry entry = refseqUniprotParser.parseEntry(e);

				// Rows whose transcript id is absent from the index change nothing.
				GPVTranscript t = transcriptsByID.get(entry.getTranscriptRefseqID());
				
				if (t != null) {
					GPVGene gene = t.getParent();
					// Every row for any transcript of a gene overwrites these gene fields,
					// including a symbol taken from gene_name. The last row wins.
					gene.setUniGeneID(entry.getGeneID());
					gene.setGeneFullName(entry.getGeneFullName());
					gene.setGeneSymbol(entry.getGeneSymbol());
				}
					
					// Same transcript as above; the protein update runs only for matched rows.
					if (t != null) {
						
						// is a protein set for this transcript? (should come from gtf file, but we never know)
						GPVProtein protein = t.getResultingProtein();
						
						// A protein from the GTF file is kept, but its id is replaced by the
						// RefSeq protein id and its UniProt id is set from this row.
						if (protein == null) {
							protein = new GPVProtein(entry.getProteinRefseqID());
							t.setResultingProtein(protein);
						} else {
							protein.setProteinID(entry.getProteinRefseqID());
						}
						protein.setProteinUniprotId(entry.getProteinUniprotId());
					}
				}
			
		} catch (RawEntryReaderException e) {
			// Only these three exception types are caught; any other exception propagates after
			// the finally block closes the reader.
			JOptionPane.showMessageDialog(frame, "Error loading Refseq annotation file. " + e.getMessage());
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			JOptionPane.showMessageDialog(frame, "Error loading Refseq annotation file. " + e.getMessage());
			e.printStackTrace();
		} catch (EntryCreationException e) {
			JOptionPane.showMessageDialog(frame, "Error loading Refseq annotation file. " + e.getMessage());
			e.printStackTrace();
		} finally {
			try {
				if (reader != null) reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
