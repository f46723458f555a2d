/*
 * Builds a Java2D Shape for a transcript drawn as up to three rectangles along x: a narrowed block
 * before the translated region, a full-height translated block, and a narrowed block after it. The
 * constructor decides which blocks exist in hasBlock and precomputes all three rectangles through
 * getBlock. Hit tests check those rectangles, while the path iterator builds the outline from
 * them. Where a narrowed block meets the translated block, the outline joins them with short cubic
 * curves.
 */
package at.garreren.gpviz.swing.canvas;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.FlatteningPathIterator;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.NoSuchElementException;

/**
 * defines the shape of the transcript arrows 
 * todo: maybe add narrowing in the region of the start/stop codon 
 *
 */
public class NarrowingTranscriptBox implements Shape {
		
		// the geometric box properties of the transcript box
		private int x, y , width, height, startTranslatedRegion, stopTranslatedRegion;
		/**
		 * Only read here; while true, every join next to an existing translated block is drawn as
		 * a curve.
		 */
		private boolean rounded = true;
		/**
		 * narrowing_rate is the fraction of height kept by blocks 0 and 2; rounding_radius caps
		 * how far before a corner each curve starts, e.g. height 20 and rate 0.5 give a radius of
		 * 2.5.
		 */
		private double narrowing_rate, rounding_radius;
		
		// and the shape of the sub block
		// sub block[0] represents the non-translated region before the start codon --> narrowed
		// sub block[1] represent the translated region --> full heigth
		// sub block[2] represent the non-translated region after the stop codon --> narrowed
		//  ___________     ____
		// /                   /
		// \___________________/
		//
		private Rectangle2D[] subBlocks;
		
		// defines of which sub-blocks should actually be rendered
		private boolean[] hasBlock = new boolean[] {true,true,true};
		
		/**
		 * The translated-region coordinates are absolute x positions in the same units as x, not
		 * offsets into the box.
		 */
		public NarrowingTranscriptBox(int x, int y, int width, int height, int startTranslatedRegionCoor, int stopTranslatedRegionCoor, double narrowing_rate) {
			this.x=x;
			this.y=y;
			this.width=width;
			this.height=height;
			int stopCoor = x+width;
			// Uses the parameter because this.narrowing_rate is not assigned until after the block
			// checks.
			this.rounding_radius = this.height*narrowing_rate*.25;
			
			this.startTranslatedRegion = startTranslatedRegionCoor;
			this.stopTranslatedRegion = stopTranslatedRegionCoor;
			
			// The translated region starts at or past the right edge, so only the leading
			// untranslated block can remain.
			if (this.startTranslatedRegion >=stopCoor) {
				this.hasBlock[1] = false;
				this.hasBlock[2] = false;
			}

			// The translated region ends at or before the left edge, so only the trailing block
			// can remain.
			if (this.stopTranslatedRegion<=x) {
				this.hasBlock[1] = false;
				this.hasBlock[0] = false;
			}
			
			if (this.stopTranslatedRegion>=stopCoor) {
				this.hasBlock[2] = false;
			}

			// Example: x=100, width=50, start 120, stop 140 keeps all three blocks; start 90, stop
			// 160 keeps only block 1.
			if (this.startTranslatedRegion<=x) {
				this.hasBlock[0] = false;
			}
			
			
			// make sure, that if the transcript box has no size at all,
			// that we actually render something, otherwise nothing would be rendered at all
			if (this.width == 0) {
				// With width 0, getBlock gives block 0 zero width at x, so the path still has a
				// start point.
				hasBlock[0] = true;
			}
						
			// Must be set before the loop, because getBlock reads narrowing_rate; all three
			// rectangles are built even when hasBlock marks one as absent.
			this.narrowing_rate=narrowing_rate;
			this.subBlocks=new Rectangle2D[3];
			for (int i=0;i<this.subBlocks.length;i++) {
				this.subBlocks[i]=getBlock(i);
			}
			
		}

		@Override
		public Rectangle getBounds() {
			// Reports the full outer box, ignoring the narrowing of blocks 0 and 2.
			return (new Rectangle(x,y,width,height));
		}

		@Override
		public Rectangle2D getBounds2D() {
			return (new Rectangle2D.Double(x,y,width,height));
		}
		
		/**
		 * Blocks 0 and 2 are centred vertically, so height 20 and rate 0.5 give a block 10 high
		 * starting at y+5.
		 */
		private Rectangle2D getBlock(int i) {
			double blockHeight = this.height;
			// These defaults define block 1 as the translated range clipped to the box, e.g.
			// x=100, width=50, start 120, stop 140 gives 120..140.
			double x = Math.max(this.startTranslatedRegion,this.x);
			double x2 = Math.min(this.stopTranslatedRegion,this.x+this.width);
			double y =this.y;
			/* narrrow the block 0 & 2*/
			if (i==0 | i==2) {
				blockHeight=this.height*this.narrowing_rate;
				double delta=Math.abs(this.height-blockHeight);
				y=this.y+delta/2;
			}
			
			if (i==0) {
				x=this.x;
				if (this.width == 0) {
					x2 = this.x;
				} else {
					// With the example above, block 0 spans 100..120.
					x2 = Math.min(this.startTranslatedRegion,this.x+this.width);
				}
			}
			
			if (i==2) {
				// With the example above, block 2 spans 140..150.
				x=Math.max(this.x,this.stopTranslatedRegion);
				x2=this.x+this.width;;
			}
			// The width can come out zero or negative for an absent block, e.g. block 0 when start
			// is at or left of x; Rectangle2D contains and intersects return false for such
			// rectangles.
			return (new Rectangle2D.Double(x,y,x2-x,blockHeight));
		}
		
		
		
