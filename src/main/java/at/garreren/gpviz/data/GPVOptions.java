/*
 * Holds the user's settings: annotation file paths, last-used directories, colour scheme choice,
 * web link templates, gene name display mode and a protein-domain cache flag. It stores them as
 * XML through JAXB in a per-user file. load reads that file or falls back to a default instance,
 * and save writes it back, creating the folder first. The colour scheme object is kept out of the
 * XML and only its name is stored. Setting the name through setPreferredColorSchemeName, as JAXB
 * does with public getter/setter pairs, rebuilds the scheme object from it.
 */
package at.garreren.gpviz.data;

import at.garreren.gpviz.GPViz;
import at.garreren.gpviz.drawing.colorscheme.AbstractGPVColorScheme;
import at.garreren.gpviz.drawing.colorscheme.DefaultGPVColorScheme;
import at.garreren.gpviz.drawing.colorscheme.UserDefinedGPVColorScheme;
import at.garreren.gpviz.weblinks.WebLink;

import java.io.File;
import java.net.URISyntaxException;

import javax.swing.JOptionPane;
import javax.xml.bind.JAXB;
import javax.xml.bind.annotation.XmlTransient;

public class GPVOptions implements Cloneable {
	private String NMtoNPFile = null;
	private String ensemblToUniprotFile = null;
	private String lastInputDir = null;
	private String lastImageSaveDir = null;

	private AbstractGPVColorScheme preferredColorScheme = null;
	private String preferredColorSchemeName = null;
	/**
	 * Each link template joins a fixed URL with placeholders made by WebLink.decorateVariable. The
	 * gene link, for example, ends in the decorated "unigene_id" variable, which is filled in for
	 * each item.
	 */
	private String geneInfoLinkBase = "http://www.ncbi.nlm.nih.gov/gene/"
			+ WebLink.decorateVariable("unigene_id");
	private String transcriptInfoLinkBase = "http://www.ncbi.nlm.nih.gov/nuccore/"
			+ WebLink.decorateVariable("transcript_refseq");
	private String proteinInfoLinkBase = "http://www.ncbi.nlm.nih.gov/protein/"
			+ WebLink.decorateVariable("protein_refseq");
	private String regionLinkBase = "http://genome.ucsc.edu/cgi-bin/hgTracks?hgHubConnect.destUrl=../cgi-bin/hgTracks&clade=mammal&org=Human&db=hg19&position=chr"
			+ WebLink.decorateVariable("chrom") + ":"
			+ WebLink.decorateVariable("start") + "-"
			+ WebLink.decorateVariable("stop");
	/**
	 * Its getter is XmlTransient, so this value is never written to the file and is SYMBOL again
	 * after every load.
	 */
	private GPVGene.DISPLAYNAME geneNameDisplayed = GPVGene.DISPLAYNAME.SYMBOL;
	private boolean useProteinDomainCache = true;

	/**
	 * Resolves to a systemproperties.xml inside a .gpviz folder under the user's home directory.
	 */
	public static final String optionsFilename = System
			.getProperty("user.home") + "/.gpviz/systemproperties.xml";

	public String getNMtoNPFile() {
		// A blank or whitespace-only path counts as unset, so "  " comes back as null and callers
		// only need a null check.
		if (NMtoNPFile != null && !NMtoNPFile.trim().equals(""))
			return NMtoNPFile;
		else
			return null;
	}

	public String getEnsemblToUniprotFile() {
		if (ensemblToUniprotFile != null && !ensemblToUniprotFile.trim().equals(""))
			return ensemblToUniprotFile;
		else
			return null;
	}

	public void setEnsemblToUniprotFile(String ensemblToUniprotFile) {
		this.ensemblToUniprotFile = ensemblToUniprotFile;

	}
	
	public void setNMtoNPFile(String nmToNpFile) {
		NMtoNPFile = nmToNpFile;
	}

	public String getLastInputDir() {
		return lastInputDir;
	}

	public void setLastInputDir(String lastInputDir) {
		this.lastInputDir = lastInputDir;
	}

	public String getLastImageSaveDir() {
		return lastImageSaveDir;
	}

	public void setLastImageSaveDir(String lastImageSaveDir) {
		this.lastImageSaveDir = lastImageSaveDir;
	}

	/**
	 * Keeps the scheme object out of the XML; the object is rebuilt from the stored name instead.
	 */
	@XmlTransient
	public AbstractGPVColorScheme getPreferredColorScheme() {
		return preferredColorScheme;
	}

	public void setPreferredColorScheme(AbstractGPVColorScheme preferredColorScheme) {
		this.preferredColorScheme = preferredColorScheme;
		// Uses the private setter so the name follows the object without running the scheme lookup
		// in setPreferredColorSchemeName. A null argument throws NullPointerException here.
		privateSetPreferredColorSchemeName(this.preferredColorScheme.getName());
	}

	public String getPreferredColorSchemeName() {
		return preferredColorSchemeName;
	}

