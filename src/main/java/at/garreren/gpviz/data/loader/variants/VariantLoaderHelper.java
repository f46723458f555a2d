/*
 * Picks a variant loader for a file, trusting its extension first and falling back to probing the
 * contents. The content probe tries MAF, MUT, VCF and SNP in that order and returns the first
 * loader whose validateFormat accepts the file's first entry. A null result means no format
 * matched.
 */
package at.garreren.gpviz.data.loader.variants;

import at.tugraz.genome.util.FileUtils;

import java.io.File;

public class VariantLoaderHelper {

   public static AbstractVariantLoader<?> chooseFormat(File file) {
      AbstractVariantLoader<?> loader = chooseFormatBasedOnExtension(file);
      if (loader == null) {
         loader = chooseFormatBasedOnContent(file);
      }

      return loader;
   }

   private static AbstractVariantLoader<?> chooseFormatBasedOnExtension(File file) {
      String extension = FileUtils.getExtension(file.getName());

      // The match ignores case, so "calls.VCF" gets the VCF loader; any other extension returns
      // null and triggers the content probe.
      switch (extension.toLowerCase()) {
         case "maf":
            return new MAFFileVariantLoader();
         case "mut":
            return new MUTFileVariantLoader();
         case "vcf":
            return new VCFFileVariantLoader();
         case "snp":
            return new SNPFileVariantLoader();
      }

      return null;
   }

   private static AbstractVariantLoader<?> chooseFormatBasedOnContent(File file) {
      AbstractVariantLoader<?> loader;

      // Order decides ambiguous files: a file whose first entry passes more than one check goes to
      // the earliest loader tried.
      loader = new MAFFileVariantLoader();
      if (loader.validateFormat(file)) return loader;

      loader = new MUTFileVariantLoader();
      if (loader.validateFormat(file)) return loader;

      loader = new VCFFileVariantLoader();
      if (loader.validateFormat(file)) return loader;

      loader = new SNPFileVariantLoader();
      if (loader.validateFormat(file)) return loader;

      return null;
   }

}
