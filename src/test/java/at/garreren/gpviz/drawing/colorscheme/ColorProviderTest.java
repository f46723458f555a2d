package at.garreren.gpviz.drawing.colorscheme;

import static org.junit.Assert.assertEquals;

import java.awt.Color;

import org.junit.Test;

public class ColorProviderTest {

	/**
	 * The canvas takes one color per domain set from a fresh provider; with more sets than the 13
	 * default colors the palette starts over.
	 */
	@Test
	public void defaultPaletteStartsOverAfterLastColor() {
		ColorProvider provider = new DefaultGPVColorScheme().getDomainSetColorProvider();
		Color[] palette = provider.getColors();
		assertEquals(13, palette.length);
		for (int i = 0; i < palette.length; i++) {
			assertEquals(palette[i], provider.next());
		}
		assertEquals(palette[0], provider.next());
		assertEquals(palette[1], provider.next());
	}
}
