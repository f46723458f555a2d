/*
 * Adapts the generic loader to Ensembl domain files, using EnsemblDomainsParser. A file is
 * accepted when its first entry's protein ID starts with "ENSP" in any case and both positions are
 * non-negative. Each domain stores the entry's long name and InterProScan ID as extra data.
 * ProteinDomainLoaderHelper tries this loader second, after the CDDB loader.
 */
package at.garreren.gpviz.data.loader.domains;

import at.garreren.gpviz.data.GPVDataContainer;
import at.garreren.gpviz.data.GPVDomain;
import at.garreren.gpviz.data.loader.domains.parser.EnsemblDomainsEntry;
import at.garreren.gpviz.data.loader.domains.parser.EnsemblDomainsParser;
import at.tugraz.genome.biojava.io.dsv.AbstractDSVParser;

import java.util.Collection;
import java.util.HashSet;

/**
 * This class loads Ensembl specific input files.
 */
public class EnsemblProteinDomainLoader extends
		AbstractProteinDomainLoader<EnsemblDomainsEntry> {

	public static final String ADDITIONAL_DATA_LONG_NAME_KEY = "Long name";
	public static final String ADDITIONAL_DATA_IPRID_KEY = "IPR ID";

	@Override
	protected AbstractDSVParser<EnsemblDomainsEntry> getParser() {
		return new EnsemblDomainsParser();
	}

	@Override
	protected Collection<String> getAdditionalDataKeys() {
		// These keys must match those written in addAdditionalData, so that the container lists
		// both columns.
		HashSet<String> result = new HashSet<String>();
		result.add(ADDITIONAL_DATA_LONG_NAME_KEY);
		result.add(ADDITIONAL_DATA_IPRID_KEY);
		return result;
	}

	@Override
	protected void addAdditionalData(GPVDomain domain,
			EnsemblDomainsEntry entry) {
		domain.addAdditionalData(ADDITIONAL_DATA_LONG_NAME_KEY, entry
				.getLongName().intern());
		domain.addAdditionalData(ADDITIONAL_DATA_IPRID_KEY, entry
				.getInterProScan().intern());
	}

	@Override
	protected boolean validateEntry(EnsemblDomainsEntry entry) {
		try {
			// A NumberFormatException from reading the positions means the file is not in this
			// format.
			return entry.getProteinID().toUpperCase().startsWith("ENSP")
					&& (entry.getTo() >= 0) && (entry.getFrom() >= 0);
		} catch (NumberFormatException e) {
			return false;
		}
	}

	@Override
	protected GPVDataContainer.DOMAIN_SOURCE getDomainIDSource() {
		return GPVDataContainer.DOMAIN_SOURCE.GENERIC;
	}
}
