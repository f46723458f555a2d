package at.garreren.gpviz.data;

import static at.garreren.gpviz.data.TestData.gtf;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import at.tugraz.genome.biojava.seq.DNAStrand;

import java.util.Arrays;

import org.junit.Test;

/**
 * The gene track, the union transcript and the union protein are drawn from the gene's merged
 * exons; transcript tracks follow getEnabledTranscriptsSorted.
 */
public class GPVGeneTest {

	private static final DNAStrand FW = DNAStrand.FORWARD;

	/**
	 * T1: exons 100-200, 300-400, coding 150-380. T2: exons 150-250, 300-400, coding 170-350.
	 * T3: non-coding exon 500-600.
	 */
	private static GPVGene forwardGene() {
		GPVGene gene = TestData.gene("G1", "1");
		gtf(gene, "T1", "exon", 100, 200, FW);
		gtf(gene, "T1", "exon", 300, 400, FW);
		gtf(gene, "T1", "start_codon", 148, 150, FW);
		gtf(gene, "T1", "stop_codon", 380, 382, FW);
		gtf(gene, "T2", "exon", 150, 250, FW);
		gtf(gene, "T2", "exon", 300, 400, FW);
		gtf(gene, "T2", "start_codon", 168, 170, FW);
		gtf(gene, "T2", "stop_codon", 350, 352, FW);
		gtf(gene, "T3", "exon", 500, 600, FW);
		gene.updateFirstAndLastPosition();
		return gene;
	}

	/**
	 * Overlapping exons merge into one gene exon with the inner boundaries as merge sites; the
	 * union regions are split at every boundary, the coding ones also at each transcript's codons,
	 * so that each transcript's coding part is made of whole union regions; only coding transcripts
	 * make up the coding regions.
	 */
	@Test
	public void mergedExonsAndUnionRegionsFromLoadedTranscripts() {
		GPVGene gene = forwardGene();
		assertEquals(100, gene.getFirstKnownPosition());
		assertEquals(600, gene.getLastKnownPosition());
		assertEquals("100-250 300-400 500-600", str(gene.getExons().toArray(new GPVExon[0])));
		assertArrayEquals(new int[] { 150, 200 }, gene.getExons().first().getMergeSites());
		assertEquals(0, gene.getExons().last().getMergeSites().length);

		assertEquals("100-150 150-200 200-250 300-400 500-600", str(gene.getAllExonRegionsSeparately(true, false).toArray(new GPVExon[0])));
		assertEquals("150-170 170-200 200-250 300-350 350-380", str(gene.getAllExonRegionsSeparately(false, false).toArray(new GPVExon[0])));
		assertEquals("150-170 170-200 - 300-350 350-380", str(gene.getTranscripts().get("T1").getExonsAlignedToUnion()));
		assertEquals("- 170-200 200-250 300-350 -", str(gene.getTranscripts().get("T2").getExonsAlignedToUnion()));

		// a non-coding exon within the coding span is no part of the union protein
		gtf(gene, "T4", "exon", 260, 280, FW);
		gene.updateFirstAndLastPosition();
		assertEquals("150-170 170-200 200-250 300-350 350-380", str(gene.getAllExonRegionsSeparately(false, false).toArray(new GPVExon[0])));
	}

	/**
	 * Tracks are numbered from 1 in transcript order (the non-coding T3 first). Hiding a
	 * transcript changes the displayed union and the codon bounds, not the gene's exons.
	 */
	@Test
	public void hidingATranscriptChangesOnlyTheDisplayedUnion() {
		GPVGene gene = forwardGene();
		GPVTranscript t1 = gene.getTranscripts().get("T1");
		GPVTranscript t2 = gene.getTranscripts().get("T2");
		assertEquals(Arrays.asList(gene.getTranscripts().get("T3"), t1, t2), Arrays.asList(gene.getEnabledTranscriptsSorted().toArray()));
		assertSame(t2, gene.getTranscriptFromEnabledTranscripts(3));
		assertNull(gene.getTranscriptFromEnabledTranscripts(4));
		assertEquals(150, gene.getEarliestStartCodon());
		assertEquals(380, gene.getLatestStopCodon());
		assertEquals("150-170 170-200 200-250 300-350 350-380", str(gene.getAllExonRegionsSeparately(false, true).toArray(new GPVExon[0])));

		t1.setDisplayed(false);
		assertSame(t2, gene.getTranscriptFromEnabledTranscripts(2));
		assertNull(gene.getTranscriptFromEnabledTranscripts(3));
		assertEquals(170, gene.getEarliestStartCodon());
		assertEquals(350, gene.getLatestStopCodon());
		assertEquals(170, gene.getEarliestLowerTranscriptionRegionBoundary());
		assertEquals("170-250 300-350", str(gene.getAllExonRegionsSeparately(false, true).toArray(new GPVExon[0])));
		assertEquals("150-250 300-400 500-600", str(gene.getAllExonRegionsSeparately(true, true).toArray(new GPVExon[0])));
		assertEquals("100-250 300-400 500-600", str(gene.getExons().toArray(new GPVExon[0])));
	}

	/**
	 * On the reverse strand the earliest start codon is the highest and the latest stop codon the
	 * lowest, while the coding boundaries stay lowest and highest position.
	 */
	@Test
	public void codonBoundsOnTheReverseStrand() {
		DNAStrand rev = DNAStrand.REVERSE;
		GPVGene gene = TestData.gene("G2", "2");
		for (String t : new String[] { "T1", "T2" }) {
			gtf(gene, t, "exon", 1000, 1100, rev);
			gtf(gene, t, "exon", 1200, 1300, rev);
		}
		gtf(gene, "T1", "start_codon", 1290, 1292, rev);
		gtf(gene, "T1", "stop_codon", 1030, 1032, rev);
		gtf(gene, "T2", "start_codon", 1270, 1272, rev);
		gtf(gene, "T2", "stop_codon", 1010, 1012, rev);
		gene.updateFirstAndLastPosition();
		assertEquals(1290, gene.getEarliestStartCodon());
		assertEquals(1012, gene.getLatestStopCodon());
		assertEquals(1012, gene.getEarliestLowerTranscriptionRegionBoundary());
		assertEquals(1290, gene.getLatestUpperTranscriptionRegionBoundary());
	}

	/**
	 * On the reverse strand protein positions count from the start codon, the highest coding
	 * position: its first codon is protein position 0.
	 */
	@Test
	public void proteinPositionsOnTheReverseStrand() {
		GPVGene gene = TestData.gene("G2", "2");
		gtf(gene, "T1", "exon", 1000, 1100, DNAStrand.REVERSE);
		gtf(gene, "T1", "exon", 1200, 1302, DNAStrand.REVERSE);
		gtf(gene, "T1", "start_codon", 1300, 1302, DNAStrand.REVERSE);
		gtf(gene, "T1", "stop_codon", 1000, 1002, DNAStrand.REVERSE);
		GPVTranscript t = gene.getTranscripts().get("T1");
		assertEquals(0, t.getProteinPositionForNucleotidePosition(1298));
		assertEquals(66, t.getProteinPositionForNucleotidePosition(1002));
	}

	/**
	 * "start-end" per exon, "-" for a missing one.
	 */
	static String str(GPVExon[] exons) {
		StringBuilder s = new StringBuilder();
		for (GPVExon e : exons) {
			s.append(s.length() == 0 ? "" : " ").append(e == null ? "-" : e.getStartPos() + "-" + e.getEndPos());
		}
		return s.toString();
	}
}
