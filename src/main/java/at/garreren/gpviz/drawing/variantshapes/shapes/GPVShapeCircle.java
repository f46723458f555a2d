/*
 * Draws an ellipse filling the width-by-height box that hangs below the top anchor, centred on its
 * x. Lines attach at the bottom middle of that box.
 */
package at.garreren.gpviz.drawing.variantshapes.shapes;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

public class GPVShapeCircle extends GPVWrapperShape {

	public GPVShapeCircle(boolean filled) {
		super(filled);
	}

	@Override
	protected Shape createShape() {
		return new Ellipse2D.Double(top_anchor.getX() - (width / 2), top_anchor.getY(),
				width, height);
	}

	@Override
	public String getName() {
		return "Circle";
	}

	@Override
	public Point2D getLineAnchor() {
		return new Point2D.Double(top_anchor.getX(), top_anchor.getY() + height);
	}
}
