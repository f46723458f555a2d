/*
 * Holds the mutable drawing settings for the canvas: colour and variant-shape schemes, on/off
 * flags for legends, highlighting and helper lines, and size fractions for the image regions. Most
 * setters store their value and then synchronously notify each registered
 * CanvasPropertiesChangedListener, so listeners can redraw using the new value. Some getters
 * derive their result instead of returning the field: a hidden legend or highlighter bar reports
 * zero height, and its share moves to the gene and protein area. The percent helpers convert
 * between 0..100 integers and bounded float ranges. The colour scheme is taken from the
 * application-wide GPViz options as they stand when an instance is built.
 */
package at.garreren.gpviz.swing.canvas;

import at.garreren.gpviz.GPViz;
import at.garreren.gpviz.data.GPVOptions;
import at.garreren.gpviz.drawing.colorscheme.DefaultGPVColorScheme;
import at.garreren.gpviz.drawing.colorscheme.GPVColorScheme;
import at.garreren.gpviz.drawing.variantshapes.DefaultGPVVariantShapeScheme;
import at.garreren.gpviz.drawing.variantshapes.GPVVariantShapeScheme;

import java.util.ArrayList;

public class CanvasProperties {

	/**
	 * Valid values for regionHighlightMode; the setter accepts any int, so nothing here rejects
	 * other values.
	 */
	public static final int REGION_HIGHLIGHT_MODE_ALL = 0;
	public static final int REGION_HIGHLIGHT_MODE_DOMAIN = 1;
	/**
	 * Bounds used only by the percent conversions below; the plain float setters do not clamp to
	 * them.
	 */
	public static final float MINIMUM_EXON_SPACE = 0.01f;
	public static final float MAXIMUM_EXON_SPACE = 1.0f;
	public static final float MINIMUM_PROT_TRACK_HEIGHT_M = 0.05f;
	public static final float MAXIMUM_PROT_TRACK_HEIGHT_M = 0.8f;

	/**
	 * Default schemes, used unless the constructor or a setter replaces them.
	 */
	private GPVColorScheme colorScheme = new DefaultGPVColorScheme();
	private GPVVariantShapeScheme preferredVariantShapeScheme = new DefaultGPVVariantShapeScheme();
	private boolean drawHighlighting = true;
	private boolean drawHelperLines = true;
	private boolean drawStartStopCodonLines = false;
	private int customWidth = 0;
	private int customHeight = 0;
	private boolean useCustomSize = false;
	/**
	 * The *Percent fields hold fractions, not 0..100 values. The defaults for header 0.05,
	 * highlighter 0.07, axis 0.04, legend 0.13 and gene/protein space 0.68 add up to 0.97.
	 */
	private float imageWidthPercent = 0.95f;
	private float headerHeightPercent = 0.05f;
	private float highlighterBarHeightPercent = 0.07f; 
	private float axisHeightPercent = 0.04f;
	private float legendHeightPercent = 0.13f;
	private float imageTotalGeneAndProteinSpaceHightPercent = .68f; 
	private float maximumTrackHeight = .1f;
	/**
	 * 0.2 is also the value setExonsToScale(false) restores, and 1 means exons are drawn to scale.
	 */
	private float exonSpaceSharingCutoff = 0.2f;
	private float strokeWithRatio = 0.0006f;		
	private float pointHighlighterTriangleWidth = 0.003f;
	private int regionHighlightMode = REGION_HIGHLIGHT_MODE_ALL;
	private boolean drawGeneAndTranscriptLabels = true;
	private float percentTrackGapRelativeToTrack = .05f;
	private float minimumTrackGapRelativeToImageHeight = .006f;
	private float exonSpace = 0.7f;
	private boolean useDynamicDomainFontSize = false;
	private float minimumDomainNameVisibleFraction = 1.0f;
	private boolean showProteinXAxis = true;
	private float proteinXAxisPercentOfProteinBlock = .15f;
	private boolean drawDomainRegionLegend = true;
	private boolean drawFootnotesLegend = true;
	private boolean drawVariantTypesLegend = true;
	private float untranslatedTranscriptRegionNarrowing = 0.4f;
	private float geneProteinTrackRatio = .3f;
	private boolean regionSelectingModeEnabled = true;
	/**
	 * Listeners are kept in registration order, and duplicates are allowed.
	 */
	private ArrayList<CanvasPropertiesChangedListener> changeListeners = new ArrayList<>();
	
	
	public CanvasProperties() {
		super();
		// Uses the GPViz singleton, so the application options must be reachable here. A null
		// options object or a null preferred scheme keeps the DefaultGPVColorScheme.
		GPViz gpViz = GPViz.getInstance();
		GPVOptions options = gpViz.getOptions();
		if (options != null && options.getPreferredColorScheme() != null) {
			this.colorScheme = options.getPreferredColorScheme();
		}
	}

