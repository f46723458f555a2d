/*
 * Reads one user-chosen GTF file into a map of genes, each holding transcripts keyed by transcript
 * id, and each transcript holding exons, codon positions and an optional protein. Each row is
 * attached to the gene with its gene id, created on first sight with a chromosome from the data
 * container, and to that gene's transcript with its transcript id. Exon rows add exons and set
 * strands, codon rows pass one codon coordinate to the transcript, and a protein_id attribute
 * attaches a protein. Only after all rows are read does each gene update its first and last
 * positions and the map go to the container via setGenes; an error or interrupt leaves the
 * container's genes unchanged.
 */
package at.garreren.gpviz.data.loader;

import at.garreren.gpviz.GPViz;
import at.garreren.gpviz.data.GPVChromosome;
import at.garreren.gpviz.data.GPVDataContainer;
import at.garreren.gpviz.data.GPVExon;
import at.garreren.gpviz.data.GPVGene;
import at.garreren.gpviz.data.GPVOptions;
import at.garreren.gpviz.data.GPVProtein;
import at.garreren.gpviz.data.GPVTranscript;
import at.garreren.gpviz.data.util.GPVUtils;
import at.garreren.gpviz.swing.MainWindow;
import at.tugraz.genome.biojava.ann.gtf.GTFEntry;
import at.tugraz.genome.biojava.ann.gtf.GTFParser;
import at.tugraz.genome.biojava.io.EntryReader;
import at.tugraz.genome.biojava.io.RawEntry;
import at.tugraz.genome.biojava.seq.DNAStrand;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * loading GTF genome file
 * 
 * Note that this function is lazy and does not read in all annotations in the file. Only
 * "exon", "start_codon" and "stop_codon" kind features are extracted.
 * 
 */
public class GTFExonLoader {

	/**
	 * Compared with the lower-cased feature column, so these must stay lower case; rows with other
	 * features still create genes, transcripts and proteins.
	 */
	private static final String FEATURE_EXON = "exon";
	private static final String FEATURE_START_CODON = "start_codon";
	private static final String FEATURE_STOP_CODON = "stop_codon";
	
	/**
	 * Keys looked up in each row's group attributes.
	 */
	private static final String ATTRIBUTE_PROTEIN_ID = "protein_id";
	private static final String ATTRIBUTE_GENE_NAME = "gene_name";
	
	
	public void loadGenome(MainWindow win) {
		final String dir = GPViz.getInstance().getOptions().getLastInputDir() == null ? System.getProperty("user.home") : GPViz.getInstance().getOptions().getLastInputDir();
        
		// Unlike the BED loader, this chooser has no file filter and allows a single file only.
		final JFileChooser fc = new JFileChooser(new File(dir));
        
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);

        int userAction = fc.showDialog(win, "Open");
        
        // open GTF file
        File selectedFile = fc.getSelectedFile();
        
