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
 * Extends {@link AbstractGPVColorScheme} and implements a bean class for xml serialization.
 */
public class UserDefinedGPVColorScheme extends AbstractGPVColorScheme {
  /**
   * Every color stays null until set, loaded or filled by fillEmptyColors.
   */
  private Color exonFill        ;
  private Color intronFill      ;
  private Color transcriptFill  ;
  private Color proteinFill     ;
  private Color domainOverlapHighlighterFill;

  private Color snpDomainOverlapHighlighterFill;
  private Color blockBorder     ;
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
  /**
   * Null or empty means the default palette is used.
   */
  private Color[] domainSetColors;
  
  private String name;
  /**
   * Name of the file this scheme was first named or last saved as. It has no accessor, so it is
   * not written to XML.
   */
  private String oldName;
  
  public UserDefinedGPVColorScheme() {
  }
  
  /**
   * JAXB binds the public getter/setter pairs. Each Color property is converted to and from XML
   * through RGBColorAdapter.
   */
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
  
  /**
   * Transient because it is derived from domainSetColors and has no setter.
   */
  @Override
  @XmlTransient
  public ColorProvider getDomainSetColorProvider() {
    if(domainSetColors != null && domainSetColors.length != 0) {
      return new ColorProvider(domainSetColors);
    }
    else {
      return new DefaultGPVColorScheme().getDomainSetColorProvider();    
    }  
  }
      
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
  
  /**
   * oldName is recorded only on the first call, including the one JAXB makes while loading. Later
   * renames keep the previous file name until save.
   */
  public void setName(String name) {
    if(this.name == null) {
      this.oldName = name;
    }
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
   * The name is URL-encoded so it is usable as a file name. For example, "My Scheme" becomes
   * "~/.gpviz/My+Scheme-colorscheme.xml". If encoding fails, the raw name is used.
   */
  public static String createFilename(String name) {
    try {
      name = URLEncoder.encode(name, "UTF-8");
    }
    catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    return System.getProperty("user.home") + "/.gpviz/" + name + "-colorscheme.xml";
  }
  
  /**
   * Loads every scheme file in ~/.gpviz. Files that fail to load are left out. The list order
   * follows listFiles and is unspecified.
   */
  public static List<UserDefinedGPVColorScheme> loadAll() {
    List<UserDefinedGPVColorScheme> ret = new ArrayList<UserDefinedGPVColorScheme>(); 
    File p = new File(System.getProperty("user.home") + "/.gpviz/");
    if(p.exists()) {
      File fa[] = p.listFiles(new FileFilter() {
        @Override
        public boolean accept(File pathname) {
          // The suffix check lacks the hyphen, so it also accepts names not made by
          // createFilename.
          if(pathname.isFile() && pathname.getName().endsWith("colorscheme.xml")) {
            return true;
          }
          else {
            return false;
          }
        }      
      });
      for(File f : fa) {
        UserDefinedGPVColorScheme cs = load(f);
        if(cs != null) {
          ret.add(cs);
        }
      }     
    }
    return ret;
  }
  
  /**
   * Returns null if the file does not exist or cannot be read. A read failure also prints the
   * trace and shows a dialog.
   */
  public static UserDefinedGPVColorScheme load(File f) {
    UserDefinedGPVColorScheme ret = null;
    if(f.exists()) {
      try {
        // parse without DOCTYPE declarations to keep external entities out
        SAXParserFactory spf = SAXParserFactory.newInstance();
        spf.setNamespaceAware(true);
        spf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        // The file is given by URI so the reader opens and resolves it itself.
        SAXSource src = new SAXSource(spf.newSAXParser().getXMLReader(), new InputSource(f.toURI().toString()));
        ret = JAXB.unmarshal(src, UserDefinedGPVColorScheme.class);
        // Colors missing from the file are filled, so every annotated getter returns non-null
        // afterwards.
        ret.fillEmptyColors();
      }
      catch(Exception e) {
        e.printStackTrace();
        JOptionPane.showMessageDialog(null, "Error loading options file " + f.getName());
      }
    }
    return ret;
  }
  
  /**
   * On a rename, the file under the old name is deleted first. oldName is then updated, so the
   * next rename removes this file. An existing file with the same name is overwritten.
   */
  public static void save(UserDefinedGPVColorScheme cs) {
    if(cs.oldName != null && !cs.oldName.equals(cs.name)) {
      new File(createFilename(cs.oldName)).delete();
    }
    cs.oldName = cs.name;
    File f = new File(createFilename(cs.getName()));
    // Creates ~/.gpviz on the first save.
    if(!f.getParentFile().exists()) {
      f.getParentFile().mkdirs();
    }
    JAXB.marshal(cs, f);
  }

  /**
   * Replaces only null colors. The failover getter's current value is tried first, then the
   * default scheme's color. getMethods order is unspecified, so a failover target that is itself
   * still null falls through to the default.
   */
  public void fillEmptyColors() {
    Method mtds[] = GPVColorScheme.class.getMethods();
    DefaultGPVColorScheme dcs = new DefaultGPVColorScheme();
    for (Method m : mtds) {
      GPVColor ca = m.isAnnotationPresent(GPVColor.class) ? m.getAnnotation(GPVColor.class) : null;
      if (ca != null && m.getName().startsWith("get") && m.getReturnType() == Color.class) {
        String setm = "set" + m.getName().substring(3);
        Method setMethod = null;
        try {
          setMethod = this.getClass().getMethod(setm, Color.class);
          String failover = ca.failover(); 
          Color c = null;
          if(!failover.equals("")) {
            try { c = (Color) GPVColorScheme.class.getMethod(failover).invoke(this); } catch(ReflectiveOperationException e) { e.printStackTrace(); }
          }
          if(c == null) {
            c = (Color) m.invoke(dcs);
          }
          
          Color v = (Color) m.invoke(this);
          // A color already set is never overwritten.
          if(v == null && c != null) setMethod.invoke(this, c);
        } 
        catch (ReflectiveOperationException e) { System.err.println("Reflection error finding setter method " + setm + " in " + this.getClass().getName()); e.printStackTrace(); }
        catch (SecurityException e) { System.err.println("Reflection error finding setter method " + setm + " in " + this.getClass().getName()); e.printStackTrace(); }
        catch (IllegalArgumentException e) { System.err.println("Reflection error invoking " + m.getName() + " in " + dcs.getClass().getName()); e.printStackTrace(); }
      }      
    }
  }
  
  /**
   * Deletes the file under oldName. If no such file exists, File.delete just returns false.
   */
  public static void delete(UserDefinedGPVColorScheme cs) {
    if(cs.oldName !=null) {
      new File(createFilename(cs.oldName)).delete();
    }
  }
}