	public boolean isDrawHelperLines() {
		return drawHelperLines;
	}


	public void setDrawHelperLines(boolean drawHelperLines) {
		this.drawHelperLines = drawHelperLines;
		fireChangeListeners();
	}


	public int getCustomWidth() {
		return customWidth;
	}


	public void setCustomWidth(int customWidth) {
		this.customWidth = customWidth;
		fireChangeListeners();
	}


	public int getCustomHeight() {
		return customHeight;
	}


	public void setCustomHeight(int customHeight) {
		this.customHeight = customHeight;
		fireChangeListeners();
	}


	public boolean isUseCustomSize() {
		return useCustomSize;
	}


	public void setUseCustomSize(boolean useCustomSize) {
		this.useCustomSize = useCustomSize;
		fireChangeListeners();
	}


	public GPVColorScheme getColorScheme() {
		return colorScheme;
	}


	public void setColorScheme(GPVColorScheme colorScheme) {
		this.colorScheme = colorScheme;
		fireChangeListeners();
	}

	public float getExonSpace() {
		return exonSpace;
	}

	public void setExonSpace(float exonSpace) {
		this.exonSpace = exonSpace;
		fireChangeListeners();
	}

	// maps 0..100 linearly onto the allowed exon space range
	public void setExonSpaceAsPercent(int percent) {
		this.exonSpace = MINIMUM_EXON_SPACE + (MAXIMUM_EXON_SPACE - MINIMUM_EXON_SPACE) * ((float) percent / 100f);
	}

	public int getExonSpaceAsPercent() {
		// Inverse of the setter, truncated toward zero. The default 0.7 gives (0.69 / 0.99) * 100
		// = 69.69, which becomes 69. Float rounding can make a round trip land one step low.
		return (int) (((this.exonSpace - MINIMUM_EXON_SPACE) / (MAXIMUM_EXON_SPACE - MINIMUM_EXON_SPACE)) * 100);
	}

	// maps 0..100 linearly onto the allowed protein track height range
	public void setProteinTrackHeightMultiplierAsPercent(int percent) {
		this.geneProteinTrackRatio = MINIMUM_PROT_TRACK_HEIGHT_M + (MAXIMUM_PROT_TRACK_HEIGHT_M - MINIMUM_PROT_TRACK_HEIGHT_M) * ((float) percent / 100f);
	}

	public int getProteinTrackHeightMultiplierAsPercent() {
		// The default ratio 0.3 gives (0.25 / 0.75) * 100 = 33.33, which truncates to 33.
		return (int) (((this.geneProteinTrackRatio - MINIMUM_PROT_TRACK_HEIGHT_M) / (MAXIMUM_PROT_TRACK_HEIGHT_M - MINIMUM_PROT_TRACK_HEIGHT_M)) * 100);
	}

	public float getImageWidthPercent() {
		return imageWidthPercent;
	}


	public void setImageWidthPercent(float imageWidthPercent) {
		this.imageWidthPercent = imageWidthPercent;
		fireChangeListeners();
	}

	/**
	 * Reclaims the height of hidden parts so the regions still fill the same total. With all
	 * legends off, 0.68 + 0.13 = 0.81. With highlighting also off, the result is 0.88. This
	 * matches getLegendHeightPercent and getHighlighterBarHeightPercent returning 0 in those
	 * cases.
	 */
	public float getImageTotalGeneAndProteinSpaceHightPercent() {
		float imageTotalGeneAndProteinSpaceHightPercent = this.imageTotalGeneAndProteinSpaceHightPercent;
		if (!isDrawAnyLegend()) {
			imageTotalGeneAndProteinSpaceHightPercent += legendHeightPercent;
		}
		if (!isDrawHighlighting()) {
			imageTotalGeneAndProteinSpaceHightPercent += highlighterBarHeightPercent;
		}
		return imageTotalGeneAndProteinSpaceHightPercent;
	}


	public void setImageTotalGeneAndProteinSpaceHightPercent(float imageTotalGeneAndProteinSpaceHightPercent) {
		this.imageTotalGeneAndProteinSpaceHightPercent = imageTotalGeneAndProteinSpaceHightPercent;
		fireChangeListeners();
	}


	public float getMaximumTrackHeight() {
		return maximumTrackHeight;
	}


	public void setMaximumTrackHeight(float maximumTrackHeight) {
		this.maximumTrackHeight = maximumTrackHeight;
		fireChangeListeners();
	}


	public float getExonSpaceSharingCutoff() {
		return exonSpaceSharingCutoff;
	}


	public void setExonSpaceSharingCutoff(float exonSpaceSharingCutoff) {
		this.exonSpaceSharingCutoff = exonSpaceSharingCutoff;
		fireChangeListeners();
	}


