/*
 * A JAXB adapter that stores a Color as a MappableRGBColor holding one packed RGB integer.
 */
package at.garreren.gpviz.xml;

import java.awt.Color;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class RGBColorAdapter extends XmlAdapter<MappableRGBColor,Color> {

	@Override
	public Color unmarshal(MappableRGBColor c) throws Exception {
		// Color(int) reads the red, green and blue values from the low 24 bits.
		return new Color(c.getRgb());
	}

	@Override
	public MappableRGBColor marshal(Color color) throws Exception {
		MappableRGBColor c = new MappableRGBColor();
		c.setRgb(color.getRGB());
		return c;
	}
	

}
