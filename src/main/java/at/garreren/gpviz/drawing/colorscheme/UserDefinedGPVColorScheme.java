package at.garreren.gpviz.drawing.colorscheme;

import at.garreren.gpviz.xml.RGBColorAdapter;

import java.awt.Color;
import java.io.File;
import java.io.FileFilter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.xml.bind.JAXB;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;

import org.xml.sax.InputSource;

/**
 * A user-customizable GPViz color scheme that can be loaded/saved from/to
 * ${HOME}/.gpviz/${Name of the color scheme}-colorscheme.xml
 */
public class UserDefinedGPVColorScheme extends AbstractGPVColorScheme {
	// The actual colors that are part of this color scheme
	private Color exonFill;
	private Color intronFill;
	private Color transcriptFill;
	private Color proteinFill;
	private Color domainOverlapHighlighterFill;
	private Color snpDomainOverlapHighlighterFill;
	private Color blockBorder;
	private Color topIntronRegionHighlighter;
	private Color topExonRegionHighlighter;
	private Color stopCodon;
	private Color startCodon;
	private Color guidelines;
	private Color transcriptRails;
	private Color highlighterColor;
	private Color snpHighlighterColor;
	private Color lassoHighlighterColor;
	private Color mergeSiteMarkerColor;
	private Color unionTranscriptFill;
	private Color unionProteinFill;
	private Color titleColor;
	private Color canvasBackground;
	private Color[] domainSetColors;

	// The name of this color scheme
	private String name;
	// In case the color scheme is renamed, we need to keep track of the old color scheme file name so that it can be deleted.
	private String oldName;	
	
	public UserDefinedGPVColorScheme() {
	}

    @Override
    @XmlJavaTypeAdapter(RGBColorAdapter.class)
	public Color getExonFill() {
		return exonFill;
	}

    @Override
    @XmlJavaTypeAdapter(RGBColorAdapter.class)
	public Color getIntronFill() {
		return intronFill;
	}

    @Override
    @XmlJavaTypeAdapter(RGBColorAdapter.class)
	public Color getTranscriptFill() {
		return transcriptFill;
	}

    @Override
    @XmlJavaTypeAdapter(RGBColorAdapter.class)
	public Color getProteinFill() {
		return proteinFill;
	}

    @Override
    @XmlJavaTypeAdapter(RGBColorAdapter.class)
	public Color getDomainOverlapHighlighterFill() {
		return domainOverlapHighlighterFill;
	}

    @Override
    @XmlJavaTypeAdapter(RGBColorAdapter.class)
	public Color getBlockBorder() {
		return blockBorder;
	}

    @Override
    @XmlJavaTypeAdapter(RGBColorAdapter.class)
	public Color getStopCodon() {
		return stopCodon;
	}

    @Override
    @XmlJavaTypeAdapter(RGBColorAdapter.class)
	public Color getStartCodon() {
		return startCodon;
	}

    @Override
    @XmlJavaTypeAdapter(RGBColorAdapter.class)
	public Color getGuidelines() {
		return guidelines;
	}

    @Override
    @XmlJavaTypeAdapter(RGBColorAdapter.class)
	public Color getTranscriptRails() {
		return transcriptRails;
	}

    @Override
    @XmlJavaTypeAdapter(RGBColorAdapter.class)
	public Color getHighlighterColor() {
		return highlighterColor;
	}

    @Override
    @XmlJavaTypeAdapter(RGBColorAdapter.class)
	public Color getSNPHighlighterColor() {
		return snpHighlighterColor;
	}

    @Override
    @XmlJavaTypeAdapter(RGBColorAdapter.class)
	public Color getMergeSiteMarkerColor() {
		return mergeSiteMarkerColor;
	}

    @Override
    @XmlJavaTypeAdapter(RGBColorAdapter.class)
	public Color getUnionTranscriptFill() {
		return unionTranscriptFill;
	}

    @Override
    @XmlJavaTypeAdapter(RGBColorAdapter.class)
	public Color getUnionProteinFill() {
		return unionProteinFill;
	}

