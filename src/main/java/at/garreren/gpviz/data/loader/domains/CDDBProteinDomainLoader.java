/*
 * Adapts the generic loader to CDDB result files, using CDDBParser. A file is accepted when its
 * first entry's protein ID starts with "NP" in any case and both positions are non-negative. Each
 * domain stores the entry's accession under the "Accession" key. ProteinDomainLoaderHelper tries
 * this loader first.
 */
package at.garreren.gpviz.data.loader.domains;

import at.garreren.gpviz.data.GPVDataContainer;
import at.garreren.gpviz.data.GPVDomain;
import at.garreren.gpviz.data.loader.domains.parser.CDDBEntry;
import at.garreren.gpviz.data.loader.domains.parser.CDDBParser;
import at.tugraz.genome.biojava.io.dsv.AbstractDSVParser;

import java.util.Collection;
import java.util.HashSet;

/**
 * This class loads CDDB specific input files.
 */
public class CDDBProteinDomainLoader extends
		AbstractProteinDomainLoader<CDDBEntry> {

	public static final String ADDITIONAL_DATA_KEY_ACCESSION = "Accession";

	@Override
	protected AbstractDSVParser<CDDBEntry> getParser() {
		return new CDDBParser();
	}

	@Override
	protected Collection<String> getAdditionalDataKeys() {
		HashSet<String> result = new HashSet<String>();
		result.add(ADDITIONAL_DATA_KEY_ACCESSION);
		return result;
	}

	@Override
	protected void addAdditionalData(GPVDomain domain, CDDBEntry entry) {
		domain.addAdditionalData(ADDITIONAL_DATA_KEY_ACCESSION, entry
				.getAccession().intern());
	}

	@Override
	protected boolean validateEntry(CDDBEntry entry) {
		try {
			// A position column that raises NumberFormatException is treated as a mismatch rather
			// than an error.
			return entry.getProteinID().toUpperCase().startsWith("NP")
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
