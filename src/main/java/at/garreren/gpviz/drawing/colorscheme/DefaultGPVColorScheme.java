/*
 * Supplies the built-in palette, where each getter returns a fixed color, mostly built with
 * Color.getHSBColor. In that call, hue is a fraction of the color wheel (degrees divided by 360),
 * while saturation and brightness run from 0 to 1. Every call creates a new Color or ColorProvider
 * rather than returning a cached one. Through AbstractGPVColorScheme the palette can be cloned
 * into an editable scheme.
 */
package at.garreren.gpviz.drawing.colorscheme;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * Default color scheme from {@link GPVColorScheme}.
 */
public class DefaultGPVColorScheme extends AbstractGPVColorScheme {
  /**
   * Returned by getName and so also by toString.
   */
  public static final String NAME = "Default Color Scheme";

  @Override
  public Color getExonFill() {
    // 97f / 360 is about 0.269, a yellow-green hue, here at half saturation and 93% brightness.
    return Color.getHSBColor(97f / 360, .5f, .93f);
  }

  @Override
  public Color getIntronFill() {
    return Color.getHSBColor(95f / 360, .15f, 1f);
  }

  @Override
  public Color getTranscriptFill() {
    return Color.getHSBColor(309f / 360, .27f, .89f);
  }

  @Override
  public Color getProteinFill() {
    return Color.getHSBColor(34f / 360, .5f, .93f);
  }

  @Override
  public Color getBlockBorder() {
    // Brightness 0 gives black whatever the hue and saturation are, the same color as Color.black.
    return Color.getHSBColor(1, 0, 0);
  }

  @Override
  public Color getStopCodon() {
    // getHSBColor uses only the fractional part of the hue, so hue 1 equals hue 0, which is red;
    // saturation .7 makes it a lighter red.
    return Color.getHSBColor(1, .7f, 1);
  }

  @Override
  public Color getStartCodon() {
    return Color.getHSBColor(.75f, .7f, 1);
  }

  @Override
  public Color getGuidelines() {
    // Saturation 0 yields a gray, and brightness .6 gives 153 in each RGB channel.
    return Color.getHSBColor(1, 0, .6f);
  }

  @Override
  public Color getTranscriptRails() {
    return Color.getHSBColor(1, 0, 0);
  }

  @Override
  public Color getDomainOverlapHighlighterFill() {
    return Color.getHSBColor(1f / 360, .8f, 1);
  }

  /**
   * The same hue and saturation as the region overlap highlighter, but with brightness .8 instead
   * of 1, so SNP overlaps get a darker shade of it; the SNP highlighter below follows the same
   * pattern.
   */
  @Override
  public Color getSNPDomainOverlapHighlighterFill() {
    return Color.getHSBColor(1f / 360, .8f, .8f);
  }

  @Override
  public Color getHighlighterColor() {
    // Hue 1/6 is 60 degrees, a yellow.
    return Color.getHSBColor(1f / 6, .8f, 1);
  }

  @Override
  public Color getSNPHighlighterColor() {
    return Color.getHSBColor(1f / 6, .8f, .8f);
  }

  @Override
  public Color getMergeSiteMarkerColor() {
    return Color.red;
  }

  @Override
  public Color getUnionTranscriptFill() {
    // The same hue as getTranscriptFill, but more saturated and darker, so union blocks differ
    // from single transcript blocks.
    return Color.getHSBColor(309f / 360, .68f, .78f);
  }

  @Override
  public Color getUnionProteinFill() {
    return Color.getHSBColor(34f / 360, 1f, .8f);
  }

  @Override
  public Color getTitleColor() {
    return Color.black;
  }

  @Override
  public Color getCanvasBackground() {
    return Color.white;
  }

  @Override
  public ColorProvider getDomainSetColorProvider() {
    // Builds a new list of 13 colors on each call. The first six are fully saturated,
    // full-brightness hues, and the rest vary saturation and brightness. ColorProvider receives
    // them in this order.
    List<Color> tmp = new ArrayList<Color>();
    tmp.add(Color.getHSBColor(200f / 360, 1, 1));
    tmp.add(Color.getHSBColor(80f / 360, 1, 1));
    tmp.add(Color.getHSBColor(320f / 360, 1, 1));
    tmp.add(Color.getHSBColor(240f / 360, 1, 1));
    tmp.add(Color.getHSBColor(120f / 360, 1, 1));
    tmp.add(Color.getHSBColor(280f / 360, 1, 1));
    tmp.add(Color.getHSBColor(25f / 360, .9f, .95f));
    tmp.add(Color.getHSBColor(220f / 360, .7f, .8f));
    tmp.add(Color.getHSBColor(140f / 360, .8f, .8f));
    tmp.add(Color.getHSBColor(310f / 360, .6f, .9f));
    tmp.add(Color.getHSBColor(180f / 360, .8f, .8f));
    tmp.add(Color.getHSBColor(100f / 360, .8f, .8f));
    tmp.add(Color.getHSBColor(260f / 360, .7f, .7f));
    Color cs[] = tmp.toArray(new Color[0]);
    return new ColorProvider(cs);
  }

  @Override
  public String getName() {
    return NAME;
  }

  @Override
  public Color getTopIntronRegionHighlighter() {
    // A gray at 50% brightness, lighter than the 35% gray used for exon regions.
    return Color.getHSBColor(1, 0, 0.5f);
  }

  @Override
  public Color getTopExonRegionHighlighter() {
    return Color.getHSBColor(1, 0, 0.35f);
  }

  @Override
  public Color getLassoHighlighterColor() {
    return Color.orange;
  }
}
