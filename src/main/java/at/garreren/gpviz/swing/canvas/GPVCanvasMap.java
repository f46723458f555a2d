/*
 * Converts between genomic nucleotide positions, protein positions and pixel coordinates for a
 * drawing that stacks a gene track, transcript tracks, a union transcript track and protein
 * tracks. The constructor first computes scale factors and vertical layout fractions. It then
 * builds piecewise-linear intron/exon ranges that stretch exons and shrink introns. If requested,
 * it also builds per-coding-exon protein ranges whose widths come from the union coding exons'
 * drawn widths. Positions are computed as fractions of image width or height, turned into pixels
 * only by wscale and hscale, and mirrored in x on the negative strand. The getters return drawing
 * shapes, while the convert and get...On methods invert the mapping for pixel hit tests; protein
 * lookups need transcribe_regions, and variant highlighters need initVariantShapeDistribution
 * first.
 */
package at.garreren.gpviz.swing.canvas;

import at.garreren.gpviz.data.GPVExon;
import at.garreren.gpviz.data.GPVGene;
import at.garreren.gpviz.data.GPVTranscript;
import at.garreren.gpviz.data.regions.GPVVariant;
import at.garreren.gpviz.data.util.GPVUtils;
import at.garreren.gpviz.drawing.variantshapes.GPVVariantShape;
import at.garreren.gpviz.drawing.variantshapes.GPVVariantShapeScheme;

import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Track indices used by the public methods: 0 is the gene track, 1..numberOfTranscripts the
 * enabled transcripts in sorted order, and numberOfTranscripts + 1 the union transcript; protein
 * rows use 0 for the union protein and 1.. for coding transcripts in that same order.
 */
public class GPVCanvasMap {

    /**
     * Counts cover enabled transcripts only; the coding count sizes the protein rows that follow
     * the union row.
     */
    private int numberOfTranscripts = 0;
    private int numberOfCodingTranscripts = 0;
    private int numberOfExons = 0;
    private int numberOfCodingExons = 0;

    /**
     * Parallel arrays over 2 * numberOfExons ranges. An even index is the intron before an exon,
     * starting at the gene start or the previous exon end; the following odd index is that exon.
     * Each holds the genomic start and stop, the unmirrored relative x of the range start, and the
     * relative width per base pair.
     */
    private int[] exonIntronRangeStart;
    private int[] exonIntronRangeStop;
    private float[] exonIntronRangeImageOffset;
    private float[] exonIntronRangeRatio;

    /**
     * Rows are the union protein (0) and then the coding transcripts; columns are coding exons in
     * strand order, holding the protein position where that exon begins, or -1 where the row lacks
     * the exon.
     */
    private int[][] proteinRangeStart;
    private int[][] proteinRangeEnd;
    /**
     * Relative x and width per amino acid for each coding exon column, computed from the union row
     * only and reused for every row.
     */
    private float[] proteinRangeImageOffset;
    private float[] proteinRangeRatio;

    /**
     * Coding region boundaries indexed by transcript track index, with 0 holding the gene-wide
     * earliest and latest boundaries; entries of non-coding transcripts are never written and stay
     * 0.
     */
    private int[] transcriptStartCodons;
    private int[] transcriptStopCodons;
    
    /**
     * Protein length per protein row; the union entry is derived from the summed coding exon
     * length.
     */
    private int[] totalProteinLength;
    
    /**
     * Maps a protein row to the transcript track index of its transcript, so non-coding
     * transcripts between rows are skipped correctly; entry 0 is never written and stays 0, the
     * union.
     */
    private int[] proteinToTranscript;

    /**
     * Set only by initVariantShapeDistribution; getVariantHighlighter dereferences it.
     */
    private VariantShapeAxis variantShapeAxis;

    /**
     * Vertical distance of three track gaps, placed above the union transcript track and again
     * above the protein area.
     */
    private float unionTranscriptOffset;

    /**
     * Canvas size in pixels; wscale and hscale multiply relative fractions by these.
     */
    private int width, height;

    private CanvasProperties properties;

    private GPVVariantShapeScheme variantShapes;

    private GPVGene selectedGene;
    /**
     * Mirrors all x fractions through flipXIfRev and reverses the exon order when building protein
     * ranges.
     */
    private boolean negative_strand;
    private int exon_pos_offset; // the gene's absolute start pos
    private int gene_length; // the gene's absolute length in bp
    private float gene_width_drawing_ratio; // fraction of the image width per base pair of the gene
    /**
     * Relative side margin, so drawn content spans borderEastWest to 1 - borderEastWest.
     */
    private float borderEastWest;
    /**
     * Multipliers that make all exons together take the exon-space share of the drawing width and
     * all introns the rest.
     */
    private float exon_blowup_ratio;
    private float intron_blowup_ratio;
    private float regular_track_height; // one track is for either the genomic or the union transcript representation
    private float protein_track_height;
    private float protein_track_axis_height;
    /**
     * Relative vertical gap between adjacent tracks.
     */
    private float track_offset;
    /**
     * Relative top margin that vertically centres the stacked content within the image.
     */
    private float borderNorth;
    /**
     * Average width by which exons exceed the space sharing cutoff; it is added back to every exon
     * after capping.
     */
    private float exon_space_giveaway;
    private int total_exon_len;

    private boolean needsAnyLegend;

    public GPVCanvasMap(GPVGene selectedGene, CanvasProperties properties, int height, int width, boolean negativeStrand, boolean transcribe_regions, boolean needsAnyLegend) {

        this.properties = properties;
        this.width = width;
        this.height = height;
        this.selectedGene = selectedGene;
        this.numberOfTranscripts = selectedGene.getEnabledTranscriptsSorted().size();
        this.numberOfExons = selectedGene.getExons().size();
        this.negative_strand = negativeStrand;

        // One extra slot because index 0 belongs to the union and transcripts use 1-based track
        // indices.
        this.transcriptStartCodons = new int[numberOfTranscripts + 1];
        this.transcriptStopCodons = new int[numberOfTranscripts + 1];
        this.numberOfCodingTranscripts = 0;
        for (GPVTranscript t : selectedGene.getEnabledTranscriptsSorted()) {
            if (t.isCoding()) {
                numberOfCodingTranscripts++;
            }
        }
        
        // Both needsAnyLegend and totalProteinLength must exist before initializeInternalValues,
        // which reads the flag and fills the array.
        this.needsAnyLegend = needsAnyLegend;
        
        this.totalProteinLength = new int[numberOfCodingTranscripts + 1];
        
        this.variantShapes = this.properties.getPreferredVariantShapeScheme();
        
        
        // Order matters: the exon ranges need the blowup ratios and borders computed first, and
        // the protein ranges call transformNTToRelativeHorizontalPosition, which reads the exon
        // ranges.
        initializeInternalValues();
        initializeExonRanges();
        // When false, the protein arrays stay null, so protein position and region methods must
        // not be called.
        if (transcribe_regions) {
            initializeProteinRanges();
        }

    }

