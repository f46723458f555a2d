/*
 * Abstract base for variant marker shapes. Subclasses supply a name and a line anchor. Callers
 * place the shape through init, which must run before getBounds because the bounds read
 * top_anchor. The bounds are a box of the given width, centred horizontally on the top anchor and
 * reaching height downward from it.
 */
package at.garreren.gpviz.drawing.variantshapes;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public abstract class GPVVariantShape implements Shape {

	protected Point2D top_anchor;
	protected Point2D bottom_anchor;
	protected double height;
	protected double width;
	protected boolean filled;

	public GPVVariantShape(boolean filled) {
		this.filled = filled;
	}

	public void init(Point2D top_anchor, Point2D bottom_anchor, double height, double width) {
		this.top_anchor = top_anchor;
		this.bottom_anchor = bottom_anchor;
		this.height = height;
		this.width = width;
	}

	/**
	 * This overload leaves bottom_anchor as it was.
	 */
	public void init(Point2D top_anchor, double height, double width) {
		this.top_anchor = top_anchor;
		this.height = height;
		this.width = width;
	}

	abstract public String getName();

	abstract public Point2D getLineAnchor();

	@Override
	public Rectangle getBounds() {
		// Example: a top anchor at (10.5, 5) with width 4 and height 6 gives x 8 and y 5, because
		// the int casts truncate the fractions.
		return new Rectangle(
				(int) (top_anchor.getX() - width/2),
				(int) top_anchor.getY(),
				(int) width,
				(int) height);
	}

	@Override
	public Rectangle2D getBounds2D() {
		return new Rectangle2D.Double(top_anchor.getX() - width/2, top_anchor.getY(),
				width,
				height);
	}

	public boolean isSupposedToBeFilled() {
		return filled;
	}

	@Override
	public boolean equals(Object obj) {
		if(obj instanceof GPVVariantShape){
			return equals((GPVVariantShape)obj);
		} else {
			return super.equals(obj);
		}
	}

	/**
	 * Equality is determined based on class equality and filledness.
	 */
	public boolean equals(GPVVariantShape other) {
		// Anchors and size are ignored, so two shapes of the same subclass with the same fill are
		// equal wherever they sit.
		return other.getClass() == this.getClass() && other.filled == filled;
	}

	@Override
	public int hashCode() {
		return getName().hashCode();
	}

}
