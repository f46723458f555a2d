/*
 * Adapts the generic loader to PFAM domain files, using PFAMDomainsParser. A file is accepted when
 * its first entry's domain ID, rather than its protein ID, starts with "PF" and both positions are
 * non-negative. No extra data is stored. Domain IDs are reported as coming from UniProt.
 */
package at.garreren.gpviz.data.loader.domains;

import at.garreren.gpviz.data.GPVDataContainer;
import at.garreren.gpviz.data.GPVDomain;
import at.garreren.gpviz.data.loader.domains.parser.PFAMDomainsEntry;
import at.garreren.gpviz.data.loader.domains.parser.PFAMDomainsParser;
import at.tugraz.genome.biojava.io.dsv.AbstractDSVParser;

import java.util.Collection;
import java.util.HashSet;

/**
 * This class loads PFAM specific input files.
 */
public class PFAMProteinDomainLoader extends
		AbstractProteinDomainLoader<PFAMDomainsEntry> {

	@Override
	protected AbstractDSVParser<PFAMDomainsEntry> getParser() {
		return new PFAMDomainsParser();
	}

	@Override
	protected Collection<String> getAdditionalDataKeys() {
		// An empty key set leaves the container's existing keys unchanged.
		return new HashSet<String>();
	}

	@Override
	protected void addAdditionalData(GPVDomain domain, PFAMDomainsEntry entry) {
	}

	@Override
	protected boolean validateEntry(PFAMDomainsEntry entry) {
		try {
			return entry.getID().toUpperCase().startsWith("PF")
					&& (entry.getTo() >= 0) && (entry.getFrom() >= 0);
		} catch (NumberFormatException e) {
			return false;
		}
	}

	@Override
	protected GPVDataContainer.DOMAIN_SOURCE getDomainIDSource() {
		return GPVDataContainer.DOMAIN_SOURCE.UNIPROT;
	}
}