    /**
     * Derives horizontal scale factors and vertical layout fractions from the gene span and the
     * properties, and fills totalProteinLength.
     */
    private void initializeInternalValues() {

        /*providing support for scaling the figure
         */

        exon_pos_offset = selectedGene.getFirstKnownPosition();

        gene_length = selectedGene.getLastKnownPosition() - exon_pos_offset;

        // For example, an image width fraction of 0.9 over a 1000 bp gene gives 0.0009 of the
        // width per base pair.
        gene_width_drawing_ratio = properties.getImageWidthPercent() / gene_length;

        float width = properties.getImageWidthPercent();
        // For a width fraction of 0.9 this leaves 0.05 on each side.
        borderEastWest = (1f - width) / 2;

        //Exon space gives percent of exon/intron ratio
        //1f means all the space to the exons. 0f all to introns
        float exon_space = properties.getExonSpace();


        total_exon_len = 0;
        for (GPVExon exon : selectedGene.getExons()) {
            int exon_len = exon.getEndPos() - exon.getStartPos();
            total_exon_len += exon_len;
        }

        int encodingRegionLength = 0;
        numberOfCodingExons = 0;
        for (GPVExon exon : selectedGene.getAllExonRegionsSeparately(false, true)) {
            numberOfCodingExons++;
            // Coding region lengths include both end positions (+1), while total_exon_len above
            // does not.
            encodingRegionLength += Math.abs(exon.getEndPos() - exon.getStartPos()) + 1;
        }

        /*
         * In case of just one exon, no blowup is applied
         */
        if (numberOfExons > 1) {
            // Example: gene length 1000, exons 200 bp, exon space 0.6 gives exon blowup 3 and
            // intron blowup 0.5; exons then cover 600 and introns 400 scaled base pairs, together
            // the full 1000, so the drawing width is preserved.
            exon_blowup_ratio = exon_space * gene_length / total_exon_len;
            intron_blowup_ratio = (1f - exon_space) * gene_length / (gene_length - total_exon_len);
        } else {
            exon_blowup_ratio = 1f;
            intron_blowup_ratio = 1f;
        }

        float track_gap_rel_to_track = properties.getPercentTrackGapRelativeToTrack();
        float total = properties.getImageTotalGeneAndProteinSpaceHightPercent();
        float legend_height = properties.getLegendHeightPercent();
        
        //remove legend from total if _all_ legends are to be suppressed
        if(!needsAnyLegend && properties.isDrawAnyLegend()){
            total += properties.getLegendHeightPercent();
            legend_height = 0f;
        }
        
        // The gene track, each transcript, the union transcript and the union protein all use
        // regular_track_height; coding transcript protein rows use protein_track_height.
        float nr_gene_tracks = numberOfTranscripts + 3;
        float nr_tracks = nr_gene_tracks + numberOfCodingTranscripts;

        // Example: 2 transcripts, 1 coding, gives 5 gene tracks, 6 tracks and 13 gaps; with total
        // 0.6 and gap share 0.26 each gap is 0.012.
        float nr_gaps = nr_tracks - 2 + 3 * 3;

        // the gap between tracks, relative to the image height
        track_offset = (total * track_gap_rel_to_track) / nr_gaps;

        /*
         * Too small gap - enforce the minimum gap and recompute the gap ratio
         */
        if (track_offset < properties.getMinimumTrackGapRelativeToImageHeight()) {
            track_offset = properties.getMinimumTrackGapRelativeToImageHeight();
            track_gap_rel_to_track = track_offset * nr_gaps / total;
        }

        unionTranscriptOffset = track_offset * 3;

        // Track space is the total minus the gap share and the union offset; the protein share of
        // it is split across coding transcripts, and the remainder across the gene tracks.
        protein_track_height = ((total * (1f - track_gap_rel_to_track)) - unionTranscriptOffset) * properties.getGeneProteinTrackRatio() / numberOfCodingTranscripts;
        regular_track_height = ((total * (1f - track_gap_rel_to_track)) - unionTranscriptOffset) * (1f - properties.getGeneProteinTrackRatio()) / nr_gene_tracks;

        // Half of the vertical space left after content, header, legend, highlighter bar and axis,
        // so content is centred.
        borderNorth = (1f - total - properties.getHeaderHeightPercent() - legend_height - properties.getHighlighterBarHeightPercent() - properties.getAxisHeightPercent()) / 2;

        if (properties.isShowProteinXAxis()) {
            protein_track_axis_height = protein_track_height * properties.getProteinXAxisPercentOfProteinBlock();
            // The axis is capped at 0.02 of image height and taken out of each protein track's
            // height.
            protein_track_axis_height = Math.min(0.02f, protein_track_axis_height);
            protein_track_height -= protein_track_axis_height;
        }

        // Sums, for every exon, how far its scaled width exceeds the cutoff; the average is later
        // given to each exon.
        float exon_space_giveaway = 0;
        for (GPVExon exon : selectedGene.getExons()) {
            float exon_len_on_px = exon.getEndPos() - exon.getStartPos();
            exon_len_on_px = exon_len_on_px * getExonDrawingRatio();

            if (exon_len_on_px > properties.getExonSpaceSharingCutoff()) {
                exon_space_giveaway += (exon_len_on_px - properties.getExonSpaceSharingCutoff());
            }
        }


        this.exon_space_giveaway = exon_space_giveaway / selectedGene.getExons().size();
        
        // Amino-acid length of all union coding regions, plus one.
        this.totalProteinLength[0] = GPVUtils.nt2Prot(encodingRegionLength) + 1; 
        
        // Rows start at 1 to match protein row numbering, in the same sorted order used for
        // proteinToTranscript.
        int i = 1;
        for (GPVTranscript t : selectedGene.getEnabledTranscriptsSorted()) {
            if (t.isCoding()) {
                this.totalProteinLength[i] = t.getResultingProtein().getProteinLength();
                i++;
            }
        }

    }