		@Override
		public boolean contains(double x, double y) {
			// Hit testing uses the rectangles only, so points in the rounded joins count by their
			// block's rectangle.
			for (Rectangle2D rect: this.subBlocks) {
				if (rect.contains(x, y)) {
					return true;
				}
			}
			return false;
		}

		@Override
		public boolean contains(Point2D p) {
			return contains(p.getX(),p.getY());
		}

		@Override
		public boolean intersects(double x, double y, double w, double h) {
			for (Rectangle2D rect: this.subBlocks) {
				if (rect.intersects(x, y, w, h)) {
					return true;
				}
			}
			return false;
		}

		@Override
		public boolean intersects(Rectangle2D r) {
			return intersects(r.getX(),r.getY(),r.getWidth(),r.getHeight());
		}

		@Override
		public boolean contains(double x, double y, double w, double h) {
			// True only if a single sub-block holds the whole rectangle; a rectangle spanning two
			// blocks gives false.
			for (Rectangle2D rect: this.subBlocks) {
				if (rect.contains(x, y, w, h)) {
					return true;
				}
			}
			return false;
		}

		@Override
		public boolean contains(Rectangle2D r) {
			return contains(r.getX(),r.getY(),r.getWidth(),r.getHeight());
		}

		@Override
		public PathIterator getPathIterator(AffineTransform at) {
			return (new NarrowingTranscriptBoxPathIterator(at));
		}

		@Override
		public PathIterator getPathIterator(AffineTransform at, double flatness) {
			// Flattening replaces the cubic joins with line segments within the given flatness.
			return (new FlatteningPathIterator(getPathIterator(at), flatness));
		}
		
		
		/**
		 * Builds the whole outline once in its constructor as two parallel lists, point
		 * coordinates in path and segment types in segment, and pos walks both.
		 */
		class NarrowingTranscriptBoxPathIterator implements PathIterator {
			ArrayList<double[]> path = new ArrayList<double[]>();
			ArrayList<Integer> segment = new ArrayList<Integer>();
			private int pos=0;
			private AffineTransform at;
		
			
			/**
			 * Replaces the corner at pointInner with a line to a point just before it, a cubic
			 * whose control points are that point and the corner, and a line to a point just after
			 * it.
			 */
			private void addCurve(double[] pointOutter1,double[] pointInner,double[] pointOuter2) {
				//                         xxxxxx 
				//  outer point 1 xxxxxx        xxxxxx outer point 2
				//                                    xxxxxx   
				//                                inner point
				double[] start =  calculateStopBeforeCurve(pointOutter1, pointInner);
				double[] stop =  calculateStopBeforeCurve(pointOuter2, pointInner);
				double[] curve = new double[] {start[0],start[1],pointInner[0],pointInner[1],stop[0],stop[1]};
				path.add(start);
				segment.add(PathIterator.SEG_LINETO);
				path.add(curve);
				segment.add(PathIterator.SEG_CUBICTO);
				path.add(stop);
				segment.add(PathIterator.SEG_LINETO);
			}
			
			/**
			 * Moves from point toward innerpoint on each axis but stops short by half the gap or
			 * rounding_radius, whichever is less; e.g. from (0,0) to (10,0) with radius 2.5 gives
			 * (7.5,0), while a gap of 4 stops 2 short.
			 */
			private double[] calculateStopBeforeCurve(double[] point, double[] innerpoint) {
				double[] result = new double[2];
				if (point[0]!=innerpoint[0]) {
					double dist=innerpoint[0]-point[0];
					double stop=Math.min(Math.abs(dist/2d),rounding_radius);
					if (dist<0) {
						dist+=stop;
					} else {
						dist-=stop;
					}
					result[0]=point[0]+dist;
				} else {
					result[0]=point[0];
				}
				
				if (point[1]!=innerpoint[1]) {
					double dist=innerpoint[1]-point[1];
					double stop=Math.min(Math.abs(dist/2d),rounding_radius);
					if (dist<0) {
						dist+=stop;
					} else {
						dist-=stop;
					}
					result[1]=point[1]+dist;
				} else {
					result[1]=point[1];
				}
				
				return(result);
			}
			
