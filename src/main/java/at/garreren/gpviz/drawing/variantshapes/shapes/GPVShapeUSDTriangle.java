/*
 * Draws a point-down triangle whose flat edge lies on the top anchor's y, spanning the width
 * centred on the anchor, with its point at full height. Coordinates are truncated to int. Lines
 * attach at that lower point.
 */
package at.garreren.gpviz.drawing.variantshapes.shapes;

import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.Point2D;

public class GPVShapeUSDTriangle extends GPVWrapperShape {

	public GPVShapeUSDTriangle(boolean filled) {
		super(filled);
	}

	@Override
	protected Shape createShape() {
		return new Polygon(
				new int[] { (int) (top_anchor.getX() - width / 2),
						(int) (top_anchor.getX() + width / 2), (int) (top_anchor.getX()) },
				new int[] { (int) top_anchor.getY(), (int) top_anchor.getY(),
						(int) (top_anchor.getY() + height) }, 3);
	}

	@Override
	public String getName() {
		return "Triangle 2";
	}

	@Override
	public Point2D getLineAnchor() {
		return new Point2D.Double(top_anchor.getX(), top_anchor.getY() + height);
	}

}
