/*
 * Loads MUT files into variants placed at each entry's start on the chromosome named exactly as
 * written, keeping the file's mutation type as an unmapped string. Since types stay raw, these
 * sets use the dynamic variant scheme.
 */
package at.garreren.gpviz.data.loader.variants;

import at.garreren.gpviz.data.GPVChromosome;
import at.garreren.gpviz.data.regions.GPVVariant;
import at.tugraz.genome.biojava.io.dsv.mut.MUTEntry;
import at.tugraz.genome.biojava.io.dsv.mut.MUTParser;

public class MUTFileVariantLoader extends AbstractVariantLoader<MUTEntry> {

   @Override
   protected GPVVariant getVariant(MUTEntry entry) {
      String chromStr = entry.getChromosome();
      int chromStart = entry.getStart();

      GPVChromosome chromosome = new GPVChromosome(chromStr);
      GPVVariant region = new GPVVariant(chromosome, chromStart);
      // The raw mutation type text is stored as is rather than mapped to a fixed category.
      region.setOriginalVariantType(entry.getMutationType());
      return region;
   }

   @Override
   protected MUTParser getParser() {
      return new MUTParser();
   }

   @Override
   protected String getFormatName() {
      return "MUT";
   }

   @Override
   protected boolean validateEntry(MUTEntry entry) {
      // these methods throw an exception if the value cannot be converted
      try {
         // Both start and end must be positive for the file to be taken as MUT.
         if (entry.getStart() <= 0) return false;
         if (entry.getEnd() <= 0) return false;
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