    private float getExonDrawingRatio() {
        return exon_blowup_ratio * gene_width_drawing_ratio;
    }

    private float getIntronDrawingRatio() {
        return intron_blowup_ratio * gene_width_drawing_ratio;
    }

    /**
     * Walks the exons in iteration order, laying out each preceding intron and then the exon
     * contiguously from the left border.
     */
    private void initializeExonRanges() {

        exonIntronRangeStart = new int[2 * numberOfExons];
        exonIntronRangeStop = new int[2 * numberOfExons];
        exonIntronRangeRatio = new float[2 * numberOfExons];
        exonIntronRangeImageOffset = new float[2 * numberOfExons];

        /*
         * Initial offset
         */
        float prev_offset = borderEastWest;
        int prev_gen_offset = exon_pos_offset;

        int i = 0;
        for (GPVExon exon : selectedGene.getExons()) {

            //INTRON
            int intron_len = exon.getStartPos() - prev_gen_offset;
            float intron_ratio = getIntronDrawingRatio();
            // Introns keep the uniform intron ratio and are not capped.
            float intron_len_on_px = intron_len * intron_ratio;

            //EXON
            float exon_len = exon.getEndPos() - exon.getStartPos();
            float exon_len_on_px = exon_len * getExonDrawingRatio();
            // Example: cutoff 0.1, scaled exon width 0.15 and giveaway 0.02 give 0.1 + 0.02 =
            // 0.12; the exon ratio is recomputed so its base pairs exactly fill the adjusted
            // width.
            if (exon_len_on_px > properties.getExonSpaceSharingCutoff()) {
                exon_len_on_px = properties.getExonSpaceSharingCutoff();
            }

            exon_len_on_px += exon_space_giveaway;
            float exon_ratio_new = exon_len_on_px / exon_len;

            float exon_offset = prev_offset + intron_len_on_px;
            float exon_offset_end = exon_offset + exon_len_on_px;

            // Offsets are stored unmirrored; flipXIfRev is applied when positions are looked up.
            exonIntronRangeStart[i] = prev_gen_offset;
            exonIntronRangeStop[i] = exon.getStartPos();
            exonIntronRangeRatio[i] = intron_ratio;
            exonIntronRangeImageOffset[i] = prev_offset;

            i++;
            exonIntronRangeStart[i] = exon.getStartPos();
            exonIntronRangeStop[i] = exon.getEndPos();
            exonIntronRangeRatio[i] = exon_ratio_new;
            exonIntronRangeImageOffset[i] = exon_offset;
            i++;

            //for next iteration
            prev_offset = exon_offset_end;
            // The next intron begins at this exon's end, so shared boundary positions map to the
            // same x from either range.
            prev_gen_offset = exon.getEndPos();
        }
    }

    /**
     * Fills protein starts for every row and coding exon column, geometry from the union row, and
     * the end of each present column.
     */
    private void initializeProteinRanges() {
        proteinRangeStart = new int[numberOfCodingTranscripts + 1][numberOfCodingExons];
        proteinRangeEnd = new int[numberOfCodingTranscripts + 1][numberOfCodingExons];
        proteinRangeRatio = new float[numberOfCodingExons];
        proteinRangeImageOffset = new float[numberOfCodingExons];
        proteinToTranscript = new int[numberOfCodingTranscripts + 1];

        int earliest_start_codon = selectedGene.getEarliestLowerTranscriptionRegionBoundary();
        int latest_stop_codon = selectedGene.getLatestUpperTranscriptionRegionBoundary();

        // Total drawn width of the union coding regions on the gene track, used to share the image
        // width among coding exons proportionally.
        float total_coding_length = 0f;
        for (GPVExon exon : selectedGene.getAllExonRegionsSeparately(false, true)) {
            float f = transformNTToRelativeHorizontalPosition(exon.getStartPos());
            float l = transformNTToRelativeHorizontalPosition(exon.getEndPos());
            float coding_exon_width = Math.abs(l - f);
            total_coding_length += coding_exon_width;
        }

        Iterator<GPVTranscript> iterator_transcript = selectedGene.getEnabledTranscriptsSorted().iterator();
        // ti tracks the transcript track index (0 is the union) and p the protein row; the loop
        // stops after the last coding row, so the iterator is never read past the last coding
        // transcript.
        for (int ti = 0, p = 0; ti < numberOfTranscripts + 1 && p < numberOfCodingTranscripts + 1; ti++, p++) {

            GPVTranscript transcript = null;
            GPVExon[] exons = null;
            float prev_offset = borderEastWest;
            int start_codon = earliest_start_codon;

            int stop_codon = latest_stop_codon;
            if (ti == 0) {
                //UNION
                exons = selectedGene.getAllExonRegionsSeparately(false, true).toArray(new GPVExon[0]);
            } else {
                // Non-coding transcripts are skipped, but ti still advances for each so it remains
                // the track index.
                while (true) {
                    transcript = iterator_transcript.next();

                    if (!transcript.isCoding()) {
                        ti++;
                    }

                    if (transcript.isCoding()) {
                        break;
                    }
                }

                this.proteinToTranscript[p] = ti;

                exons = transcript.getExonsAlignedToUnion();
                start_codon = transcript.getLowerTranscriptionRegionBoundary();                
                stop_codon = transcript.getUpperTranscriptionRegionBoundary();
                prev_offset = transformPPToRelativeHorizontalPosition(GPVUtils.nt2Prot(start_codon - earliest_start_codon), 0);
            }

            // Non-coding track indices are skipped by the inner loop and never get codon entries.
            this.transcriptStartCodons[ti] = start_codon;
            this.transcriptStopCodons[ti] = stop_codon;


            int k = 0;
            for (int i = 0; i < exons.length; i++) {
                GPVExon exon = exons[i];

                // On the negative strand columns run from the last exon, so protein positions
                // still increase along the columns.
                if (negative_strand) {
                    exon = exons[exons.length - i - 1];
                }

                /*
                 * A missing exon is marked as -1
                 */
                if (exon != null) {
                    int exon_start = exon.getStartPos();
                    int exon_end = exon.getEndPos();
                    
                    int s;
                    int e;
                    
                    // On the negative strand an exon's genomic end lies first in protein order, so
                    // the start position comes from the end.
                    if (negative_strand) {
                        s = transformNTToPP(exon_end, transcript);
                        e = transformNTToPP(exon_start, transcript);
                    } else {
                        s = transformNTToPP(exon_start, transcript);
                        e = transformNTToPP(exon_end, transcript);
                    }

                    proteinRangeStart[p][k] = s;

                    // Only the union row defines column offsets and widths; other rows reuse them.
                    if (ti == 0) {
                        int exon_pp_len = e - s;

                        float f = transformNTToRelativeHorizontalPosition(exon_start);
                        float l = transformNTToRelativeHorizontalPosition(exon_end);
                        float coding_exon_width = Math.abs(l - f);
                        float ratio = coding_exon_width / total_coding_length;

                        // Example: an exon with 0.25 of the coding width, image width 0.9 and 50
                        // amino acids gives 0.225 / 50 = 0.0045 per amino acid.
                        float stretched_ratio = (properties.getImageWidthPercent() * ratio) / (float) exon_pp_len;

                        proteinRangeImageOffset[k] = prev_offset;
                        proteinRangeRatio[k] = stretched_ratio;

                        prev_offset += exon_pp_len * proteinRangeRatio[k];
                    }
                } else {
                    proteinRangeStart[p][k] = -1;
                }
                k++;
            }

        }

        // Each present column ends one before the next present column's start, skipping -1
        // columns; the last present one ends at the row's protein length minus one, e.g. starts
        // [0, -1, 120] give ends [119, -1, length - 1].
        for (int i = 0; i < proteinRangeEnd.length; i++) {
            for (int j = 0; j < proteinRangeEnd[i].length; j++) {
                if (proteinRangeStart[i][j] == -1) {
                    proteinRangeEnd[i][j] = -1;
                } else {
                    int k = j + 1;
                    while (k < proteinRangeStart[i].length
                            && proteinRangeStart[i][k] == -1) {
                        k++;
                    }

                    if (k < proteinRangeStart[i].length && proteinRangeStart[i][k] > -1) {
                        proteinRangeEnd[i][j] = proteinRangeStart[i][k] - 1;
                    } else {
                        proteinRangeEnd[i][j] = totalProteinLength[i] - 1;
                    }
                }

            }
        }
    }

