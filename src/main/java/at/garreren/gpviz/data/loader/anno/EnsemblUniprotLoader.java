/*
 * Adds names and protein ids from the Ensembl-to-UniProt mapping file named in the options to
 * genes already in the data container. Nothing happens when there are no options or no file path.
 * Each row is matched to a gene by Ensembl gene id and then to one of its transcripts by
 * transcript id. Rows whose gene is unknown are skipped, and rows whose transcript is unknown
 * still update the gene's names. No chooser or progress is shown.
 */
package at.garreren.gpviz.data.loader.anno;

import at.garreren.gpviz.GPViz;
import at.garreren.gpviz.data.GPVDataContainer;
import at.garreren.gpviz.data.GPVGene;
import at.garreren.gpviz.data.GPVOptions;
import at.garreren.gpviz.data.GPVProtein;
import at.garreren.gpviz.data.GPVTranscript;
import at.garreren.gpviz.data.loader.parser.EnsemblUniprotEntry;
import at.garreren.gpviz.data.loader.parser.EnsemblUniprotParser;
import at.tugraz.genome.biojava.exception.RawEntryReaderException;
import at.tugraz.genome.biojava.io.EntryCreationException;
import at.tugraz.genome.biojava.io.EntryReader;
import at.tugraz.genome.biojava.io.RawEntry;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * loading Ensembl + Uniprot annotations
 * 
 */
public class EnsemblUniprotLoader {

	public void loadEnsemblAndUniprotData(JFrame frame) {
    	GPVOptions options = GPViz.getInstance().getOptions();

    	if (options == null || options.getEnsemblToUniprotFile() == null)
    		return;
    	
    	File selectedFile = new File(options.getEnsemblToUniprotFile());
    	GPVDataContainer dataContainer = GPViz.getInstance().getDataContainer();
		
		EnsemblUniprotParser ensemblUniprotParser = new EnsemblUniprotParser();
		EntryReader reader = null;
		try {
			reader = new EntryReader(selectedFile, ensemblUniprotParser);
			
			RawEntry e = null;
			while ((e = reader.next()) != null) {
				
				EnsemblUniprotEntry entry = ensemblUniprotParser.parseEntry(e);

				// Genes are found by the keys of the container's gene map, which GTFExonLoader
				// fills with gene ids, so genes must be loaded first.
				GPVGene gene = dataContainer.getGenes().get(entry.getEnsemblGeneID());

				if (gene != null) {
					// Every matching row overwrites these two fields, including a symbol set from
					// gene_name, so the last row for a gene wins.
					gene.setGeneFullName(entry.getGeneFullName());
					gene.setGeneSymbol(entry.getGeneSymbol());
				
					GPVTranscript transcript = gene.getTranscripts().get(entry.getEnsemblTranscriptID());
					
					if (transcript != null) {
						
						// is a protein set for this transcript? (should come from gtf file, but we never know)
						GPVProtein protein = transcript.getResultingProtein();
						
						// A protein from the GTF file is kept, but its id is replaced by the
						// Ensembl protein id from this row.
						if (protein == null) {
							protein = new GPVProtein(entry.getEnsemblProteinID());
							transcript.setResultingProtein(protein);
						} else {
							protein.setProteinID(entry.getEnsemblProteinID());
						}
						protein.setProteinUniprotId(entry.getProteinUniprotId());
					}
				}
			}
			
		} catch (RawEntryReaderException e) {
			// Only these three exception types are caught; any other exception propagates after
			// the finally block closes the reader.
			JOptionPane.showMessageDialog(frame, "Error loading Ensembl Annotation file. " + e.getMessage());
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			JOptionPane.showMessageDialog(frame, "Error loading Ensembl Annotation file. " + e.getMessage());
			e.printStackTrace();
		} catch (EntryCreationException e) {
			JOptionPane.showMessageDialog(frame, "Error loading Ensembl Annotation file. " + e.getMessage());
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
