package at.garreren.gpviz.swing.canvas;

import at.garreren.gpviz.data.GPVDataContainer;
import at.garreren.gpviz.data.GPVDomain;
import at.garreren.gpviz.data.GPVDomainSet;
import at.garreren.gpviz.data.GPVExon;
import at.garreren.gpviz.data.GPVGene;
import at.garreren.gpviz.data.GPVProtein;
import at.garreren.gpviz.data.GPVTranscript;
import at.garreren.gpviz.data.regions.GPVHighlightedRegion;
import at.garreren.gpviz.data.regions.GPVVariant;
import at.garreren.gpviz.data.util.GPVUtils;
import at.garreren.gpviz.drawing.colorscheme.ColorProvider;
import at.garreren.gpviz.drawing.colorscheme.GPVColorScheme;
import at.garreren.gpviz.drawing.variantshapes.DynamicGPVVariantShapeScheme;
import at.garreren.gpviz.drawing.variantshapes.GPVVariantShape;
import at.garreren.gpviz.drawing.variantshapes.GPVVariantShapeScheme;
import at.garreren.gpviz.exceptions.NeedMoreMemoryException;
import at.garreren.gpviz.swing.CheckFreeMemoryThread;
import at.tugraz.genome.biojava.seq.DNAStrand;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.swing.JPanel;

public class GPVCanvas extends JPanel {
	private static final long serialVersionUID = 5342052565313366750L;
	
	/**
	 * Collection of all properties that define the appearance of this canvas.
	 */
	protected CanvasProperties properties = new CanvasProperties();
	
	/**
	 * Color scheme used to draw this canvas.
	 */
	protected GPVColorScheme colors;
	
	/**
	 * Variant shape scheme used to draw this canvas.
	 */
	protected GPVVariantShapeScheme variantShapes;
	
	/**
	 * The gene currently selected for drawing.
	 */
	protected GPVGene selectedGene;
	
	/**
	 * A map object that is used for converting the logical position on a gene to 
	 * canvas x,y coordinates.
	 */
	protected GPVCanvasMap map;
	
	/**
	 * Default stroke used when drawing. Width of stroke depends on canvas dimensions. 
	 */
	protected BasicStroke defaultStroke;
	
	/**
	 * All registered listeners that implement GPVCanvasListener - they are notified when canvas is refreshed.
	 */
	protected List<GPVCanvasListener> canvasListeners;
	
	/**
	 * Indicates whether all coding transcripts displayed in this canvas have start/stop codon information.
	 */
	protected boolean hasStartStopCodon = true;
	
	/**
	 * Indicates whether any of the transcripts displayed in this canvas are coding.
	 */
	protected boolean hasAtLeastOneCodingTranscript = true;
	
	/**
	 * Indicates whether any transcript is selected.
	 */
	protected boolean hasTranscriptSelected = true;
	
	/**
	 * Indicates whether any protein domain sets are available.
	 */
	protected boolean hasDomainSets = true;
	
	/**
	 * Indicates whether any variants are available.
	 */
	protected boolean hasVariants = true;
	
	/**
	 * Information about errors that occur on this canvas.
	 */
	protected ArrayList<String> errors = new ArrayList<String>();

	/**
	 * Indicates whether every coding transcript has exons within its transcription range.
	 */
	protected boolean hasSomethingInTranscriptionRange = true;

	/**
	 * Footnotes for this canvas.
	 */
	protected Footnotes footnotes;

	/**
	 * Footnote counter, reset on each painting. 
	 */
	protected Integer lastFootnote = 0;

	/**
	 * Default mapping of protein domain set names to colors.
	 */
	private HashMap<String,Color> domainSetColors;

	/**
	 * Buffer to store generated canvas image in.
	 */
	private BufferedImage buffer = null;
	
	/**
	 * Whether the contents shown on this canvas have changed since the last painting (i.e. whether buffer is still valid).
	 */
	private boolean bufferInvalidated = true;

	/**
	 * Data container.
	 */
	private GPVDataContainer data;

	public GPVCanvas(GPVDataContainer data) {
		super();
		this.data = data;
		canvasListeners = new ArrayList<GPVCanvasListener>();
		// Clears any preferred size so the default computation applies.
		setPreferredSize(null);
	}
	
	/**
	 * Adds a listener.
	 * @param listener object that implements GPVCanvasListener
	 */
	public void addCanvasListener(GPVCanvasListener listener) {
		canvasListeners.add(listener);
	}
	
	/**
	 * Refresh size, invalidate buffer and revalidate and repaint
	 */
	public void refresh() {
		// A custom size fixes the preferred size, while null lets the panel compute its own.
		if (properties.isUseCustomSize()) {
			int customHeight = properties.getCustomHeight();
			int customWidth = properties.getCustomWidth();
			super.setPreferredSize(new Dimension(customWidth,customHeight));
		} else {
			super.setPreferredSize(null);
		}
		
		bufferInvalidated = true;
		
		revalidate();
		repaint();
	}

	/**
	 * Paints the canvas to a buffer to be displayed later. This buffer must not exceed currently available system memory.
	 * @throws NeedMoreMemoryException when system memory would be exceeded
	 */
	public void paintToBuffer() throws NeedMoreMemoryException {
		// A panel that has not been laid out has zero size, and no image of that size can be
		// created. In that case the previous buffer is left as it was.
		if (getWidth() <= 0 || getHeight() <= 0) {
			return;
		}
		
		long freeMemory = CheckFreeMemoryThread.getFreeMemory();
		// Each TYPE_INT_RGB pixel takes four bytes, plus 10%. A 1000×800 canvas needs 3,520,000
		// bytes.
		long requiredMemory = (long)(getWidth() * getHeight() * 4L * 1.1/* overhead */);
		if (requiredMemory > freeMemory) {
			throw new NeedMoreMemoryException(freeMemory,requiredMemory);
		}
		
		buffer = new BufferedImage(getWidth(),getHeight(),BufferedImage.TYPE_INT_RGB);
		// The buffer is marked valid before filling it. It becomes invalid again only through
		// refresh().
		bufferInvalidated = false;
		paintNotFromBuffer(buffer.getGraphics());
	}

	/**
	 * Paints the canvas, and does not use the stored buffer.
	 * @param g graphics2d object
	 */
	public void paintNotFromBuffer(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		// Errors and footnotes are per-paint state. validateAll refills errors, and
		// drawProteinDomains adds the footnotes that the legend then lists.
		errors = new ArrayList<String>();
		footnotes = new Footnotes();
		lastFootnote = 0;

		int h = getSize().height;
		int w = getSize().width;
		
		// The stroke width scales with the canvas diagonal. For 600×800 the diagonal is 1000, so a
		// ratio of 0.002 gives a 2-pixel stroke.
		double canvasSize = Math.sqrt(Math.pow(h, 2) + Math.pow(w, 2));
		float stroke = (float) (properties.getStrokeWithRatio() * canvasSize);
		defaultStroke = new BasicStroke(stroke);
		g2d.setStroke(defaultStroke);

		colors = properties.getColorScheme();

		// Variant types unknown to the preferred scheme get shapes from a dynamic scheme built
		// around it.
		if (data.getUnknownVariantTypes().size() > 0) {
			variantShapes = new DynamicGPVVariantShapeScheme(data.getUnknownVariantTypes(),properties.getPreferredVariantShapeScheme());
		} else {
			variantShapes = properties.getPreferredVariantShapeScheme();
		}

		// Overall background:
		g2d.setColor(colors.getCanvasBackground());
		g2d.fillRect(0, 0, w, h);
		
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

		if (selectedGene != null) {
			// Construct map:
			validateAll();
			map = new GPVCanvasMap(
					selectedGene,
					properties,
					h,
					w,
					(selectedGene.getStrand() == DNAStrand.REVERSE),
					hasStartStopCodon && hasSomethingInTranscriptionRange,
					needsAnyLegend()
				);
			map.setVariantShapes(variantShapes);

			// With no enabled transcripts, only the background and the error text are drawn.
			if (hasTranscriptSelected) {
				drawTitle(g2d);
				drawGene(g2d);
				drawTranscripts(g2d);

				drawXAxis(g2d);
				if (hasStartStopCodon && hasSomethingInTranscriptionRange) {	// show union transcript/protein, etc.
					drawUnionTranscript(g2d);
					if (hasAtLeastOneCodingTranscript) {
						drawUnionProtein(g2d);
						drawProteinVariations(g2d);
						// Must run before drawLegends, because it fills domainSetColors and
						// footnotes, and both are read by the legends.
						drawProteinDomains(g2d);
						if (properties.isDrawStartStopCodonLines()) {
							drawStartAndStopCodons(g2d);
						}
						
						if (properties.isDrawAnyLegend()) {
							drawLegends(g2d);
						}
					}
					
					if (properties.isDrawHighlighting()) {
						drawRegionHighlights(g2d);
					}
				}
				
				if (properties.isDrawGeneAndTranscriptLabels()) {
					drawAllTrackLabels(g2d);
				}
			}
				
			// Validates again and writes the messages upward from the bottom of the canvas.
			validateAllAndDrawErrors(g2d);
		}

		// Listeners are told even when no gene is selected and only the background was drawn.
		for (GPVCanvasListener listener : canvasListeners) {
			// tell listeners that canvas has been refreshed:
			listener.canvasRefreshed();
		}
	}

