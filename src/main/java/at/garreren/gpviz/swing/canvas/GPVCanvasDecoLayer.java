package at.garreren.gpviz.swing.canvas;

import at.garreren.gpviz.GPViz;
import at.garreren.gpviz.data.GPVExon;
import at.garreren.gpviz.data.GPVOptions;
import at.garreren.gpviz.data.GPVTranscript;
import at.garreren.gpviz.data.regions.GPVHighlightedRegion;
import at.garreren.gpviz.drawing.colorscheme.GPVColorScheme;
import at.garreren.gpviz.swing.MainWindow;
import at.garreren.gpviz.weblinks.WebLink;
import at.tugraz.genome.biojava.seq.DNAStrand;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;
import javax.swing.JViewport;

/**
 * The decoration layer is the transparent layer above the canvas. It draws decorations such as lassos but, more importantly, also handles mouse
 * events (clicks, drags, etc.) of the canvas.
 * <p>
 * The decoration layer is doing various other things as well, such as
 * transforming a lasso region into a highlighted region.
 *
 */

public class GPVCanvasDecoLayer extends JPanel implements MouseListener, MouseMotionListener, GPVCanvasListener {

    private static final long serialVersionUID = 1L;

    /**
     * Pixel corners of the current lasso. Only the press-time start anchors a drag; selection
     * helpers overwrite both to match what they select.
     */
    private Point2D lassoStart = null;
    private Point2D lassoEnd   = null;

    private boolean draggingWithButton1 = false;
    /**
     * Selection in canvas pixels, clipped to the track it started in; null when nothing is
     * selected.
     */
    Rectangle2D lassoRectangle = null;
    /**
     * Nucleotide span of the selection as {start, stop}; null when nothing is selected or no gene
     * or map was available.
     */
    int[] lassoNucleotides = null;

    private GPVCanvas canvas;

    private MainWindow mainwindow;

    private Shape debugShape;
    private String statuslabel = null;


    public GPVCanvasDecoLayer(GPVCanvas canvas, MainWindow mainwindow) {
        this.canvas = canvas;
        this.mainwindow = mainwindow;

        // Transparent, so the canvas underneath stays visible and only decorations are painted
        // over it.
        this.setOpaque(false);
        // Listens on the canvas rather than on this layer, so drags and clicks on the canvas drive
        // the lasso.
        this.canvas.addMouseListener(this);
        this.canvas.addMouseMotionListener(this);
        // A redraw of the canvas calls canvasRefreshed, which drops the lasso.
        this.canvas.addCanvasListener(this);
    }


    /** Callback from GPVCanvasListener */
    @Override
    public void canvasRefreshed() {
        // Lasso pixels belong to the previous layout, so they are discarded after every redraw.
        clearAll();
    }


    /** Clear the lasso and go back to original situation */
    public void clearAll() {
        lassoStart = null;
        lassoRectangle = null;
        lassoNucleotides = null;
        debugShape = null;
        this.setCursor(Cursor.getDefaultCursor());
    }


