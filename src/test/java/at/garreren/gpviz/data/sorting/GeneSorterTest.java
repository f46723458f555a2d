package at.garreren.gpviz.data.sorting;

import static at.garreren.gpviz.data.TestData.gtf;
import static org.junit.Assert.assertEquals;

import at.garreren.gpviz.data.GPVGene;
import at.garreren.gpviz.data.TestData;
import at.tugraz.genome.biojava.seq.DNAStrand;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The gene list sorted by name or by genomic position.
 */
public class GeneSorterTest {

	private static List<GPVGene> genes;

	@BeforeClass
	public static void setUpGenes() throws Exception {
		TestData.useTemporaryHome();
		genes = Arrays.asList(gene("ENSG3", "TP53", "chr17", 7500), gene("ENSG1", null, "2", 100),
				gene("ENSG2", "ABC", "chr2", 50), gene("ENSG4", "ABC", "10", 10));
	}

	/**
	 * By symbol, with the display name (here the ID) for a gene without one and the ID between
	 * equal symbols; by ID; both reversed when descending.
	 */
	@Test
	public void alphabeticalOrder() {
		assertEquals("ENSG2 ENSG4 ENSG1 ENSG3", sorted(new AlphabeticalGeneSorter(GPVGene.DISPLAYNAME.SYMBOL, false)));
		assertEquals("ENSG3 ENSG1 ENSG4 ENSG2", sorted(new AlphabeticalGeneSorter(GPVGene.DISPLAYNAME.SYMBOL, true)));
		assertEquals("ENSG1 ENSG2 ENSG3 ENSG4", sorted(new AlphabeticalGeneSorter(GPVGene.DISPLAYNAME.ID, false)));
	}

	/**
	 * Chromosomes by name as plain strings, with or without "chr" ("10" < "17" < "2"), then by
	 * first position.
	 */
	@Test
	public void genomicOrder() {
		assertEquals("ENSG4 ENSG3 ENSG2 ENSG1", sorted(new GenomicOrderGeneSorter(false)));
	}

	private static GPVGene gene(String id, String symbol, String chromosome, int start) {
		GPVGene gene = TestData.gene(id, chromosome);
		gene.setGeneSymbol(symbol);
		gtf(gene, "T" + id, "exon", start, start + 100, DNAStrand.FORWARD);
		gene.updateFirstAndLastPosition();
		return gene;
	}

	private static String sorted(GeneSorter sorter) {
		List<GPVGene> list = new ArrayList<GPVGene>(genes);
		Collections.sort(list, sorter);
		StringBuilder s = new StringBuilder();
		for (GPVGene g : list) {
			s.append(s.length() == 0 ? "" : " ").append(g.getGeneID());
		}
		return s.toString();
	}
}
