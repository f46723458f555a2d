/*
 * Turns variant files into highlighted region sets and hands them to the application's data
 * container, with subclasses supplying the format-specific parts. loadVariants reads each file
 * entry by entry through an EntryReader built on the subclass's parser, converts each parsed entry
 * with getVariant and gathers the results into one set per file, named after the file without its
 * extension. Only after every file has been tried are the finished sets passed to the data
 * container in one call. validateFormat uses the same parser and validateEntry to test a file's
 * first entry for content-based format detection.
 */
package at.garreren.gpviz.data.loader.variants;

import at.garreren.gpviz.GPViz;
import at.garreren.gpviz.data.GPVDataContainer;
import at.garreren.gpviz.data.GPVOptions;
import at.garreren.gpviz.data.regions.GPVHighlightedRegionSet;
import at.garreren.gpviz.data.regions.GPVVariant;
import at.garreren.gpviz.swing.MainWindow;
import at.tugraz.genome.biojava.io.EntryReader;
import at.tugraz.genome.biojava.io.ParsedEntry;
import at.tugraz.genome.biojava.io.RawEntry;
import at.tugraz.genome.biojava.io.RawEntryParserInterface;
import at.tugraz.genome.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * @param <T>
 *           the type of the parsed entry; an entry represents a line of text of a
 *           particular formatted file
 */
public abstract class AbstractVariantLoader<T extends ParsedEntry> {

   /**
    * @param parent
    *           Parent window. Needed for Progress bar dialogs and error alerts
    * @param files
    *           files to process
    */
   public void loadVariants(MainWindow parent, File[] files) {
      GPVDataContainer dataContainer = GPViz.getInstance().getDataContainer();
      
      int loadedVariantCount = 0;
      List<GPVHighlightedRegionSet> highlightedRegions = new ArrayList<GPVHighlightedRegionSet>();
      
      for (File file : files) {
         GPVHighlightedRegionSet variants = new GPVHighlightedRegionSet();
         // Each set records whether its format needs the dynamic variant scheme, as decided by the
         // subclass.
         variants.setNeedsDynamicVariantScheme(needsDynamicVariantScheme());

         String setname = FileUtils.removeFileExtension(file.getName());
         variants.setSetName(setname);

         // The directory is stored and saved before reading starts, so it is remembered even when
         // the file then fails to load.
         GPViz.getInstance().getOptions().setLastInputDir(file.getParent());
         GPVOptions.save(GPViz.getInstance().getOptions());
         RawEntryParserInterface<T> parser = getParser();
         EntryReader<T> reader = null;
         
         
         int importedVariantCount = 0;
         try {
            reader = new EntryReader<T>(file, parser);

            long size = file.length();
            // Progress starts from the header length, so header text already consumed counts
            // toward the total.
            long counter = reader.getHeaderLength();
            
            for (RawEntry raw; (raw = reader.next()) != null;) {
               counter += raw.getContent().length();

               T entry = reader.getParser().parseEntry(raw);
               GPVVariant variant = getVariant(entry);
               variants.addRegion(variant);

               importedVariantCount++;

               // Progress is the share of the file's length consumed so far; for example, a
               // 1000-long file with 100 of header and 400 of entries read gives 500 / 1000 * 100
               // = 50.
               parent.setProgress((int) ((float) counter / size * 100f));

               // An interrupted thread leaves the whole method at once, so none of this call's
               // sets reach the data container and no summary message is shown.
               if (Thread.currentThread().isInterrupted()) {
                  return;
               }
            }

            
            // This point is reached only after the whole file parsed; a file that throws midway
            // contributes neither its partial set nor its count.
            variants.updateChildren();
            highlightedRegions.add(variants);
            loadedVariantCount += importedVariantCount;
         }
         catch (Exception e) {
            String errmsg = "Error loading " + getFormatName() + " input file. ";
            // The line number is added only when the reader was created, since a failure while
            // opening leaves it null.
            if (reader != null)
               errmsg += "(line " + reader.getCurrentLineNumber() + ") ";
            JOptionPane.showMessageDialog(parent, errmsg  + e.getMessage());
            e.printStackTrace();
         }
         finally {
            try {
               if (reader != null) reader.close();
            } catch (IOException e) {
               e.printStackTrace();
            }
         }
      }

      // Sets from successfully read files are added even when others failed; the cache refresh and
      // success message need at least one variant.
      dataContainer.addHighlightedRegions(highlightedRegions);
      if (loadedVariantCount > 0) {
         dataContainer.refreshRegionsPerChromosomeCache();
         JOptionPane.showMessageDialog(parent, "Successfully loaded " + loadedVariantCount + " variants from " + getFormatName() + " file.");
      }
   }

   
   /**
    * Only the first parsed entry is checked; any exception while opening, reading or validating
    * makes the result false.
    */
   public boolean validateFormat(File file) {
      RawEntryParserInterface<T> parser = getParser();

      EntryReader<T> reader = null;

      try {
         reader = new EntryReader<T>(file, parser);

         T entry = reader.nextParsedEntry();
         return validateEntry(entry);
      } catch (Exception e) {
         return false;
      } finally {
         try {
            if (reader != null) reader.close();
         } catch (IOException e) {
            e.printStackTrace();
         }
      }
   }
   
   
   /**
    * Converts one parsed entry into the variant added to the current file's set.
    */
   protected abstract GPVVariant getVariant(T entry);

   protected abstract RawEntryParserInterface<T> getParser();

   protected abstract String getFormatName();

   /**
    * Judges whether a file's first entry looks like this format; used only by validateFormat.
    */
   protected abstract boolean validateEntry(T entry);

   /**
    * @return True, if the loaded region sets need the dynamic variant scheme.
    */
   protected abstract boolean needsDynamicVariantScheme();

}
