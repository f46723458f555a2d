/*
 * Button UI used by ColorRenderer; its paint method only defers to MetalButtonUI.
 */
package at.garreren.gpviz.swing.options;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.plaf.metal.MetalButtonUI;

class ColorButtonUI extends MetalButtonUI {

    public ColorButtonUI() {
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        super.paint(g, c);

    }

}