	public void paint(Graphics g) {
		try {
			// The buffer is rebuilt after refresh() or any resize. Otherwise the stored image is
			// copied as is, so a plain repaint does no drawing work.
			if (bufferInvalidated || buffer == null || getWidth() != buffer.getWidth() || getHeight() != buffer.getHeight()) {
				paintToBuffer();
			}
			
			// simply paint the stored buffer:
			g.drawImage(buffer, 0, 0, null);
		} catch (NeedMoreMemoryException e) {
			// as we don't have enough memory to store a whole copy of the canvas, we'll have to draw it on the fly:
			paintNotFromBuffer(g);
		}
	}

	private void drawRegionHighlights(Graphics2D g2d) {
		Color blockBorder = colors.getBlockBorder();

		g2d.setColor(blockBorder);
		g2d.draw(map.getContinuousRegionHighlighterBlock());

		Rectangle2D pointRegioHighlighterBlock = map.getPointRegionHighlighterBlock();
		int pointRegionBlockX = (int) pointRegioHighlighterBlock.getX();
		// The variant track is marked by a line along the bottom edge of its block.
		int pointRegionBlockY = (int) pointRegioHighlighterBlock.getMaxY();
		int pointRegionBlockXEnd = (int) pointRegioHighlighterBlock.getMaxX();
		int pointRegionBlockYEnd = (int) pointRegioHighlighterBlock.getMaxY();

		g2d.drawLine(pointRegionBlockX,pointRegionBlockY,pointRegionBlockXEnd,pointRegionBlockYEnd);

		TreeSet highlightedRegions = data.getHighlightedRegionsForGene(selectedGene,true);

		TreeSet intronRegions = GPVUtils.splitRegionsInIntronRegions(selectedGene,highlightedRegions);
		TreeSet exonRegions = GPVUtils.splitRegionsInExonRegions(selectedGene,highlightedRegions);
		TreeSet variantRegions = GPVUtils.splitRegionsInVariants(highlightedRegions);

		drawRegionHighlightersOnTop(g2d,intronRegions,colors.getTopIntronRegionHighlighter());
		drawRegionHighlightersOnTop(g2d,exonRegions,colors.getTopExonRegionHighlighter());
		
		// Runs before drawVariantsOnTop, which asks the map for each variant's shape and position.
		map.initVariantShapeDistribution(variantRegions);
		
		drawVariantsOnTop(g2d,highlightedRegions,colors.getTopExonRegionHighlighter());

		// draw highlighters on tracks:
		drawAllHighligtersOnTracks(g2d, highlightedRegions);
	}
	
	private void drawRegionHighlightersOnTop(Graphics2D g2d, Collection<GPVHighlightedRegion> regions, Color color) {
		g2d.setColor(color);
		Iterator<GPVHighlightedRegion> it = regions.iterator();
		while (it.hasNext()) {
			GPVHighlightedRegion region = it.next();

			if (!(region instanceof GPVVariant)) {
				Rectangle2D regionHighlighter = map.getContinuousRegionHighlighter(region.getStart(), region.getStop());
				g2d.fill(regionHighlighter);
			}
		}
	}

	private void drawVariantsOnTop(Graphics2D g2d, Collection<GPVHighlightedRegion> regions, Color color) {
		// Draw variants on top, as multiple highlighters might overlap at the same position:
		g2d.setStroke(new BasicStroke(defaultStroke.getLineWidth() / 2));
		g2d.setColor(color);
		Iterator it = regions.iterator();
		while (it.hasNext()) {
			GPVHighlightedRegion region = (GPVHighlightedRegion) it.next();

			if (region instanceof GPVVariant) {
				GPVVariant variant = (GPVVariant) region;
				GPVVariantShape highlighter = map.getVariantHighlighter(variant);
				Point2D dock = map.getVariantHighlighterLineDock(variant);
				if (highlighter.isSupposedToBeFilled()) {
					g2d.fill(highlighter);
				} else {
					g2d.draw(highlighter);
				}
				// Draws a connector from the shape's anchor to its dock point on the track.
				g2d.drawLine((int) highlighter.getLineAnchor().getX(), (int) highlighter.getLineAnchor().getY(), (int) dock.getX(), (int) dock.getY());
			}
		}

		g2d.setStroke(defaultStroke);
	}

	private void drawAllHighligtersOnTracks(Graphics2D g2d, Collection<GPVHighlightedRegion> highlightedRegions) {
		// Mode 0 also marks coding regions on the gene-level tracks; other modes skip this step.
		if (properties.getRegionHighlightMode() == CanvasProperties.REGION_HIGHLIGHT_MODE_ALL) {
			// highlight mode 0: draw the coding regions of the whole gene on the tracks
			drawRegionHighlightersOnTracks(
					GPVUtils.splitRegionsInCodingRegions(selectedGene,highlightedRegions),
					g2d,
					colors.getHighlighterColor(),
					colors.getSNPHighlighterColor()
				);
		}

		
		// only exonic regions are allowed in protein domains, so draw only those domains on protein tracks:
		HashMap proteinDomainSets = data.getProteinDomainsForGene(selectedGene); 

		// Domain overlaps are marked only when protein tracks exist, and only for transcripts
		// whose protein has domains under the current domain source.
		if (hasSomethingInTranscriptionRange && hasAtLeastOneCodingTranscript && hasStartStopCodon) {
			Collection<GPVTranscript> transcripts = selectedGene.getEnabledTranscriptsSorted();

			Iterator<GPVTranscript> it = transcripts.iterator();
			while (it.hasNext()) {
				GPVTranscript transcript = it.next();

				if (transcript.isCoding()) {
					ArrayList protDomains = (ArrayList) proteinDomainSets.get(transcript.getResultingProtein().getIDFrom(data.getDomainSource()));
	
					if (protDomains != null) {
						drawRegionHighlightersOnTracks(
								GPVUtils.splitRegionsInProteinDomainRegions(
										transcript,
										protDomains,
										GPVUtils.splitRegionsInCodingRegions(transcript,highlightedRegions)
								),
								g2d,
								colors.getDomainOverlapHighlighterFill(),
								colors.getSNPDomainOverlapHighlighterFill()
						);
					}
				}
			}
		} else {
			// no protein tracks available -- draw the exonic regions only:
			drawRegionHighlightersOnTracks(
					GPVUtils.splitRegionsInExonRegions(selectedGene,highlightedRegions),
					g2d,
					colors.getHighlighterColor(),
					colors.getSNPHighlighterColor()
				);
		}
	}

	private void drawRegionHighlightersOnTracks(Collection<GPVHighlightedRegion> highlightedRegions, Graphics2D g2d, Color regionHighlighterFill, Color variantHighlighterFill) {
		// Draw all regions one by one -- regions first, points second:
		for (int iteration = 0; iteration < 2; iteration++) {
			Iterator<GPVHighlightedRegion> it = highlightedRegions.iterator();
			while (it.hasNext()) {
				GPVHighlightedRegion region = it.next();

				boolean region2D;
					
				if (!(region instanceof GPVVariant)) {
					region2D = true;
				} else {
					region2D = false;
				}
					
				// Pass 0 fills ranges and pass 1 fills variants, so variant markers always sit on
				// top of range blocks.
				if ((region2D && iteration == 0) || ((!region2D) && iteration == 1)) {
															
					if (region2D) {
						g2d.setColor(regionHighlighterFill);
					} else {
						g2d.setColor(variantHighlighterFill);
					}
					// Blocks are drawn on the union transcript track and, if available, on the union protein track:

					Rectangle2D regionTxTrackHighlighter = ensureMinimumWidth(map.getUnionTranscriptMarkerBlock(region.getStart(), region.getStop(), defaultStroke.getLineWidth()));
					Rectangle2D regionProtTrackHighlighter = null;
					// Protein-track blocks exist only under the same three flags that decide
					// whether protein tracks are drawn at all.
					if (hasSomethingInTranscriptionRange && hasAtLeastOneCodingTranscript && hasStartStopCodon) {
						regionProtTrackHighlighter = ensureMinimumWidth(map.getUnionProteinHighlighterBlock(region.getStart(), region.getStop(), defaultStroke.getLineWidth()));
					}

					g2d.fill(regionTxTrackHighlighter);
					if (regionProtTrackHighlighter != null) {
						g2d.fill(regionProtTrackHighlighter);
					}

					if (properties.isDrawHelperLines()) {
						// Helper lines need both blocks. Range lines join both edges, while
						// variant lines join the block centers.
						if (regionProtTrackHighlighter != null) {
							// draw lines from one to another block of the converted region:

							if (region2D) {
								int transcriptX = (int) regionTxTrackHighlighter.getX();
								int transcriptY = (int) regionTxTrackHighlighter.getMaxY();
								int proteinX = (int) regionProtTrackHighlighter.getX();
								int proteinY = (int) regionProtTrackHighlighter.getY();
	
								g2d.drawLine(transcriptX,transcriptY,proteinX,proteinY);
	
								transcriptX = (int) regionTxTrackHighlighter.getMaxX();
								proteinX = (int) regionProtTrackHighlighter.getMaxX();
	
								g2d.drawLine(transcriptX,transcriptY,proteinX,proteinY);
							} else {
								int variantX = (int) regionTxTrackHighlighter.getCenterX();
								int variantY = (int) regionTxTrackHighlighter.getMaxY();
								int proteinX = (int) regionProtTrackHighlighter.getCenterX();
								int proteinY = (int) regionProtTrackHighlighter.getY();
	
								g2d.drawLine(variantX,variantY,proteinX,proteinY);
							}
						}
					}
				}
			}
		}
	}

