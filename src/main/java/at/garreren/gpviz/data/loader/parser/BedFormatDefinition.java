package at.garreren.gpviz.data.loader.parser;

import at.tugraz.genome.biojava.db.FormatDefinitionInterface;

import java.io.File;

/**
 * BED format definition. Describes BED format: entry/line delimiter,
 * header/comment presence and structure, comment delimiters.
 */
public class BedFormatDefinition implements FormatDefinitionInterface {

    public String getEntryDelimiter() {
        //no entry delimiter
        return null;
    }

    public String getSndEntryDelimiter() {
        //no delimiter
        return null;
    }

    public boolean isStartDelimited() {
        //delimiter occurs in the middle - not the beginning
        return false;
    }

    public boolean hasHeader() {
        //no header is assumed
        return false;
    }

    /**
     * -1 means unknown. BedParser skips track and other header lines one by one instead of
     * counting them.
     */
    public int getNHeaderLines() {
        //number of header lines is unknown
        return -1;
    }

    public String getHeaderDelimiter() {
        //no delimiter
        return FormatDefinitionInterface.UNDEF_HEADER_DELIMITER;
    }

    /**
     * Accepting every file leaves all filtering to BedParser.parseEntry, which returns null for
     * unusable lines.
     */
    public boolean validateFile(File file) {
        //no validation, every file is accepted
        return true;
    }
}
