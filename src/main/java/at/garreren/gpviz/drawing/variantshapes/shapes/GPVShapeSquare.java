/*
 * Draws a rectangle of the given width and height below the top anchor, centred on its x; it is
 * square only when width equals height. Lines attach at its bottom middle.
 */
package at.garreren.gpviz.drawing.variantshapes.shapes;

import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class GPVShapeSquare extends GPVWrapperShape {

	public GPVShapeSquare(boolean filled) {
		super(filled);
	}

	@Override
	protected Shape createShape() {
		return new Rectangle2D.Double(top_anchor.getX() - (width / 2), top_anchor.getY(),
				width, height);
	}

	@Override
	public String getName() {
		return "Square";
	}

	@Override
	public Point2D getLineAnchor() {
		return new Point2D.Double(top_anchor.getX(), top_anchor.getY() + height);
	}
}
