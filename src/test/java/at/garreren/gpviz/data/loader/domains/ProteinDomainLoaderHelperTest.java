package at.garreren.gpviz.data.loader.domains;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import at.garreren.gpviz.GPViz;
import at.garreren.gpviz.data.GPVDataContainer;
import at.garreren.gpviz.data.GPVDomain;
import at.garreren.gpviz.data.GPVDomainSet;
import at.garreren.gpviz.data.TestData;
import at.garreren.gpviz.data.loader.domains.parser.ProteinDomainEntry;
import at.garreren.gpviz.swing.MainWindow;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * File -> load protein domains: the format is told from the first entry, then the file is loaded
 * into one domain set per hit type. Needs a display (xvfb-run), since loading reports progress to
 * the main window.
 */
public class ProteinDomainLoaderHelperTest {

	private static MainWindow window;

	@BeforeClass
	public static void setUpGPViz() throws Exception {
		TestData.useTemporaryHome();
		window = new MainWindow();
	}

	@AfterClass
	public static void disposeWindow() {
		window.dispose();
	}

	/**
	 * Each file's header lines are skipped, it is detected as its own format although the looser
	 * ones come later, and its domains get 0-based positions and the format's extra data. The
	 * Ensembl file ends with a hit without InterPro columns.
	 */
	@Test(timeout = 60000)
	public void detectsAndLoadsEachFormat() throws Exception {
		assertLoads("cddb_hits.txt", CDDBProteinDomainLoader.class, GPVDataContainer.DOMAIN_SOURCE.GENERIC,
				Arrays.asList("multi-dom", "specific", "superfamily"),
				"specific", "NP_004290", "213200", "ABCC_ATM1_transporter", 473, 709,
				CDDBProteinDomainLoader.ADDITIONAL_DATA_KEY_ACCESSION, "cd03253");
		assertLoads("ensembl_interproscan.tsv", EnsemblProteinDomainLoader.class, GPVDataContainer.DOMAIN_SOURCE.GENERIC,
				Arrays.asList("Gene3D", "MobiDBLite", "Pfam"),
				"Pfam", "ENSP00000269305", "PF00870", "P53 DNA-binding domain", 94, 288,
				EnsemblProteinDomainLoader.ADDITIONAL_DATA_LONG_NAME_KEY, "p53, DNA-binding domain",
				EnsemblProteinDomainLoader.ADDITIONAL_DATA_IPRID_KEY, "IPR011615");
		assertLoads("pfam_scan.txt", PFAMProteinDomainLoader.class, GPVDataContainer.DOMAIN_SOURCE.UNIPROT,
				Arrays.asList("Domain", "Family"),
				"Domain", "P00533", "PF01030.19", "Recep_L_domain", 56, 167);
		assertLoads("gpviz_domains.txt", GPVizProteinDomainLoader.class, GPVDataContainer.DOMAIN_SOURCE.GENERIC,
				Arrays.asList("Pfam", "Region"),
				"Pfam", "NP_000537", "PF00870", "P53", 94, 288,
				GPVizProteinDomainLoader.ADDITIONAL_DATA_LONG_NAME_KEY, "p53, DNA-binding domain",
				GPVizProteinDomainLoader.ADDITIONAL_DATA_COMMENT_KEY, "curated");
	}

	@Test
	public void fileOfNoKnownFormatGivesNoLoader() throws Exception {
		assertNull(ProteinDomainLoaderHelper.chooseFormat(resource("regions.bed")));
	}

	/**
	 * Loads the file through the loader the helper chooses and checks the set names and the first
	 * domain of the protein in one set; additionalData holds key/value pairs, none means no data.
	 */
	private static void assertLoads(String name, Class<?> loaderClass, GPVDataContainer.DOMAIN_SOURCE source,
			List<String> setNames, String setName, String proteinId, String domainId,
			String description, int start, int end, String... additionalData) throws Exception {
		File file = resource(name);
		AbstractProteinDomainLoader<? extends ProteinDomainEntry> loader = ProteinDomainLoaderHelper.chooseFormat(file);
		assertEquals(name, loaderClass, loader == null ? null : loader.getClass());
		loader.loadDomains(window, file);

		GPVDataContainer container = GPViz.getInstance().getDataContainer();
		assertEquals(name, source, container.getDomainSource());
		TreeSet<String> names = new TreeSet<String>();
		GPVDomainSet set = null;
		for (GPVDomainSet s : container.getDomainSets()) {
			names.add(s.getSetName());
			if (s.getSetName().equals(setName)) {
				set = s;
			}
		}
		assertEquals(name, new TreeSet<String>(setNames), names);
		List<GPVDomain> domains = set.getDomainsForProtein(proteinId);
		assertFalse(name + ": no domain on " + proteinId, domains.isEmpty());
		GPVDomain domain = domains.get(0);
		assertEquals(name, set, domain.getParentSet());
		assertEquals(name, domainId, domain.getDomainId());
		assertEquals(name, description, domain.getDescription());
		assertEquals(name, start, domain.getProteinStartPos());
		assertEquals(name, end, domain.getProteinEndPos());
		assertEquals(name, additionalData.length == 0, domain.getAdditionalData().isEmpty());
		for (int i = 0; i < additionalData.length; i += 2) {
			assertEquals(name, additionalData[i + 1], domain.getAdditionalData().get(additionalData[i]));
		}
	}

	private static File resource(String name) throws Exception {
		return new File(ProteinDomainLoaderHelperTest.class.getResource("/at/garreren/gpviz/data/domains/" + name).toURI());
	}
}