	public float getPercentTrackGapRelativeToTrack() {
		return percentTrackGapRelativeToTrack;
	}


	public void setPercentTrackGapRelativeToTrack(
			float percentTrackGapRelativeToTrack) {
		this.percentTrackGapRelativeToTrack = percentTrackGapRelativeToTrack;
		fireChangeListeners();
	}


	public float getMinimumTrackGapRelativeToImageHeight() {
		return minimumTrackGapRelativeToImageHeight;
	}


	public void setMinimumTrackGapRelativeToImageHeight(
			float minimumTrackGapRelativeToImageHeight) {
		this.minimumTrackGapRelativeToImageHeight = minimumTrackGapRelativeToImageHeight;
		fireChangeListeners();
	}


	public boolean isDrawGeneAndTranscriptLabels() {
		return drawGeneAndTranscriptLabels;
	}




	public void setDrawGeneAndTranscriptLabels(boolean drawGeneAndTranscriptLabels) {
		this.drawGeneAndTranscriptLabels = drawGeneAndTranscriptLabels;
		fireChangeListeners();
	}

	public float getHeaderHeightPercent() {
		return headerHeightPercent;
	}

	public void setHeaderHeightPercent(float headerHeightPercent) {
		this.headerHeightPercent = headerHeightPercent;
		fireChangeListeners();
	}

	public int getRegionHighlightMode() {
		return regionHighlightMode;
	}

	public void setRegionHighlightMode(int regionHighlightMode) {
		this.regionHighlightMode = regionHighlightMode;
		fireChangeListeners();
	}

	public boolean isDrawHighlighting() {
		return drawHighlighting;
	}

	public void setDrawHighlighting(boolean drawHighlighting) {
		this.drawHighlighting = drawHighlighting;
		fireChangeListeners();
	}

	public float getStrokeWithRatio() {
		return strokeWithRatio;
	}

	public void setStrokeWithRatio(float strokeWithRatio) {
		this.strokeWithRatio = strokeWithRatio;
		fireChangeListeners();
	}

	public boolean isDrawDomainRegionLegend() {
		return drawDomainRegionLegend;
	}

	public void setDrawDomainRegionLegend(boolean drawDomainRegionLegend) {
		this.drawDomainRegionLegend = drawDomainRegionLegend;
		fireChangeListeners();
	}

	/**
	 * Returns 0 when all three legend flags are false, but the stored value is kept for when a
	 * legend is turned back on.
	 */
	public float getLegendHeightPercent() {
		float legendHeightPercent = this.legendHeightPercent;
		if (!isDrawAnyLegend()) {
			legendHeightPercent = 0f;
		}
		return legendHeightPercent;
	}

	public void setLegendHeightPercent(float legendHeightPercent) {
		this.legendHeightPercent = legendHeightPercent;
		fireChangeListeners();
	}

	public float getGeneProteinTrackRatio() {
		return geneProteinTrackRatio;
	}

	public void setGeneProteinTrackRatio(float geneProteinTrackRatio) {
		this.geneProteinTrackRatio = geneProteinTrackRatio;
		fireChangeListeners();
	}

	public boolean isUseDynamicDomainFontSize() {
		return useDynamicDomainFontSize;
	}

	public void setUseDynamicDomainFontSize(boolean useDynamicDomainFontSize) {
		this.useDynamicDomainFontSize = useDynamicDomainFontSize;
		fireChangeListeners();
	}

	public float getMinimumDomainNameVisibleFraction() {
		return minimumDomainNameVisibleFraction;
	}

	public void setMinimumDomainNameVisibleFraction(float minimumDomainNameVisibleFraction) {
		this.minimumDomainNameVisibleFraction = minimumDomainNameVisibleFraction;
		fireChangeListeners();
	}

	public float getAxisHeightPercent() {
		return axisHeightPercent;
	}

	public void setAxisHeightPercent(float axisHeightPercent) {
		this.axisHeightPercent = axisHeightPercent;
		fireChangeListeners();
	}

	public boolean isRegionSelectingModeEnabled() {
		return regionSelectingModeEnabled;
	}

	public void setRegionSelectingModeEnabled(boolean regionSelectingModeEnabled) {
		this.regionSelectingModeEnabled = regionSelectingModeEnabled;
		fireChangeListeners();
	}
	
	/**
	 * Reads the field directly rather than through isDrawHighlighting. When highlighting is off it
	 * reports 0, and getImageTotalGeneAndProteinSpaceHightPercent adds the stored value to the
	 * gene and protein area instead.
	 */
	public float getHighlighterBarHeightPercent() {
		float highlighterBarHeightPercent = this.highlighterBarHeightPercent;
		if (!drawHighlighting) {
			highlighterBarHeightPercent = 0f;
		}
		return highlighterBarHeightPercent;
	}

