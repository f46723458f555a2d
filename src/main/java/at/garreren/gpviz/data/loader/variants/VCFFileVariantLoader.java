/*
 * Loads VCF files into variants placed at each entry's position on the chromosome named as
 * written. The type label comes from the SVTYPE info value when it is present, and is otherwise
 * derived from the lengths of the reference allele and the first alternate allele.
 */
package at.garreren.gpviz.data.loader.variants;

import at.garreren.gpviz.data.GPVChromosome;
import at.garreren.gpviz.data.regions.GPVVariant;
import at.tugraz.genome.biojava.io.vcf.VCFEntry;
import at.tugraz.genome.biojava.io.vcf.VCFParser;

public class VCFFileVariantLoader extends AbstractVariantLoader<VCFEntry> {

   @Override
   protected GPVVariant getVariant(VCFEntry entry) {
      String chromStr = entry.getChromosome();
      int chromStart = entry.getPosition();

      GPVChromosome chromosome = new GPVChromosome(chromStr);
      GPVVariant region = new GPVVariant(chromosome, chromStart);
      String mutationType = entry.getInfoValue("SVTYPE");
      if (mutationType == null) {
         // Only the first alternate allele is considered; for example REF A with ALT G gives SNP,
         // REF A with ALT ATG gives Insertion, REF ATG with ALT A gives Deletion, and REF AT with
         // ALT GC gives Other.
         if (entry.getRef().length() == 1 && entry.getAlt()[0].length() == 1) {
            mutationType = "SNP";
         }
         else if (entry.getRef().length() == 1) {
            mutationType = "Insertion";
         }
         else if (entry.getAlt()[0].length() == 1) {
            mutationType = "Deletion";
         }
         else
            mutationType = "Other";

      }
      region.setOriginalVariantType(mutationType);
      return region;
   }

   @Override
   protected VCFParser getParser() {
      return new VCFParser();
   }

   @Override
   protected String getFormatName() {
      return "VCF";
   }

   @Override
   protected boolean validateEntry(VCFEntry entry) {
      // these methods throw an exception if the value cannot be converted
      try {
         // A positive position and a non-empty reference allele are needed to accept the file as
         // VCF.
         if (entry.getPosition() <= 0) return false;
         if (entry.getRef().length() <= 0) return false;
         return true;
      } catch (Exception e) {
         return false;
      }
   }

   
   @Override
   protected boolean needsDynamicVariantScheme() {
      return true;
   }
}
