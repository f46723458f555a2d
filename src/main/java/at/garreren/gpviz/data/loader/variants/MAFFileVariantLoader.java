/*
 * Loads MAF files, placing each variant on a chromosome named by prefixing "chr" to the entry's
 * chromosome and keeping its start position, strand and dbSNP ID. The variant type comes from
 * pairing the MAF classification with its variant type, so only consistent pairs map to a specific
 * category. These sets do not need the dynamic variant scheme.
 */
package at.garreren.gpviz.data.loader.variants;

import at.garreren.gpviz.data.GPVChromosome;
import at.garreren.gpviz.data.regions.GPVVariant;
import at.garreren.gpviz.data.regions.GPVVariantConstants;
import at.garreren.gpviz.data.regions.GPVVariantType;
import at.tugraz.genome.biojava.io.dsv.maf.MAFConstants.VariantClassification;
import at.tugraz.genome.biojava.io.dsv.maf.MAFConstants.VariantType;
import at.tugraz.genome.biojava.io.dsv.maf.MAFEntry;
import at.tugraz.genome.biojava.io.dsv.maf.MAFParser;
import at.tugraz.genome.biojava.seq.DNAStrand;

public class MAFFileVariantLoader extends AbstractVariantLoader<MAFEntry> {

   @Override
   protected GPVVariant getVariant(MAFEntry entry) {
      DNAStrand strand = entry.getStrand();
      String chrom = entry.getChrom();
      int start = entry.getStartPosition();
      // The prefix is always added, so a chromosome written "7" becomes "chr7".
      GPVChromosome chromosome = new GPVChromosome("chr" + chrom);
      GPVVariant variant = new GPVVariant(chromosome, start, strand);
      variant.setDbSNPID(entry.getDbsnpRs());
      // Only the start position is stored; the entry's end position is used only during
      // validation.
      variant.setVariantType(mapVariantType(entry.getVariantClassification(), entry.getVariantType()));
      return variant;
   }

   @Override
   protected MAFParser getParser() {
      return new MAFParser(false);
   }

   @Override
   protected String getFormatName() {
      return "MAF";
   }

   private GPVVariantType mapVariantType(VariantClassification variantClassification, VariantType variantType) {
      // Classification and type must agree; for example Frame_Shift_Ins with INS gives
      // Frame_Shift_Insertion, but Frame_Shift_Ins with DEL falls through every check to Other.
      if(variantClassification == VariantClassification.Frame_Shift_Ins && variantType == VariantType.INS)
         return GPVVariantConstants.Frame_Shift_Insertion;
      if(variantClassification == VariantClassification.Frame_Shift_Del && variantType == VariantType.DEL)
         return GPVVariantConstants.Frame_Shift_Deletion;
      if(variantClassification == VariantClassification.In_Frame_Del && variantType == VariantType.DEL)
         return GPVVariantConstants.In_Frame_Deletion;
      if(variantClassification == VariantClassification.In_Frame_Ins && variantType == VariantType.INS)
         return GPVVariantConstants.In_Frame_Insertion;
      if(variantClassification == VariantClassification.Silent && variantType == VariantType.SNP)
         return GPVVariantConstants.Silent_SNP;
      if(variantClassification == VariantClassification.Nonsense_Mutation && variantType == VariantType.SNP)
         return GPVVariantConstants.Nonsense_SNP;
      if(variantClassification == VariantClassification.Missense_Mutation && variantType == VariantType.SNP)
         return GPVVariantConstants.Missense_SNP;
      // Any classification not listed above, such as a splice-site one, also ends here.
      return  GPVVariantConstants.Other;
   }

   @Override
   protected boolean validateEntry(MAFEntry entry) {
      // these methods throw an exception if the value cannot be converted
      try {
         // Both positions must be positive for the file to be taken as MAF.
         if (entry.getStartPosition() <= 0) {
            return false;
         }
         if (entry.getEndPosition() <= 0) {
            return false;
         }
         // The result is not used; the call matters only because a value that cannot be converted
         // throws and leads to false.
         entry.getVariantClassification();
         return true;
      } catch (Exception e) {
         return false;
      }
   }

   
   @Override
   protected boolean needsDynamicVariantScheme() {
      return false;
   }

}
