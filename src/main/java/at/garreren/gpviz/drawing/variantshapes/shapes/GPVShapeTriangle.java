/*
 * Draws an upright triangle below the top anchor, with its apex at the anchor and its base along
 * the bottom of the width-by-height box. The AWT Polygon truncates coordinates to int. Lines
 * attach at the base midpoint, straight below the apex.
 */
package at.garreren.gpviz.drawing.variantshapes.shapes;

import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.Point2D;

public class GPVShapeTriangle extends GPVWrapperShape {

	public GPVShapeTriangle(boolean filled) {
		super(filled);
	}

	@Override
	protected Shape createShape() {
		return new Polygon(
				new int[] { (int) top_anchor.getX(), (int) (top_anchor.getX() - width / 2),
						(int) (top_anchor.getX() + width / 2) }, new int[] {
						(int) top_anchor.getY(), (int) (top_anchor.getY() + height),
						(int) (top_anchor.getY() + height) }, 3);
	}

	@Override
	public String getName() {
		return "Triangle";
	}

	@Override
	public Point2D getLineAnchor() {
		return new Point2D.Double(top_anchor.getX(), top_anchor.getY() + height);
	}

}
