/*
 * Builds three genes on chromosome Z from GTF-style features and puts a region set, a variant set
 * and a domain set into the application's shared data container. Each filter is then run over the
 * fixed gene array, and its accepted genes are compared as a space-joined ID string. The second
 * test replaces the container's domain sets and domain source, and its finally block restores
 * both. Restoring them matters because the container is one instance shared by every test in the
 * JVM.
 */
package at.garreren.gpviz.data.filter;

import static at.garreren.gpviz.data.TestData.gtf;
import static org.junit.Assert.assertEquals;

import at.garreren.gpviz.GPViz;
import at.garreren.gpviz.data.GPVChromosome;
import at.garreren.gpviz.data.GPVDataContainer;
import at.garreren.gpviz.data.GPVDomain;
import at.garreren.gpviz.data.GPVDomainSet;
import at.garreren.gpviz.data.GPVGene;
import at.garreren.gpviz.data.TestData;
import at.garreren.gpviz.data.regions.GPVHighlightedRegion;
import at.garreren.gpviz.data.regions.GPVHighlightedRegionSet;
import at.garreren.gpviz.data.regions.GPVVariant;
import at.tugraz.genome.biojava.seq.DNAStrand;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Each filter of the gene list accepts the right genes, with the data in the program's container.
 * GA (BRCA1): two coding transcripts, a region with a variant in it over a protein domain.
 * GB (no symbol): one coding transcript, a region and a variant outside it, no domains.
 * GC (BRCA2): non-coding, no regions.
 */
public class GeneFilterTest {

	/**
	 * Every feature uses this strand, so all three genes lie on the forward strand.
	 */
	private static final DNAStrand FW = DNAStrand.FORWARD;
	/**
	 * The order GA, GB, GC is fixed here, and accepted() walks it in this order, so expected
	 * strings always list IDs in this order.
	 */
	private static GPVGene[] genes;

	@BeforeClass
	public static void setUpData() throws Exception {
		TestData.useTemporaryHome();
		GPVGene ga = TestData.gene("GA", "Z");
		ga.setGeneSymbol("BRCA1");
		// Both transcripts get the same exon and both codons, which gives GA two coding
		// transcripts. GB has one, and GC's only transcript has no codons, so the minimum-of-two
		// filter accepts only GA.
		for (String t : new String[] { "A1", "A2" }) {
			gtf(ga, t, "exon", 1000, 1299, FW);
			gtf(ga, t, "start_codon", 998, 1000, FW);
			gtf(ga, t, "stop_codon", 1297, 1299, FW);
		}
		GPVGene gb = TestData.gene("GB", "Z");
		gtf(gb, "B1", "exon", 2000, 2299, FW);
		gtf(gb, "B1", "start_codon", 1998, 2000, FW);
		gtf(gb, "B1", "stop_codon", 2297, 2299, FW);
		GPVGene gc = TestData.gene("GC", "Z");
		gc.setGeneSymbol("BRCA2");
		gtf(gc, "C1", "exon", 3000, 3100, FW);
		genes = new GPVGene[] { ga, gb, gc };
		// Positions are updated only after every GTF line of the gene has been added.
		for (GPVGene g : genes) {
			g.updateFirstAndLastPosition();
		}

		// The container belongs to the application singleton, so what is set here is what the
		// filters read and what later tests in this JVM see.
		GPVDataContainer container = GPViz.getInstance().getDataContainer();
		GPVHighlightedRegionSet bed = new GPVHighlightedRegionSet();
		bed.setSetName("filter-regions");
		// The region 1040-1050 lies inside GA's exon 1000-1299 and 2100-2150 lies inside GB's exon
		// 2000-2299. Neither reaches GC's 3000-3100, which is why the region filter gives "GA GB".
		bed.addRegion(new GPVHighlightedRegion(new GPVChromosome("chrZ"), 1040, 1050, FW));
		bed.addRegion(new GPVHighlightedRegion(new GPVChromosome("chrZ"), 2100, 2150, FW));
		bed.updateChildren();
		container.addHighlightedRegions(bed);
		GPVHighlightedRegionSet vcf = new GPVHighlightedRegionSet();
		vcf.setSetName("filter-variants");
		// Variant 1045 falls inside region 1040-1050, so GA passes the intersecting filter.
		// Variant 2200 is in GB's exon but outside 2100-2150, so GB fails it.
		vcf.addRegion(new GPVVariant(new GPVChromosome("Z"), 1045));
		vcf.addRegion(new GPVVariant(new GPVChromosome("Z"), 2200));
		vcf.updateChildren();
		container.addHighlightedRegions(Arrays.asList(vcf));
		// The per-chromosome cache is refreshed once, after both sets have been added.
		container.refreshRegionsPerChromosomeCache();

		// residues 10-19 of A1's protein are nucleotides 1030-1057
		GPVDomainSet pfam = new GPVDomainSet();
		pfam.setSetName("Pfam");
		GPVDomain domain = new GPVDomain();
		domain.setParentSet(pfam);
		// This single domain on A1's protein is the only domain in the set, so the
		// affected-domains filter can accept GA alone.
		domain.setProteinId("P_A1");
		domain.setProteinStartPos(10);
		domain.setProteinEndPos(19);
		pfam.addDomain(domain);
		container.setDomainSets(new ArrayList<GPVDomainSet>(Arrays.asList(pfam)));
		container.setDomainSource(GPVDataContainer.DOMAIN_SOURCE.GENERIC);
	}