			private void addLineTo(double[] point) {
				path.add(point);
				segment.add(PathIterator.SEG_LINETO);
			}
			/**
			 * Points are added in outline order: block 0 top and left, the bottom edges left to
			 * right, block 2 right and top, then block 1 top back to the left.
			 */
			public NarrowingTranscriptBoxPathIterator(AffineTransform at) {
				this.at = at;
				if (hasBlock[0]) {
					// ___ 
					//    /
					//   |
					if (hasBlock[1] && NarrowingTranscriptBox.this.rounded) 
					{
						// Rounds the corner where the top of block 1 steps down to block 0's
						// top-right.
						addCurve(new double[] {subBlocks[1].getX(), subBlocks[1].getY()}, 
								 new double[] {subBlocks[0].getMaxX(),subBlocks[0].getY()},
								 new double[] {subBlocks[0].getX(),   subBlocks[0].getY()});					
					} else {
						addLineTo(new double[] {subBlocks[0].getMaxX(),subBlocks[0].getY()});
					}
					// The curve ends short of this corner, so this line reaches the actual
					// top-left.
					addLineTo(new double[] {subBlocks[0].getX(),   subBlocks[0].getY()});
					// __ 
					//   |
					//   |
					addLineTo(new double[] {subBlocks[0].getX(),   subBlocks[0].getMaxY()});
					if (hasBlock[1] && NarrowingTranscriptBox.this.rounded) {
					// __ 
					//   w
					//
					addCurve(	 new double[] {subBlocks[0].getX(),   subBlocks[0].getMaxY()},
								 new double[] {subBlocks[0].getMaxX(),subBlocks[0].getMaxY()},
    					  		 new double[] {subBlocks[1].getX(),   subBlocks[1].getMaxY()});
					} else {
						addLineTo(new double[] {subBlocks[0].getMaxX(),subBlocks[0].getMaxY()});
					}
				}
				if (hasBlock[1]) {
					//    ______ 
					// __|
					//
					addLineTo(new double[] {subBlocks[1].getX(),   subBlocks[1].getMaxY()});
					addLineTo(new double[] {subBlocks[1].getMaxX(),subBlocks[1].getMaxY()});
					
				}
					
				if (hasBlock[2]) {
					if (hasBlock[1] && NarrowingTranscriptBox.this.rounded) {
						//    ______ 
						// __/
						//
						addCurve(new double[] {subBlocks[1].getMaxX(),subBlocks[1].getMaxY()},  
								 new double[] {subBlocks[2].getX(),   subBlocks[2].getMaxY()},
								 new double[] {subBlocks[2].getMaxX(),subBlocks[2].getMaxY()});
					} else {
						addLineTo(new double[] {subBlocks[2].getX(),   subBlocks[2].getMaxY()});
					}

					//    ______ 
					// __/      \
					//
					addLineTo(new double[] {subBlocks[2].getMaxX(),subBlocks[2].getMaxY()});
					//  ___
					// /   \
					addLineTo(new double[] {subBlocks[2].getMaxX(),subBlocks[2].getY()});
					if (hasBlock[1] && NarrowingTranscriptBox.this.rounded) 
					{
						//     _________  
						//    /         \
						//   /___________\
						addCurve(new double[] {subBlocks[2].getMaxX(),subBlocks[2].getY()},
							     new double[] {subBlocks[2].getX(),   subBlocks[2].getY()},
							     new double[] {subBlocks[1].getMaxX(),subBlocks[1].getY()});
					} else {
						addLineTo(new double[] {subBlocks[2].getX(),  subBlocks[2].getY()});		
					}
				}
				if (hasBlock[1]) {
					addLineTo(new double[] {subBlocks[1].getMaxX(),subBlocks[1].getY()});
					addLineTo(new double[] {subBlocks[1].getX(),   subBlocks[1].getY()});
				}
				
				// A move to the first point is inserted, so the first line segment has zero
				// length; with no blocks the lists stay empty.
				if (path.size()>0) {
					// start the path with a move to the first point
					path.add(0,path.get(0));
					segment.add(0,SEG_MOVETO);
				}

			}
			
			@Override
			public int getWindingRule() {
				return WIND_EVEN_ODD;
			}

			@Override
			public boolean isDone() {
				// Done only past size, because the step at pos == size yields the closing segment.
				return (pos>path.size());
			}

			@Override
			public void next() {
				pos++;
			}

			@Override
			public int currentSegment(float[] coords) {
				// Six doubles cover a cubic's three points; values are copied into coords up to
				// its length, which the PathIterator contract requires to be at least six.
				double[] dcoords = new double[6];
				int seg=currentSegment(dcoords);
				for (int i=0;i<coords.length;i++) {
					coords[i]=(float) dcoords[i];
				}
				return(seg);
			}

			@Override
			public int currentSegment(double[] coords) {
				if (isDone()) {
					throw(new NoSuchElementException("Iterator out of bounds"));
				}
				// one extra step after the last point closes the path
				if (pos==path.size()) {
					coords[0]=path.get(0)[0];
					coords[1]=path.get(0)[1];
					return(PathIterator.SEG_CLOSE);
				}
				for (int i=0;i<path.get(pos).length;i++) {
					coords[i]=path.get(pos)[i];
				}
				if (at != null) {
					// length/2 is the number of points, one for a line and three for a cubic.
					at.transform(coords, 0, coords, 0, path.get(pos).length / 2);
				}
				return(segment.get(pos));
			}
			
		}
}