    @Override
    @XmlJavaTypeAdapter(RGBColorAdapter.class)
	public Color getTitleColor() {
		return titleColor;
	}

    @Override
    @XmlJavaTypeAdapter(RGBColorAdapter.class)
	public Color getTopIntronRegionHighlighter() {
		return topIntronRegionHighlighter;
	}

    @Override
    @XmlJavaTypeAdapter(RGBColorAdapter.class)
	public Color getTopExonRegionHighlighter() {
		return topExonRegionHighlighter;
	}

	@Override
    @XmlJavaTypeAdapter(RGBColorAdapter.class)
	public Color getCanvasBackground() {
		return canvasBackground;
	}

	@XmlJavaTypeAdapter(RGBColorAdapter.class)
	public Color[] getDomainSetColors() {
		return domainSetColors;
	}
	
	
	public void setDomainSetColors(Color[] domainSetColors) {
		this.domainSetColors = domainSetColors;
	}

	@Override
	@XmlTransient
	public ColorProvider getDomainSetColorProvider() {
		// An empty or missing list of domain set colors falls back to the default scheme's
		// provider.
		if (domainSetColors == null || domainSetColors.length == 0) {
			return (new DefaultGPVColorScheme()).getDomainSetColorProvider();
		} else {
			return new ColorProvider(domainSetColors);
		}
	}

	/**
	 * These setters are also found by name through reflection in fillEmptyColors, so their names
	 * must stay "set" plus the getter name without "get".
	 */
	public void setExonFill(Color exonFill) {
		this.exonFill = exonFill;
	}

	public void setIntronFill(Color intronFill) {
		this.intronFill = intronFill;
	}

	public void setTranscriptFill(Color transcriptFill) {
		this.transcriptFill = transcriptFill;
	}

	public void setProteinFill(Color proteinFill) {
		this.proteinFill = proteinFill;
	}

	public void setDomainOverlapHighlighterFill(Color domainOverlapHighlighterFill) {
		this.domainOverlapHighlighterFill = domainOverlapHighlighterFill;
	}
	
	public void setSNPDomainOverlapHighlighterFill(Color snpDomainOverlapHighlighterFill) {
		this.snpDomainOverlapHighlighterFill = snpDomainOverlapHighlighterFill;
	}

	public void setBlockBorder(Color blockBorder) {
		this.blockBorder = blockBorder;
	}

	public void setStopCodon(Color stopCodon) {
		this.stopCodon = stopCodon;
	}

	public void setStartCodon(Color startCodon) {
		this.startCodon = startCodon;
	}

	public void setGuidelines(Color guidelines) {
		this.guidelines = guidelines;
	}

	public void setTranscriptRails(Color transcriptRails) {
		this.transcriptRails = transcriptRails;
	}

	public void setHighlighterColor(Color highlighterColor) {
		this.highlighterColor = highlighterColor;
	}

	public void setSNPHighlighterColor(Color snpHighlighterColor) {
		this.snpHighlighterColor = snpHighlighterColor;
	}

	public void setMergeSiteMarkerColor(Color mergeSiteMarkerColor) {
		this.mergeSiteMarkerColor = mergeSiteMarkerColor;
	}

	public void setUnionTranscriptFill(Color unionTranscriptFill) {
		this.unionTranscriptFill = unionTranscriptFill;
	}

	public void setUnionProteinFill(Color unionProteinFill) {
		this.unionProteinFill = unionProteinFill;
	}

	public void setTitleColor(Color titleColor) {
		this.titleColor = titleColor;
	}

	public void setCanvasBackground(Color canvasBackground) {
		this.canvasBackground = canvasBackground;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		// If no name was set before, remember this first name as the old name as well,
		// so that save() can find and delete the previous file after a rename.
		if(this.name == null)
			this.oldName = name;
		this.name = name;
	}	

	public void setTopIntronRegionHighlighter(Color topIntronRegionHighlighter) {
		this.topIntronRegionHighlighter = topIntronRegionHighlighter;
	}