    public void setVariantShapes(GPVVariantShapeScheme variantShapes) {
        this.variantShapes = variantShapes;
    }

    /**
     * Records each variant's relative x at its start position and hands the set to a
     * VariantShapeAxis spanning the drawing width, with a fixed 0.005 value and the strand flag.
     */
    public void initVariantShapeDistribution(TreeSet<GPVVariant> variants) {
        TreeMap<GPVVariant, Float> elements_nt = new TreeMap<GPVVariant, Float>();
        for (GPVVariant vari : variants) {
            elements_nt.put(vari, transformNTToRelativeHorizontalPosition(vari.getStart()));
        }

        this.variantShapeAxis = new VariantShapeAxis(elements_nt, borderEastWest, properties.getImageWidthPercent(), 0.005f, negative_strand);
    }

    /**
     * Sits below the gene and protein area, two gaps down, with one gap taken from the legend
     * height.
     */
    public Rectangle2D getAvailableSpaceForLegend() {

        float x = wscale(borderEastWest);
        float w = wscale(1f - borderEastWest * 2);

        // draw legend below gene and protein tracks
        float y = hscale(getFirstYInGeneArea() + properties.getImageTotalGeneAndProteinSpaceHightPercent() + track_offset * 2);
        float h = hscale(properties.getLegendHeightPercent() - track_offset);

        return new Rectangle2D.Float(x, y, w, h);
    }

    private int transformNTToPPOnUnionTranscript(int i) {
        return transformNTToPP(i, null);
    }

    /**
     * With a null transcript the gene's union coding regions are used, otherwise the transcript's
     * own exon regions.
     */
    private int transformNTToPP(int i, GPVTranscript t) {
        TreeSet<GPVExon> exons;
        if (t != null) {
            exons = t.getAllExonRegionsSeparately(false);
        } else {
            exons = selectedGene.getAllExonRegionsSeparately(false, true);
        }

        return GPVUtils.transformNTToPP(i, exons, negative_strand);
    }

    public int transformNTToAbsoluteHorizontalPosition(int i) {
        float p_offset = transformNTToRelativeHorizontalPosition(i);

        return (int) wscale(p_offset);
    }

    /**
     * Linear scan returning the first range containing i, both ends inclusive, interpolated and
     * mirrored; positions outside every range give 0.
     */
    private float transformNTToRelativeHorizontalPosition(int i) {

        for (int j = 0; j < exonIntronRangeStart.length; j++) {

            if (i >= exonIntronRangeStart[j] && i <= exonIntronRangeStop[j]) {
                int k = i - exonIntronRangeStart[j];
                return flipXIfRev(exonIntronRangeImageOffset[j] + k * exonIntronRangeRatio[j]);
            }

        }
        
        return 0f;
    }

    /**
     * Converts to a union protein position and places it on protein row 0.
     */
    public int transformNTToAbsoluteHorizontalPositionOnTheUnionProtein(int e) {
        int pp = 0;
        if (negative_strand) {
            pp = transformNTToPPOnUnionTranscript(e);
        } else {
            pp = transformNTToPPOnUnionTranscript(e);
        }


        return transformPPToAbsoluteHorizontalPosition(pp, 0);
    }

    public Shape getExon(GPVExon exon, int transcript) {
        return getExon(exon.getStartPos(), exon.getEndPos(), transcript);
    }