	public void setHighlighterBarHeightPercent(float highlighterBarHeightPercent) {
		this.highlighterBarHeightPercent = highlighterBarHeightPercent;
		fireChangeListeners();
	}

	public float getPointHighlighterTriangleWidth() {
		return pointHighlighterTriangleWidth;
	}

	public void setPointHighlighterTriangleWidth(float pointHighlighterTriangleWidth) {
		this.pointHighlighterTriangleWidth = pointHighlighterTriangleWidth;
		fireChangeListeners();
	}

	public boolean isShowProteinXAxis() {
		return showProteinXAxis;
	}

	public void setShowProteinXAxis(boolean showProteinXAxis) {
		this.showProteinXAxis = showProteinXAxis;
		fireChangeListeners();
	}

	public float getProteinXAxisPercentOfProteinBlock() {
		return proteinXAxisPercentOfProteinBlock;
	}

	public void setProteinXAxisPercentOfProteinBlock(float proteinXAxisPercentOfProteinBlock) {
		this.proteinXAxisPercentOfProteinBlock = proteinXAxisPercentOfProteinBlock;
		fireChangeListeners();
	}

	public float getUntranslatedTranscriptRegionNarrowing() {
		return untranslatedTranscriptRegionNarrowing;
	}

	public void setUntranslatedTranscriptRegionNarrowing(float untranslatedTranscriptRegionNarrowing) {
		this.untranslatedTranscriptRegionNarrowing = untranslatedTranscriptRegionNarrowing;
		fireChangeListeners();
	}

	public boolean isDrawStartStopCodonLines() {
		return drawStartStopCodonLines;
	}

	public void setDrawStartStopCodonLines(boolean drawStartStopCodonLines) {
		this.drawStartStopCodonLines = drawStartStopCodonLines;
		fireChangeListeners();
	}

	public boolean isDrawFootnotesLegend() {
		return drawFootnotesLegend;
	}

	public void setDrawFootnotesLegend(boolean drawFootnotesLegend) {
		this.drawFootnotesLegend = drawFootnotesLegend;
		fireChangeListeners();
	}

	public boolean isDrawVariantTypesLegend() {
		return drawVariantTypesLegend;
	}

	public void setDrawVariantTypesLegend(boolean drawVariantTypesLegend) {
		this.drawVariantTypesLegend = drawVariantTypesLegend;
		fireChangeListeners();
	}

	public GPVVariantShapeScheme getPreferredVariantShapeScheme() {
		return preferredVariantShapeScheme;
	}

	public void setPreferredVariantShapeScheme(GPVVariantShapeScheme preferredVariantShapeScheme) {
		this.preferredVariantShapeScheme = preferredVariantShapeScheme;
		fireChangeListeners();
	}

	/**
	 * Listeners are called twice per call, once inside setExonSpaceSharingCutoff and once more at
	 * the end here.
	 */
	public void setExonsToScale(boolean toScale) {
		if (toScale) {
			setExonSpaceSharingCutoff(1);
		} else {
			setExonSpaceSharingCutoff(0.2f);
		}
		fireChangeListeners();
	}

	public boolean isExonsSetToScale() {
		// Exact float comparison, so only a cutoff of exactly 1 counts. A value such as 0.99f
		// reads as not to scale.
		return getExonSpaceSharingCutoff() == 1;
	}

	public boolean isDrawAnyLegend() {
		// True when at least one of the three legend flags is set.
		return !(isDrawDomainRegionLegend() == false && isDrawFootnotesLegend() == false && isDrawVariantTypesLegend() == false);
	}

	/**
	 * Writes the three fields directly, so listeners get one notification instead of three.
	 */
	public void setDrawAnyLegend(boolean drawAnyLegend) {
		this.drawDomainRegionLegend = drawAnyLegend;
		this.drawFootnotesLegend = drawAnyLegend;
		this.drawVariantTypesLegend = drawAnyLegend;
		fireChangeListeners();
	}

	public void removeAllChangeListeners() {
		// Swaps in a fresh list rather than clearing, so a firing already in progress finishes
		// over the old list.
		changeListeners = new ArrayList<CanvasPropertiesChangedListener>();
	}
	
	public void addCanvasPropertiesChangeListener(CanvasPropertiesChangedListener listener) {
		changeListeners.add(listener);
	}
	
	/**
	 * Runs synchronously on the caller's thread, in registration order. A listener that adds
	 * another listener during the callback changes the list being iterated, and ArrayList's
	 * iterator then throws ConcurrentModificationException.
	 */
	protected void fireChangeListeners() {
		for (CanvasPropertiesChangedListener listener : changeListeners) {
			listener.canvasPropertiesChanged();
		}
	}

}