	private void drawTitle(Graphics2D g2d) {
		g2d.setColor(properties.getColorScheme().getTitleColor());

		// The title font is 80% of the header band height, and the baseline sits that far below
		// the north border.
		int titleSize = (int)map.hscale(properties.getHeaderHeightPercent() * 0.8f);
		g2d.setFont(new Font("Arial",Font.PLAIN,titleSize));

		String geneName = selectedGene.getDisplayName();
		String chromName = selectedGene.getChromosome().getName();
		String geneStart = selectedGene.getFirstKnownPosition() + "";
		String geneStop = selectedGene.getLastKnownPosition() + "";
		String geneStrand = selectedGene.getStrand() == DNAStrand.REVERSE ? "-" : "+";
		String title = "Gene \""+geneName+"\" on "+chromName+":"+geneStart+"-"+geneStop+" ( "+geneStrand+" strand)";

		int titleX = (int)map.wscale(0.01f);
		int titleY = (int)map.hscale(map.getBorderNorth() + (properties.getHeaderHeightPercent() * 0.8f));

		g2d.drawString(title,titleX,titleY);
	}

	private void drawGene(Graphics2D g2d) {
		Rectangle2D geneR = map.getGeneBlock();

		// Fill first, then draw thin border, 5' and 3' labels
		Color introns = colors.getIntronFill();
		Color borderAndExons = colors.getBlockBorder();

		g2d.setColor(introns);
		g2d.fillRect((int)geneR.getX(), (int)geneR.getY(), (int)geneR.getWidth(), (int)geneR.getHeight());

		g2d.setColor(borderAndExons);
		g2d.drawRect((int)geneR.getX(), (int)geneR.getY(), (int)geneR.getWidth(), (int)geneR.getHeight());

		int exonDescrFontSize = (int)map.wscale(0.02f);

		String header = "5'";
		g2d.setFont(new Font("Arial",Font.PLAIN,exonDescrFontSize));
		g2d.setColor(Color.black);
		// The 5' label sits 2% of the width left of the gene block, and the 3' label 0.5% to its
		// right.
		int headerX = (int)(geneR.getX() - map.wscale(0.02f));
		int headerY = (int)geneR.getY() + exonDescrFontSize;
		g2d.drawString(header,headerX,headerY);

		header = "3'";
		g2d.drawString(header,(int)(geneR.getMaxX() + map.wscale(0.005f)),(int)geneR.getY() + exonDescrFontSize);

		// draw exons:
		drawExons(g2d,0,selectedGene.getExons(),colors.getExonFill(),borderAndExons);
	}

	private void drawUnionTranscript(Graphics2D g2d) {
		// The union transcript track sits one past the last enabled transcript.
		int trackNum = selectedGene.getEnabledTranscriptsSorted().size() + 1;

		// line first:
		Line2D line = map.getUnionTranscriptRail();
		g2d.setColor(colors.getTranscriptRails());
		g2d.drawLine((int)line.getX1(), (int)line.getY2(), (int)line.getX2(), (int)line.getY2());

		// exons:
		drawExons(g2d,trackNum,selectedGene.getAllExonRegionsSeparately(true,true),colors.getUnionTranscriptFill(),colors.getBlockBorder());
	}

	private void drawStartAndStopCodons(Graphics2D g2d) {
		// Codon lines use double the default stroke, which is restored at the end.
		g2d.setStroke(new BasicStroke(defaultStroke.getLineWidth() * 2));

		// Nothing is drawn unless both gene-level codon positions are positive.
		if (selectedGene.getEarliestStartCodon() > 0 && selectedGene.getLatestStopCodon() > 0) {
			Rectangle2D curRect = map.getGeneBlock();

			// The gene-level lines run from midway between the variant block bottom and the gene
			// block top, down to the gene block bottom.
			int mainY = (int) ((map.getPointRegionHighlighterBlock().getMaxY() + curRect.getY()) / 2);
			int startStopY1 = mainY;
			int startStopY2 = (int)curRect.getMaxY();

			int startX = map.transformNTToAbsoluteHorizontalPosition(selectedGene.getEarliestStartCodon());
			int stopX = map.transformNTToAbsoluteHorizontalPosition(selectedGene.getLatestStopCodon());

			g2d.setColor(colors.getStartCodon());
			g2d.drawLine(startX,startStopY1,startX,startStopY2);
			g2d.setColor(colors.getStopCodon());
			g2d.drawLine(stopX,startStopY1,stopX,startStopY2);

			// Draw start & stop codons for each transcript

			int cur = 1;

			// cur counts every enabled transcript, coding or not, so it matches transcript track
			// numbers. After the loop it points at the union transcript track.
			Iterator<GPVTranscript> it = selectedGene.getEnabledTranscriptsSorted().iterator();
			while (it.hasNext()) {
				GPVTranscript curTx = it.next();

				if (curTx.isCoding()) {
					curRect = map.getTranscriptBlock(cur);

					startStopY1 = (int) curRect.getY();
					startStopY2 = (int) curRect.getMaxY();

					int txStartX = map.transformNTToAbsoluteHorizontalPosition(curTx.getStartCodon());
					int txStopX = map.transformNTToAbsoluteHorizontalPosition(curTx.getStopCodon());

					g2d.setColor(colors.getStartCodon());
					g2d.drawLine(txStartX,startStopY1,txStartX,startStopY2);
					g2d.setColor(colors.getStopCodon());
					g2d.drawLine(txStopX,startStopY1,txStopX,startStopY2);
				}

				cur++;
			}

			// Add union track:
			curRect = map.getTranscriptBlock(cur);

			startStopY1 = (int) curRect.getY();
			startStopY2 = (int) curRect.getMaxY();

			g2d.setColor(colors.getStartCodon());
			g2d.drawLine(startX,startStopY1,startX,startStopY2);
			g2d.setColor(colors.getStopCodon());
			g2d.drawLine(stopX,startStopY1,stopX,startStopY2);

			g2d.setColor(colors.getStartCodon());

			Rectangle2D firstAminoAcidR = map.getProteinVariantBlock(0);	// 0 = union protein
		}

		g2d.setStroke(defaultStroke);
	}

	/**
	 * Draws union protein track.
	 * @param g2d
	 */
	private void drawUnionProtein(Graphics2D g2d) {
		// Compute set of protein exons -- unique set of all exons in union transcript:
		Iterator<GPVExon> it = selectedGene.getAllExonRegionsSeparately(false,true).iterator();
		while (it.hasNext()) {
			GPVExon exon = it.next();
			Rectangle2D curBlock = map.getProteinRegionBlockForExon(exon, 0);
						
			if (curBlock != null) {	// can be null
				g2d.setColor(colors.getUnionProteinFill());
				g2d.fill(curBlock);
				g2d.setColor(colors.getBlockBorder());
				g2d.draw(curBlock);
	
				if (properties.isDrawHelperLines()) {
					// Draw helper lines connecting this translated protein block back to the exon:
					g2d.setColor(colors.getGuidelines());
					// This is the same union transcript track number as in drawUnionTranscript.
					Shape exonBlock = map.getExon(exon, selectedGene.getEnabledTranscriptsSorted().size() + 1);
					int x1 = (int) exonBlock.getBounds().getX();
					int y1 = (int) exonBlock.getBounds().getMaxY();
					int x2 = (int) curBlock.getX();
					int y2 = (int) curBlock.getY();
	
					g2d.drawLine(x1,y1,x2,y2);
					x1 = (int) exonBlock.getBounds().getMaxX();
					x2 = (int) curBlock.getMaxX();
	
					g2d.setColor(colors.getGuidelines());
					g2d.drawLine(x1,y1,x2,y2);
				}
			}
		}
	}