	public void setTopExonRegionHighlighter(Color topExonRegionHighlighter) {
		this.topExonRegionHighlighter = topExonRegionHighlighter;
	}

	@Override
    @XmlJavaTypeAdapter(RGBColorAdapter.class)
	public Color getLassoHighlighterColor() {
		return lassoHighlighterColor;
	}

	public void setLassoHighlighterColor(Color lassoHighlighterColor) {
		this.lassoHighlighterColor = lassoHighlighterColor;
	}

	@Override
    @XmlJavaTypeAdapter(RGBColorAdapter.class)
	public Color getSNPDomainOverlapHighlighterFill() {
		return snpDomainOverlapHighlighterFill;
	}

	/**
	 * Creates a filename for saving the color scheme with the given name
	 * @param name The color scheme name to create a filename for
	 * @return A filename for the given color scheme name
	 */
	public static String createFilename(String name) {
		// URL-Encode the filename, so that it works on all filesystems
		try {
			// For example, the name "My Scheme" becomes "My+Scheme", and '/' becomes "%2F", so a
			// name can never point into another directory. If encoding fails, the name is used as
			// it is.
			name = URLEncoder.encode(name, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return System.getProperty("user.home") + "/.gpviz/" + name + "-colorscheme.xml";
	}		

	/**
	 * LOADING AND BUILDING OF CUSTOM COLOR SCHEMES
	 **/

	/**
	 * Returns a list of user-customized GPV color schemes that have been found in
	 * ${HOME}/.gpviz
	 * 
	 * @return A list of all user-customized GPV color schemes
	 */
	public static List<UserDefinedGPVColorScheme> loadAll() {
		List<UserDefinedGPVColorScheme> colorSchemes = new ArrayList<UserDefinedGPVColorScheme>();
		File path = new File(System.getProperty("user.home") + "/.gpviz/");

		if (path.exists()) {
			File[] files = path.listFiles(new FileFilter() {
				@Override 
				public boolean accept(File pathname) {
					// The suffix check has no leading '-', so any file whose name ends in
					// "colorscheme.xml" is tried.
					return (pathname.isFile() && pathname.getName().endsWith("colorscheme.xml"));
				}
			});

			for (File f : files) {
				// A file that cannot be read makes load return null. It is left out here, and the
				// error dialog is shown once for each such file.
				UserDefinedGPVColorScheme newColorScheme = UserDefinedGPVColorScheme.load(f);
				if (newColorScheme != null) {
					colorSchemes.add(newColorScheme);
				}
			}
		}
		return colorSchemes;		
	}
	
	/**
	 * Loads a GPV color scheme from the given file.
	 * 
	 * @param file A file to read GPV color scheme settings from
	 * @return A GPV color scheme loaded from the given file
	 */
	public static UserDefinedGPVColorScheme load(File file) {
		UserDefinedGPVColorScheme customColorScheme = null;
		if (!file.exists())
			return customColorScheme;

		try {
			// JAXB sets the name through setName while the name field is still null, so oldName
			// becomes the loaded name. Later renames are compared against it.
			// parse without DOCTYPE declarations to keep external entities out
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			spf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			// The file is given by URI so the reader opens and resolves it itself.
			SAXSource src = new SAXSource(spf.newSAXParser().getXMLReader(), new InputSource(file.toURI().toString()));
			customColorScheme = JAXB.unmarshal(src, UserDefinedGPVColorScheme.class);
			// Now fill the empty colors of the loaded color scheme with failover or default colors
			customColorScheme.fillEmptyColors();

		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, "Error loading options file "
					+ file.getName());
		}

		// Returns null if the file is missing or cannot be unmarshalled.
		return customColorScheme;
	}

	public static void save(UserDefinedGPVColorScheme colorSchemeOptions) {
		// After a rename, the file under the old name is deleted before the new one is written. If
		// the delete fails, it is only logged, and both files remain.
		if(colorSchemeOptions.oldName != null &&
		   !colorSchemeOptions.oldName.equals(colorSchemeOptions.name)) {
			File oldFile = new File(createFilename(colorSchemeOptions.oldName));
			if(!oldFile.delete()) {
				System.err.println("Can't delete " + oldFile.getAbsolutePath());
			}
		}
		// From here on, the name being written counts as the saved name for later renames and
		// deletes.
		colorSchemeOptions.oldName = colorSchemeOptions.name;
		File outFile = new File(createFilename(colorSchemeOptions.getName()));

		// If the parent directory doesn't exist, make it
		if(!outFile.getParentFile().exists() && !outFile.getParentFile().mkdirs()) {
			System.err.println("Unable to create directory " + outFile.getParentFile().getAbsolutePath());
		}
		// This runs even if the directory could not be created, in which case JAXB fails to write
		// the file.
		JAXB.marshal(colorSchemeOptions,
				outFile);
	}

	/**
	 * Sets all empty colors of this color scheme to their failover colors or,
	 * if there are none, to the defaults from a DefaultGPVColorScheme.
	 */
	public void fillEmptyColors() {
		// Fills only the colors that are still null, such as those missing from an older XML file.
		// It walks the getters of the GPVColorScheme interface, so a color added there needs a
		// matching public setter here, or it is never filled.
		Method[] methods = GPVColorScheme.class.getMethods();
		DefaultGPVColorScheme defaultScheme = new DefaultGPVColorScheme();

		for (Method m : methods) {
			// Only getters marked with GPVColor that return a single Color qualify.
			// getDomainSetColors returns an array, so it is skipped; an empty set of those colors
			// is handled in getDomainSetColorProvider instead.
			if (m.isAnnotationPresent(GPVColor.class) && m.getName().startsWith("get")
					&& m.getReturnType() == Color.class) {
				// The setter name is derived from the getter name, e.g. getSNPHighlighterColor
				// gives setSNPHighlighterColor. If a setter's name does not match its getter
				// exactly, that color is never filled and only a stack trace is printed.
				String setterName = "set" + m.getName().substring(3);

				try {
					Method setter = this.getClass().getMethod(setterName,
							Color.class);

					// See if there's a failover color getter method (failover=)
					String failover_color_name = m.getAnnotation(GPVColor.class).failover();
					Color failover_color = null;
					// The failover getter is called on this scheme, not on the defaults.
					// getMethods returns methods in no fixed order, so the failover color may
					// itself still be null here. In that case the default color is used below.
					if( ! failover_color_name.equals("") ) {
						try {
							failover_color =
							(Color) GPVColorScheme.class.getMethod(failover_color_name).invoke(this);
						}
						catch(ReflectiveOperationException e) {
							e.printStackTrace();
						}
					}
					// If there isn't a failover color, just take the default color:
					if( failover_color == null )
						failover_color = (Color) m.invoke(defaultScheme, (Object[])null);

					// Get my own color
					Color mycolor = (Color) m.invoke(this, (Object[]) null);

					// And set my color to equal the failover color IFF my color isn't set
					if (mycolor == null && failover_color != null) {
						// A color that is already set is never overwritten, not even by a failover
						// color.
						setter.invoke(this, failover_color);
					}

				} catch (ReflectiveOperationException e) {
					System.err
							.println("Reflection error finding setter method "
									+ setterName + " in "
									+ this.getClass().getName());
					e.printStackTrace();
				} catch (SecurityException e) {
					System.err
							.println("Reflection error finding setter method "
									+ setterName + " in "
									+ this.getClass().getName());
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					System.err.println("Reflection error invoking "
							+ m.getName() + " in "
							+ defaultScheme.getClass().getName());
					e.printStackTrace();
				}
			}
		}
	}

	public static void delete(UserDefinedGPVColorScheme colorSchemeOptions) {
		// This deletes the file for the last loaded or saved name, not for a rename that has not
		// been saved yet.
		if(colorSchemeOptions.oldName != null) {
			File oldFile = new File(createFilename(colorSchemeOptions.oldName));
			if(!oldFile.delete()) {
				System.err.println("Can't delete " + oldFile.getAbsolutePath());
			}
		}
	}
}
