package at.garreren.gpviz.data;

import static at.garreren.gpviz.data.TestData.gtf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import at.garreren.gpviz.GPViz;
import at.garreren.gpviz.data.regions.GPVHighlightedRegion;
import at.garreren.gpviz.data.regions.GPVHighlightedRegionSet;
import at.garreren.gpviz.data.regions.GPVVariant;
import at.garreren.gpviz.data.regions.GPVVariantConstants;
import at.garreren.gpviz.data.util.GPVUtils;
import at.tugraz.genome.biojava.seq.DNAStrand;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * What the canvas, tables and filters get from the container for a gene.
 */
public class GPVDataContainerTest {

	private static final DNAStrand FW = DNAStrand.FORWARD;

	private GPVDataContainer container;
	/**
	 * Chromosome "1" as the GTF loader names it; gene on 100-400, exons 100-200 and 300-400.
	 */
	private GPVGene gene;

	@BeforeClass
	public static void setUpHome() throws Exception {
		TestData.useTemporaryHome();
	}

	@Before
	public void setUp() {
		container = new GPVDataContainer();
		gene = TestData.gene("G1", "1");
		gtf(gene, "T1", "exon", 100, 200, FW);
		gtf(gene, "T1", "exon", 300, 400, FW);
		gtf(gene, "T1", "start_codon", 120, 122, FW);
		gtf(gene, "T1", "stop_codon", 350, 352, FW);
		gtf(gene, "T2", "exon", 100, 200, FW);
		gene.getTranscripts().get("T1").getResultingProtein().setProteinUniprotId("Q1");
		gene.updateFirstAndLastPosition();
	}

	/**
	 * A BED file's regions ("chr1") and a VCF file's variants, as the loaders hand them over:
	 * only those on the gene's chromosome, strand (regions) and span count, also a region that
	 * starts before the gene, sorted by the flags and by whether their set is enabled. Variants of
	 * an unknown type are equal by their raw type.
	 */
	@Test
	public void regionsAndVariantsOfAGene() {
		GPVHighlightedRegionSet bed = new GPVHighlightedRegionSet();
		bed.setSetName("bed");
		bed.addRegion(new GPVHighlightedRegion(new GPVChromosome("chr1"), 150, 180, FW));
		bed.addRegion(new GPVHighlightedRegion(new GPVChromosome("chr1"), 160, 190, DNAStrand.REVERSE));
		bed.addRegion(new GPVHighlightedRegion(new GPVChromosome("chr2"), 150, 180, FW));
		bed.addRegion(new GPVHighlightedRegion(new GPVChromosome("chr1"), 700, 800, FW));
		bed.addRegion(new GPVHighlightedRegion(new GPVChromosome("chr1"), 50, 110, FW));
		bed.updateChildren();
		container.addHighlightedRegions(bed);

		GPVHighlightedRegionSet vcf = new GPVHighlightedRegionSet();
		vcf.setNeedsDynamicVariantScheme(true);
		vcf.setSetName("vcf");
		vcf.addRegion(variant(320, "SNV"));
		vcf.addRegion(variant(120, "Other"));
		vcf.addRegion(variant(900, "SNV"));
		vcf.updateChildren();
		container.addHighlightedRegions(Arrays.asList(vcf));
		container.refreshRegionsPerChromosomeCache();

		assertEquals("50-110 150-180", str(container.getHighlightedRegionsForGene(gene, false, true, false)));
		assertEquals("120-120 320-320", str(container.getHighlightedRegionsForGene(gene, true, false, false)));
		assertEquals("50-110 120-120 150-180 320-320", str(container.getHighlightedRegionsForGene(gene, false)));
		assertEquals(Arrays.asList("SNV"), new ArrayList<String>(container.getUnknownVariantTypes()));
		assertEquals(variant(320, "SNV"), variant(320, "SNV"));

		vcf.setEnabled(false);
		assertEquals("50-110 150-180", str(container.getHighlightedRegionsForGene(gene, true)));
		assertFalse(container.isGeneHasHighlightedRegions(gene, true, false, true));
		assertTrue(container.isGeneHasHighlightedRegions(gene, true, false, false));
	}

	/**
	 * Loaders name chromosomes with or without a prefix; only a chr, chrom or chromosome prefix is
	 * trimmed.
	 */
	@Test
	public void chromosomeNamesLoseOnlyTheirPrefix() {
		assertEquals(container.getChromosomeByName("MT"), container.getChromosomeByName("chrMT"));
		assertEquals("scaffold7", container.getChromosomeByName("scaffold7").getTrimmedName());
	}

