package at.garreren.gpviz.xml;

/**
 * The XML form of a color used by {@link RGBColorAdapter}: one int holding the packed RGB value.
 */
public class MappableRGBColor {

	private int rgb;

	public int getRgb() {
		return rgb;
	}

	public void setRgb(int rgb) {
		this.rgb = rgb;
	}

}
