package at.garreren.gpviz.data.util;

import at.garreren.gpviz.data.GPVDomain;
import at.garreren.gpviz.data.GPVExon;
import at.garreren.gpviz.data.GPVGene;
import at.garreren.gpviz.data.GPVTranscript;
import at.garreren.gpviz.data.regions.GPVHighlightedRegion;
import at.garreren.gpviz.data.regions.GPVVariant;
import at.tugraz.genome.biojava.seq.DNAStrand;

import java.util.ArrayList;
import java.util.Collection;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helper methods for working with GPV objects.
 */
public class GPVUtils
{
    private static Pattern chromosome_pattern = Pattern.compile( "^(?:chromosome|chromsome|chrom|chr)?(.*)" );

    ///////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////

    public TreeSet<GPVExon> getAllExonRegionsSeparately(Collection<GPVExon> exons)
    {
        // Delegates with a view that spans almost the whole int range, so only positions within 6
        // of the int limits can be clipped or dropped by the view filter.
        return getAllExonRegionsSeparately(exons, Integer.MIN_VALUE + 6, Integer.MAX_VALUE - 6);
    }

    /**
     * Return a list of all exon "pairs", given that each exon can be built of multiple parts.
     * This makes use of the merge sites for each exon (that are defined by e.g. intronic events).
     * Important: start and end of each part are recalculated into new exon objects, so the
     * original exons aren't touched.
     */
    public TreeSet<GPVExon> getAllExonRegionsSeparately(Collection<GPVExon> exons, int viewFrom, int viewTo)
    {
        // The result is ordered by the exons' natural ordering, and parts that compare equal are
        // kept only once.
        TreeSet<GPVExon> exonList = new TreeSet<GPVExon>();
        for (GPVExon exon : exons)
        {
            int[] mergeSites = exon.getMergeSites();

            if (mergeSites.length > 0)
            {
                // n merge sites give n+1 parts: the first starts at the exon start and the last
                // ends at the exon end. For example, exon 100-200 with sites {130,160} gives
                // 100-130, 130-160 and 160-200, so neighbouring parts share their boundary
                // position.
                for (int i = 0; i <= mergeSites.length; i++)
                {
                    int start = i == 0 ? exon.getStartPos() : mergeSites[i - 1];
                    int stop = i == mergeSites.length ? exon.getEndPos() : mergeSites[i];

                    // ignore too small exons
                    if (Math.abs(start - stop) >= 3)
                    {
                        // Unlike unsplit exons, split parts are never clipped to the view; a part
                        // is either kept whole or dropped.
                        GPVExon newExon = new GPVExon( start, stop, exon.getStrand() );

                        // only save those parts of the exon that lie completely within the view segment
                        boolean contained = newExon.getStartPos() >= viewFrom & newExon.getEndPos() <= viewTo;
                        if ( contained)
                        {
                            exonList.add( newExon );
                        }
                    }
                }
            } else {
                // Overlap test with inclusive bounds: either end lies in the view, or the exon
                // spans the whole view. The exon is then clipped to the view, e.g. exon 50-150
                // with view 100-300 becomes 100-150.
                if (((exon.getStartPos() >= viewFrom) && (exon.getStartPos() <= viewTo)) ||
                    ((exon.getEndPos() >= viewFrom) && (exon.getEndPos() <= viewTo)) ||
                    ((exon.getStartPos() < viewFrom) && (exon.getEndPos() > viewTo)))
                {

                    // otherwise add the part of the exon inside the view segment
                    int start = Math.max(exon.getStartPos(), viewFrom);
                    int stop = Math.min(exon.getEndPos(), viewTo);
                    // A clipped piece whose ends are less than 3 apart is dropped, e.g. an exon
                    // ending one position after viewFrom.
                    if (Math.abs(start - stop) >= 3)
                        exonList.add(new GPVExon(start, stop, exon.getStrand()));
                }
            }

        }

        return exonList;
    }

    /**
     * Returns the exons on the given strand that overlap [start, end], bounds inclusive. The
     * early break relies on the set iterating in ascending start order, and it is tested after the
     * overlap check.
     */
    public GPVExon[] getExonsInRange(int start, int end, DNAStrand strand, TreeSet<GPVExon> exons)
    {
        ArrayList<GPVExon> list = new ArrayList<GPVExon>();
        for (GPVExon exon : exons)
        {
            if (strand != exon.getStrand())
                continue;

            if ((start <= exon.getEndPos() && start >= exon.getStartPos()) ||
                (end <= exon.getEndPos() && end >= exon.getStartPos()) ||
                (start <= exon.getStartPos() && end >= exon.getEndPos()))
            {
                list.add(exon);
            }

            // we can stop at the first exon, that is behind the range
            if (exon.getStartPos() > end)
                break;
        }
        return list.toArray(new GPVExon[0]);
    }

