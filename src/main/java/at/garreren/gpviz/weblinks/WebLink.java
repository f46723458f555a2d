/*
 * Fills link templates with gene, transcript, protein or region data, then opens the result in the
 * system browser. A placeholder is written as "$name" or "${name}". Each resolve method replaces
 * its own variables with URL-encoded values. It then checks for any of its variables still left in
 * the string and returns null if one remains, so a link whose data is missing is never produced.
 */
package at.garreren.gpviz.weblinks;

import at.garreren.gpviz.data.GPVGene;
import at.garreren.gpviz.data.GPVProtein;
import at.garreren.gpviz.data.GPVTranscript;
import at.garreren.gpviz.data.regions.GPVHighlightedRegion;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * The weblink class handles defining and resolving web links to external databases.
 * It supports variables that can be filled by data loaded in GPViz (e.g. gene symbol or accession number)
 */
public class WebLink {
	
	/**
	 * Placeholder names; the getVariablesFor methods group them by the kind of object that
	 * supplies their values.
	 */
	public static final String VARIABLE_GENEID = "gene_id";
	public static final String VARIABLE_UNIGENEID = "unigene_id";
	public static final String VARIABLE_GENENAME = "gene_name";
	public static final String VARIABLE_GENESYMBOL = "gene_symbol";
	public static final String VARIABLE_TRANSCRIPT_REFSEQ = "transcript_refseq";
	public static final String VARIABLE_PROTEIN_REFSEQ = "protein_refseq";
	public static final String VARIABLE_PROTEIN_ID = "protein_id";
	public static final String VARIABLE_CHROMOSOME = "chrom";
	public static final String VARIABLE_STARTPOS = "start";
	public static final String VARIABLE_STOPPOS = "stop";
	
	public WebLink() {
		
	}
	
	public static String[] getVariablesForGeneLink() {
		return new String[] {VARIABLE_GENEID, VARIABLE_UNIGENEID, VARIABLE_GENESYMBOL, VARIABLE_GENENAME};
	}

	public static String[] getVariablesForTranscriptLink() {
		return new String[] {VARIABLE_TRANSCRIPT_REFSEQ};
	}
	
	public static String[] getVariablesForProteinLink() {
		return new String[] {VARIABLE_PROTEIN_REFSEQ, VARIABLE_PROTEIN_ID};
	}

	public static String[] getVariablesForRegionLink() {
		return new String[] {VARIABLE_CHROMOSOME, VARIABLE_STARTPOS, VARIABLE_STOPPOS};
	}

	/**
	 * For example, "gene_id" becomes "${gene_id}".
	 */
	public static String decorateVariable(String variable) {
		return "${"+variable+"}";
	}
	
	/**
	 * Both spellings are checked, because replaceVariable replaces both.
	 */
	private static boolean containsVariable(String s, String[] variables) {
		for (String v : variables) {
			if (s.contains("$"+v)) {
				return true;
			}
			if (s.contains("${"+v+"}")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A null value leaves the placeholder in place. The resolve methods then see it and return
	 * null. Other values are URL encoded, a space as %20, so that the link stays a valid URI.
	 */
	private static String replaceVariable(String target, String varName, String value) {
		String out = target;
		if (value != null) {
			// URLEncoder writes a space as "+". A literal "+" has already become "%2B" at this
			// point, so only spaces turn into "%20". After encoding, the value holds no "$" or
			// backslash, so replaceAll inserts it literally.
			value = URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20");
			// The bare "$name" form is replaced first; it cannot match inside "${name}", because
			// the brace stands between "$" and the name.
			out = target.replaceAll("\\$"+varName, value);
			out = out.replaceAll("\\$\\{"+varName+"\\}", value);
		}
		return out;
	}

	/**
	 * For example, with the template "q=${gene_symbol}" and the symbol "A B", the result is
	 * "q=A%20B". A template that also uses ${gene_id} returns null when the gene has no id.
	 */
	public static String resolveGeneLink(String link, GPVGene gene) {
		String out = link;
		out = replaceVariable(out, VARIABLE_GENEID, gene.getGeneID());
		out = replaceVariable(out, VARIABLE_UNIGENEID, gene.getUniGeneID());
		out = replaceVariable(out, VARIABLE_GENESYMBOL, gene.getGeneSymbol());
		out = replaceVariable(out, VARIABLE_GENENAME, gene.getGeneFullName());
		
		// Only placeholders that actually appear in the template matter, so missing data for an
		// unused variable does not block the link.
		if (containsVariable(out, WebLink.getVariablesForGeneLink())) out = null;
		return out;
	}

	public static String resolveTranscriptLink(String link, GPVTranscript transcript) {
		String out = link;
		out = replaceVariable(out, VARIABLE_TRANSCRIPT_REFSEQ, transcript.getTranscriptId());
		
		if (containsVariable(out, WebLink.getVariablesForTranscriptLink())) out = null;
		return out;
	}
	
	public static String resolveProteinLink(String link, GPVProtein protein) {
		String out = link;
		out = replaceVariable(out, VARIABLE_PROTEIN_REFSEQ, protein.getProteinID());
		out = replaceVariable(out, VARIABLE_PROTEIN_ID, protein.getProteinUniprotId());
		
		if (containsVariable(out, WebLink.getVariablesForProteinLink())) out = null;
		return out;
	}

	/**
	 * The region spans the gene's first and last known positions, on the chromosome's trimmed
	 * name.
	 */
	public static String resolveRegionLink(String link, GPVGene gene) {
		return resolveRegionLink(link, gene.getChromosome().getTrimmedName(), 
				gene.getFirstKnownPosition(), gene.getLastKnownPosition());
	}
	
	public static String resolveRegionLink(String link, GPVHighlightedRegion region) {
		return resolveRegionLink(link, region.getChromosome().getTrimmedName(), 
				region.getStart(), region.getStop());
	}
	
	public static String resolveRegionLink(String link, String chromosome, int start, int stop) {
		String out = link;
		out = replaceVariable(out, VARIABLE_CHROMOSOME, chromosome);
		// Positions are never null, so they are always substituted, as their decimal text.
		out = replaceVariable(out, VARIABLE_STARTPOS, start+"");
		out = replaceVariable(out, VARIABLE_STOPPOS, stop+"");
		
		if (containsVariable(out, WebLink.getVariablesForRegionLink())) out = null;
		return out;

	}

	/**
	 * Checked errors, such as a malformed URI or a failure to launch the browser, are printed and
	 * swallowed, so the caller is never told that the link was not opened.
	 */
	public static void visitLink(String link) {
		try {
			Desktop.getDesktop().browse(new URI(link));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}		
	}
	
	

}