    /**
     * Width comes from the absolute x difference and the left edge from the smaller x, so mirrored
     * coordinates still give a positive rectangle.
     */
    public Shape getExon(int exon_start, int exon_end, int transcript) {
        float f = transformNTToRelativeHorizontalPosition(exon_start);
        float l = transformNTToRelativeHorizontalPosition(exon_end);
        float exon_width = Math.abs(l - f);

        float exon_height = regular_track_height;
        float exon_y = getFirstYInGeneArea() + transcript * (regular_track_height + track_offset);

        int transcript_index = transcript;
        // The union track is shifted down by the extra union gap and uses codon entry 0.
        if (transcript == numberOfTranscripts + 1) {
            exon_y += unionTranscriptOffset;
            transcript_index = 0;
        }

        Shape shape = null;
        // The gene track (0) and exons wholly inside the coding region get a plain rectangle;
        // other exons get a box narrowed outside the coding region boundaries.
        if (transcript <= 0 || transcript > numberOfTranscripts + 1 || (exon_start >= transcriptStartCodons[transcript_index] && exon_end <= transcriptStopCodons[transcript_index])) {
            shape = new Rectangle2D.Float(wscale(Math.min(f, l)), hscale(exon_y), wscale(exon_width), hscale(exon_height));
        } else {
            double narrower = properties.getUntranslatedTranscriptRegionNarrowing();

            int start = transformNTToAbsoluteHorizontalPosition(transcriptStartCodons[transcript_index]);
            int stop = transformNTToAbsoluteHorizontalPosition(transcriptStopCodons[transcript_index]);
            // Coding boundaries are ordered with min and max because mirroring can swap them.
            shape = new NarrowingTranscriptBox((int) wscale(Math.min(f, l)), (int) hscale(exon_y), (int) wscale(exon_width), (int) hscale(exon_height), Math.min(start, stop), Math.max(stop, start), narrower);
        }

        return shape;

    }

    public int transformPPToAbsoluteHorizontalPosition(int p, int t) {
        float offset = transformPPToRelativeHorizontalPosition(p, t);

        return (int) wscale(offset);
    }

    /**
     * Uses row t's starts but the shared union offsets and widths, so every row lines up with the
     * union columns.
     */
    private float transformPPToRelativeHorizontalPosition(int p, int t) {

        int index = getProteinRegionFromPP(p, t);

        if (index > -1) {
            int k = (p - proteinRangeStart[t][index]);
            return proteinRangeImageOffset[index] + k * proteinRangeRatio[index];
        } else {
            // Positions before the first column start match no region; this logs them and yields x
            // 0.
            System.err.println("Unknown protein position. Not in a defined range! " + p);
        }


        return 0f;
    }

    /**
     * transcript is a protein row; proteinToTranscript turns it into a track index for the codon
     * arrays, with row 0 using the union entry.
     */
    public Rectangle2D getProteinRegionBlockForExon(GPVExon exon, int transcript) {

        // Clipped to the row's coding region, since positions outside it have no protein position.
        int e_start = Math.max(exon.getStartPos(), transcriptStartCodons[proteinToTranscript[transcript]]);
        int e_stop = Math.min(exon.getEndPos(), transcriptStopCodons[proteinToTranscript[transcript]]);

        if (e_stop <= transcriptStartCodons[proteinToTranscript[transcript]] || e_start >= transcriptStopCodons[proteinToTranscript[transcript]]) {
            return null;
        }

        int ps_start = transformNTToPPOnUnionTranscript(e_start);
        int ps_end = transformNTToPPOnUnionTranscript(e_stop);

        // On the negative strand the genomic end gives the lower protein position.
        if (negative_strand) {
            ps_start = transformNTToPPOnUnionTranscript(e_stop);
            ps_end = transformNTToPPOnUnionTranscript(e_start);
        }

        float p_start = transformPPToRelativeHorizontalPosition(ps_start, 0);
        float p_end = transformPPToRelativeHorizontalPosition(ps_end, 0);

        // The rectangle takes its vertical extent from the row's protein block but its x from
        // union row 0.
        Rectangle2D proteinVariant = getProteinVariantBlock(transcript);
        float exon_y = (float) proteinVariant.getY();
        float exon_height = (float) proteinVariant.getHeight();

        return new Rectangle2D.Float(wscale(p_start), exon_y, wscale(p_end) - wscale(p_start), exon_height);
    }

    /**
     * Splits a protein range into one rectangle per run of present columns, breaking wherever the
     * row lacks an exon; p_x of -1 marks that no rectangle is open.
     */
    public Rectangle2D[] getProteinRangeAsSeparateBlock(int ps_start, int ps_end, int t) {
        int region_start = getProteinRegionFromPP(ps_start, t);
        int region_end = getProteinRegionFromPP(ps_end, t);

        ArrayList<Rectangle2D> blocksCalculated = new ArrayList<Rectangle2D>();

        int p_y = (int) (getProteinVariantBlock(t).getY());
        int p_height = getProteinTrackHeight();

        int p_x = transformPPToAbsoluteHorizontalPosition(ps_start, t);

        for (int i = region_start; i < region_end; i++) {

            // A missing column closes the open rectangle at the end of the previous column's
            // range.
            if (proteinRangeStart[t][i] == -1 && p_x > -1) {
                int p_end = transformPPToAbsoluteHorizontalPosition(proteinRangeEnd[t][i - 1], t);
                blocksCalculated.add(
                        new Rectangle2D.Float(p_x, p_y, p_end - p_x, p_height));
                p_x = -1;
            } else if (p_x == -1 && proteinRangeStart[t][i] > -1) {
                p_x = transformPPToAbsoluteHorizontalPosition(proteinRangeStart[t][i], t);
            }

        }

        // If the walk ended on a gap, the last rectangle reopens at the start of the end region.
        if (p_x == -1) {
            p_x = transformPPToAbsoluteHorizontalPosition(proteinRangeStart[t][region_end], t);
        }

        int p_end = transformPPToAbsoluteHorizontalPosition(ps_end, t);

        blocksCalculated.add(
                new Rectangle2D.Float(p_x, p_y, p_end - p_x, p_height));

        return blocksCalculated.toArray(new Rectangle2D[0]);
    }

    /**
     * Each merge site becomes a vertical line on the gene track, from 5% to 95% of the track
     * height.
     */
    public Line2D[] getMergeSiteLines(GPVExon exon) {
        Line2D[] lines = new Line2D[exon.getMergeSites().length];
        int i = 0;
        for (int mergeSite : exon.getMergeSites()) {

            float offset = transformNTToRelativeHorizontalPosition(mergeSite);

            float y = getFirstYInGeneArea() + regular_track_height * 0.05f;
            float y2 = getFirstYInGeneArea() + regular_track_height * 0.95f;

            lines[i] = new Line2D.Float(wscale(offset), hscale(y), wscale(offset), hscale(y2));
            i++;
        }

        return lines;
    }

