package at.garreren.gpviz.data;

import static org.junit.Assert.assertTrue;

import at.tugraz.genome.biojava.seq.DNAStrand;

import java.io.File;
import java.nio.file.Files;

/**
 * Shared set-up of the data tests: a temporary home for the options, and genes built line by line
 * the way GTFExonLoader builds them.
 */
public class TestData {

	/**
	 * GPVOptions names its file after user.home when the class loads, and GPViz shows a dialog if
	 * there is no file, so a temporary home with a saved options file comes first. A temporary
	 * home set by an earlier test class of the same run is kept.
	 */
	public static void useTemporaryHome() throws Exception {
		String home = System.getProperty("user.home");
		if (!new File(home).getName().startsWith("gpviz-home")) {
			home = Files.createTempDirectory("gpviz-home").toFile().getPath();
			System.setProperty("user.home", home);
		}
		assertTrue("GPVOptions was loaded before, with the real home", GPVOptions.optionsFilename.startsWith(home));
		if (!new File(GPVOptions.optionsFilename).exists()) {
			GPVOptions.save(new GPVOptions());
		}
	}

	public static GPVGene gene(String geneId, String chromosome) {
		return new GPVGene(geneId, new GPVChromosome(chromosome));
	}

	/**
	 * One GTF line of the gene, handled as GTFExonLoader handles it: feature "exon",
	 * "start_codon" or "stop_codon", 1-based inclusive start and end. Every line carries the
	 * protein_id "P_" + transcript ID. Call gene.updateFirstAndLastPosition() after the last line.
	 */
	public static void gtf(GPVGene gene, String transcriptId, String feature, int start, int end, DNAStrand strand) {
		GPVTranscript transcript = gene.getTranscripts().get(transcriptId);
		if (transcript == null) {
			transcript = new GPVTranscript(transcriptId);
			transcript.setParent(gene);
			gene.getTranscripts().put(transcriptId, transcript);
		}
		transcript.getResultingProtein().setProteinID("P_" + transcriptId);
		if (feature.equals("exon")) {
			gene.setStrand(strand);
			transcript.setStrand(strand);
			transcript.getExons().add(new GPVExon(start, end, strand));
		} else if (feature.equals("start_codon")) {
			transcript.setStartCodonIfBetter(transcript.getStrand() == DNAStrand.REVERSE ? start : end);
		} else if (feature.equals("stop_codon")) {
			transcript.setStopCodonIfBetter(transcript.getStrand() == DNAStrand.REVERSE ? end : start);
		}
	}
}