	/**
	 * Draws protein variation track for every coding transcript.
	 * @param g2d
	 */
	private void drawProteinVariations(Graphics2D g2d) {
		// Protein track numbers count only coding transcripts, starting at 1; 0 is the union
		// protein.
		int proteinTracksStart = 1;
		Iterator it = selectedGene.getEnabledTranscriptsSorted().iterator();
		while (it.hasNext()) {
			GPVTranscript transcript = (GPVTranscript) it.next();

			if (transcript.isCoding()) {
				Line2D rail = map.getProteinVariantRail(proteinTracksStart);
				g2d.setColor(colors.getTranscriptRails());
				g2d.draw(rail);

				Collection<GPVExon> exons = transcript.getAllExonRegionsSeparately();
				Iterator<GPVExon> itExon = exons.iterator();
				while (itExon.hasNext()) {
					GPVExon exon = itExon.next();
					Rectangle2D curBlock = map.getProteinRegionBlockForExon(exon, proteinTracksStart);
					if (curBlock != null) {	// can be null
						g2d.setColor(colors.getProteinFill());
						g2d.fill(curBlock);
						g2d.setColor(colors.getBlockBorder());
						g2d.draw(curBlock);
					}
				}

				// x axis for protein length:
				if (properties.isShowProteinXAxis()) {
					Rectangle2D protTrackBlock = map.getProteinVariantAxisBlock(proteinTracksStart);
					int axisMin = (int) protTrackBlock.getY();
					int axisMax = (int) protTrackBlock.getMaxY();
	
					int fontSize = (int) protTrackBlock.getHeight();
					g2d.setFont(new Font("Arial", Font.PLAIN, fontSize));
	
					GPVProtein protein = transcript.getResultingProtein();
	
					g2d.setColor(colors.getBlockBorder());
	
					// tick step grows in steps of 10 per 100 amino acids of protein length
					int step = (int) (Math.ceil(protein.getProteinLength() / 100.0) * 10);
	
					int lastX = 0;
	
					// A 250-residue protein gets step 30 and ticks at 30, 60, and so on up to 240.
					// With length 0 the step is 0 and the loop does not run.
					for (int i = step; i < protein.getProteinLength(); i+= step) {
						int x = map.transformPPToAbsoluteHorizontalPosition(i,proteinTracksStart);
	
						// only draw a tick if it is far enough from the last one
						if (x - lastX > 30) {
							// lastX starts at 0, so a tick within 30 pixels of the canvas left
							// edge is dropped as well.
							g2d.drawLine(x,axisMin,x,axisMax);
	
							String numStr = ""+i;
							Rectangle2D curR = g2d.getFontMetrics().getStringBounds(numStr,g2d);
	
							// Each number sits 2 pixels left of its tick, resting on the bottom of
							// the axis block.
							g2d.drawString(""+i,(int)((double)x - curR.getWidth() - 2.0),(int)((double)axisMax - (double)g2d.getFontMetrics().getDescent()));
	
							lastX = x;
						}
					}
				}

				proteinTracksStart++;
			}
		}
	}

	/**
	 * Draws transcript tracks.
	 * @param g2d
	 */
	private void drawTranscripts(Graphics2D g2d) {
		int cur = 1;

		Collection<GPVTranscript> curTxSet = selectedGene.getEnabledTranscriptsSorted();
		Iterator<GPVTranscript> it = curTxSet.iterator();

		while (it.hasNext()) {
			GPVTranscript curTx = it.next();

			// line first:
			Line2D line = map.getTranscriptRail(cur);
			g2d.setColor(colors.getTranscriptRails());
			g2d.drawLine((int)line.getX1(), (int)line.getY2(), (int)line.getX2(), (int)line.getY2());

			// exons:
			drawExons(g2d,cur,curTx.getExons(),colors.getTranscriptFill(),colors.getBlockBorder());

			cur++;
		}
	}

	/**
	 * Draws all track labels.
	 * @param g2d
	 */
	private void drawAllTrackLabels(Graphics2D g2d) {
		Point2D labelLoc = map.getGeneLabelLocation();

		// gene label and labels for transcript
		drawTrackLabel(selectedGene.getDisplayName(), labelLoc, g2d, false);
		if (hasStartStopCodon) {
			// Label positions follow the track numbering. The union transcript is track n+1, the
			// union protein is 0, and per-transcript proteins are numbered by coding count.
			drawTrackLabel("Union transcript",map.getTranscriptLabelLocation(selectedGene.getEnabledTranscriptsSorted().size()+1),g2d,false);
			if (hasAtLeastOneCodingTranscript) {
				drawTrackLabel("Union protein",map.getProteinLabelLocation(0),g2d,false);
			}
		}

		int cur = 1;
		int proteinCount = 1;
		Iterator it = selectedGene.getEnabledTranscriptsSorted().iterator();
		while (it.hasNext()) {
			GPVTranscript curTx = (GPVTranscript) it.next();
			labelLoc = map.getTranscriptLabelLocation(cur);
			drawTrackLabel(curTx.getTranscriptId(),labelLoc,g2d,false);

			// proteinCount advances for every coding transcript with a protein, even when its ID
			// is null, so later labels stay on their own tracks.
			if (curTx.isCoding() && curTx.getResultingProtein() != null && hasStartStopCodon) {
				// draw protein rail label
				String proteinId = curTx.getResultingProtein().getProteinID();
				if (proteinId != null) {
					drawTrackLabel(proteinId,map.getProteinLabelLocation(proteinCount),g2d,true);
				}
				proteinCount++;
			}

			cur++;
		}
		
		/*
		 * Draw track composition label:
		 */
		
		Rectangle2D varHighlighterBlock = map.getContinuousRegionHighlighterBlock();
		Font labelFont = new Font("Arial", Font.PLAIN, (int) (varHighlighterBlock.getHeight() * 0.7f));
		g2d.setFont(labelFont);
		// Centers the text vertically within the block height.
		int labelYOffset = (int) ((varHighlighterBlock.getHeight() - g2d.getFont().getSize()) / 2);
		int labelXOffset = (int) map.wscale(map.getBorderEastWest());
		drawLabelWithShadow(
				"Regions",
				new Point2D.Double(labelXOffset,varHighlighterBlock.getMaxY() - labelYOffset),
				g2d
		);
		drawLabelWithShadow(
				"Variants",
				new Point2D.Double(labelXOffset,map.getPointRegionHighlighterBlock().getMaxY() - labelYOffset),
				g2d
		);
		
		drawLabelWithShadow(
				"Scale",
				new Point2D.Double(labelXOffset,(int) map.getXAxisBlock().getMaxY() - labelYOffset),
				g2d
		);
	}

	public Font getTrackLabelFont(boolean isProtein) {
		int fontSize = isProtein ? getProteinLabelFontSize() : getGeneLabelFontSize();
		return new Font("Arial", Font.PLAIN, fontSize);
	}
	
	private void drawTrackLabel(String label,Point2D loc,Graphics2D g2d,boolean isProtein) {
		g2d.setFont(getTrackLabelFont(isProtein));
		drawLabelWithShadow(label,loc,g2d);
	}