    /**
     * exon_no is 1-based; its exon range sits at index 2 * exon_no - 1, and the following intron's
     * offset marks its end, e.g. exon 1 spans indices 1 to 2.
     */
    public Rectangle2D getExonOnGene(int exon_no) {

        float exon_offset;
        float exon_to_offset;

        // Raw range offsets are unmirrored, so they are flipped here explicitly.
        exon_offset = flipXIfRev(exonIntronRangeImageOffset[2 * exon_no - 1]);
        if (exon_no == numberOfExons) {
            exon_to_offset = transformNTToRelativeHorizontalPosition(selectedGene.getLastKnownPosition());
        } else {
            exon_to_offset = flipXIfRev(exonIntronRangeImageOffset[2 * exon_no]);
        }


        float exon_width = Math.abs(exon_to_offset - exon_offset);

        return new Rectangle2D.Float(wscale(Math.min(exon_offset, exon_to_offset)), hscale(getFirstYInGeneArea()), wscale(exon_width), hscale(regular_track_height));
    }

    /**
     * Horizontal line through the vertical centre of the track, across the full drawing width.
     */
    public Line2D getTranscriptRail(int transcript) {
        float exon_y = getFirstYInGeneArea() + transcript * (regular_track_height + track_offset) + regular_track_height / 2;

        return new Line2D.Float(wscale(borderEastWest), hscale(exon_y), wscale(1f - borderEastWest), hscale(exon_y));
    }

    
    public Line2D getProteinVariantRail(int t) {
    	Rectangle2D block = getProteinVariantBlock(t);
    	
    	return new Line2D.Double(block.getX(), block.getCenterY(), block.getMaxX(), block.getCenterY());
    }
    
    
    /**
     * Same as a transcript rail at the union index, moved down by the extra union gap.
     */
    public Line2D getUnionTranscriptRail() {
        Line2D rail = getTranscriptRail(numberOfTranscripts + 1);
        rail.setLine(rail.getX1(),
                rail.getY1() + hscale(unionTranscriptOffset),
                rail.getX2(),
                rail.getY2() + hscale(unionTranscriptOffset));
        return rail;
    }

    public Rectangle2D getTranscriptBlock(int transcript) {
        float exon_y = getFirstYInGeneArea() + transcript * (regular_track_height + track_offset);

        if (transcript == numberOfTranscripts + 1 /*union*/) {
            exon_y += unionTranscriptOffset;
        }

        return new Rectangle2D.Float(wscale(borderEastWest), hscale(exon_y), wscale(properties.getImageWidthPercent()), hscale(regular_track_height));
    }

    /**
     * inset is in pixels. The width is at least 1 pixel so a single-position range stays
     * visible, and min() handles mirrored positions.
     */
    public Rectangle2D getUnionTranscriptMarkerBlock(int start, int end, float inset) {
        // The top is moved down by the inset while the height shrinks by the same inset, so the
        // bottom edge stays at the track bottom.
        int tby = (int) (getTranscriptBlock(numberOfTranscripts + 1).getY() + inset);
        int tbh = (int) Math.ceil(hscale(regular_track_height) - inset);
        int start_x = transformNTToAbsoluteHorizontalPosition(start);
        int end_x = transformNTToAbsoluteHorizontalPosition(end);
        int tbw = Math.max(1, Math.abs(end_x - start_x));
        return new Rectangle2D.Float(Math.min(start_x, end_x), tby, tbw, tbh);
    }

    /**
     * Height uses regular_track_height because the union protein block has that height.
     */
    public Rectangle2D getUnionProteinHighlighterBlock(int start, int end, float inset) {
        int tbh = (int) Math.ceil(hscale(regular_track_height) - inset);
        int tby = (int) (getProteinVariantBlock(0).getY() + inset);
        int start_x = transformNTToAbsoluteHorizontalPositionOnTheUnionProtein(start);
        int end_x = transformNTToAbsoluteHorizontalPositionOnTheUnionProtein(end);
        int tbw = Math.max(1, Math.abs(end_x - start_x));
        return new Rectangle2D.Float(Math.min(start_x, end_x), tby, tbw, tbh);
    }

    /**
     * The highlighter bar sits below header and axis; this top half is the region bar.
     */
    public Rectangle2D getContinuousRegionHighlighterBlock() {

        int x = (int) wscale(borderEastWest);
        int w = (int) wscale(properties.getImageWidthPercent());

        // use 10% of the total highlighter bar as white space gap
        float indent = properties.getHighlighterBarHeightPercent() * 0.10f;

        int y = (int) hscale(borderNorth + properties.getHeaderHeightPercent() + properties.getAxisHeightPercent());
        // Example: bar height 0.05 gives indent 0.005 and a block of 0.02; the point block below
        // adds another 0.005 gap and 0.02.
        int h = (int) hscale((properties.getHighlighterBarHeightPercent() - indent * 2) / 2);

        return new Rectangle2D.Float(x, y, w, h);
    }

    public Rectangle2D getPointRegionHighlighterBlock() {

        Rectangle2D region = getContinuousRegionHighlighterBlock();

        float indent = properties.getHighlighterBarHeightPercent() * 0.10f;
        double y = region.getMaxY() + hscale(indent);

        return new Rectangle2D.Double(
                region.getX(),
                y,
                region.getWidth(), region.getHeight());
    }

    /**
     * Spans the start and end positions on the gene scale within the region highlighter bar.
     */
    public Rectangle2D getContinuousRegionHighlighter(int start, int end) {
        float exon_offset = transformNTToRelativeHorizontalPosition(start);
        float exon_to_offset = transformNTToRelativeHorizontalPosition(end);

        float exon_width = Math.abs(exon_to_offset - exon_offset);

        Rectangle2D highlight = getContinuousRegionHighlighterBlock();

        return new Rectangle2D.Float(wscale(Math.min(exon_offset, exon_to_offset)), (float) highlight.getY(), wscale(exon_width), (float) highlight.getHeight());
    }

