/*
 * A Swing menu item that carries a GPVVariantType along with its label, so a handler can read
 * which type was chosen.
 */
package at.garreren.gpviz.swing.canvas;

import at.garreren.gpviz.data.regions.GPVVariantType;

import javax.swing.JMenuItem;

class ChangeVariantTypeMenuItem extends JMenuItem {

	private static final long serialVersionUID = -5817185983032651406L;
	private GPVVariantType type;
	
	public ChangeVariantTypeMenuItem(GPVVariantType type, String text) {
		super(text);
		this.type = type;
	}
	
	public GPVVariantType getType() {
		return this.type;
	}
	
}
