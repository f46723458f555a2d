/*
 * Reads a delimited protein-domain file entry by entry, groups the parsed entries into domain sets
 * keyed by hit type, and publishes those sets to the shared application data container. Subclasses
 * supply the parser, a check of the first entry, any extra per-domain data with its keys, and the
 * domain ID source. loadDomains calls getParser, then addAdditionalData once per entry, and calls
 * getAdditionalDataKeys and getDomainIDSource only after every entry has been read. validateFormat
 * uses only getParser and validateEntry on the first entry. Progress goes to the main window as a
 * percentage of the file consumed.
 */
package at.garreren.gpviz.data.loader.domains;

import at.garreren.gpviz.GPViz;
import at.garreren.gpviz.data.GPVDataContainer;
import at.garreren.gpviz.data.GPVDomain;
import at.garreren.gpviz.data.GPVDomainSet;
import at.garreren.gpviz.data.GPVOptions;
import at.garreren.gpviz.data.loader.domains.parser.ProteinDomainEntry;
import at.garreren.gpviz.swing.MainWindow;
import at.tugraz.genome.biojava.io.EntryReader;
import at.tugraz.genome.biojava.io.RawEntry;
import at.tugraz.genome.biojava.io.dsv.AbstractDSVParser;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

import javax.swing.JOptionPane;

public abstract class AbstractProteinDomainLoader<T extends ProteinDomainEntry> {

    public void loadDomains(MainWindow parentWindow, File file) {

    	GPVDataContainer dataContainer = GPViz.getInstance().getDataContainer();
        if (file != null) {

            // The input folder is saved before parsing starts, so it is remembered even when the
            // load later fails.
            GPViz.getInstance().getOptions().setLastInputDir(file.getParent());
            GPVOptions.save(GPViz.getInstance().getOptions());

            long fileLength = file.length();
            AbstractDSVParser<T> parser = this.getParser();
            EntryReader er = null;

            try {
                er = new EntryReader(file, parser);
                // Progress counting starts after the header. Each entry then adds the character
                // length of its content, so the percentage is an estimate of how much of the file
                // has been read.
                long markerBytesRead = er.getHeaderLength();
                RawEntry rawEntry = null;
                T entry = null;
                GPVDomainSet domainSet = null;
                GPVDomain domain = null;
                HashMap<String, GPVDomainSet> domainSets = new HashMap<String, GPVDomainSet>();
                while ((rawEntry = er.next()) != null) {
                    entry = parser.parseEntry(rawEntry);
                    markerBytesRead += rawEntry.getContent().toString()
                            .length();

                    // The first entry with a given hit type creates that set; later entries with
                    // the same hit type join it.
                    domainSet = domainSets.get(entry.getHitType());
                    if (domainSet == null) {
                        domainSet = new GPVDomainSet();
                        domainSet.setSetName(entry.getHitType());
                        domainSets.put(entry.getHitType(), domainSet);
                    }

                    domain = new GPVDomain();
                    domain.setParentSet(domainSet);
                    // Interning lets the many entries that repeat the same name or ID share one
                    // string instance.
                    domain.setDescription(entry.getShortName().intern());
                    // Positions are shifted down by one, for example from 5 and to 20 are stored
                    // as 4 and 19.
                    domain.setProteinStartPos(entry.getFrom() - 1);
                    domain.setProteinEndPos(entry.getTo() - 1);
                    domain.setDomainId(entry.getID().intern());
                    domain.setProteinId(entry.getProteinID().intern());
                    addAdditionalData(domain, entry);
                    domainSet.addDomain(domain, false);

                    // Casting to float avoids integer division, which would give 0 until the end.
                    // For example, 5000 of 20000 gives 25.
                    int progress = (int) (((float) markerBytesRead / fileLength) * 100);
                    parentWindow.setProgress(progress);

                    // An interrupt returns before anything is published, so the container keeps
                    // its previous domain sets. The finally block still resets progress and closes
                    // the reader.
                    if (Thread.currentThread().isInterrupted()) {
                    	return;
                    }
                }
                
        		// The key set is created lazily, and keys are added to it rather than replacing
        		// it, so keys from earlier loads remain.
        		if (dataContainer.getAdditionalDomainSetInfoKeys() == null) {
        			dataContainer.setAdditionalDomainSetInfoKeys(new HashSet<String>());
        		}
        		dataContainer.getAdditionalDomainSetInfoKeys().addAll(this.getAdditionalDataKeys());

                for (GPVDomainSet dSet : domainSets.values()) {
                	// Each set's cache is refreshed once, after all of its domains have been
                	// added.
                	dSet.updateCache();
                }
                dataContainer.setDomainSets(new ArrayList<GPVDomainSet>(domainSets.values()));
                dataContainer.setDomainSource(this.getDomainIDSource());

            } catch (Exception err) {
                // Any failure, including a parse error, is shown to the user. If it happens before
                // the domain sets are stored, the sets read so far are discarded.
                JOptionPane.showMessageDialog(parentWindow,
                        "Error loading Protein Domain Input file. "
                                + err.getMessage());
                err.printStackTrace();
            } finally {
                // Progress is reset to zero on success, on failure and on interrupt.
                parentWindow.setProgress(0);
                if (er != null) {
                    try {
                        er.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Validates the first entry of the format, uses the overriden
     * validateEntry method.
     * 
     * @param file
     */
    public boolean validateFormat(File file) {

        // Only the first parsed entry is checked. Any exception from reading, parsing or
        // validateEntry makes the result false.
        AbstractDSVParser<T> parser = this.getParser();
        EntryReader er = null;
        boolean result = false;
        try {
            er = new EntryReader(file, parser);
            result = this.validateEntry((T) er.nextParsedEntry());
        } catch (Exception err) {
            result = false;
        } finally {
            try {
                if (er != null) {
                    er.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    protected abstract AbstractDSVParser<T> getParser();
    protected abstract Collection<String> getAdditionalDataKeys();
    /**
     * Called for each entry before its domain is added to the set. The keys it writes should match
     * getAdditionalDataKeys.
     */
    protected abstract void addAdditionalData(GPVDomain domain, T entry);
    /**
     * Receives only the first entry of the file, and decides whether this loader accepts the
     * format.
     */
    protected abstract boolean validateEntry(T entry);
    protected abstract GPVDataContainer.DOMAIN_SOURCE getDomainIDSource();
}
