package at.garreren.gpviz.data.loader.variants;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * File -> choose the variant loader: a known extension decides, otherwise the first entry of the
 * file is tried as MAF, MUT, VCF and SNP in turn.
 */
public class VariantLoaderHelperTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Under a neutral name each variant file is told by its content, past its header lines; a GTF
	 * file matches no format. An extension wins over the content, in any case.
	 */
	@Test
	public void choosesLoaderByContentThenByExtension() throws Exception {
		assertChosen(MAFFileVariantLoader.class, "variants.maf", "x.txt");
		assertChosen(MUTFileVariantLoader.class, "variants.mut", "x.txt");
		assertChosen(VCFFileVariantLoader.class, "variants.vcf", "x.txt");
		assertChosen(SNPFileVariantLoader.class, "variants.snp", "x.txt");
		assertChosen(null, "genome.gtf", "x.txt");
		assertChosen(MUTFileVariantLoader.class, "variants.snp", "x.Mut");
	}

	/**
	 * Copies the test resource to a new folder under the given name and checks the loader chosen.
	 */
	private void assertChosen(Class<?> loaderClass, String resource, String name) throws Exception {
		File file = new File(folder.newFolder(), name);
		Files.copy(new File(getClass().getResource("/at/garreren/gpviz/data/" + resource).toURI()).toPath(),
				file.toPath());
		AbstractVariantLoader<?> loader = VariantLoaderHelper.chooseFormat(file);
		assertEquals(resource + " as " + name, loaderClass, loader == null ? null : loader.getClass());
	}
}
