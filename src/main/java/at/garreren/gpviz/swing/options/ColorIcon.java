/*
 * Icon that fills a 30 by 30 square with a single colour. Two icons are equal when both are
 * ColorIcon and their colours are equal by Color.equals.
 */
package at.garreren.gpviz.swing.options;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.io.Serializable;

import javax.swing.Icon;

class ColorIcon implements Icon, Serializable {
    private static final long serialVersionUID = 5968708688430808140L;

    private Color color;

    ColorIcon(Color color) {
        this.color = color;

    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        g.setColor(color);
        // The fill starts at the given x and y and uses the icon's own width and height.
        g.fillRect(x, y, getIconWidth(), getIconHeight());

    }

    @Override
    public int getIconWidth() {

        return 30;
    }

    @Override
    public int getIconHeight() {

        return 30;
    }

    @Override
    public boolean equals(Object obj) {
        if( obj == null || (getClass() != obj.getClass()))
            return false;
        
        ColorIcon ic = (ColorIcon)obj;
        return this.color.equals(ic.color);
    }

}
