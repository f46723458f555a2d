/*
 * Draws a four-point polygon inside the box below the top anchor, with the top point at the
 * anchor, the side points at half height and the bottom point at full height. AWT Polygon takes
 * ints, so coordinates are truncated. For a 7-wide diamond at x=10, the left point is (int)6.5 =
 * 6.
 */
package at.garreren.gpviz.drawing.variantshapes.shapes;

import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.Point2D;

public class GPVShapeDiamond extends GPVWrapperShape {

	public GPVShapeDiamond(boolean filled) {
		super(filled);
	}

	@Override
	protected Shape createShape() {
		return new Polygon(
				new int[] { (int) top_anchor.getX(), (int) (top_anchor.getX() - width / 2),
						(int) (top_anchor.getX()), (int) (top_anchor.getX() + width / 2) },
				new int[] { (int) top_anchor.getY(),
						(int) (top_anchor.getY() + height / 2),
						(int) (top_anchor.getY() + height),
						(int) (top_anchor.getY() + height / 2) }, 4);
	}

	@Override
	public String getName() {
		return "Diamond";
	}

	@Override
	public Point2D getLineAnchor() {
		return new Point2D.Double(top_anchor.getX(), top_anchor.getY() + height);
	}

}