	@Test
	public void eachFilterAcceptsTheRightGenes() {
		assertEquals("GA", accepted(new MinNumberOfCodingTranscriptsGeneFilter(2)));
		// A glob without a star matches as a case-insensitive prefix, so "brca" takes BRCA1 and
		// BRCA2, while GB has no symbol to match.
		assertEquals("GA GC", accepted(new GlobBasedGeneSymbolFilter("brca")));
		assertEquals("GA GB", accepted(new HighlightedRegionsGeneFilter()));
		assertEquals("GA", accepted(new VariantsIntersectingRegionsGeneFilter()));
		assertEquals("GA", accepted(new DomainsAffectedGeneFilter()));
	}

	/**
	 * PFAM domains name UniProt proteins: the affected-domains filter looks the proteins up by the
	 * ID of the container's domain source.
	 */
	@Test
	public void affectedDomainsFollowTheDomainSource() {
		GPVDataContainer container = GPViz.getInstance().getDataContainer();
		// The original list is kept so the finally block can put it back.
		ArrayList<GPVDomainSet> generic = container.getDomainSets();
		// Under the UNIPROT source the domain is found through this ID on A1's resulting protein,
		// not through P_A1.
		genes[0].getTranscripts().get("A1").getResultingProtein().setProteinUniprotId("U_A1");
		GPVDomainSet pfam = new GPVDomainSet();
		pfam.setSetName("Pfam");
		// The clone keeps the residue range 10-19; only its parent set and protein ID change.
		GPVDomain domain = generic.get(0).getDomainsForProtein("P_A1").get(0).clone();
		domain.setParentSet(pfam);
		domain.setProteinId("U_A1");
		pfam.addDomain(domain);
		container.setDomainSets(new ArrayList<GPVDomainSet>(Arrays.asList(pfam)));
		container.setDomainSource(GPVDataContainer.DOMAIN_SOURCE.UNIPROT);
		try {
			assertEquals("GA", accepted(new DomainsAffectedGeneFilter()));
		} finally {
			container.setDomainSets(generic);
			container.setDomainSource(GPVDataContainer.DOMAIN_SOURCE.GENERIC);
		}
	}

	/**
	 * Returns the accepted IDs joined by single spaces, or an empty string when the filter accepts
	 * no gene.
	 */
	private static String accepted(GeneFilter filter) {
		StringBuilder s = new StringBuilder();
		for (GPVGene g : genes) {
			if (filter.accept(g)) {
				// A space is added only once something has already been appended, so there is no
				// leading separator.
				s.append(s.length() == 0 ? "" : " ").append(g.getGeneID());
			}
		}
		return s.toString();
	}
}
