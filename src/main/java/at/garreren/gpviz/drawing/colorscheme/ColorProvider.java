package at.garreren.gpviz.drawing.colorscheme;

import java.awt.Color;

/**
 * Hands out the colors of a palette one after another, starting again at the first after the
 * last.
 */
public class ColorProvider {
  private Color[] colors;
  private int next = 0;

  public ColorProvider(Color[] colors) {
    this.colors = colors.clone();
  }

  /**
   * A copy of the whole palette, in order.
   */
  public Color[] getColors() {
    return colors.clone();
  }

  /**
   * The next palette color. With 13 colors, the 14th call returns the first color again.
   */
  public Color next() {
    Color c = colors[next];
    next = (next + 1) % colors.length;
    return c;
  }
}
