package at.garreren.gpviz.data.loader.domains;

import at.garreren.gpviz.data.loader.domains.parser.ProteinDomainEntry;

import java.io.File;

public class ProteinDomainLoaderHelper {

	public ProteinDomainLoaderHelper() {
	}

	/**
	 * Chooses the right AbstractProteinDomainLoader for the selected file.
	 * 
	 * @param file
	 */
	public static AbstractProteinDomainLoader<? extends ProteinDomainEntry> chooseFormat(
			File file) {
		
		// Order matters: the first loader whose check accepts the first entry wins. GPViz goes
		// last since its check accepts almost any file.
		AbstractProteinDomainLoader<? extends ProteinDomainEntry> loader;

		// try to use CDDB Input format validator
		loader = new CDDBProteinDomainLoader();
		if (loader.validateFormat(file)) {
			return loader;
		}

		// try to use ENSEMBL input format validator.
		loader = new EnsemblProteinDomainLoader();
		if (loader.validateFormat(file)) {
			return loader;
		}
		
		loader = new PFAMProteinDomainLoader();
		if (loader.validateFormat(file)) {
			return loader;
		}
		
		loader = new GPVizProteinDomainLoader();
		if (loader.validateFormat(file)) {
			return loader;
		}
		
		// Returns null when no format matches, so callers must handle null.
		return null;
	}
}