    /**
     * Split regions (e.g. qtls or highlighted regions) up in different exon regions.
     * Splits up the regions into the exon regions, defined by the gene object.
     * The returned list contains all resulting regions in the order how the exons appear in the gene.
     */
    public static TreeSet<GPVHighlightedRegion> splitRegionsInExonRegions(GPVGene gene, Collection<GPVHighlightedRegion> regions)
    {
        return splitRegionsInExonRegions(gene.getAllExonRegionsSeparately(true, false), regions);
    }

    /**
     * Split regions up in the coding exon regions of the gene.
     */
    public static TreeSet<GPVHighlightedRegion> splitRegionsInCodingRegions(GPVGene gene, Collection<GPVHighlightedRegion> regions)
    {
        return splitRegionsInExonRegions(gene.getAllExonRegionsSeparately(false, true), regions);
    }

    /**
     * Split regions up in the coding exon regions of the transcript.
     */
    public static TreeSet<GPVHighlightedRegion> splitRegionsInCodingRegions(GPVTranscript transcript, Collection<GPVHighlightedRegion> regions)
    {
        return splitRegionsInExonRegions(transcript.getAllExonRegionsSeparately(false), regions);
    }

    /**
     * Split regions (e.g. qtls or highlighted regions) up in different exon-like regions.
     * Splits up the regions into the exon regions, defined by the array of exons.
     * The returned list contains all resulting regions in the order how the exons appear in the gene.
     */
    private static TreeSet<GPVHighlightedRegion> splitRegionsInExonRegions(Collection<GPVExon> exons, Collection<GPVHighlightedRegion> regions)
    {

        // A region that overlaps several exons yields one clipped piece per exon.
        TreeSet<GPVHighlightedRegion> result = new TreeSet<GPVHighlightedRegion>();
        for (GPVHighlightedRegion region : regions)
        {
            for (GPVExon exon : exons)
            {
                // region overlaps the exon
                if (((region.getStart() >= exon.getStartPos()) && (region.getStart() <= exon.getEndPos())) ||
                    ((region.getStop() >= exon.getStartPos()) &&
                    (region.getStop() <= exon.getEndPos())) ||
                    ((region.getStart() <= exon.getStartPos()) &&
                    (region.getStop() >= exon.getEndPos())))
                {


                    // now find the overlapping part of the highlighted region and the exon region
                    int start = Math.max(exon.getStartPos(), region.getStart());
                    int stop = Math.min(exon.getEndPos(), region.getStop());

                    // Variants should NOT be split into subvariants
                    if( region instanceof GPVVariant)
                    {
                        // A variant is added whole once for every exon it touches; because the
                        // same object is added each time, the set holds it once.
                        result.add( region );
                    }
                    else
                    {

                        // A clipped piece with non-positive length is dropped, unless the source
                        // region itself had non-positive length, so zero-length input regions
                        // still produce output.
                        GPVHighlightedRegion newRegion = new GPVHighlightedRegion(region.getChromosome(), start, stop, region.getStrand());

                        // ignore too small regions
                        if (newRegion.getLength() <= 0 && region.getLength() > 0)
                            continue;

                        result.add(newRegion);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Return all variants that are included in the list of regions.
     */
    public static TreeSet<GPVVariant> splitRegionsInVariants(Collection<GPVHighlightedRegion> regions)
    {
        // Filters by type only; variants are returned unchanged and ordered by their natural
        // ordering.
        TreeSet<GPVVariant> result = new TreeSet<GPVVariant>();

        for( GPVHighlightedRegion region : regions )
        {
            if( region instanceof GPVVariant )
                result.add( (GPVVariant)region );
        }
        return result;
    }


    /**
     * Split regions (e.g. qtls or highlighted regions) up in different intron regions, defined by the GPVGene object.
     * The returned list contains all resulting regions in the order how the exons appear in the gene.
     */
    public static TreeSet<GPVHighlightedRegion> splitRegionsInIntronRegions(GPVGene gene, Collection<GPVHighlightedRegion> regions)
    {
        TreeSet<GPVHighlightedRegion> result = new TreeSet<GPVHighlightedRegion>();

        for (GPVHighlightedRegion region : regions)
        {
            GPVExon lastExon = null;

            TreeSet<GPVExon> exons = gene.getAllExonRegionsSeparately(true, false);
            for (GPVExon exon : exons)
            {
                if (lastExon != null)
                {
                    // The intron lies between consecutive exons, e.g. exons 100-200 and 300-400
                    // give 201-299. Exons that touch (200 then 201) give the empty range 201-200.
                    // Nothing before the first exon or after the last exon counts as an intron.
                    int intron_start = lastExon.getEndPos() + 1;
                    int intron_end = exon.getStartPos() - 1;

                    if (((region.getStart() >= intron_start) && (region.getStart() <= intron_end)) || ((region.getStop() >= intron_start) && (region.getStop() <= intron_end)) ||
                            ((region.getStart() <= intron_start) && (region.getStop() >= intron_end)))
                    {


                        // now find the overlapping part of the highlighted region and the intron region
                        int new_start = Math.max(intron_start, region.getStart());
                        int new_stop = Math.min(intron_end, region.getStop());

                        // if this is a variant, simply use it as it is
                        if( region instanceof GPVVariant )
                        {
                            result.add( region );
                        }
                        else {
                            // Same keep rule as for exons: a piece with non-positive length is
                            // kept only if the source region had non-positive length.
                            GPVHighlightedRegion newRegion = new GPVHighlightedRegion(region.getChromosome(), new_start, new_stop, region.getStrand());

                            // ignore too small regions
                            if (newRegion.getLength() > 0 || region.getLength() <= 0)
                                result.add(newRegion);
                        }
                    }
                }

                lastExon = exon;
            }
        }

        return result;
    }

    /**
     * Split regions (e.g. qtls or highlighted regions) up in different exon regions.
     * 1. transcript defines the protein -> nt mapping
     * 2. domains define the regions in the protein
     *
     * The returned list contains all resulting regions in the order how the exons appear in the gene.
     */
    public static TreeSet<GPVHighlightedRegion> splitRegionsInProteinDomainRegions(GPVTranscript transcript,
                                                                                   Collection<GPVDomain> domains, Collection<GPVHighlightedRegion> regions)
    {
        TreeSet<GPVHighlightedRegion> result = new TreeSet<GPVHighlightedRegion>();
        for (GPVHighlightedRegion region : regions)
        {
            for (GPVDomain domain : domains)
            {
                TreeSet<GPVExon> exons = transcript.getAllExonRegionsSeparately(false);
                // On the reverse strand a higher protein position maps to a lower nt position. The
                // domain end is therefore converted for start and the domain start for stop, which
                // keeps start <= stop in nt coordinates.
                boolean reverse_strand = transcript.getStrand() == DNAStrand.REVERSE;

                int start = transformPPToNT(reverse_strand ? domain.getProteinEndPos() : domain.getProteinStartPos(), exons, reverse_strand);
                int stop = transformPPToNT(reverse_strand ? domain.getProteinStartPos() : domain.getProteinEndPos(), exons, reverse_strand);

                // region overlaps the nt range of the domain
                if (((region.getStart() >= start) && (region.getStart() <= stop)) ||
                        ((region.getStop() >= start) && (region.getStop() <= stop)) ||
                        ((region.getStart() <= start) && (region.getStop() >= stop)))
                {

                    // now find the overlapping part of the highlighted region and the domain region
                    int new_start = Math.max(start, region.getStart());
                    int new_stop = Math.min(stop, region.getStop());

                    // if this is a variant, simply use it as it is
                    if( region instanceof GPVVariant )
                    {
                        result.add( region );
                    }
                    else
                    {
                        // split the region into the found domain region
                        GPVHighlightedRegion newRegion = new GPVHighlightedRegion(region.getChromosome(), new_start, new_stop, region.getStrand());

                        // ignore too small regions
                        if (newRegion.getLength() <= 0 && region.getLength() > 0)
                            continue;

                        result.add(newRegion);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Each domain is merged into the first already merged entry it overlaps, widening that entry;
     * otherwise a clone is appended. Only clones are widened, so the input domains are never
     * modified. A widened entry is not compared again with the other merged entries, so the result
     * depends on input order.
     */
    public static ArrayList<GPVDomain> mergeProteinDomainsThatOverlap(Collection<GPVDomain> domains)
    {
        ArrayList<GPVDomain> merged = new ArrayList<GPVDomain>();
        for (GPVDomain domain : domains)
        {
            boolean insert = true;
            for (GPVDomain i : merged)
            {
                if (i.overlaps(domain))
                {
                    insert = false;
                    i.setProteinStartPos(Math.min(domain.getProteinStartPos(), i.getProteinStartPos()));
                    i.setProteinEndPos(Math.max(domain.getProteinEndPos(), i.getProteinEndPos()));
                    break;
                }
            }
            if (insert)
            {
                merged.add(domain.clone());
            }
        }
        return merged;
    }

    /**
     * Inclusive overlap of [istart, istop] with [start, stop]; ranges that only touch count, e.g.
     * 1-5 and 5-9.
     */
    public static boolean reagionOverlaps(int start, int stop, int istart, int istop)
    {
        return ((istart <= stop) && (istart >= start)) ||
                ((istop <= stop) && (istop >= start)) ||
                ((istart <= start) && (istop >= stop));
    }

    ///////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////

    public static int nt2Prot(int nt)
    {
        // Rounds down: nt 0-2 give 0 and 3-5 give 1, while -1 gives -1.
        return (int) Math.floor( nt / 3.0f);
    }

    public static int prot2Nt(int pp)
    {
        // Only the first nt of a codon round-trips: nt2Prot(7) = 2, but prot2Nt(2) = 6.
        return (int) ((float) pp * 3);
    }


    ///////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////

    public static void printExonList(Collection<GPVExon> inp)
    {
        printExonList(inp.toArray(new GPVExon[0]));
    }

    public static void printExonList(GPVExon[] inp)
    {
        for (GPVExon i : inp)
        {
            System.out.println(i.getStartPos() + "-" + i.getEndPos());
        }
    }

    ///////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////

    public static int transformNTToPP(int ntpos, Collection<GPVExon> exons, boolean reverse_strand)
    {
        // Total length of all exons with inclusive ends; abs lets an exon's ends come in either
        // order.
        int geneLength = 0;
        for (GPVExon exon : exons)
        {
            geneLength += Math.abs( exon.getEndPos() - exon.getStartPos() ) + 1;
        }

        int sumBefore = 0;
        for (GPVExon exon : exons)
        {
            // A position up to 3 beyond either end of an exon still maps to it. The first exon in
            // iteration order wins, so a position near two exons resolves to the earlier one.
            if( ntpos >= exon.getStartPos() - 3 && ntpos <= exon.getEndPos() + 3)
            {
                // Measured from the exon's lower end. Because of the tolerance, the offset can be
                // negative or up to 3 past the exon length.
                int offset = ntpos - Math.min( exon.getStartPos(), exon.getEndPos() );

                // Example with exons 100-199 and 300-399 at ntpos 305: sumBefore is 100 and offset
                // is 5. Forward this gives nt2Prot(105) = 35; reverse gives nt2Prot(200 - 100 - 5
                // - 1) = 31.
                if( reverse_strand )
                    return nt2Prot(geneLength - sumBefore - offset - 1);
                else
                    return nt2Prot(sumBefore + offset);
            }
            else
            {
                sumBefore += Math.abs( exon.getEndPos() - exon.getStartPos() ) + 1;
            }
        }

        // A position outside every exon returns 0, which looks the same as protein position 0.
        return 0;
    }

    /**
     * Transform a position in the protein to the corresponding position in the nt squence.
     */
    public static int transformPPToNT(int pp, Collection<GPVExon> exons, boolean reverse_strand)
    {
        // Each exon's protein range comes from converting its two ends, which rescans all exons.
        // Adjacent exons can share a boundary protein position, and the first exon in iteration
        // order wins.
        for (GPVExon exon : exons)
        {
            // exon pp-range
            int pp_start = transformNTToPP(reverse_strand ? exon.getEndPos() : exon.getStartPos(), exons, reverse_strand);
            int pp_stop = transformNTToPP(reverse_strand ? exon.getStartPos() : exon.getEndPos(),   exons, reverse_strand);

            if (pp >= pp_start && pp <= pp_stop)
            {
                // this is the matching exon
                // now calculate the position

                int nt_offset = prot2Nt(pp - pp_start);
                int nt_pos = 0;
                if (reverse_strand)
                {
                    // On the reverse strand the offset counts down from the exon's end.
                    nt_pos = exon.getEndPos() - nt_offset;
                }
                else
                {
                    nt_pos = exon.getStartPos() + nt_offset;
                }

                return nt_pos;
            }

        }

        System.err.println("Unknown protein position " + pp);

        // An unmapped protein position is logged and returns 0, which callers cannot tell apart
        // from nt position 0.
        return 0;
    }

    /**
     * Try to convert different chromosome labels to plain ones. Currently supports chr, chrom, chromsome and chromosome as prefix.
     * If none of the prefixes can be found, the string is returned as is.
     *
     * @param input input chromsome string
     * @return chromosome label without the prefix
     */
    public static String getChromsomeName( String input )
    {
        Matcher mat = chromosome_pattern.matcher(input);
        if (mat.find())
        {
            return mat.group(1);
        }else {
            return input;
        }
    }


}
