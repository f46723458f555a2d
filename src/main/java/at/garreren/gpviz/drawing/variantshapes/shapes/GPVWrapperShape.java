/*
 * Base for the concrete shapes. Each subclass builds an AWT Shape in createShape from top_anchor,
 * width and height, and every containment, intersection and path query is forwarded to that built
 * shape. Each init overload calls super.init first and then rebuilds the shape, so createShape
 * reads the fields as that call leaves them.
 */
package at.garreren.gpviz.drawing.variantshapes.shapes;

import at.garreren.gpviz.drawing.variantshapes.GPVVariantShape;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public abstract class GPVWrapperShape extends GPVVariantShape {

	/**
	 * Null until the first init, so any query made before then throws NullPointerException. Each
	 * later init replaces it with a fresh shape.
	 */
	protected Shape wrapped;

	protected abstract Shape createShape();

	public GPVWrapperShape(boolean filled) {
		super(filled);
	}

	@Override
	public void init(Point2D top_anchor, Point2D bottom_anchor, double height, double width) {
		super.init(top_anchor, bottom_anchor, height, width);
		// Rebuilding here is what keeps the drawn shape in step with a new anchor or size.
		wrapped = createShape();
	}

	@Override
	public void init(Point2D top_anchor, double height, double width) {
		super.init(top_anchor, height, width);
		wrapped = createShape();
	}

	@Override
	public boolean contains(double x, double y) {
		return wrapped.contains(x, y);
	}

	@Override
	public boolean contains(Point2D p) {
		return wrapped.contains(p);
	}

	@Override
	public boolean intersects(double x, double y, double w, double h) {
		return wrapped.intersects(x, y, w, h);
	}

	@Override
	public boolean intersects(Rectangle2D r) {
		return wrapped.intersects(r);
	}

	@Override
	public boolean contains(double x, double y, double w, double h) {
		return wrapped.contains(x, y, w, h);
	}

	@Override
	public boolean contains(Rectangle2D r) {
		return wrapped.contains(r);
	}

	@Override
	public PathIterator getPathIterator(AffineTransform at) {
		return wrapped.getPathIterator(at);
	}

	@Override
	public PathIterator getPathIterator(AffineTransform at, double flatness) {
		return wrapped.getPathIterator(at, flatness);
	}

}