	public String getGeneInfoLinkBase() {
		return geneInfoLinkBase;
	}

	public void setGeneInfoLinkBase(String geneInfoLinkBase) {
		this.geneInfoLinkBase = geneInfoLinkBase;
	}

	public String getTranscriptInfoLinkBase() {
		return transcriptInfoLinkBase;
	}

	public void setTranscriptInfoLinkBase(String transcriptInfoLinkBase) {
		this.transcriptInfoLinkBase = transcriptInfoLinkBase;
	}

	public String getProteinInfoLinkBase() {
		return proteinInfoLinkBase;
	}

	public String getRegionLinkBase() {
		return regionLinkBase;
	}

	public void setProteinInfoLinkBase(String proteinInfoLinkBase) {
		this.proteinInfoLinkBase = proteinInfoLinkBase;
	}

	public void setRegionLinkBase(String regionLinkBase) {
		this.regionLinkBase = regionLinkBase;
	}

	@XmlTransient
	public GPVGene.DISPLAYNAME getGeneNameDisplayed() {
		return geneNameDisplayed;
	}

	public void setGeneNameDisplayed(GPVGene.DISPLAYNAME geneNameDisplayed) {
		this.geneNameDisplayed = geneNameDisplayed;
	}

	private void privateSetPreferredColorSchemeName(
			String preferredColorSchemeName) {
		this.preferredColorSchemeName = preferredColorSchemeName;
	}

	/**
	 * A null name or the default name gives a new DefaultGPVColorScheme. Any other name scans
	 * every user-defined scheme and keeps the last one whose name matches. If none matches, the
	 * name still changes but the previous scheme object stays, which is null on a fresh instance.
	 */
	public void setPreferredColorSchemeName(String preferredColorSchemeName) {
		this.preferredColorSchemeName = preferredColorSchemeName;
		if (preferredColorSchemeName == null
				|| preferredColorSchemeName.equals(DefaultGPVColorScheme.NAME)) {
			preferredColorScheme = new DefaultGPVColorScheme();
		} else {
			for (UserDefinedGPVColorScheme uGCS : UserDefinedGPVColorScheme.loadAll())
				if (preferredColorSchemeName.equals(uGCS.getName()))
					preferredColorScheme = uGCS;
		}
	}

	/**
	 * Always returns an instance. A missing or unreadable file gives the defaults, and each case
	 * is reported in a modal dialog with no parent window.
	 */
	public static GPVOptions load() {
		File optionsFile = new File(optionsFilename);
		GPVOptions currentOptions = new GPVOptions();
		if (!optionsFile.exists()) {
			JOptionPane
					.showMessageDialog(
							null,
							"No options file has been found. If you want to work with Refseq data, please go Tools->Options to define the annotation file. Consult the manual for more information.");
		} else
			try {
				// Replaces the default instance completely. Settings absent from the XML keep
				// their field initializer values, because JAXB builds the object with the
				// no-argument constructor.
				currentOptions = JAXB
						.unmarshal(optionsFile, GPVOptions.class);
			} catch (Exception e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(null,
						"Error loading options file " + optionsFile.getName());
			}
		return currentOptions;
	}

	public static void save(GPVOptions options) {
		File optionsFile = new File(optionsFilename);
		// A failure to create the folder is only printed, and writing the file is still attempted.
		if (!optionsFile.getParentFile().exists()
				&& !optionsFile.getParentFile().mkdirs())
			System.err.println("Unable to create directory "
					+ optionsFile.getParentFile().getAbsolutePath());
		JAXB.marshal(options, optionsFile);
	}

	public boolean isUseProteinDomainCache() {
		return useProteinDomainCache;
	}

	public void setUseProteinDomainCache(boolean useProteinDomainCache) {
		this.useProteinDomainCache = useProteinDomainCache;
	}

	/**
	 * super.clone already copies every field shallowly. Setting the values again through the
	 * getters turns a blank annotation path into null. It also takes the scheme name from the
	 * scheme, if a preferred scheme is set.
	 */
	@Override
	public GPVOptions clone() {
		GPVOptions o = null;
		try {
			o = (GPVOptions) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			// This fallback starts from defaults, so only the values set below carry over.
			o = new GPVOptions();
		}

		o.setNMtoNPFile(getNMtoNPFile());
		o.setLastImageSaveDir(getLastImageSaveDir());
		o.setLastInputDir(getLastInputDir());
		if (getPreferredColorScheme() != null) {
			o.setPreferredColorScheme(getPreferredColorScheme());
		}

		return o;
	}

	/**
	 * Gives the path from which the GPViz class was loaded, such as its jar or class folder, and
	 * falls back to the home directory if that location cannot be turned into a URI.
	 */
	public static String getDefaultInputDirectory() {
		try {
			return GPViz.class.getProtectionDomain().getCodeSource()
					.getLocation().toURI().getPath();
		} catch (URISyntaxException e) {
			return System.getProperty("user.home");
		}

	}
}