    /**
     * Painted in order debug shape, lasso, nucleotide label, status line, so later items cover
     * earlier ones.
     */
    @Override
    public void paint(Graphics grp) {
        Graphics2D g = (Graphics2D) grp;

        GPVColorScheme colorScheme = canvas.getProperties().getColorScheme();

        if (debugShape != null) {
            g.setColor(Color.red);
            g.draw(debugShape);
        }

        if (lassoRectangle != null) {
            // The lasso is translucent so exons under it stay readable; opacity is reset before
            // the label is drawn.
            setOpacity(g, 0.75f);

            // fill rectangle
            g.setColor(colorScheme.getLassoHighlighterColor());
            g.fill(lassoRectangle);

            // border
            g.setColor(colorScheme.getBlockBorder());
            g.draw(lassoRectangle);

            setOpacity(g, 1.0f);

            // print nt positions
            if (lassoNucleotides != null) {

                int size=10;
                g.setFont(new Font("Arial", Font.PLAIN, size));

                // Example: {1200, 1350} gives "1200-1350 (150 bases)". The count is the plain
                // difference, so a point selection shows 0 bases; abs keeps it positive when start
                // > stop.
                String str = lassoNucleotides[0] + "-" + lassoNucleotides[1] + " (" + Math.abs(lassoNucleotides[1] - lassoNucleotides[0]) + " bases)";
                double y = lassoRectangle.getY();
                // Top edge of the label box, 15 pixels above the lasso (font size plus 5), so the
                // label sits just above the selection.
                double labelTop = y - (size+5);
                double x = lassoRectangle.getX();
                double width = g.getFontMetrics().getStringBounds(str, g).getWidth() + 4;

                Rectangle2D.Double rect = new Rectangle2D.Double(x, labelTop, width, y - labelTop);

                g.setColor(new Color(223,223,223));
                setOpacity(g, 0.9f);
                g.fill(rect);
                setOpacity(g, 1.0f);

                g.setColor(Color.black);
                g.draw(rect);
                // Baseline 3 pixels above the lasso top, inside the 15-pixel box.
                g.drawString(str, (int) (x + 2), (int) (y - 3));
            }
        }

        // Bottom status line
        if (statuslabel != null) {
            g.setFont(new Font("Arial", Font.PLAIN, 11));
            Rectangle2D bounds = g.getFontMetrics().getStringBounds(statuslabel, g);
            double h = bounds.getHeight() + 2;
            double w = bounds.getWidth() + 2;

            JViewport viewport = mainwindow.getCanvasScrollPanel().getViewport();
            // Bottom edge of the visible area in canvas coordinates, so the status line stays
            // pinned to the lower-left corner while scrolling.
            int y = viewport.getHeight() + viewport.getViewPosition().y; 
            int x = viewport.getViewPosition().x;

            Rectangle2D.Double rect = new Rectangle2D.Double(x, y-h, w, h);

            setOpacity(g, 0.75f);
            g.setColor(Color.white);
            g.fill(rect);
            g.setColor(Color.black);
            // Raised by the descent so descenders stay inside the white box.
            g.drawString(statuslabel, x+1, y - 1 - g.getFontMetrics().getDescent());
        }
    }


