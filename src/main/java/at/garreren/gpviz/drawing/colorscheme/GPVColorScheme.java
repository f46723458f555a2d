/*
 * Declares the colors needed to draw a gene structure. Each Color getter carries a GPVColor
 * annotation. AbstractGPVColorScheme.clone reads these annotations at runtime to pick the getters
 * to copy and to derive setter names from them. getDomainSetColorProvider and getName have no
 * annotation, so that copy loop passes over both.
 */
package at.garreren.gpviz.drawing.colorscheme;

import java.awt.Color;

/**
 * Implementations of this interface contain colors used to paint the gene structure.
 */
public interface GPVColorScheme {

  @GPVColor(description = "Exon block fill")
  public Color getExonFill();

  @GPVColor(description = "Intron block fill")
  public Color getIntronFill();

  @GPVColor(description = "Transcript block fill")
  public Color getTranscriptFill();
  
  @GPVColor(description = "Union transcript block fill")
  public Color getUnionTranscriptFill();

  @GPVColor(description = "Protein block fill")
  public Color getProteinFill();

  @GPVColor(description = "Union protein block fill")
  public Color getUnionProteinFill();

  @GPVColor(description = "Main region highlighter")
  public Color getHighlighterColor();

  /**
   * failover holds the exact method name of another getter of this interface, so renaming
   * getHighlighterColor means changing this string as well.
   */
  @GPVColor(description = "Main SNP highlighter", failover = "getHighlighterColor")
  public Color getSNPHighlighterColor();
  
  @GPVColor(description = "Highlighter for regions in domains")
  public Color getDomainOverlapHighlighterFill();

  @GPVColor(description = "Highlighter for SNPs in domains", failover = "getDomainOverlapHighlighterFill")
  public Color getSNPDomainOverlapHighlighterFill();
  
  @GPVColor(description = "Interactive lasso highlighter")
  public Color getLassoHighlighterColor();
  
  @GPVColor(description = "Stop codon marker")
  public Color getStopCodon();

  @GPVColor(description = "Start codon marker")
  public Color getStartCodon();

  @GPVColor(description = "Exon split sites marker on gene")
  public Color getMergeSiteMarkerColor();

  @GPVColor(description = "Canvas background")
  public Color getCanvasBackground();

  @GPVColor(description = "Title text color")
  public Color getTitleColor();

  @GPVColor(description = "Highlighter for intron regions on the gene")
  public Color getTopIntronRegionHighlighter();

  @GPVColor(description = "Highlighter for exon regions on the gene")
  public Color getTopExonRegionHighlighter();

  @GPVColor(description = "Block borders")
  public Color getBlockBorder();

  @GPVColor(description = "Guidelines")
  public Color getGuidelines();

  @GPVColor(description = "Transcript rails")
  public Color getTranscriptRails();

  /**
   * Supplies the colors for domain sets; clone copies them via ColorProvider.getColors rather than
   * via a setter found by reflection.
   */
  public ColorProvider getDomainSetColorProvider();
  
  /**
   * AbstractGPVColorScheme returns this value from toString.
   */
  public String getName();
}
