/*
 * Lets the user pick one or more BED files and turns each data row into a highlighted region with
 * chromosome, start, stop and strand. Each file is read through an EntryReader driven by a
 * BedParser and collected into its own region set, named after the file name without its
 * extension. The set is handed to the shared data container only after the whole file has been
 * read, so a file that fails or is interrupted adds nothing. An error in one file shows a dialog
 * and the loop goes on with the next file; the total count is reported once at the end.
 */
package at.garreren.gpviz.data.loader;

import at.garreren.gpviz.GPViz;
import at.garreren.gpviz.data.GPVChromosome;
import at.garreren.gpviz.data.GPVDataContainer;
import at.garreren.gpviz.data.GPVOptions;
import at.garreren.gpviz.data.loader.parser.BedEntry;
import at.garreren.gpviz.data.loader.parser.BedParser;
import at.garreren.gpviz.data.regions.GPVHighlightedRegion;
import at.garreren.gpviz.data.regions.GPVHighlightedRegionSet;
import at.garreren.gpviz.swing.ExtensionBasedFileFilter;
import at.garreren.gpviz.swing.MainWindow;
import at.tugraz.genome.biojava.io.EntryReader;
import at.tugraz.genome.biojava.io.RawEntry;
import at.tugraz.genome.biojava.seq.DNAStrand;
import at.tugraz.genome.util.FileUtils;

import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * loading BED file regions file
 * 
 */
public class BedFileRegionLoader {

	public void loadRegions(MainWindow frame) {

		final GPVDataContainer dataContainer = GPViz.getInstance().getDataContainer();
		
		// With no remembered input directory, the chooser opens in the user's home directory.
		final String dir = GPViz.getInstance().getOptions().getLastInputDir() == null ? System.getProperty("user.home") : GPViz.getInstance().getOptions().getLastInputDir();
        
		final JFileChooser fc = new JFileChooser(dir);
		fc.setMultiSelectionEnabled(true);
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fc.addChoosableFileFilter(new ExtensionBasedFileFilter("bed"));

        int userAction = fc.showDialog(frame, "Open");
                
        // load regions file
        File[] selectedFiles = fc.getSelectedFiles();
        
        // Files are loaded only when the dialog was approved and at least one file was chosen.
        if (selectedFiles != null && selectedFiles.length > 0 && userAction == JFileChooser.APPROVE_OPTION) {
        
        	int countLoadedRegions = 0;
        	// The parent directory of the first selected file becomes the starting directory for
        	// the next chooser.
        	GPViz.getInstance().getOptions().setLastInputDir(selectedFiles[0].getParent());
        	
        	for (File file : selectedFiles) {
        		int countRegionsFile = 0;
        		// The options are saved inside the loop, so once for each file and before that
        		// file is parsed.
        		GPVOptions.save(GPViz.getInstance().getOptions());

        		EntryReader reader = null;       
        		try {
        			BedParser bedParser = new BedParser();
        			// Track lines are not parsed as entries, and the check below skips them and
        			// other header lines, so only data rows become regions; their length still
        			// counts toward progress.
        			bedParser.setParseTrackLine(false);
        			reader = new EntryReader(file, bedParser);
        			long fileLength = file.length();
        			int progress = 0;
        			long currentRead = 0;
        			RawEntry e = null;
        			GPVHighlightedRegionSet highlightedRegionSet = new GPVHighlightedRegionSet();
        			highlightedRegionSet.setSetName(FileUtils.removeFileExtension(file.getName()));
        			while ((e = reader.next()) != null) {

                    	// Progress is characters of entry content over file length, e.g. 500 of
                    	// 2000 gives 0.25 and a progress value of 25.
                    	currentRead += e.getContent().length();

                    	if (!bedParser.isOtherHeader(e.getContent().trim()) && !bedParser.isTrackLine(e.getContent().trim())) {
                    		BedEntry entry = bedParser.parseEntry(e);
                    		
                    		DNAStrand strand = DNAStrand.UNKNOWN;
                    		String chrom = entry.getChrom();
                    		int start = entry.getStart().intValue();
                    		int end = entry.getEnd().intValue();
                    		
                    		// Any strand other than FORWARD or REVERSE is stored as UNKNOWN.
                    		if (entry.getStrand() == DNAStrand.FORWARD) {
                    			strand = DNAStrand.FORWARD;
                    		} else if (entry.getStrand() == DNAStrand.REVERSE){
                    			strand = DNAStrand.REVERSE;
                    		} else {
                    			strand = DNAStrand.UNKNOWN;
                    		}
                    		
                    		GPVHighlightedRegion region = new GPVHighlightedRegion();
                    		region.setChromosome(new GPVChromosome(chrom));
                    		region.setStart(start);
                    		region.setStop(end);
                    		region.setStrand(strand);
                    		
                    		highlightedRegionSet.addRegion(region);
                    		countRegionsFile++;

                    	}

                    	// update progress
                    	float frac = (float)currentRead / (float)fileLength;
						progress = (int)(frac*100.0f);
						frame.setProgress(progress);

						// Returning here skips adding the current set and the final message, but
						// the finally block still resets progress and closes the reader.
						if(Thread.currentThread().isInterrupted())
							return;
					}
        			
        			// Called once after every region of this file has been added, before the set
        			// goes to the container.
        			highlightedRegionSet.updateChildren();
        			dataContainer.addHighlightedRegions(highlightedRegionSet);
        			// The file's count is added to the total only when the whole file was read
        			// without error.
        			countLoadedRegions += countRegionsFile;
        			
        		} catch (Exception e1) {
        			String msg = "Error loading BED Input file. ";
        			// The reader is null when its constructor failed, and then no line number is
        			// added to the message.
        			if (reader != null) {
        				msg += "(line " + reader.getCurrentLineNumber() +") ";
        			}
        			JOptionPane.showMessageDialog(frame, msg + e1.getMessage());
        			e1.printStackTrace();
        		} finally {
        			frame.setProgress(0);
        			try {
        				if (reader != null) reader.close();
        			} catch (IOException e1) {
        				e1.printStackTrace();
        			}
        		}
        	}
		
        	// No message is shown when nothing was loaded, e.g. when every file failed or held
        	// only header lines.
        	if (countLoadedRegions > 0) {
        		JOptionPane.showMessageDialog(frame, "Successfully loaded " + countLoadedRegions + " regions from BED file.");
        	}
        }
	}
	
}
