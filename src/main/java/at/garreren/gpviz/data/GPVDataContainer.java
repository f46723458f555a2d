package at.garreren.gpviz.data;

import at.garreren.gpviz.data.regions.GPVHighlightedRegion;
import at.garreren.gpviz.data.regions.GPVHighlightedRegionSet;
import at.garreren.gpviz.data.regions.GPVVariant;
import at.garreren.gpviz.data.regions.GPVVariantConstants;
import at.tugraz.genome.biojava.seq.DNAStrand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

/**
 * Holds all loaded data: genes, chromosomes, protein domain sets and highlighted region sets,
 * with the queries the views make on them. Every collection starts empty, never null.
 */
public class GPVDataContainer {

	/**
	 * Which protein ID the domains of the loaded domain file refer to.
	 */
	public enum DOMAIN_SOURCE {
		GENERIC, UNIPROT
	}

	/**
	 * Name of the set that takes the regions highlighted by hand.
	 */
	private static final String MANUAL_REGION_SET_NAME = "Manual highlights";

	private HashMap<String, GPVGene> genes = new HashMap<String, GPVGene>();
	private HashMap<String, GPVChromosome> chromosomes = new HashMap<String, GPVChromosome>();

	private ArrayList<GPVDomainSet> domainSets = new ArrayList<GPVDomainSet>();
	private DOMAIN_SOURCE domainSource = DOMAIN_SOURCE.GENERIC;
	private HashSet<String> additionalDomainSetInfoKeys = new HashSet<String>();

	private ArrayList<GPVHighlightedRegionSet> highlightedRegionSets = new ArrayList<GPVHighlightedRegionSet>();
	private GPVHighlightedRegionSet manualRegionSet = null;
	/**
	 * Regions of all sets by chromosome, and the unknown variant types; both are rebuilt by
	 * refreshRegionsPerChromosomeCache.
	 */
	private HashMap<GPVChromosome, ArrayList<GPVHighlightedRegion>> regionsPerChromosome = new HashMap<GPVChromosome, ArrayList<GPVHighlightedRegion>>();
	private TreeSet<String> unknownVariantTypes = new TreeSet<String>();

	/**
	 * Genes by gene ID.
	 */
	public HashMap<String, GPVGene> getGenes() {
		return genes;
	}

	public void setGenes(HashMap<String, GPVGene> genes) {
		this.genes = genes;
	}

	/**
	 * The chromosome of that name, created on the first request and shared afterwards.
	 */
	public GPVChromosome getChromosomeByName(String name) {
		GPVChromosome chromosome = chromosomes.get(name);
		if (chromosome == null) {
			chromosome = new GPVChromosome(name);
			chromosomes.put(name, chromosome);
		}
		return chromosome;
	}

	/**
	 * All domain sets, in display and colour order.
	 */
	public ArrayList<GPVDomainSet> getDomainSets() {
		return domainSets;
	}

	public void setDomainSets(ArrayList<GPVDomainSet> domainSets) {
		this.domainSets = domainSets;
	}

	public ArrayList<GPVDomainSet> getEnabledDomainSets() {
		ArrayList<GPVDomainSet> enabled = new ArrayList<GPVDomainSet>();
		for (GPVDomainSet set : domainSets) {
			if (set.isEnabled()) {
				enabled.add(set);
			}
		}
		return enabled;
	}

	public DOMAIN_SOURCE getDomainSource() {
		return domainSource;
	}

	public void setDomainSource(DOMAIN_SOURCE domainSource) {
		this.domainSource = domainSource;
	}

	/**
	 * Names of the extra domain columns of all loaded domain files.
	 */
	public HashSet<String> getAdditionalDomainSetInfoKeys() {
		return additionalDomainSetInfoKeys;
	}

	public void setAdditionalDomainSetInfoKeys(HashSet<String> additionalDomainSetInfoKeys) {
		this.additionalDomainSetInfoKeys = additionalDomainSetInfoKeys;
	}

	/**
	 * The domains of enabled sets on the gene's proteins.
	 */
	public HashMap<String, ArrayList<GPVDomain>> getProteinDomainsForGene(GPVGene gene) {
		return getProteinDomainsForGene(gene, false);
	}

	/**
	 * The domains on the proteins of the gene's transcripts, by protein ID as given by the domain
	 * source. Proteins without domains get no entry.
	 */
	public HashMap<String, ArrayList<GPVDomain>> getProteinDomainsForGene(GPVGene gene, boolean includeDisabledSets) {
		HashMap<String, ArrayList<GPVDomain>> result = new HashMap<String, ArrayList<GPVDomain>>();
		for (GPVTranscript t : gene.getTranscripts().values()) {
			String proteinId = t.getResultingProtein().getIDFrom(domainSource);
			if (proteinId == null || result.containsKey(proteinId)) {
				continue;
			}
			ArrayList<GPVDomain> domains = new ArrayList<GPVDomain>();
			for (GPVDomainSet set : domainSets) {
				if (includeDisabledSets || set.isEnabled()) {
					domains.addAll(set.getDomainsForProtein(proteinId));
				}
			}
			if (domains.size() > 0) {
				result.put(proteinId, domains);
			}
		}
		return result;
	}

	/**
	 * Names of the sets with at least one domain on a protein of the gene.
	 */
	public HashSet<String> getDomainSetsInGene(GPVGene gene, boolean includeDisabledSets) {
		HashSet<String> names = new HashSet<String>();
		for (ArrayList<GPVDomain> domains : getProteinDomainsForGene(gene, includeDisabledSets).values()) {
			for (GPVDomain domain : domains) {
				names.add(domain.getParentSet().getSetName());
			}
		}
		return names;
	}