	/**
	 * Draws a label onto the canvas on a semi-transparent white background for better visibility.
	 * @param label
	 * @param loc
	 * @param g2d
	 */
	private void drawLabelWithShadow(String label,Point2D loc,Graphics2D g2d) {
		Rectangle2D r2d = getTrackLabelBlock(loc,label,g2d.getFont());

		g2d.setColor(Color.white);
		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,0.75f));
		g2d.fill(r2d);
		// Restores opaque drawing so the label text and all later drawing are not translucent.
		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,1f));

		g2d.setColor(Color.black);
		g2d.drawString(label,(int)loc.getX(),(int)loc.getY());
	}
	
	public Rectangle2D getTrackLabelBlock(Point2D loc,String label,Font font) {
		// A null label gives no block.
		if (label == null) {
			return null;
		}
		
		// getGraphics returns null until the panel is displayable.
		Graphics g = this.getGraphics();
		if (g == null) {
			// canvas not visible -- create dummy graphics to calculate string width and prevent NPE:
			BufferedImage img = new BufferedImage(1,1,BufferedImage.TYPE_3BYTE_BGR);
			g = img.getGraphics();
		}
		
		int labelWidth = g.getFontMetrics(font).stringWidth(label);
		g.dispose();
		// The box starts 0.5% of the width left of the text and one font size above the baseline.
		// It is 1% of the width wider than the text.
		Rectangle2D r2d = new Rectangle2D.Double(
				loc.getX() - map.wscale(0.005f), 
				loc.getY()-font.getSize(), 
				labelWidth + map.wscale(0.01f), 
				font.getSize() + 2
		);
		
		return r2d;
	}
	
	public Rectangle2D getGeneTrackLabelBlock() {
		return getTrackLabelBlock(map.getGeneLabelLocation(),selectedGene.getDisplayName(),getTrackLabelFont(false));
	}
	
	public Rectangle2D getTranscriptTrackLabelBlock(int trackNum) {
		String name = null;
		int cur = 1;
		Iterator<GPVTranscript> it = selectedGene.getEnabledTranscriptsSorted().iterator();
		while (it.hasNext()) {
			GPVTranscript transcript = it.next();
			// Transcript tracks count every enabled transcript from 1, coding or not. A trackNum
			// outside that range leaves name null, and the block returned is then null.
			if (cur++ == trackNum) {
				name = transcript.getTranscriptId();
			}
		}
		
		return getTrackLabelBlock(map.getTranscriptLabelLocation(trackNum),name,getTrackLabelFont(false));
	}
	
	public Rectangle2D getProteinTrackLabelBlock(int trackNum) {
		String name = null;
		int cur = 1;
		Iterator<GPVTranscript> it = selectedGene.getEnabledTranscriptsSorted().iterator();
		while (it.hasNext()) {
			GPVTranscript transcript = it.next();
			// Because && short-circuits, cur only advances on coding transcripts. Protein track
			// numbers therefore count coding transcripts from 1, and track 0 is the union protein.
			if (transcript.isCoding() && cur++ == trackNum) {
				name = transcript.getResultingProtein().getProteinID();
			}
		}
		
		return getTrackLabelBlock(map.getProteinLabelLocation(trackNum),name,getTrackLabelFont(true));
	}

	private void drawXAxis(Graphics2D g2d) {
		int start = selectedGene.getFirstKnownPosition();
		int stop = selectedGene.getLastKnownPosition();

		Rectangle2D xAxisR = map.getXAxisBlock();

		// The axis line runs at mid-height of its block, and ticks span the full block height.
		int axisY = (int) ((xAxisR.getMaxY() + xAxisR.getY()) / 2);
		int tickTop = (int) xAxisR.getY();
		int tickBottom = (int) xAxisR.getMaxY();

		int x1 = map.transformNTToAbsoluteHorizontalPosition(start);
		int x2 = map.transformNTToAbsoluteHorizontalPosition(stop);

		g2d.setColor(Color.black);

		g2d.drawLine(x1, axisY, x2, axisY);

		int step = 100;

		// There is one tick per 100 nucleotides, counted from the gene's first known position. The
		// last known position itself gets no tick.
		for (int i = start; i < stop; i+= step) {
			int x = map.transformNTToAbsoluteHorizontalPosition(i);
			g2d.drawLine(x, tickTop, x, tickBottom);
		}

		int arrowCorrection = (int) map.wscale(map.getBorderEastWest());

		// The arrow tip sits half a border width left of the canvas edge, and its base lies one
		// border width in.
		int xPoints[] = {getWidth() - (arrowCorrection / 2), getWidth()-arrowCorrection, getWidth()-arrowCorrection};
		int yPoints[] = {axisY, tickTop, tickBottom};

		g2d.fill(new Polygon(xPoints,yPoints,3));
	}

	private void drawExons(Graphics2D g2d,int trackNumber,Collection<GPVExon> exons,Color fillColor,Color borderColor) {
		boolean drawOnTracks = false;
		// Track 0 is the gene track. Exons there are located by their 1-based order through
		// getExonOnGene, not by the exon object.
		if (trackNumber != 0) {
			drawOnTracks = true;
		}

		int i = 1;
		Iterator<GPVExon> it = exons.iterator();
		while (it.hasNext()) {
			GPVExon exon = it.next();

			Shape exonBlock;
			if (drawOnTracks) {
				exonBlock = map.getExon(exon,trackNumber);
			} else {
				// Draw on gene
				exonBlock = map.getExonOnGene(i);
			}

			g2d.setColor(fillColor);
			g2d.fill(exonBlock);
			g2d.setColor(borderColor);
			g2d.draw(exonBlock);
			
			// draw merge site lines:
			g2d.setColor(colors.getMergeSiteMarkerColor());
			
			// Merge site lines are dashed, with dash and gap each 10% of the gene block height.
			float[] dash1 = { (float) map.getGeneBlock().getHeight() * 0.1f	};
	    	g2d.setStroke(new BasicStroke(
                defaultStroke.getLineWidth(),
                BasicStroke.CAP_BUTT, 
                BasicStroke.JOIN_MITER, 
                1.0f, 
                dash1, 
                0.0f
            ));

	    	Iterator<Line2D> itGeneL = java.util.Arrays.asList(map.getMergeSiteLines(exon)).iterator();
	    	while (itGeneL.hasNext()) {
	    		Line2D mergeSiteL = itGeneL.next();
	    						
				g2d.drawLine(
						(int) mergeSiteL.getX1(),
						(int) mergeSiteL.getY1(),
						(int) mergeSiteL.getX2(),
						(int) mergeSiteL.getY2()
				);
	    	}
	    	
	    	g2d.setStroke(defaultStroke);
			
			i++;
		}
	}

	private void drawProteinDomains(Graphics2D g2d) {
		HashMap domainSets = data.getProteinDomainsForGene(selectedGene);

		int enabledSets = data.getEnabledDomainSets().size();
		// Each enabled set gets an equal band of the protein track, with 2 pixels between bands. A
		// 61-pixel track and 3 sets give 18-pixel bands at offsets 0, 20 and 40.
		int domainHeight = (int)(((float)(map.getProteinTrackHeight() - 1)/(float)enabledSets)) - 2;
		HashMap vSpacingForSet = new HashMap();

		int curEnabledDomainSet = 0;
		domainSetColors = new HashMap<String,Color>();
		
		ColorProvider colorProvider = colors.getDomainSetColorProvider();
		
		Iterator<GPVDomainSet> it = data.getDomainSets().iterator();
		while (it.hasNext()) {
			GPVDomainSet domainSet = it.next();

			if (domainSet.isEnabled()) {	// only those domain sets will count, that are enabled
				vSpacingForSet.put(domainSet.getSetName(), (curEnabledDomainSet * domainHeight) + (curEnabledDomainSet * 2));
				curEnabledDomainSet++;
			}

			// Colors go to every set, enabled or not, in the order of getDomainSets. A set
			// therefore keeps its color when others are toggled, as long as the provider yields
			// the same sequence.
			domainSetColors.put(domainSet.getSetName(),colorProvider.next());
		}

		int proteinTracksStart = 1;
		Iterator itTx = selectedGene.getEnabledTranscriptsSorted().iterator();
		while (itTx.hasNext()) {
			GPVTranscript transcript = (GPVTranscript) itTx.next();

			if (transcript.isCoding()) {
				ArrayList protDomains = (ArrayList) domainSets.get(transcript.getResultingProtein().getIDFrom(data.getDomainSource()));

				if (protDomains != null) {
					// merge any potentially overlapping protein domains for this transcript:
					ArrayList mergedDomainList = GPVUtils.mergeProteinDomainsThatOverlap(protDomains);
					
					Iterator itD = mergedDomainList.iterator();

					// top of the domain features on this protein track:
					int protFeaturesCurY = (int) map.getProteinVariantBlock(proteinTracksStart).getY() + 2;
					while (itD.hasNext()) {
						GPVDomain dom = (GPVDomain) itD.next();
						Rectangle2D[] curDomainBlocks = map.getProteinRangeAsSeparateBlock(dom.getProteinStartPos(), dom.getProteinEndPos(), proteinTracksStart);

						// Only enabled sets have an entry in vSpacingForSet. Every domain drawn
						// here is expected to belong to one, or the unboxing fails.
						int y = protFeaturesCurY + ((Integer)vSpacingForSet.get(dom.getParentSet().getSetName())).intValue();

						Color domainColor = domainSetColors.get(dom.getParentSet().getSetName());
												
						// Domain bands are drawn at 70% opacity. Full opacity is restored before
						// the label is written.
						g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,0.7f));
						g2d.setColor(domainColor);
						for (Rectangle2D curBlock : curDomainBlocks) {
							g2d.fillRect((int)curBlock.getX(), y, (int)curBlock.getWidth(), domainHeight);
						}						
						
						g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,1f));

						// font size ~= domain block height, restricted by canvas height:
						int fontSize = (int) Math.min((int)Math.ceil(domainHeight * 0.8f),map.hscale(0.02f));
						g2d.setFont(new Font("Arial", Font.PLAIN, fontSize));
						
						int dFontSize = (int) map.hscale(0.015f);
						// Labels are skipped only when dynamic sizing is on and the band is no
						// taller than 1.5% of the canvas height.
						if (domainHeight > dFontSize || !properties.isUseDynamicDomainFontSize()) {
							int domStartX = map.transformPPToAbsoluteHorizontalPosition(dom.getProteinStartPos(), proteinTracksStart);
							int maxWidth = map.transformPPToAbsoluteHorizontalPosition(dom.getProteinEndPos(), proteinTracksStart) - domStartX;
							
							if (properties.isUseDynamicDomainFontSize()) {
								setFontSizeToFitWith(g2d, dom.getDescription(), fontSize, dFontSize, maxWidth, "Arial");
							}
							String domDesc = shortenTextToFitWith(g2d, dom.getDescription(), maxWidth);
							
							// A label cut below the visible fraction is replaced by a numbered
							// footnote marker. With fraction 0.5, a 20-character name cut to under
							// 10 characters becomes "*" plus its number. A fraction of 1 or more
							// makes any cut produce a footnote.
							if (domDesc.length() < Math.min(
									dom.getDescription().length(), 
									dom.getDescription().length() * properties.getMinimumDomainNameVisibleFraction()
								)) {
								// abbreviate with a number and use footnotes to avoid any information loss:
								footnotes.addFootnote(dom.getDescription());
								Integer num = footnotes.getIndexOf(dom.getDescription());
								domDesc = "*"+num;
							}
						
							g2d.setColor(Color.black);
							g2d.drawString(
									domDesc,
									domStartX + 1, 
									y + domainHeight - g2d.getFontMetrics().getDescent()
							);
						}
					}
				}

				proteinTracksStart++;
			}
		}
	}

	/**
	 * Checks whether the canvas requires any legends (protein domain sets, variant types, footnotes).
	 * @return
	 */
	private boolean[] needsLegends() {
		boolean legendProteinDomains = properties.isDrawDomainRegionLegend() && hasDomainSets;
		boolean legendFootnotes = properties.isDrawFootnotesLegend() && hasDomainSets && footnotes.size() > 0; // has domain sets -> fn *can* exist, but doesn't have to!
		boolean legendVariants = properties.isDrawVariantTypesLegend() && hasVariants;
		
		boolean[] legends = {legendProteinDomains,legendVariants,legendFootnotes};
						
		return legends;
	}
	
	private boolean needsAnyLegend() {
		boolean[] legends = needsLegends();
		
		boolean needsAnyLegend = false;
		for (boolean res : legends) {
			needsAnyLegend = needsAnyLegend || res;
		}
		
		return needsAnyLegend;
	}
	
	public void drawLegends(Graphics2D g2d) {		
		Rectangle2D legendsR = map.getAvailableSpaceForLegend();
		
		boolean[] needsLegends = needsLegends();
		boolean legendProteinDomains = needsLegends[0];
		boolean legendVariants = needsLegends[1];
		boolean legendFootnotes = needsLegends[2];
		
		int numLegends = (legendProteinDomains ? 1 : 0) + (legendFootnotes ? 1 : 0) + (legendVariants ? 1 : 0);
			
		String titleDomainSetLegend = "Protein domain sets";
		String titleFootnotes = "Domain footnotes";
		String titlePointRegions = "Variant types";
		
		// The header font is 18% of the legend height, and 15% of that font size is the offset
		// around the title.
		int headerFontSize = (int) (legendsR.getHeight() * 0.18f);
		int headerYOffset = (int) (headerFontSize * 0.15f);

		if (numLegends > 0) {
			double segmentSpacing = legendsR.getWidth() * 0.01;
			// Legend width is split evenly among the legends actually drawn. The order is domain
			// sets, variant types, then footnotes, and an absent legend leaves no gap.
			double segmentWidth = (legendsR.getWidth()) / numLegends;
			
			double segmentXPadding = legendsR.getWidth() * 0.01;
			double segmentYPadding = legendsR.getHeight() * 0.02;
			
			// Content starts below the title, after the top padding, the header font height and
			// twice its offset.
			double segmentYDelta = segmentYPadding + headerFontSize + (headerYOffset * 2);
			
			// Legend space is divided into numLegends sections. If no domains/footnotes/variants are given, they won't be occupied!
				
			double cumulativeX = legendsR.getX();
			
			for (int i = 0; i < 3; i++) {
				boolean drawLegend = false;
				switch (i) {
					case 0: drawLegend = legendProteinDomains; break;
					case 1: drawLegend = legendVariants; break;
					case 2: drawLegend = legendFootnotes; break;
				}
				
				if (drawLegend) {
					Rectangle2D curLegendR = new Rectangle2D.Double(
							cumulativeX,
							legendsR.getY(),
							segmentWidth - segmentSpacing,
							legendsR.getHeight()	
					);
					
					// apply segment-specific padding:
					Rectangle2D curLegendRPadded = applyPadding(curLegendR,segmentXPadding,segmentYDelta,segmentYPadding);
					
					g2d.setColor(colors.getBlockBorder());
					g2d.draw(curLegendR);
										
					String title = "";
					switch (i) {
						case 0: 
							title = titleDomainSetLegend; 
							drawDomainSetLegend(g2d, curLegendRPadded);
							break;
						case 1: 
							title = titlePointRegions; 
							drawVariantLegend(g2d, curLegendRPadded);
							break;
						case 2: 
							title = titleFootnotes; 
							drawFootnotes(g2d, curLegendRPadded);
							break;
					}
										
					g2d.setFont(new Font("Arial",Font.PLAIN,headerFontSize));
					g2d.setColor(colors.getTitleColor());
					g2d.drawString(
							title,
							(int) curLegendRPadded.getX(),
							(int) curLegendR.getY() + headerFontSize + headerYOffset
					);
					
					// Advances by segment width plus spacing, while the box drawn is segment width
					// minus spacing.
					cumulativeX += (segmentWidth + segmentSpacing);
				}
			}
		}
	}
	
	/**
	 * Draws the names of all enabled protein domain sets.
	 */
	public void drawDomainSetLegend(Graphics2D g2d, Rectangle2D r2d) {
		// precalculate: how many rows and columns?
		ArrayList domainSets = data.getEnabledDomainSets();
		
		int numEntries = domainSets.size();
		
		// The grid is roughly square with slightly fewer rows. For example, 5 sets give 3 rows and
		// 2 columns.
		int numRows = (int) Math.ceil(Math.sqrt(numEntries) * 0.95f);
		int numColumns = (int)Math.ceil((float)numEntries / (float)numRows);
		
		int col = 0;
		int row = 0;
		
		int rowSpacing = (int) Math.max(1,(r2d.getHeight() * 0.15f) / numRows);
		int colSpacing = (int) Math.max(3,(r2d.getWidth() * 0.03f) / numColumns);
		int fontSize = (int) Math.min((int) (r2d.getHeight() / numRows - rowSpacing),map.hscale(0.025f));
		int labelFontSize = fontSize-2;
		
		g2d.setFont(new Font("Arial",Font.PLAIN,labelFontSize));
		
		Iterator it = domainSets.iterator();
		while (it.hasNext()) {
			GPVDomainSet set = (GPVDomainSet) it.next();

			// The loop keeps the running item index in row. Here it is split into a column and a
			// row, and after drawing they are joined back before the increment. With 3 columns,
			// index 4 gives column 1, row 1.
			col = row % numColumns;	// legends wrap from left to right
			row = row / numColumns;

			int yStart = (int) r2d.getY() + (row * (fontSize+rowSpacing));
			int xStart = (int) (r2d.getX()+((double)col*(r2d.getWidth() / (double) numColumns))+(double)col*colSpacing);

			g2d.setColor(domainSetColors.get(set.getSetName()));
			g2d.fillRect(xStart,yStart,fontSize,fontSize);
			g2d.setColor(Color.black);
			g2d.drawRect(xStart,yStart,fontSize,fontSize);

			g2d.drawString(set.getSetName(),xStart+(fontSize)+5,yStart+(fontSize));

			row = row * numColumns + col;	// undo computations of Modulo and floor division
			row++;
		}
	}

	/**
	 * Draws legend for all point variants of the selected gene. 
	 */
	public void drawVariantLegend(Graphics2D g2d,Rectangle2D r2d) {
		// There is one entry per type string, and the last variant of a type sets the shape shown.
		// HashMap gives the legend entries no fixed order.
		HashMap<String,GPVVariantShape> variantTypes = new HashMap<String,GPVVariantShape>();
		
		TreeSet<GPVHighlightedRegion> highlightedRegions = data.getHighlightedRegionsForGene(selectedGene,true);
		Iterator it = highlightedRegions.iterator();
		while (it.hasNext()) {
			GPVHighlightedRegion region = (GPVHighlightedRegion) it.next();

			if (!(region instanceof GPVVariant)) {
				// we only want variants
				continue;
			}
			
			GPVVariant variant = (GPVVariant) region;
					
			GPVVariantShape variantShape = variantShapes.getShapeFor(variant);
			variantTypes.put(variant.getVariantTypeString(false),variantShape);
		}
		
		int numEntries = variantTypes.size();

		// 5 variant types give ceil(2.236 × 0.9) = 3 rows and 2 columns.
		int numRows = (int) Math.ceil(Math.sqrt(numEntries) * 0.9f);
		int numColumns = (int)Math.ceil((float)numEntries / (float)numRows);
		
		int col = 0;
		int row = 0;
		
		int rowSpacing = (int) Math.max(1,(r2d.getHeight() * 0.1f) / numRows);
		int colSpacing = (int) Math.max(3,(r2d.getWidth() * 0.03f) / numColumns);
		int fontSize = (int) Math.min((int) (r2d.getHeight() / numRows - rowSpacing*numRows),map.hscale(0.025f));
		int labelFontSize = fontSize-2;
		
		g2d.setFont(new Font("Arial",Font.PLAIN,labelFontSize));
		
		Iterator<Map.Entry<String,GPVVariantShape>> itV = variantTypes.entrySet().iterator();
		while (itV.hasNext()) {
			Map.Entry<String,GPVVariantShape> entry = itV.next();

			// This uses the same index split as the domain set legend. With 2 columns, index 3
			// gives column 1, row 1.
			col = row % numColumns;	// legends wrap from left to right
			row = row / numColumns;

			int yStart = (int) r2d.getY() + (row * (fontSize+rowSpacing));
			int xStart = (int) (r2d.getX()+((double)col*(r2d.getWidth() / (double) numColumns))+(double)col*colSpacing);

			g2d.setColor(Color.black);
			GPVVariantShape legendV = entry.getValue();
			legendV.init(new Point2D.Double(xStart + fontSize / 2.0, yStart), fontSize, fontSize);
			
			Shape s = legendV;
			
			if (legendV.isSupposedToBeFilled()) {
				g2d.fill(s);
			} else {
				g2d.draw(s);
			}

			g2d.drawString(entry.getKey(),xStart+(fontSize)+5,yStart+(fontSize));

			row = row * numColumns + col;	// undo computations of Modulo and floor division
			row++;
		}
	}

	/**
	 * Draws all footnotes that are present in the data. 
	 */
	public void drawFootnotes(Graphics2D g2d,Rectangle2D r2d) {
		int numEntries = footnotes.size();

		if (numEntries > 0) {
			// Footnotes use few, wide columns. For example, 9 footnotes give 2 columns (ceil of 3
			// × 0.4) and 5 rows.
			int numColumns = (int) Math.ceil(Math.sqrt(numEntries ) * 0.4f);
			int numRows = (int)Math.ceil((float)numEntries / (float)numColumns);
			
			int col = 0;
			int row = 0;
			
			int rowSpacing = (int) Math.max(1,(r2d.getHeight() * 0.1f) / numRows);
			int colSpacing = (int) Math.max(3,(r2d.getWidth() * 0.1f) / numColumns);
			int fontSize = (int) Math.min((int) (r2d.getHeight() / (float)numRows - (float)rowSpacing),map.hscale(0.02f));
			int columnWidth = (int) r2d.getWidth() / numColumns;
			
			int minimumFontSize = (int)map.hscale(0.008f);
			
			// check max width of footnote:
			Iterator<Map.Entry<Integer,String>> it = footnotes.getFootnotes().entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<Integer,String> entry = it.next();
				String footnote = Footnotes.footNoteToString(entry.getKey(),entry.getValue());
				// Each footnote starts from the size the previous one left, so the size can only
				// shrink. The final size fits the widest footnote, down to minimumFontSize.
				setFontSizeToFitWith(g2d, footnote, fontSize, minimumFontSize, columnWidth, "Arial");
				fontSize = g2d.getFont().getSize();
			}
			
			g2d.setFont(new Font("Arial",Font.PLAIN,fontSize));
						
			it = footnotes.getFootnotes().entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<Integer,String> entry = it.next();

				// This uses the same index split. With 2 columns, the fifth footnote (index 4)
				// lands in column 0, row 2.
				col = row % numColumns;	// legends wrap from left to right
				row = row / numColumns;
	
				int yStart = (int) r2d.getY() + fontSize + (row * (fontSize+rowSpacing));
				int xStart = (int) (r2d.getX()+(double)(col*columnWidth)+(double)col*colSpacing);
				
				String footnote = Footnotes.footNoteToString(entry.getKey(),entry.getValue());
				g2d.drawString(footnote,xStart,yStart);
	
				row = row * numColumns + col;	// undo computations of Modulo and floor division
				row++;
			}
		}
	}

	/**
	 * Sets a font size small enough so that the incoming text does not exceed @maxWidth, but not below @minFontSize.
	 * @param g2d
	 * @param text
	 * @param maxFontSize
	 * @param minFontSize
	 * @param maxWidth
	 * @param fontName
	 */
	private void setFontSizeToFitWith(Graphics2D g2d, String text, int maxFontSize, int minFontSize, int maxWidth, String fontName) {
		int curFontSize = maxFontSize;
		int width;
		// Sizes are tried from maxFontSize downward, one point at a time, stopping at the first
		// that fits. With max 12 and min 8, the sizes tried are 12 down to 9.
		do {
			g2d.setFont(new Font(fontName,Font.PLAIN,curFontSize));
			Rectangle2D r2d = g2d.getFontMetrics().getStringBounds(text,g2d);
			width = (int)r2d.getWidth();
			
			curFontSize--;
		} while (width > maxWidth && curFontSize > minFontSize);
		
		int actualFontSize = g2d.getFont().getSize();
		
		// The applied size is never below minFontSize. If maxFontSize is already below it, the
		// single try is replaced by minFontSize.
		g2d.setFont(new Font("Arial",Font.PLAIN,Math.max(actualFontSize,minFontSize)));
	}

	/**
	 * Calculates rectangle's bounds and modifies it so that its width does not become smaller than the default stroke width.
	 * @param r2d
	 * @return
	 */
	private Rectangle2D ensureMinimumWidth(Rectangle2D r2d) {
		// A block as narrow as the stroke or narrower is replaced by one exactly stroke-wide
		// around the same center. Its y and height are kept.
		if (r2d.getWidth() > defaultStroke.getLineWidth()) {
			return r2d;
		} else {
			// stretch the line so we can see it:
			return new Rectangle2D.Float(
					(float)r2d.getCenterX() - (defaultStroke.getLineWidth()/2),
					(float)r2d.getY(),
					defaultStroke.getLineWidth(),
					(float)r2d.getHeight()
			);
		}
	}

	/**
	 * Shortens incoming text with an ellipsis so that it does not exceed incoming maximum width.
	 * Texts of at most 3 characters are returned unchanged.
	 * If shortening leaves no more than 4 characters, the first 3 characters of the text are returned.
	 * @param g2d
	 * @param text
	 * @param maxWidth
	 */
	private String shortenTextToFitWith(Graphics2D g2d, String text, int maxWidth) {
		String str = text;
		if (text.length() <= 3) {
			return text;
		} else {
			int width = Integer.MAX_VALUE;
			// Each pass drops four characters and appends "...", a net loss of one character of
			// text. For example, "ABCDEFGH" becomes "ABCD..." and then "ABC...".
			while (width > maxWidth && str.length() > 4) {
				Rectangle2D r2d = g2d.getFontMetrics().getStringBounds(str,g2d);
				width = (int)r2d.getWidth();
				
				if (width > maxWidth) {
					str = str.substring(0, str.length() - 4) + "...";
				}				
			}
			
			if (str.length() <= 4 && text.length() > 4) {
				// too little room for an ellipsis: keep the first 3 characters only
				str = text.substring(0,3);
			}
		}
		
		return str;
	}
	
	/**
	 * Insets the rectangle by padX on both sides, paddingY at the top and paddingHeight at the
	 * bottom.
	 */
	private Rectangle2D applyPadding(Rectangle2D r2d,double padX,double paddingY,double paddingHeight) {
		Rectangle2D r2dPadded = new Rectangle2D.Double(
				r2d.getX()+padX,
				r2d.getY()+paddingY,
				r2d.getWidth()-(2*padX),
				r2d.getHeight()-paddingY-paddingHeight
		);
		
		return r2dPadded;
	}

	private void validateAllAndDrawErrors(Graphics2D g2d) {
		validateAll();
		int fontSize = (int)map.wscale(0.02f);
		g2d.setColor(Color.red);
		g2d.setFont(new Font("Arial",Font.PLAIN,fontSize));

		int curY = 0;
		Iterator it = errors.iterator();
		while (it.hasNext()) {
			String error = (String) it.next();
			// Messages stack upward from the bottom, one and a half font heights apart.
			curY += (int) (fontSize * 1.5f);
			g2d.drawString(error, 10, getHeight() - curY);
		}
	}

	/**
	 * Flags start true and are only cleared by failed checks. A start or stop codon of 0 counts as
	 * missing.
	 */
	private void validateAll() {
		errors = new ArrayList<String>();
		hasTranscriptSelected = true;
		hasStartStopCodon = true;
		hasSomethingInTranscriptionRange = true;	// assume we have transcripts until proven otherwise...
		hasAtLeastOneCodingTranscript = true;	// assume everything is fine until proven otherwise...

		if (selectedGene != null) {
			if (selectedGene.getEnabledTranscriptsSorted().size() == 0) {
				errors.add("No transcripts selected.");
				hasTranscriptSelected = false;
			} else {
				int codingTranscripts = 0;	// number of coding transcripts
				Iterator<GPVTranscript> it = selectedGene.getEnabledTranscriptsSorted().iterator();
				while (it.hasNext()) {
					GPVTranscript curTx = it.next();
					if (curTx.isCoding()) {
						codingTranscripts++;

						if (curTx.getStartCodon() != 0 && curTx.getStopCodon() != 0) {
							Collection<GPVExon> exonsOnTx = curTx.getAllExonRegionsSeparately(false);
							if (exonsOnTx.size() == 0) {
								// transcription range does not contain *any* exons?!
								errors.add("Transcript " + curTx.getTranscriptId() +" has no exon within the transcription range.");
								hasSomethingInTranscriptionRange = false;
							}
						} else {
							errors.add("Transcript " + curTx.getTranscriptId() +" is missing start/stop codon information.");
							hasStartStopCodon = false;
						}
					}
				}
				
				// These are updated only when at least one transcript is enabled. Otherwise the
				// values from the previous validation remain.
				hasDomainSets = data.getEnabledDomainSets() != null && data.getEnabledDomainSets().size() > 0;
				hasVariants = data.isGeneHasHighlightedRegions(selectedGene, true, false, true);

				if (codingTranscripts == 0) {
					hasAtLeastOneCodingTranscript = false;
				}
			}
		}
	}

	/**
	 * Sets a fixed 100×100 lower bound for layouts.
	 */
	public Dimension getMinimumSize() {
		return new Dimension(100,100);
	}

	/**
	 * @return visual properties of this canvas
	 */
	public CanvasProperties getProperties() {
		return properties;
	}

	/**
	 * Sets new visual properties for this canvas.
	 * @param properties
	 */
	public void setProperties(CanvasProperties properties) {
		// New properties show only after refresh() or a resize, since paint reuses the buffer
		// until then.
		this.properties = properties;
	}

	/**
	 * @return the gene that this canvas currently displays
	 */
	public GPVGene getSelectedGene() {
		return selectedGene;
	}

	/**
	 * Sets a new gene to display on this canvas.
	 * @param selectedGene
	 */
	public void setSelectedGene(GPVGene selectedGene) {
		// A new gene shows only after refresh() or a resize, since paint reuses the buffer until
		// then.
		this.selectedGene = selectedGene;
	}

	/**
	 * Returns the logical nucleotide position covered by the incoming canvas X and Y logical coordinates.
	 * Returns -1 if the canvas has errors.
	 * @param x absolute pixel canvas x
	 * @param y absolute pixel canvas y
	 * @return
	 */
	public int getNucleotidePositionOn(int x, int y) {
		if (errors.size() > 0) {
			return -1;
		}
		
		return map.getNucleotidePositionOn(x,y);
	}

	/**
	 * Returns the protein position covered by the incoming canvas coordinates.
	 * Returns -1 if the canvas has errors.
	 * @param x absolute pixel canvas x
	 * @param y absolute pixel canvas y
	 * @return
	 */
	public int getProteinPositionOn(int x, int y) {
		if (errors.size() > 0) {
			return -1;
		}
		
		return map.getProteinPositionOn(x,y);
	}
	
	/**
	 * Returns the index of the transcript that this pixel is found in, or -1 if the canvas has errors.
	 */
	public int getTranscriptThatPixelIsIn(int x,int y) {
		if (errors.size() > 0) {
			return -1;
		}
		
		return map.getTranscriptThatPixelIsIn(x,y);
	}
	
	public GPVExon getExonAt(int x,int y) {
		return map.getExonAt(x, y);
	}
	
	/**
	 * Uses 30% of the gene track height, clamped between 1% and 2% of the canvas height scale.
	 */
	private int getGeneLabelFontSize() {
		int trackLabelSize = (int) (map.getGeneTrackHeight() * 0.3f);
		trackLabelSize = (int) Math.max(map.hscale(0.01f),trackLabelSize);
		trackLabelSize = (int) Math.min(map.hscale(0.02f),trackLabelSize);
		return trackLabelSize;
	}
	
	/**
	 * Uses 30% of the protein track height, clamped the same way as gene labels.
	 */
	private int getProteinLabelFontSize() {
		int trackLabelSize = (int) (map.getProteinTrackHeight() * 0.3f);
		trackLabelSize = (int) Math.max(map.hscale(0.01f),trackLabelSize);
		trackLabelSize = (int) Math.min(map.hscale(0.02f),trackLabelSize);
		return trackLabelSize;
	}
	
	/**
	 * Gets the highlighted region displayed beneath the incoming canvas coordinates.
	 * @param x
	 * @param y
	 * @return the region found, or null if none.
	 */
	public GPVHighlightedRegion getHighlightedRegionAt(int x,int y) {
		Point clickP = new Point(x,y);
				
		TreeSet<GPVHighlightedRegion> highlightedRegions = data.getHighlightedRegionsForGene(selectedGene,true);
		
		// Nothing is hit where no highlighting was drawn.
		if (!properties.isDrawHighlighting() || highlightedRegions == null || highlightedRegions.size() == 0) {
			return null;
		}
		
		Iterator<GPVHighlightedRegion> it = highlightedRegions.iterator();
		while (it.hasNext()) {
			GPVHighlightedRegion region = it.next();
			
			// check merged Rectangle coordinates:
			Rectangle2D regionBlock = map.getContinuousRegionHighlighter(region.getStart(),region.getStop());
			// Checks run in order: the region track, then the variant shape, then the union
			// transcript block. The first match in the set's order wins.
			if (regionBlock.contains(x, y)) {
				return region;
			}
			
			if (region instanceof GPVVariant) {
				GPVVariant variant = (GPVVariant) region;
				
				GPVVariantShape shape = map.getVariantHighlighter(variant);
				Rectangle shapeR = shape.getBounds();
				// enlarge the hit area around the shape:
				Rectangle biggerRect = new Rectangle(new Point(shapeR.x-3,shapeR.y-5),new Dimension(shapeR.width+6,shapeR.height+10));
				
				// For a 10×10 shape at (100, 50), the hit area spans x 97 to 113 and y 45 to 65.
				if (biggerRect.contains(x,y)) {
					return variant;
				}
			}
			
			Rectangle2D r2d = map.getUnionTranscriptMarkerBlock(
					region.getStart(),
					region.getStop(),
					defaultStroke.getLineWidth()
			);
			
			if (r2d.contains(clickP)) {
				return region;
			}
		}
		
		// not on the top tracks or union transcript, check protein tracks of coding transcripts one by one:
		Iterator it2 = selectedGene.getEnabledTranscriptsSorted().iterator();
		while (it2.hasNext()) {
			GPVTranscript tx = (GPVTranscript) it2.next();
			
			if (!tx.isCoding()) {
				continue;
			}
			
			TreeSet<GPVHighlightedRegion> codingRegions = GPVUtils.splitRegionsInCodingRegions(tx,highlightedRegions);
			
			it = codingRegions.iterator();
			while (it.hasNext()) {
				GPVHighlightedRegion curRegion = it.next();
				
				// Start and stop are ordered before lookup, so a region whose stop precedes its
				// start still maps to a block.
				Rectangle2D r2d = map.getUnionProteinHighlighterBlock(
						Math.min(curRegion.getStart(),curRegion.getStop()),
						Math.max(curRegion.getStart(),curRegion.getStop()),
						defaultStroke.getLineWidth()
				);
				
				if (r2d.contains(clickP)) {
					return curRegion;
				}
			}
		}
		
		
		return null;
	}

	public BufferedImage getBuffer() {
		return buffer;
	}
	
}
