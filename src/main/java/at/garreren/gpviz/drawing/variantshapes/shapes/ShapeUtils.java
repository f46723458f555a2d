/*
 * Finds where two infinite lines cross, each line given by two points, using the 2×2 determinant
 * form of Cramer's rule.
 */
package at.garreren.gpviz.drawing.variantshapes.shapes;

import java.awt.geom.Point2D;

public class ShapeUtils {

	public static Point2D getLineIntersection(Point2D p1, Point2D p2, Point2D p3, Point2D p4) {
		return getLineIntersection(p1.getX(), p1.getY(), p2.getX(), p2.getY(), p3.getX(), p3.getY(),
				p4.getX(), p4.getY());
	}

	public static Point2D getLineIntersection(double line_1_x1, double line_1_y1,
			double line_1_x2, double line_1_y2, double line_2_x3, double line_2_y3,
			double line_2_x4, double line_2_y4) {
		double d = det(line_1_x1, line_1_y1, line_1_x2, line_1_y2);
		double da = det(line_2_x3, line_2_y3, line_2_x4, line_2_y4);
		double x1_x2 = line_1_x1 - line_1_x2, y1_y2 = line_1_y1 - line_1_y2;
		double x3_x4 = line_2_x3 - line_2_x4, y3_y4 = line_2_y3 - line_2_y4;
		double x = det(d, x1_x2, da, x3_x4), y = det(d, y1_y2, da, y3_y4);

		// divider is the cross product of the two direction vectors. It is exactly zero for
		// parallel or coincident lines, or when a line's two points coincide. Example: (0,0)-(2,2)
		// and (0,2)-(2,0) give d=0, da=-4, x=y=-8 and divider=-8, so the result is (1,1).
		double divider = det(x1_x2, y1_y2, x3_x4, y3_y4);

		// Check if lines are parallel
		if (divider == 0) {
			return null;
		} else {
			// No segment bounds are checked, so the point may lie outside both point pairs.
			return new Point2D.Double(x / divider, y / divider);
		}

	}

	/**
	 * Determinant of the 2×2 matrix with rows (a,b) and (c,d).
	 */
	protected static double det(double a, double b, double c, double d) {
		return a * d - b * c;
	}

}
