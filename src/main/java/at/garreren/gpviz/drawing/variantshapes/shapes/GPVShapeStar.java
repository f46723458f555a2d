/*
 * Draws a five-pointed star from the same five outer points as the pentagon. The inner corners are
 * found by intersecting the pentagram's chords through ShapeUtils. The outline alternates outer
 * and inner points, giving ten float vertices for Batik's Polygon2D.
 */
package at.garreren.gpviz.drawing.variantshapes.shapes;

import java.awt.Shape;
import java.awt.geom.Point2D;

import org.apache.batik.ext.awt.geom.Polygon2D;

public class GPVShapeStar extends GPVWrapperShape {

	public GPVShapeStar(boolean filled) {
		super(filled);
	}

	@Override
	public Point2D getLineAnchor() {
		// wh is twice the pentagon's shoulder drop, and the anchor sits one unit further down. For
		// height 10, that is tan36°·10 + 1 ≈ 8.27 below the top.
		double wh = height * Math.tan(Math.toRadians(36));

		return new Point2D.Double(top_anchor.getX(), top_anchor.getY() + wh + 1);
	}

	@Override
	protected Shape createShape() {

		float left = (float) (top_anchor.getX() - (width / 2));
		float right = (float) (top_anchor.getX() + (width / 2));
		double centerX = top_anchor.getX();
		float top = (float) (top_anchor.getY());
		float bottom = (float) (top_anchor.getY() + height);

		double tw = width * Math.tan(Math.toRadians(18));
		// Same outer geometry as the pentagon: for a 10 by 10 box, the shoulders are about 3.63
		// down and the feet about 3.25 either side of centre.
		double th = height * Math.tan(Math.toRadians(36)) / 2;

		Point2D p1 = new Point2D.Double(centerX, top);
		Point2D p2 = new Point2D.Double(left, top + th);

		Point2D p3 = new Point2D.Double(centerX - tw, bottom);
		Point2D p4 = new Point2D.Double(centerX + tw, bottom);

		Point2D p5 = new Point2D.Double(right, top + th);

		// inner vertices where the pentagram's lines cross
		Point2D pn1 = ShapeUtils.getLineIntersection(p1, p3, p2, p5);
		// Each pnK is where the chord from pK to pK+2 crosses the chord from pK+1 to pK+4,
		// wrapping 6 to 1. getLineIntersection returns null for parallel chords, for example when
		// width and height are both zero, and the array fill below would then throw.
		Point2D pn2 = ShapeUtils.getLineIntersection(p2, p4, p3, p1);
		Point2D pn3 = ShapeUtils.getLineIntersection(p3, p5, p4, p2);
		Point2D pn4 = ShapeUtils.getLineIntersection(p4, p1, p5, p3);
		Point2D pn5 = ShapeUtils.getLineIntersection(p5, p2, p1, p4);

		// The order p1, pn1, p2, …, p5, pn5 makes the outline zigzag between tips and inner
		// corners.
		float[] xpoints = new float[] { (float) p1.getX(), (float) pn1.getX(), (float) p2.getX(),
				(float) pn2.getX(), (float) p3.getX(), (float) pn3.getX(), (float) p4.getX(),
				(float) pn4.getX(), (float) p5.getX(), (float) pn5.getX() };

		float[] ypoints = new float[] { (float) p1.getY(), (float) pn1.getY(), (float) p2.getY(),
				(float) pn2.getY(), (float) p3.getY(), (float) pn3.getY(), (float) p4.getY(),
				(float) pn4.getY(), (float) p5.getY(), (float) pn5.getY() };

		return new Polygon2D(xpoints, ypoints, xpoints.length);
	}

	@Override
	public String getName() {
		return "Star";
	}

}
