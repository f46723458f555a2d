package at.garreren.gpviz.drawing.variantshapes;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * top_anchor is the top-centre of the bounding box. The box spans top_anchor.x ± width/2 and
 * top_anchor.y to top_anchor.y + height.
 */
public abstract class GPVVariantShape implements Shape {

	protected Point2D top_anchor;
	protected Point2D bottom_anchor;
	protected double height;
	protected double width;
	protected boolean filled;

	public GPVVariantShape(boolean filled) {
		this.filled = filled;
	}

	/**
	 * Geometry is unset until an init call. Subclasses build their outline from these fields.
	 */
	public void init(Point2D top_anchor, Point2D bottom_anchor, double height, double width) {
		this.top_anchor = top_anchor;
		this.bottom_anchor = bottom_anchor;
		this.height = height;
		this.width = width;
	}

	/**
	 * Leaves bottom_anchor as it was, either null or the value from an earlier four-argument call.
	 */
	public void init(Point2D top_anchor, double height, double width) {

		this.top_anchor = top_anchor;
		this.height = height;
		this.width = width;
	}

	public abstract String getName();

	public abstract Point2D getLineAnchor();

	@Override
	public Rectangle getBounds() {
		// Casts truncate toward zero: x 10.7 with width 5 gives left 8 (from 8.2) and width 5.
		return new Rectangle((int) (top_anchor.getX() - (width / 2)), (int) top_anchor.getY(),
				(int) width, (int) height);
	}

	@Override
	public Rectangle2D getBounds2D() {
		return new Rectangle2D.Double(top_anchor.getX() - (width / 2), top_anchor.getY(),
				width, height);
	}

	public boolean isSupposedToBeFilled() {
		return filled;
	}

	/**
	 * Overloads rather than overrides Object.equals. Two shapes are equal when they have the same
	 * subclass and fill flag, whatever their position or size.
	 */
	public boolean equals(GPVVariantShape shape) {
		// not comparing parameters (anchors, dimensions)
		return (shape.getClass() == this.getClass()) && (shape.filled == this.filled);
	}

}