	    if (selectedFile != null && userAction == JFileChooser.APPROVE_OPTION) {
        
        	GPViz.getInstance().getOptions().setLastInputDir(selectedFile.getParent());
	    	GPVOptions.save(GPViz.getInstance().getOptions());

	    	EntryReader reader = null;
        	
        	try {
            	long fileLength = selectedFile.length();
            	long currentRead = 0;
            	int progress = 0;
    			final GPVDataContainer dataContainer = GPViz.getInstance().getDataContainer();

        		HashMap<String, GPVGene> genes = new HashMap<String, GPVGene>();
    			GTFParser gtfParser = new GTFParser();
    			reader = new EntryReader(selectedFile, gtfParser);
				// Progress starts at the header length, so header bytes count as already read.
				currentRead = reader.getHeaderLength();
				RawEntry e = null;
				
                while ((e = reader.next()) != null) {
                	
                	GTFEntry entry = gtfParser.parseEntry(e);

                	currentRead += e.getSize();
                	
                	GPVGene gene = genes.get(entry.getGeneId());
                	
                	if (gene == null) {
                		
                		// The seqname is converted by GPVUtils before the chromosome lookup; only
                		// the first row of a gene sets its chromosome.
                		GPVChromosome chromosome = dataContainer.getChromosomeByName(GPVUtils.getChromsomeName(entry.getSeqname()));
                		gene = new GPVGene(entry.getGeneId(), chromosome);
                		
            			// The gene symbol comes only from the gene's first row; later gene_name
            			// values are ignored.
            			if (entry.getGroupAttribute(ATTRIBUTE_GENE_NAME) != null) {
            				gene.setGeneSymbol(entry.getGroupAttribute(ATTRIBUTE_GENE_NAME));
            			}
                		
                		genes.put(gene.getGeneID(), gene);
                	}
                	
                	GPVTranscript transcript = gene.getTranscripts().get(entry.getTranscriptId());
                	
                	if (transcript ==  null) {
                		transcript = new GPVTranscript(entry.getTranscriptId());
                		transcript.setParent(gene);
                		gene.getTranscripts().put(transcript.getTranscriptId(), transcript);
                	}
                	
                	// set proteinId
                	if (entry.getGroupAttribute(ATTRIBUTE_PROTEIN_ID) != null) {
                		
                		// The protein is created once per transcript, and each later row with a
                		// protein_id overwrites its id, so the last one wins.
                		if (transcript.getResultingProtein() == null) {
                			transcript.setResultingProtein(new GPVProtein());
                		}
                		transcript.getResultingProtein().setProteinID(entry.getGroupAttribute(ATTRIBUTE_PROTEIN_ID));
                	}
                	
                	if (entry.getFeature().toLowerCase().equals(FEATURE_EXON)) {
                		DNAStrand strand = entry.getStrand();

                		// Every exon row overwrites the gene and transcript strand, so the last
                		// exon read decides both.
                		gene.setStrand(strand);
                		transcript.setStrand(strand);
                		
                		GPVExon exon = new GPVExon((int)entry.getStart(), (int)entry.getEnd(), strand);
                		transcript.getExons().add(exon);
                		
                	} else if (entry.getFeature().toLowerCase().equals(FEATURE_START_CODON)) {

                		// The transcript strand is set only by exon rows already read; a codon row
                		// seen before any exon of its transcript takes the REVERSE branch only if
                		// the strand was already REVERSE. A forward start codon at 100..102 passes
                		// 102, a reverse one passes 100; setStartCodonIfBetter decides whether it
                		// replaces an earlier value.
                		if (transcript.getStrand() == DNAStrand.REVERSE) {
                        	transcript.setStartCodonIfBetter((int)entry.getStart());
                		} else {
                        	transcript.setStartCodonIfBetter((int)entry.getEnd());
                		}

                	} else if (entry.getFeature().toLowerCase().equals(FEATURE_STOP_CODON)) {
                    	
                    	// Mirrors the start codon: a forward stop codon at 500..502 passes 500, a
                    	// reverse one passes 502.
                    	if (transcript.getStrand() == DNAStrand.REVERSE) {
                        	transcript.setStopCodonIfBetter((int)entry.getEnd());
                    	} else {
                        	transcript.setStopCodonIfBetter((int)entry.getStart());
                    	}
                	}
                	
                	// update progress
                	float frac = (float)currentRead / (float)fileLength;
					progress = (int)(frac*100.0f);
					win.setProgress(progress);

					// Returning here skips setGenes, so a partly read map is dropped, while the
					// finally block still resets progress and closes the reader.
					if(Thread.currentThread().isInterrupted())
						return;
                }

                // Run once per gene after every row is read, so all of a gene's exons are present.
                for (GPVGene gene : genes.values()) {
                	gene.updateFirstAndLastPosition();
                }

				dataContainer.setGenes(genes);
            	
            } catch (Exception e) {
            	String msg = "Error loading GTF Input file. ";
            	// The reader is null only if its constructor failed, and then the message has no
            	// line number.
            	if (reader != null) {
            		msg += "(line " + reader.getCurrentLineNumber() +") ";
            	}
            	JOptionPane.showMessageDialog(win, msg + e.getMessage());
            	e.printStackTrace();
            } finally {
            	win.setProgress(0);
            	try {
            		if (reader != null) reader.close();
            	} catch (IOException e) {
            		e.printStackTrace();
            	}
            }
	    }
	}
	
}