    /**
     * The shape uses the axis-distributed x, which may differ from the variant's genomic x,
     * centred on the top edge of the point block with half its height as both sizes.
     */
    public GPVVariantShape getVariantHighlighter(GPVVariant var) {
        Rectangle2D dock = getPointRegionHighlighterBlock();
        float r_offset = variantShapeAxis.getHorizontalPositionForVariant(var);

        Point2D.Float center = new Point2D.Float(wscale(r_offset), (float) dock.getY());
        
        GPVVariantShape s = variantShapes.getShapeFor(var);        
        s.init(center, dock.getHeight() / 2.0, dock.getHeight() / 2.0);
                
        return s;
    }
    
    /**
     * Unlike the highlighter shape, this point uses the variant's genomic x, at the bottom of the
     * point block.
     */
    public Point2D getVariantHighlighterLineDock(GPVVariant v) {
    	float r_offset = transformNTToRelativeHorizontalPosition(v.getStart());
    	Rectangle2D dock = getPointRegionHighlighterBlock();
    	return new Point2D.Double(wscale(r_offset), dock.getMaxY());
    }

    /**
     * The axis bar keeps 20% of its height free above and below.
     */
    public Rectangle2D getXAxisBlock() {

        int x = (int) wscale(borderEastWest);
        int w = (int) wscale(properties.getImageWidthPercent());

        // use 20% of the total axis bar as white space gap
        float indent = properties.getAxisHeightPercent() * 0.2f;

        int y = (int) hscale(borderNorth + properties.getHeaderHeightPercent() + indent);
        int h = (int) hscale(properties.getAxisHeightPercent() - indent * 2);

        return new Rectangle2D.Float(x, y, w, h);
    }

    public Rectangle2D getGeneBlock() {

        float f = getFirstYInGeneArea();

        return new Rectangle2D.Float(wscale(borderEastWest), hscale(f), wscale(properties.getImageWidthPercent()), hscale(regular_track_height));
    }
    
    /**
     * Labels sit 1% of the width in from the left and 10% of the track height above its bottom.
     */
    public Point2D getGeneLabelLocation() {
        Rectangle2D trackBlock = getGeneBlock();
    	double x = trackBlock.getX() + wscale(0.01f);
    	double y = trackBlock.getMaxY() - hscale(regular_track_height * 0.1f);
    	
    	return new Point2D.Double(x, y);
    }

    public Point2D getTranscriptLabelLocation(int transcriptId) {        
        Rectangle2D trackBlock = getTranscriptBlock(transcriptId);
    	double x = trackBlock.getX() + wscale(0.01f);
    	double y = trackBlock.getMaxY() - hscale(regular_track_height * 0.1f);
    	
    	return new Point2D.Double(x, y);
    }

    public Point2D getProteinLabelLocation(int transcriptId) {
        boolean union = transcriptId == 0;

        Rectangle2D trackBlock = getProteinVariantBlock(transcriptId);

        double x = trackBlock.getX() + wscale(0.01f);
        double y = trackBlock.getMaxY() - hscale((union ? regular_track_height : protein_track_height) * 0.1f);

        return new Point2D.Double(x, y);
    }

    public Rectangle2D getUnionProteinBlock() {
        return getProteinVariantBlock(0);
    }

    /**
     * Row 0 starts the protein area below its axis with regular_track_height; later rows stack
     * below it, each preceded by its axis and separated by a gap.
     */
    public Rectangle2D getProteinVariantBlock(int transcript) {

        if(transcript == 0){
            float p_offset = getFirstYInProteinArea() + protein_track_axis_height;
            return new Rectangle2D.Float(wscale(borderEastWest), hscale(p_offset), wscale(properties.getImageWidthPercent()), hscale(regular_track_height));
        } else {
            // Example: row 2 starts after the union protein, one axis height, the union gap, and
            // one protein track with axis plus one gap.
            float p_offset = (float) getUnionProteinBlock().getMaxY() + hscale(protein_track_axis_height) + hscale(unionTranscriptOffset) + hscale((transcript-1) * (getProteinTrackHeightWithAxis() + track_offset));
            return new Rectangle2D.Float(wscale(borderEastWest), p_offset, wscale(properties.getImageWidthPercent()), hscale(protein_track_height));
        }
    }
    
    /**
     * The axis band lies directly above its protein block.
     */
    public Rectangle2D getProteinVariantAxisBlock(int transcript) {
    	float p_offset = (float)getProteinVariantBlock(transcript).getY() - hscale(protein_track_axis_height);
    	return new Rectangle2D.Float(wscale(borderEastWest), p_offset, wscale(properties.getImageWidthPercent()), hscale(protein_track_axis_height));
    }

    /**
     * Relative y where the gene track begins, below margin, header, axis and highlighter bar.
     */
    public float getFirstYInGeneArea() {
        return borderNorth + properties.getHeaderHeightPercent() + properties.getAxisHeightPercent() + properties.getHighlighterBarHeightPercent();
    }

    public float getFirstYInProteinArea() {
        // Converts the union transcript's pixel bottom back to a fraction, then adds the union gap
        // and one track gap.
        return (float) (getTranscriptBlock(numberOfTranscripts + 1).getMaxY() / (float) height) + unionTranscriptOffset + track_offset;
    }

    /**
     * Inverts the exon range mapping: the pixel is made a fraction, unmirrored, offset from its
     * range start and divided by the range ratio, truncating; unmatched pixels give 0.
     */
    public int convertXPixelToNucleotidePosition(int x) {

        int exon_reg = getRegionFromXPixel(x);
        if (exon_reg > -1) {

            float xP = (float) x / (float) width;
            float offset = flipXIfRev(xP);
            offset -= exonIntronRangeImageOffset[exon_reg];

            // Example: range start 1100 at offset 0.095 with ratio 0.0027 and pixel fraction 0.122
            // gives 0.027 / 0.0027 = 10, so position 1110.
            return exonIntronRangeStart[exon_reg] + (int) (offset / exonIntronRangeRatio[exon_reg]);

        }

        return 0;
    }

