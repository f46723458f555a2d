/*
 * Draws a five-point polygon in the box below the top anchor, with the apex at the anchor, the two
 * shoulders on the box's left and right edges and two feet on the bottom edge. Float coordinates
 * go into Batik's Polygon2D, so nothing is rounded to int. Lines attach at the bottom middle,
 * between the feet.
 */
package at.garreren.gpviz.drawing.variantshapes.shapes;

import java.awt.Shape;
import java.awt.geom.Point2D;

import org.apache.batik.ext.awt.geom.Polygon2D;

public class GPVShapePentagon extends GPVWrapperShape {

	public GPVShapePentagon(boolean filled) {
		super(filled);
	}

	@Override
	public Point2D getLineAnchor() {
		return new Point2D.Double(top_anchor.getX(), top_anchor.getY() + height);
	}

	@Override
	protected Shape createShape() {

		float left = (float) (top_anchor.getX() - (width / 2));
		float right = (float) (top_anchor.getX() + (width / 2));
		double centerX = top_anchor.getX();
		float top = (float) (top_anchor.getY());
		float bottom = (float) (top_anchor.getY() + height);

		// The feet sit tw from the centre and the shoulders drop by th. For a 10 by 10 box, tw =
		// 10·tan18° ≈ 3.25 and th = 10·tan36°/2 ≈ 3.63.
		double tw = width * Math.tan(Math.toRadians(18));
		double th = height * Math.tan(Math.toRadians(36)) / 2;

		Point2D p1 = new Point2D.Double(centerX, top);
		Point2D p2 = new Point2D.Double(left, top + th);

		Point2D p3 = new Point2D.Double(centerX - tw, bottom);
		Point2D p4 = new Point2D.Double(centerX + tw, bottom);

		Point2D p5 = new Point2D.Double(right, top + th);

		float[] xpoints = new float[] { (float) p1.getX(), (float) p2.getX(), (float) p3.getX(),
				(float) p4.getX(), (float) p5.getX() };
		float[] ypoints = new float[] { (float) p1.getY(), (float) p2.getY(), (float) p3.getY(),
				(float) p4.getY(), (float) p5.getY() };

		return new Polygon2D(xpoints, ypoints, xpoints.length);
	}

	@Override
	public String getName() {
		return "Pentagon";
	}

}