	public ArrayList<GPVHighlightedRegionSet> getHighlightedRegionSets() {
		return highlightedRegionSets;
	}

	public void addHighlightedRegions(GPVHighlightedRegionSet set) {
		highlightedRegionSets.add(set);
		refreshRegionsPerChromosomeCache();
	}

	/**
	 * Call refreshRegionsPerChromosomeCache afterwards.
	 */
	public void addHighlightedRegions(List<GPVHighlightedRegionSet> sets) {
		highlightedRegionSets.addAll(sets);
	}

	/**
	 * Adds a region highlighted by hand to the manual set, which is created on first use. A
	 * single position becomes a variant of type Other.
	 */
	public void addRegionToHighlight(GPVChromosome chromosome, int start, int stop, DNAStrand strand) {
		if (manualRegionSet == null || !highlightedRegionSets.contains(manualRegionSet)) {
			manualRegionSet = new GPVHighlightedRegionSet();
			manualRegionSet.setSetName(MANUAL_REGION_SET_NAME);
			highlightedRegionSets.add(manualRegionSet);
		}
		GPVHighlightedRegion region;
		if (start == stop) {
			GPVVariant variant = new GPVVariant(chromosome, start, strand);
			variant.setVariantType(GPVVariantConstants.Other);
			region = variant;
		} else {
			region = new GPVHighlightedRegion(chromosome, start, stop, strand);
		}
		manualRegionSet.addRegion(region);
		manualRegionSet.updateChildren();
		refreshRegionsPerChromosomeCache();
	}

	/**
	 * Removes from the enabled sets every stored region of the same kind (variant or not) that
	 * contains the given one, e.g. the region a clicked piece was cut from. Null removes nothing.
	 */
	public void removeHighlightedRegionThatContains(GPVHighlightedRegion region) {
		if (region == null) {
			return;
		}
		for (GPVHighlightedRegionSet set : highlightedRegionSets) {
			if (!set.isEnabled()) {
				continue;
			}
			Iterator<GPVHighlightedRegion> it = set.getRegions().iterator();
			while (it.hasNext()) {
				GPVHighlightedRegion stored = it.next();
				if ((stored instanceof GPVVariant) == (region instanceof GPVVariant) && stored.contains(region)) {
					it.remove();
				}
			}
		}
		refreshRegionsPerChromosomeCache();
	}

	public void removeHighlightedRegionsSet(String setName) {
		Iterator<GPVHighlightedRegionSet> it = highlightedRegionSets.iterator();
		while (it.hasNext()) {
			if (it.next().getSetName().equals(setName)) {
				it.remove();
			}
		}
		refreshRegionsPerChromosomeCache();
	}

	/**
	 * Rebuilds the regions by chromosome and the unknown variant types from all region sets.
	 */
	public void refreshRegionsPerChromosomeCache() {
		HashMap<GPVChromosome, ArrayList<GPVHighlightedRegion>> regions = new HashMap<GPVChromosome, ArrayList<GPVHighlightedRegion>>();
		TreeSet<String> unknownTypes = new TreeSet<String>();
		for (GPVHighlightedRegionSet set : highlightedRegionSets) {
			for (GPVHighlightedRegion region : set.getRegions()) {
				ArrayList<GPVHighlightedRegion> list = regions.get(region.getChromosome());
				if (list == null) {
					list = new ArrayList<GPVHighlightedRegion>();
					regions.put(region.getChromosome(), list);
				}
				list.add(region);
				if (set.isNeedsDynamicVariantScheme() && region instanceof GPVVariant) {
					String type = ((GPVVariant) region).getOriginalVariantType();
					if (type != null && GPVVariantConstants.getVariantClassificationForString(type) == null) {
						unknownTypes.add(type);
					}
				}
			}
		}
		regionsPerChromosome = regions;
		unknownVariantTypes = unknownTypes;
	}

	/**
	 * Raw types of variants from files that need the dynamic variant scheme, where the types are
	 * not among the known ones. Sorted, so the shapes handed out keep their order.
	 */
	public TreeSet<String> getUnknownVariantTypes() {
		return unknownVariantTypes;
	}

	/**
	 * Variants and regions in the gene, as decided by their isInGene.
	 */
	public TreeSet<GPVHighlightedRegion> getHighlightedRegionsForGene(GPVGene gene, boolean onlyEnabledSets) {
		return getHighlightedRegionsForGene(gene, true, true, onlyEnabledSets);
	}

	/**
	 * The variants (if variants is true) and other regions (if regions is true) in the gene,
	 * from enabled sets only if onlyEnabledSets is true.
	 */
	public TreeSet<GPVHighlightedRegion> getHighlightedRegionsForGene(GPVGene gene, boolean variants, boolean regions, boolean onlyEnabledSets) {
		TreeSet<GPVHighlightedRegion> result = new TreeSet<GPVHighlightedRegion>();
		ArrayList<GPVHighlightedRegion> onChromosome = regionsPerChromosome.get(gene.getChromosome());
		if (onChromosome == null) {
			return result;
		}
		for (GPVHighlightedRegion region : onChromosome) {
			if (!(region instanceof GPVVariant ? variants : regions)) {
				continue;
			}
			if (onlyEnabledSets && !region.getParentSet().isEnabled()) {
				continue;
			}
			if (region.isInGene(gene)) {
				result.add(region);
			}
		}
		return result;
	}

	public boolean isGeneHasHighlightedRegions(GPVGene gene, boolean variants, boolean regions, boolean onlyEnabledSets) {
		return !getHighlightedRegionsForGene(gene, variants, regions, onlyEnabledSets).isEmpty();
	}
}