    /**
     * Columns are found from the shared union offsets; a column missing in row prot returns 0, and
     * the result adds one to the truncated amino-acid count.
     */
    public int convertXPixelToProteinPosition(int x, int prot) {

        int prot_reg = getProteinRegionFromXPixel(x);
        if (prot_reg > -1) {


            if (proteinRangeStart[prot][prot_reg] == -1) {
                return 0;
            }

            float xP = (float) x / (float) width;
            float offset = xP;
            offset -= proteinRangeImageOffset[prot_reg];
            return proteinRangeStart[prot][prot_reg] + (int) (offset / proteinRangeRatio[prot_reg]) + 1;
        }

        return 0;
    }

    /**
     * Pixels beyond the side borders match no range; fractions are compared strictly, so one
     * exactly on a range offset also gives -1.
     */
    private int getRegionFromXPixel(int x) {

        if (x < wscale(borderEastWest)) {
            return -1;
        }

        if (x > wscale(1f - borderEastWest)) {
            return -1;
        }

        float xP = (float) x / (float) width;
        xP = flipXIfRev(xP);

        for (int i = 0; i < exonIntronRangeImageOffset.length; i++) {
            if (xP > exonIntronRangeImageOffset[i]
                    && (i == exonIntronRangeImageOffset.length - 1 || xP < exonIntronRangeImageOffset[i + 1])) {

                return i;
            }
        }
        return -1;
    }

    /**
     * Column i matches when p is at or past its start and before the next present column's start;
     * the last present column takes all larger positions.
     */
    private int getProteinRegionFromPP(int p, int prot_id) {

        for (int i = 0; i < proteinRangeStart[prot_id].length; i++) {

            int end = -1;
            for (int j = i + 1; j < proteinRangeStart[prot_id].length; j++) {
                if (proteinRangeStart[prot_id][j] > -1) {
                    end = j;
                    break;
                }
            }


            if (p >= proteinRangeStart[prot_id][i]
                    && (end == -1 || p < proteinRangeStart[prot_id][end] || proteinRangeStart[prot_id][end] == -1)) {
                return i;
            }
        }
        return -1;
    }
    
    /**
     * Same search as getRegionFromXPixel over the protein columns, without mirroring.
     */
    private int getProteinRegionFromXPixel(int x) {
        if (x < wscale(borderEastWest)) {
            return -1;
        }
        
        if (x > wscale(1f - borderEastWest)) {
            return -1;
        }
        
        float xP = (float) x / (float) width;
        
        for (int i = 0; i < proteinRangeImageOffset.length; i++) {
            if (xP > proteinRangeImageOffset[i]
                    && (i == proteinRangeImageOffset.length - 1 || xP < proteinRangeImageOffset[i + 1])) {

                return i;
            }
        }
        
        return -1;
    }

    public boolean isPixelInGene(int x, int y) {
        return getGeneBlock().contains(x, y);
    }

    /**
     * Returns 0 for the gene track, 1 to numberOfTranscripts + 1 for transcripts and union, or -1
     * outside all of them.
     */
    public int getTranscriptThatPixelIsIn(int x, int y) {

        if (isPixelInGene(x, y)) {
            return 0;
        }

        for (int i = 1; i <= numberOfTranscripts + 1; i++) {
            if (getTranscriptBlock(i).contains(x, y)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Returns 0 for the union protein, the protein row for coding transcripts, or -1.
     */
    public int getProteinVariantThatPixelIsIn(int x, int y) {

        if (getProteinVariantBlock(0).contains(x, y)) {
            return 0;
        }

        for (int i = 1; i <= numberOfCodingTranscripts; i++) {
            if (getProteinVariantBlock(i).contains(x, y)) {
                return i;
            }
        }

        return -1;

    }

    /**
     * Positions are also reported inside the region highlighter bar; elsewhere the result is 0.
     */
    public int getNucleotidePositionOn(int x, int y) {
        int pos = 0;

        int transcript = getTranscriptThatPixelIsIn(x, y);
        boolean highlighter = getContinuousRegionHighlighterBlock().contains(x, y);
        if (transcript != -1 || highlighter) {
            pos = convertXPixelToNucleotidePosition(x);
        }

        return pos;
    }

    public int getProteinPositionOn(int x, int y) {
        int pos = 0;

        int pv = getProteinVariantThatPixelIsIn(x, y);
        if (pv == -1) {
            return 0;
        }

        pos = convertXPixelToProteinPosition(x, pv);
        return pos;
    }

    public GPVExon getExonAt(int x, int y) {
        int transcript = getTranscriptThatPixelIsIn(x, y);

        if (transcript == -1) {
            return null;
        }

        int p = getNucleotidePositionOn(x, y);

        TreeSet<GPVExon> exons = null;

        // The union track searches the union exon regions, a transcript track its sorted
        // transcript's exons, and the gene track the gene's exons.
        if (transcript > 0) {
            if (transcript == numberOfTranscripts + 1) {
                exons = selectedGene.getAllExonRegionsSeparately(true, true);
            } else {
                int i = 1;
                for (GPVTranscript ti : selectedGene.getEnabledTranscriptsSorted()) {
                    if (i++ == transcript) {
                        exons = ti.getExons();
                        break;
                    }
                }
            }
        } else {
            exons = selectedGene.getExons();
        }

        if (exons != null) {
            for (GPVExon exon : exons) {
                if (p >= exon.getStartPos() && p <= exon.getEndPos()) {
                    return exon;
                }
            }
        }

        return null;
    }

    private float getProteinTrackHeightWithAxis() {
        return protein_track_height + protein_track_axis_height;
    }
    
    public int getGeneTrackHeight() {
        return (int) hscale(regular_track_height);
    }

    public int getProteinTrackHeight() {
        return (int) hscale(protein_track_height);
    }

    /**
     * Mirrors a fraction across the image; subtracting the width keeps the left edge, e.g. offset
     * 0.2 with width 0.1 becomes 0.7, mirroring the span 0.2 to 0.3.
     */
    protected float flipXIfRev(float offset, float xAddition) {

        if (!negative_strand) {
            return offset;
        }

        return 1f - offset - Math.abs(xAddition);
    }

    protected float flipXIfRev(float offset) {
        return flipXIfRev(offset, 0f);
    }

    protected float hscale(float o) {
        return o * height;
    }

    protected float wscale(float o) {
        return o * width;
    }

    protected float getBorderEastWest() {
        return borderEastWest;
    }

    protected float getBorderNorth() {
        return borderNorth;
    }
}