    /** Set alpha/opacity level for a graphics object */
    private void setOpacity(Graphics2D graphics, float opacity) {
        graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacity));
    }


    /** Based on the pixel coordinates of a lasso, compute the start/end nt positions the lasso spans.
     * <br>This method correctly takes into account that genes can be on the forward or reverse strand.
     *
     * @return Null if no lasso is present, otherwise an array of size 2: start,end nt positions */
    private int[] getNucleotidePositionFromLasso() {
        // Null unless a lasso, a map and a selected gene all exist; callers store the result
        // directly, so a null clears the label.
        if (lassoRectangle!=null && canvas.map!=null && canvas.selectedGene!=null) {
            int x_start = canvas.map.convertXPixelToNucleotidePosition((int)lassoRectangle.getX());
            int x_stop = canvas.map.convertXPixelToNucleotidePosition((int)lassoRectangle.getMaxX());

            int start = x_start;
            int stop = x_stop;
            // Pixels run left to right, so on the reverse strand the right edge is the start.
            if (canvas.selectedGene.getStrand() == DNAStrand.REVERSE) {
                start = x_stop;
                stop = x_start;
            }

            // Region outside the specification of the gene (e.g. if we're looking in an intron, outside the tx or gene)?
            if (start == 0) start = Math.min(canvas.selectedGene.getFirstKnownPosition(), canvas.selectedGene.getLastKnownPosition());
            if (stop  == 0) stop  = Math.max(canvas.selectedGene.getFirstKnownPosition(), canvas.selectedGene.getLastKnownPosition());

            return new int[] { start, stop };
        }

        return null;
    }


    /** Transform the lasso region into a highlighted region. */
    public void transformLassoRegionIntoHighlightedRegion() {
        if (lassoNucleotides!=null) {
            GPViz.getInstance().getDataContainer().addRegionToHighlight(canvas.getSelectedGene().getChromosome(),
                    lassoNucleotides[0], lassoNucleotides[1], canvas.getSelectedGene().getStrand());

            mainwindow.getDisplayPropertiesPanel().refreshRegionSetsPanel(mainwindow);
            mainwindow.refreshCanvas();
        }
    }

    /** Check if hovering over an exon is active. If so, the lassoRectangle is set to match that exon and true is returned,
     *  otherwise nothing is changed and false is returned. */
    public boolean selectExonIfHoveringOverOne(Point location) {
        // Uses canvas.map without a null check; callers must ensure a map exists.
        GPVExon exon = canvas.map.getExonAt((int)location.getX(), (int)location.getY());
        if (exon != null) {
            double xstart = canvas.map.transformNTToAbsoluteHorizontalPosition(exon.getStartPos());
            double xend   = canvas.map.transformNTToAbsoluteHorizontalPosition(exon.getEndPos());

            // Y location has to match the transcript. So get the transcript first:
            int whatTranscript = canvas.map.getTranscriptThatPixelIsIn((int)location.getX(), (int)location.getY());
            Rectangle2D tx_rect = canvas.map.getTranscriptBlock(whatTranscript);
            double y = tx_rect.getY();
            double height = tx_rect.getHeight();

            lassoRectangle = new Rectangle2D.Double(Math.min(xstart,xend), y, Math.abs(xend-xstart), height);
            // Clips the exon span to the transcript block; the result is written back into
            // lassoRectangle itself.
            Rectangle2D.intersect(lassoRectangle, tx_rect, lassoRectangle);

            // Taken from the exon itself rather than converted from pixels, so the label shows the
            // exact exon bounds.
            lassoNucleotides = new int[] { exon.getStartPos(), exon.getEndPos() };
            lassoStart = new Point2D.Double(Math.min(xstart,xend), y);
            lassoEnd = new Point2D.Double(Math.max(xstart,xend), y + height);
            return true;
        }

        return false;
    }


    /** Selects the "point region highlighter" as the lassoRegion (this is the line that emanates from the mouse cursor,
     * without anchoring at the start of the drag) */
    public boolean selectAsPointHighlighter(Point location) {
        int whatTranscript = canvas.map.getTranscriptThatPixelIsIn((int)location.getX(), (int)location.getY());
        boolean inContinuousRegionHighlighter = canvas.map.getContinuousRegionHighlighterBlock().contains(location);
        boolean inPointRegionHighlighter = canvas.map.getPointRegionHighlighterBlock().contains(location);

        // Block priority: continuous highlighter, then point highlighter, then the transcript
        // track.
        if (whatTranscript >= 0 || inContinuousRegionHighlighter || inPointRegionHighlighter) {
            Rectangle2D tx_rect;
            if (inContinuousRegionHighlighter) {
                tx_rect = canvas.map.getContinuousRegionHighlighterBlock();
            } else if (inPointRegionHighlighter) {
                tx_rect = canvas.map.getPointRegionHighlighterBlock();
            } else {
                tx_rect = canvas.map.getTranscriptBlock(whatTranscript);
            }

            // One pixel wide, spanning the full height of the chosen block.
            lassoRectangle = new Rectangle2D.Double(location.getX(), tx_rect.getY(), 1, tx_rect.getHeight());
            lassoStart = new Point2D.Double(lassoRectangle.getX(), lassoRectangle.getY());

            int nucleotide = canvas.map.convertXPixelToNucleotidePosition((int) lassoRectangle.getX());
            // Same position twice, so the label reads "n-n (0 bases)".
            lassoNucleotides = new int[] { nucleotide, nucleotide };

            return true;

        } else {
            return false;
        }
    }


    /** Keeps the start of the region (lassorectangle) but extends it to here. Useful when you're dragging but want to release it somewhere before. */
    public boolean extendLassoToHere(Point location) {
        // The anchor is the current left edge, not the original drag start. Example: lasso x=100
        // width 50, click at 80 gives x=80 width 20; click at 200 gives x=100 width 100.
        if (lassoRectangle != null) {
            double _start_x = lassoRectangle.getX();
            lassoRectangle = new Rectangle2D.Double(Math.min(location.getX(), _start_x),
                    lassoRectangle.getY(), Math.abs(_start_x - location.getX()), lassoRectangle.getHeight());

            lassoNucleotides = getNucleotidePositionFromLasso();

            return true;

        } else {
            return false;
        }
    }


    /** Determines if there is a clickable weblink at this location. If so, returns the url, otherwise null.*/
    private String getWebLinkAt(Point2D location) {
        GPVOptions options = GPViz.getInstance().getOptions();

        // 1) Is hovering over gene label?
        if (canvas.getGeneTrackLabelBlock().contains(location)) {
            return WebLink.resolveGeneLink(options.getGeneInfoLinkBase(), canvas.selectedGene);
        }

        // 2) What about the transcripts?
        int idx=1;
        // Label indices are 1-based. idx counts every enabled transcript and idxProt only coding
        // ones, both in the sorted order, so they line up with the label blocks.
        int idxProt=1;
        for (GPVTranscript tx : canvas.selectedGene.getEnabledTranscriptsSorted()) {
            if (canvas.getTranscriptTrackLabelBlock(idx).contains(location)) {
                return WebLink.resolveTranscriptLink(options.getTranscriptInfoLinkBase(), tx);

            } else if (tx.isCoding()) {
                Rectangle2D rect = canvas.getProteinTrackLabelBlock(idxProt);
                // A coding transcript may have no protein label block, hence the null check.
                if (rect!=null && rect.contains(location)) {
                    return WebLink.resolveProteinLink(options.getProteinInfoLinkBase(), tx.getResultingProtein());
                }

                idxProt += 1;
            }
            idx += 1;
        }

        // 3) What about any highlighted regions?
        for (GPVHighlightedRegion reg : GPViz.getInstance().getDataContainer().getHighlightedRegionsForGene(canvas.selectedGene, true)) {
            if (canvas.map.getContinuousRegionHighlighter(reg.getStart(), reg.getStop()).contains(location)) {
                return WebLink.resolveRegionLink(options.getRegionLinkBase(), reg);
            }
        }

        return null;
    }


    public void setStatus(String statuslabel) {
        this.statuslabel = statuslabel;
    }


    public void clearStatus() {
        this.statuslabel = null;
    }




    /*****************
     * Mouse handling
     *****************/

    @Override
    public void mouseClicked(MouseEvent e) {
        // Any left click that selects nothing ends with the lasso cleared.
        boolean clearRegionAfterThis = true;

        if (e.getButton() == MouseEvent.BUTTON1) {

            /* The following code is a bit complex - sorry about that. But we have to handle quite a number of cases where
             * we should select / highlight something (usually via the "lasso"). Possibilities are:
             *    1) Moving the pointer over an exon --> exon should be highlighted
             *    2) In the middle of a transcript track --> point highlighting (vertical line)
             *    3) In the continuous region highlighter - no drawing in progress
             *    4) Hovering over the lasso and clicking --> lasso
             *    5) Holding ctrl --> point highlighting (vertical line)
             *    6) Holding shift --> extend constant lasso (if there is one)
             *
             *   Obviously cases 2+3,4+5,6 can overlap - but also 1 and 5 can overlap, so order is important.
             */
            if (canvas.map != null && canvas.selectedGene != null) {
                // work out if we are clicking on a weblink or so
                String link = getWebLinkAt(e.getPoint());

                // A link under the pointer takes priority over every selection case.
                if (link!=null) {
                    WebLink.visitLink(link);
                } else {
                    //TODO: this is a bit messy - it would be cleaner to just check if we are hovering over something and then do the right operation (based on that). Two sub-methods for this would be: (a) checks for mouse hovering over something (returns object), (b) does something with that object (sets lasso, vertical line, etc.)
                    int whatTranscript = canvas.map.getTranscriptThatPixelIsIn(e.getX(), e.getY());
                    boolean inContinuousRegionHighlighter = canvas.map.getContinuousRegionHighlighterBlock().contains(e.getPoint());

                    if (whatTranscript>=0 || inContinuousRegionHighlighter) {
                        //2+3) We are in the middle of a transcript track or in the continuous region highlighter
                        //	   --> we might have clicked into a drag, just delete it if we had one (probably clicking twice when it's not worth dragging)
                        //	   --> if we clicked into the region after a drag, we can potentially transform it into a region to highlight
                        if (lassoRectangle!=null && lassoRectangle.contains(e.getPoint())) {
                            clearRegionAfterThis = false;
                            if (e.getClickCount()==2) {
                                transformLassoRegionIntoHighlightedRegion();
                            }

                        } else {
                            // 1) Handle exon selection
                            //	  (haven't clicked into an exon) --> 5) point highlighter
                            if (whatTranscript>=0 && e.getModifiers() - InputEvent.BUTTON1_MASK == InputEvent.CTRL_MASK) {
                                clearRegionAfterThis = !selectAsPointHighlighter(e.getPoint());
                                // 5) selected as point highlighter if ctrl is pressed down

                            } else if (e.getModifiers() - InputEvent.BUTTON1_MASK == InputEvent.SHIFT_MASK) {
                                // 6) we've clicked while holding shift: extend existing one to this point (if there is one)
                                clearRegionAfterThis = !extendLassoToHere(e.getPoint());

                            } else {
                                // 1) (we haven't clicked while holding ctrl nor shift) --> check if we are hovering over an exon
                                clearRegionAfterThis = !selectExonIfHoveringOverOne(e.getPoint());
                            }
                        }

                    } else {
                        // we've clicked outside the transcripts: only the point highlighter box selects something
                        if (canvas.map.getPointRegionHighlighterBlock().contains(e.getPoint())) {
                            // The block contains the point, so selectAsPointHighlighter succeeds
                            // and the selection is kept.
                            clearRegionAfterThis = false;
                            selectAsPointHighlighter(e.getPoint());

                            if (e.getClickCount() == 2) {
                                transformLassoRegionIntoHighlightedRegion();
                            }
                        }
                    }
                }
            }

            if (clearRegionAfterThis) {
                clearAll();
            }

            // Repaints after every left click so a cleared or new lasso appears at once.
            repaint();
        }
    }

    @Override
    public void mousePressed(MouseEvent event) {
        if (event.getButton() == MouseEvent.BUTTON1) {
            // Only the anchor is recorded; the rectangle is built on the first drag event.
            lassoStart = new Point2D.Float(event.getX(), event.getY());
            draggingWithButton1 = true;
        }
    }

    @Override
    public void mouseReleased(MouseEvent event) {
        // Release keeps the lasso so it can be extended or double-clicked later.
        draggingWithButton1 = false;
        repaint();
    }

    @Override
    public void mouseEntered(MouseEvent event) {
    }

    @Override
    public void mouseExited(MouseEvent event) {
    }

    @Override
    public void mouseDragged(MouseEvent evt) {
        boolean clearRegionAfterThis = true;

        if (draggingWithButton1) {
            lassoEnd = new Point2D.Float(evt.getX(), evt.getY());

            if (canvas.map != null && canvas.selectedGene != null && lassoStart != null && lassoEnd != null) {
                // The track is chosen from the drag start, so moving the pointer into another
                // track keeps the lasso in the original one.
                boolean inContinuousRegionHighlighter = canvas.map.getContinuousRegionHighlighterBlock().contains((int)lassoStart.getX(), (int)lassoStart.getY());
                int whatTranscript = canvas.map.getTranscriptThatPixelIsIn((int)lassoStart.getX(), (int)lassoStart.getY());

                if (whatTranscript >= 0 || inContinuousRegionHighlighter) {
                    clearRegionAfterThis = false;
                    Rectangle2D tx_rect;
                    if (inContinuousRegionHighlighter) tx_rect = canvas.map.getContinuousRegionHighlighterBlock();
                    else tx_rect = canvas.map.getTranscriptBlock(whatTranscript);

                    double x = Math.min(lassoStart.getX(), lassoEnd.getX());
                    double y = tx_rect.getY();
                    double height = tx_rect.getHeight();
                    double width = Math.abs(lassoStart.getX() - lassoEnd.getX());

                    lassoRectangle = new Rectangle2D.Double(x, y, width, height);
                    // Trims the lasso to the starting block when the pointer leaves it sideways.
                    Rectangle2D.intersect(lassoRectangle, tx_rect, lassoRectangle);

                    lassoNucleotides = getNucleotidePositionFromLasso();
                }
            }
        }

        // Drags that began outside a track, or with another button, clear any lasso.
        if (clearRegionAfterThis) {
            clearAll();
        }

        repaint();
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        if (canvas.map != null && canvas.selectedGene != null) {

            String link = getWebLinkAt(e.getPoint());

            // Cursor priority: link first, then transcript tracks and highlighter blocks; the text
            // cursor marks where a click selects.
            if (link!=null) {
                setCursor(new Cursor(Cursor.HAND_CURSOR));

            } else if (canvas.map.getTranscriptThatPixelIsIn(e.getX(), e.getY())>=0) {
                setCursor(new Cursor(Cursor.TEXT_CURSOR));

            } else if (canvas.map.getContinuousRegionHighlighterBlock().contains(e.getPoint()) ||
                    canvas.map.getPointRegionHighlighterBlock().contains(e.getPoint())) {
                setCursor(new Cursor(Cursor.TEXT_CURSOR));

            } else {
                setCursor(Cursor.getDefaultCursor());
            }

        } else {
            setCursor(Cursor.getDefaultCursor());
        }
    }

}
