/*
 * Describes a tab-delimited format with no header lines, no header delimiter and no second entry
 * delimiter, and its validateFile reports every file as not valid, unlike the BED definition,
 * which accepts every file.
 */
package at.garreren.gpviz.data.loader.parser;

import at.tugraz.genome.biojava.db.FormatDefinitionInterface;

import java.io.File;
import java.io.IOException;

public class TabDelimitedFormatDefinition implements FormatDefinitionInterface {
    public String getEntryDelimiter() {
        return "\t";
    }

    public String getSndEntryDelimiter() {
        return null;
    }

    public boolean isStartDelimited() {
        return false;
    }

    public boolean hasHeader() {
        return false;
    }

    public int getNHeaderLines() {
        return 0;
    }

    public String getHeaderDelimiter() {
        return null;
    }

    public boolean validateFile(File file) throws IOException {
        return false;
    }
}