	/**
	 * A lasso range becomes a region and a single position a variant of type Other, both in one
	 * manual set. Removing at a piece the canvas cut from a region removes that region only.
	 */
	@Test
	public void manualHighlightsAndTheirRemoval() {
		container.addRegionToHighlight(gene.getChromosome(), 150, 350, FW);
		container.addRegionToHighlight(container.getChromosomeByName("chr1"), 160, 160, FW);
		assertEquals(1, container.getHighlightedRegionSets().size());
		TreeSet<GPVHighlightedRegion> regions = container.getHighlightedRegionsForGene(gene, true);
		assertEquals("150-350 160-160", str(regions));
		assertEquals(GPVVariantConstants.Other, ((GPVVariant) regions.last()).getVariantType());

		GPVHighlightedRegion piece = GPVUtils.splitRegionsInExonRegions(gene, regions).first();
		assertEquals("150-200", str(Arrays.asList(piece)));
		container.removeHighlightedRegionThatContains(null);
		container.removeHighlightedRegionThatContains(piece);
		assertEquals("160-160", str(container.getHighlightedRegionsForGene(gene, true)));

		container.removeHighlightedRegionsSet(container.getHighlightedRegionSets().get(0).getSetName());
		assertTrue(container.getHighlightedRegionsForGene(gene, false).isEmpty());
		container.addRegionToHighlight(gene.getChromosome(), 150, 180, FW);
		assertEquals(1, container.getHighlightedRegionSets().size());
	}

	/**
	 * Domain sets as the domain loader fills them. Proteins are looked up by the ID the domain
	 * source names; disabled sets count only when asked for. Overlapping domains merge for drawing
	 * within one set only, and the loaded domains stay as they are.
	 */
	@Test
	public void domainsOfTheGenesProteins() {
		GPVDomainSet pfam = domainSet("Pfam", domain("P_T1", 10, 50), domain("P_T1", 40, 60), domain("P_T2", 5, 20), domain("Q1", 1, 9));
		GPVDomainSet smart = domainSet("Smart", domain("P_T1", 30, 45));
		GPVDomainSet other = domainSet("Other", domain("P_X", 1, 5));
		container.setDomainSets(new ArrayList<GPVDomainSet>(Arrays.asList(pfam, smart, other)));

		HashMap<String, ArrayList<GPVDomain>> domains = container.getProteinDomainsForGene(gene);
		assertEquals(new TreeSet<String>(Arrays.asList("P_T1", "P_T2")), new TreeSet<String>(domains.keySet()));
		assertEquals(3, domains.get("P_T1").size());

		smart.setEnabled(false);
		assertEquals(2, container.getProteinDomainsForGene(gene).get("P_T1").size());
		ArrayList<GPVDomain> all = container.getProteinDomainsForGene(gene, true).get("P_T1");
		assertEquals("Pfam 10-60, Smart 30-45", str(GPVUtils.mergeProteinDomainsThatOverlap(all)));
		assertEquals("Pfam 10-50, Pfam 40-60, Smart 30-45", str(all));
		assertEquals(new TreeSet<String>(Arrays.asList("Pfam", "Smart")), new TreeSet<String>(container.getDomainSetsInGene(gene, true)));
		assertEquals(new TreeSet<String>(Arrays.asList("Pfam")), new TreeSet<String>(container.getDomainSetsInGene(gene, false)));

		container.setDomainSource(GPVDataContainer.DOMAIN_SOURCE.UNIPROT);
		assertEquals("Pfam 1-9", str(container.getProteinDomainsForGene(gene).get("Q1")));
		assertEquals(1, container.getProteinDomainsForGene(gene).size());

		GPViz.getInstance().getOptions().setUseProteinDomainCache(false);
		try {
			pfam.updateCache();
			assertEquals("Pfam 1-9", str(container.getProteinDomainsForGene(gene).get("Q1")));
		} finally {
			GPViz.getInstance().getOptions().setUseProteinDomainCache(true);
		}
	}

	private static GPVVariant variant(int position, String rawType) {
		GPVVariant variant = new GPVVariant(new GPVChromosome("1"), position);
		variant.setOriginalVariantType(rawType);
		return variant;
	}

	private static GPVDomain domain(String proteinId, int start, int end) {
		GPVDomain domain = new GPVDomain();
		domain.setProteinId(proteinId);
		domain.setProteinStartPos(start);
		domain.setProteinEndPos(end);
		domain.setDescription(proteinId);
		return domain;
	}

	private static GPVDomainSet domainSet(String name, GPVDomain... domains) {
		GPVDomainSet set = new GPVDomainSet();
		set.setSetName(name);
		for (GPVDomain domain : domains) {
			domain.setParentSet(set);
			set.addDomain(domain, false);
		}
		set.updateCache();
		return set;
	}

	private static String str(Collection<? extends GPVHighlightedRegion> regions) {
		StringBuilder s = new StringBuilder();
		for (GPVHighlightedRegion r : regions) {
			s.append(s.length() == 0 ? "" : " ").append(r.getStart() + "-" + r.getStop());
		}
		return s.toString();
	}

	private static String str(ArrayList<GPVDomain> domains) {
		StringBuilder s = new StringBuilder();
		for (GPVDomain d : domains) {
			s.append(s.length() == 0 ? "" : ", ").append(d.getParentSet().getSetName() + " " + d.getProteinStartPos() + "-" + d.getProteinEndPos());
		}
		return s.toString();
	}
}
