package at.garreren.gpviz.data.filter;

import at.garreren.gpviz.GPViz;
import at.garreren.gpviz.data.GPVDataContainer;
import at.garreren.gpviz.data.GPVDomain;
import at.garreren.gpviz.data.GPVGene;
import at.garreren.gpviz.data.GPVTranscript;
import at.garreren.gpviz.data.regions.GPVHighlightedRegion;
import at.garreren.gpviz.data.util.GPVUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * Class for filtering genes whose highlighted regions affect protein domains
 * 
 * 
 */
public class DomainsAffectedGeneFilter extends GeneFilter {
	
	private GPVDataContainer data;
	public static final String FILTER_NAME = "Affected domains";
	
	
	
	public DomainsAffectedGeneFilter(){
		super();
		// The data container is taken once at construction, so a container replaced later is not
		// seen.
		this.data = GPViz.getInstance().getDataContainer();
	}
	
	@Override
	public boolean accept(GPVGene gene) {
		return  isGeneHasProteinDomainsEffected(gene);
		
	}
	/**
	 * Accepts only when the gene has highlighted regions, protein domains exist, and for some
	 * coding transcript the highlighted regions stay non-empty after being cut to coding parts and
	 * then split by that protein's domains.
	 */
	public boolean isGeneHasProteinDomainsEffected(GPVGene gene) {

		boolean result = false;
		Collection<GPVHighlightedRegion> highlighted_regions = data
				.getHighlightedRegionsForGene(gene, false);

		if ((highlighted_regions != null) && (highlighted_regions.size() > 0)) {
			// check the corresponding protein regions
			HashMap<String, ArrayList<GPVDomain>> domains_per_protein = data
					.getProteinDomainsForGene(gene);
			if ((domains_per_protein != null)
					&& (domains_per_protein.size() > 0)) {
				// check the protein of each coding transcript
				for (GPVTranscript t : gene.getTranscripts().values()) {
					if (t.isCoding()) {
						// Domains are looked up by the protein's ID of the domain source, as the
						// container keys them. A transcript whose protein has no entry is skipped.
						ArrayList<GPVDomain> protein_domains = domains_per_protein
								.get(t.getResultingProtein().getIDFrom(data.getDomainSource()));
						if (protein_domains != null
								&& protein_domains.size() > 0) {

							// get intersection List
							Collection<GPVHighlightedRegion> affected_regions = GPVUtils.splitRegionsInProteinDomainRegions(
									t, protein_domains,
									GPVUtils.splitRegionsInCodingRegions(t,
											highlighted_regions));

							if (affected_regions.size() > 0) {
								result = true;
								break;
							}

						}
					}
				}
			}
		}
		return result;
	}
	@Override
	public String getFilterDescription() {
		return FILTER_NAME;
	}

}
