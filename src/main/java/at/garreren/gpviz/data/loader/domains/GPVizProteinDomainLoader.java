/*
 * Supplies the abstract domain loader with the parser, entry check, extra-data keys and source tag
 * for GPViz domain files. Each parsed entry goes through validateEntry, and an accepted entry's
 * long name and comment are stored on its domain under the two keys that getAdditionalDataKeys
 * also reports.
 */
package at.garreren.gpviz.data.loader.domains;

import at.garreren.gpviz.data.GPVDataContainer;
import at.garreren.gpviz.data.GPVDomain;
import at.garreren.gpviz.data.loader.domains.parser.GPVizDomainsEntry;
import at.garreren.gpviz.data.loader.domains.parser.GPVizDomainsParser;
import at.tugraz.genome.biojava.io.dsv.AbstractDSVParser;

import java.util.Collection;
import java.util.HashSet;

/**
 * This class loads GPViz specific domain input files.
 */
public class GPVizProteinDomainLoader extends
		AbstractProteinDomainLoader<GPVizDomainsEntry> {

	/**
	 * These keys tag entry text on each domain and must match the set returned by
	 * getAdditionalDataKeys.
	 */
	public static final String ADDITIONAL_DATA_LONG_NAME_KEY = "Long name";
	public static final String ADDITIONAL_DATA_COMMENT_KEY = "Comment";

	@Override
	protected AbstractDSVParser<GPVizDomainsEntry> getParser() {
		return new GPVizDomainsParser();
	}

	@Override
	protected Collection<String> getAdditionalDataKeys() {
		// A new set is built on each call, so a caller that changes it leaves later results
		// unaffected.
		HashSet<String> result = new HashSet<String>();
		result.add(ADDITIONAL_DATA_LONG_NAME_KEY);
		result.add(ADDITIONAL_DATA_COMMENT_KEY);
		return result;
	}

	@Override
	protected void addAdditionalData(GPVDomain domain, GPVizDomainsEntry entry) {
		domain.addAdditionalData(ADDITIONAL_DATA_LONG_NAME_KEY
				, entry.getLongName());
		domain.addAdditionalData(ADDITIONAL_DATA_COMMENT_KEY
				, entry.getComment());
	}

	@Override
	protected boolean validateEntry(GPVizDomainsEntry entry) {
		// A null protein ID short-circuits before the positions are read; if reading From or To
		// throws NumberFormatException, the entry is rejected rather than ending the load.
		try {
			// The loosest check of all loaders, requiring only a protein ID, which is why this
			// loader is tried last.
			return (entry.getProteinID() != null)
					&& (entry.getTo() >= 0) && (entry.getFrom() >= 0);
		} catch (NumberFormatException e) {
			return false;
		}
	}

	@Override
	protected GPVDataContainer.DOMAIN_SOURCE getDomainIDSource() {
		// Every domain from this loader gets the GENERIC source tag.
		return GPVDataContainer.DOMAIN_SOURCE.GENERIC;
	}
}
