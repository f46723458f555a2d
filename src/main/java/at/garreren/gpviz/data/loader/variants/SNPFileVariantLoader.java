/*
 * Loads SNP files into variants placed at each entry's position on the chromosome named exactly as
 * written, each labelled with the fixed type "SNP". These sets use the dynamic variant scheme.
 */
package at.garreren.gpviz.data.loader.variants;

import at.garreren.gpviz.data.GPVChromosome;
import at.garreren.gpviz.data.regions.GPVVariant;
import at.tugraz.genome.biojava.io.dsv.snp.SNPEntry;
import at.tugraz.genome.biojava.io.dsv.snp.SNPParser;

public class SNPFileVariantLoader extends AbstractVariantLoader<SNPEntry> {

   @Override
   protected GPVVariant getVariant(SNPEntry entry) {
      String chromStr = entry.getChromosome();
      int chromStart = entry.getPosition();

      GPVChromosome chromosome = new GPVChromosome(chromStr);
      GPVVariant region = new GPVVariant(chromosome, chromStart);
      // Every entry gets the same label, because the format carries no type of its own.
      region.setOriginalVariantType("SNP");
      return region;
   }

   @Override
   protected SNPParser getParser() {
      return new SNPParser();
   }

   @Override
   protected String getFormatName() {
      return "SNP";
   }

   @Override
   protected boolean validateEntry(SNPEntry entry) {
      // these methods throw an exception if the value cannot be converted
      try {
         // A positive position and a non-empty chromosome name are both needed to accept the file
         // as SNP.
         if (entry.getPosition() <= 0) return false;
         if (entry.getChromosome().length() == 0) return false;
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
