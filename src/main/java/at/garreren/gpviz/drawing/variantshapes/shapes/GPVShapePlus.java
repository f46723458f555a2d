/*
 * Draws a plus sign as a twelve-point Batik Polygon2D in the box below the top anchor, with the
 * arms reaching the box edges. Lines attach at the bottom middle, the foot of the vertical bar.
 */
package at.garreren.gpviz.drawing.variantshapes.shapes;

import java.awt.Shape;
import java.awt.geom.Point2D;

import org.apache.batik.ext.awt.geom.Polygon2D;

public class GPVShapePlus extends GPVWrapperShape {

	public GPVShapePlus(boolean filled) {
		super(filled);
	}

	@Override
	protected Shape createShape() {

		double d = 0.2;
		// Both bars are 2·arm_d thick, and the horizontal bar is also measured from width. For
		// width 10 and height 20, both bars are 4 thick and the horizontal one spans centerY±2.
		double arm_d = width * d;

		float left = (float) (top_anchor.getX() - (width / 2));
		float right = (float) (top_anchor.getX() + (width / 2));

		double centerX = top_anchor.getX();
		float top = (float) (top_anchor.getY());
		float bottom = (float) (top_anchor.getY() + height);
		double centerY = top_anchor.getY() + height / 2;

		float centerLeft = (float) (centerX - arm_d);
		float centerRight = (float) (centerX + arm_d);
		float centerTop = (float) (centerY - arm_d);
		float centerBottom = (float) (centerY + arm_d);

		// The outline runs from the top of the vertical bar down its left edge, round the left
		// arm, across the bottom, round the right arm and back to the top.
		float[] xpoints = new float[] { centerLeft, centerLeft, left, left, centerLeft,
				centerLeft, centerRight, centerRight, right, right, centerRight, centerRight };
		float[] ypoints = new float[] { top, centerTop, centerTop, centerBottom, centerBottom,
				bottom, bottom, centerBottom, centerBottom, centerTop, centerTop, top };

		return new Polygon2D(xpoints, ypoints, xpoints.length);
	}

	@Override
	public String getName() {
		return "Plus";
	}

	@Override
	public Point2D getLineAnchor() {
		return new Point2D.Double(top_anchor.getX(), top_anchor.getY() + height);
	}

}
