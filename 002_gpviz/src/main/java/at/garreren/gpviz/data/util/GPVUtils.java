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

public class GPVUtils {

	private static Pattern chromosome_pattern = Pattern.compile("^[chr|chrom|chromsome]*(.*)");
	
	
	public TreeSet<GPVExon> getAllExonRegionsSeparately(Collection<GPVExon> exons){
		
		// Defaults to nearly the whole int range, so no region is clipped.
		return getAllExonRegionsSeparately(exons, Integer.MIN_VALUE + 6, Integer.MAX_VALUE - 6);
	}
	
	/**
	 * Returns all exon regions between start and stop, split at their merge sites and sorted by their position.
	 * @param exons the exons to split
	 * @param start lower bound of the returned regions
	 * @param stop upper bound of the returned regions
	 * @return
	 */
	public TreeSet<GPVExon> getAllExonRegionsSeparately(Collection<GPVExon> exons, int start, int stop){

		TreeSet<GPVExon> ret = new TreeSet<GPVExon>();

		for(GPVExon exon:exons){
			
			int[] mergeSites = exon.getMergeSites();
				
			if(mergeSites.length > 0){

				// n merge sites give n+1 pieces, so j runs up to and including n. For example,
				// exon 100-200 with sites {150} gives 100-150 and 150-200.
				for (int j = 0; j <= mergeSites.length; j++) {
					
					int thisStart = (j == 0 ? exon.getStartPos() : mergeSites[j-1]);
					int thisStop = (j == mergeSites.length ? exon.getEndPos() : mergeSites[j]);
				if (Math.abs(thisStart - thisStop) < 3 ) continue; // skip regions shorter than 3 bases
					GPVExon tmpsplitExon = new GPVExon(thisStart, thisStop, exon.getStrand());
		
					// Split pieces are kept only when they lie fully inside start..stop. Unsplit
					// exons below are clipped to the range instead.
					if (tmpsplitExon.getStartPos() >= start && tmpsplitExon.getEndPos() <= stop) ret.add(tmpsplitExon);
				}
			} else{ 
				// exon does not have multiple regions
				if ((exon.getStartPos() >= start && exon.getStartPos() <= stop) || (exon.getEndPos() >= start && exon.getEndPos() <= stop) || (exon.getStartPos() < start && exon.getEndPos() > stop)){
					int splitStart = Math.max(exon.getStartPos(), start);
					int splitEnd = Math.min(exon.getEndPos(), stop);
					int width = Math.abs(splitStart-splitEnd);
					if (width >= 3) ret.add(new GPVExon(splitStart, splitEnd, exon.getStrand()));
				}
			}
		}
		return ret;

	}
	
	
	public GPVExon[] getExonsInRange(int start, int stop, DNAStrand srand, TreeSet<GPVExon> exons){
		ArrayList<GPVExon> ret = new ArrayList<GPVExon>();
		for (GPVExon e:exons){
			if (srand != e.getStrand()) continue;
			if ((start <= e.getEndPos() && start >= e.getStartPos()) || (stop <= e.getEndPos() && stop >= e.getStartPos()) || 
				(start <= e.getStartPos() && stop >= e.getEndPos())) ret.add(e);
			// The early break assumes the set iterates in ascending start order, so no later exon
			// can reach the range.
			if (e.getStartPos()>stop) break;
		}
		return ret.toArray(new GPVExon[0]);
	}
	
	/**
	 * Splits the regions defined in hl according to the exon regions of gene
	 * @param gene
	 * @param hl
	 * @return
	 */
	public static TreeSet<GPVHighlightedRegion> splitRegionsInExonRegions(GPVGene gene, Collection<GPVHighlightedRegion> hl){
		return splitRegionsInExonRegions(gene.getAllExonRegionsSeparately(true, false), hl);
	}

	public static TreeSet<GPVHighlightedRegion> splitRegionsInCodingRegions(GPVGene gene, Collection<GPVHighlightedRegion> hl){
		return splitRegionsInExonRegions(gene.getAllExonRegionsSeparately(false, true), hl);
	}
	
	public static TreeSet<GPVHighlightedRegion> splitRegionsInCodingRegions(GPVTranscript transcript, Collection<GPVHighlightedRegion> hl){
		return splitRegionsInExonRegions(transcript.getAllExonRegionsSeparately(false), hl);
	}
	

	
	/**
	 * Splits the given GPVHighlightedRegions at the given exon regions.
	 * @param exonRegions
	 * @param hl
	 * @return
	 */
	private static TreeSet<GPVHighlightedRegion> splitRegionsInExonRegions(Collection<GPVExon> exonRegions, Collection<GPVHighlightedRegion> hl){

		TreeSet<GPVHighlightedRegion> ret = new TreeSet<GPVHighlightedRegion>();

		for(GPVHighlightedRegion h:hl){
			for (GPVExon e:exonRegions){
				if ((h.getStart() >= e.getStartPos() && h.getStart() <= e.getEndPos()) || (h.getStop() >= e.getStartPos() && h.getStop() <= e.getEndPos()) || 
					(h.getStart() <= e.getStartPos() && h.getStop() >= e.getEndPos())){
					int splitStart = Math.max(e.getStartPos(), h.getStart());
					int splitEnd = Math.min(e.getEndPos(), h.getStop());
					// Variants are added whole rather than clipped to the exon. The TreeSet drops
					// entries its ordering treats as equal.
					if (h instanceof GPVVariant) ret.add(h);
					else{
						GPVHighlightedRegion tmp = new GPVHighlightedRegion(h.getChromosome(), splitStart, splitEnd, h.getStrand());
						// One highlighted region can yield one piece per exon it touches.
						if (tmp.getLength() > 0 || h.getLength()<=0)ret.add(tmp); // preserve elements without positive length
					}
				}
			}
		}

		return ret;
	}
	
	public static TreeSet<GPVVariant> splitRegionsInVariants(Collection<GPVHighlightedRegion> hl){
		TreeSet<GPVVariant> ret = new TreeSet<GPVVariant>();
		for (GPVHighlightedRegion g:hl){
			if (g instanceof GPVVariant) ret.add((GPVVariant)g);
		}
		return ret;
	}
	
	public static TreeSet<GPVHighlightedRegion> splitRegionsInIntronRegions(GPVGene g, Collection<GPVHighlightedRegion> hl){
		
		TreeSet<GPVHighlightedRegion> ret = new TreeSet<GPVHighlightedRegion>();
		
		for(GPVHighlightedRegion h:hl){
			
			GPVExon last = null;
			// An intron spans from one exon region's end+1 to the next region's start-1. The first
			// exon only seeds "last".
			Collection<GPVExon> exonRegions = g.getAllExonRegionsSeparately(true, false);
			
			for (GPVExon e2:exonRegions){
				if (last != null){
					
					int splitStart = last.getEndPos() + 1;
					int splitEnd = e2.getStartPos() - 1;
					
					if ((h.getStart() >= splitStart && h.getStart() <= splitEnd) || (h.getStop() >= splitStart && h.getStop() <= splitEnd) || 
						(h.getStart() <= splitStart && h.getStop() >= splitEnd)){
						splitStart = Math.max(splitStart, h.getStart());
						splitEnd = Math.min(splitEnd, h.getStop());
						if (h instanceof GPVVariant) ret.add(h);
						else{
							GPVHighlightedRegion tmp = new GPVHighlightedRegion(h.getChromosome(), splitStart, splitEnd,h.getStrand());
							if (tmp.getLength() > 0 || h.getLength()<=0)ret.add(tmp);  // preserve elements without positive length
						}
					}
				}
				last = e2;
			}
		}
		
		return ret;
	}
	
	public static TreeSet<GPVHighlightedRegion> splitRegionsInProteinDomainRegions(GPVTranscript transcript, Collection<GPVDomain> domains, Collection<GPVHighlightedRegion> hl){

		TreeSet<GPVHighlightedRegion> ret = new TreeSet<GPVHighlightedRegion>();

		for(GPVHighlightedRegion h:hl){
			for(GPVDomain d:domains){
				
				TreeSet<GPVExon> exonRegions = transcript.getAllExonRegionsSeparately(false);
				
				DNAStrand strand = transcript.getStrand();
				
				// On the reverse strand, the protein end maps to the lower genomic coordinate, so
				// start and end are swapped to keep tmpStartPos <= tmpEndPos.
				int tmpStartPos = transformPPToNT(strand == DNAStrand.REVERSE ? d.getProteinEndPos() : d.getProteinStartPos(), exonRegions, strand == DNAStrand.REVERSE);
				int tmpEndPos = transformPPToNT(strand == DNAStrand.REVERSE ? d.getProteinStartPos() : d.getProteinEndPos(), exonRegions, strand == DNAStrand.REVERSE);

				if ((h.getStart() >= tmpStartPos && h.getStart() <= tmpEndPos) || (h.getStop() >= tmpStartPos && h.getStop() <= tmpEndPos) || 
						(h.getStart() <= tmpStartPos && h.getStop() >= tmpEndPos)){
					int splitStart = Math.max(tmpStartPos, h.getStart());
					int splitEnd = Math.min(tmpEndPos, h.getStop());
					if (h instanceof GPVVariant) ret.add(h);
					else{
						GPVHighlightedRegion tmp = new GPVHighlightedRegion(h.getChromosome(), splitStart, splitEnd, h.getStrand());
						if (tmp.getLength() > 0 || h.getLength()<=0)ret.add(tmp);  // preserve elements without positive length
					}
				}
			}
		}

		return ret;
	}

	
	/**
	 * merge domain regions that overlap
	 */
	public static ArrayList<GPVDomain> mergeProteinDomainsThatOverlap(Collection<GPVDomain> domains){
		
		ArrayList<GPVDomain> ret = new ArrayList<GPVDomain>();
		for(GPVDomain d:domains){
			
			boolean merged = false;
			// Each domain merges into the first overlapping entry only, widening that entry in ret
			// to cover both.
			for(GPVDomain r:ret){
				if(r.overlaps(d)){
					r.setProteinStartPos(Math.min(d.getProteinStartPos(), r.getProteinStartPos()));
					r.setProteinEndPos(Math.max(d.getProteinEndPos(), r.getProteinEndPos()));
					merged = true;
					break;
				}
			}
			if(!merged){
				ret.add(d.clone());
			}
		}
		return ret;
	}
	
	/**
	 * Inclusive bounds: true if region 2's start or end lies in region 1, or region 2 covers
	 * region 1.
	 */
	public static boolean reagionOverlaps(int startRegion1, int endRegion1, int startRegion2, int endRegion2){
		return ((endRegion2 <= endRegion1 && endRegion2 >= startRegion1) || (startRegion2 <= endRegion1 && startRegion2 >= startRegion1) || 
				(startRegion2 <= startRegion1 && endRegion2 >= endRegion1));
	}

	
	static public int nt2Prot(int ntPos) {
		
		// Floor division by 3, e.g. 7 gives 2 and -1 gives -1.
		return (int)Math.floor((float)ntPos/3f);
		
	}

	static public int prot2Nt(int ppPos) {
		
		// Gives the first nucleotide offset of the residue, e.g. 4 gives 12.
		return (int)((float)ppPos*3f); 
	}

	public static void printExonList(Collection<GPVExon> exons){
		printExonList(exons.toArray(new GPVExon[0]));
	}
	
	public static void printExonList(GPVExon[] exons){
		for(GPVExon e:exons){
			System.out.println(e.getStartPos()+"-"+e.getEndPos());
		}
	}

	
	public static int transformNTToPP(int ntPos, Collection<GPVExon> exons, boolean endMeansStart){
		
		int totalExonLength = 0;
		for(GPVExon e:exons){
			// Exon lengths are inclusive, so 100-105 counts 6 bases.
			totalExonLength += Math.abs(e.getEndPos()-e.getStartPos())+1;
		}
		
		int totalPrevLength = 0;
		for(GPVExon exon:exons){
		
			// test if position is inside actual exon
			if(ntPos >= exon.getStartPos()-3 && ntPos <= exon.getEndPos()+3){
				
				// With exons 100-105 and 200-209 (total 16), ntPos 203 gives offset 9 and residue
				// 3 forward. With endMeansStart it gives 16-6-3=7, so residue 2.
				int posInExon = ntPos - Math.min(exon.getStartPos(), exon.getEndPos());
				
				if(endMeansStart)
					return nt2Prot(totalExonLength - totalPrevLength - posInExon);
				
				return nt2Prot(totalPrevLength + posInExon);
			}
			totalPrevLength += Math.abs(exon.getEndPos()-exon.getStartPos())+1;
		}
		
		// Positions outside every exon map to 0.
		return 0;
	}


	static public int transformPPToNT(int ppPos, Collection<GPVExon> exons, boolean endMeansStart) {

		for (GPVExon e:exons){
			// Each exon's protein span is computed in the same direction as the requested mapping.
			int start = transformNTToPP(endMeansStart ? e.getEndPos() : e.getStartPos(), exons, endMeansStart);
			int end = transformNTToPP(endMeansStart ? e.getStartPos() : e.getEndPos(), exons, endMeansStart);
			if (ppPos>=start && ppPos<=end){
				int nt = prot2Nt(ppPos - start);
				return (endMeansStart ? e.getEndPos() - nt : e.getStartPos() + nt);
			}
			
		}
		System.err.println("Unknown protein position " + ppPos);
		// Unmapped protein positions return 0 after a message on stderr, so callers cannot tell
		// them apart from a real 0.
		return 0;
	}
	
	public static String getChromsomeName(String chrom){
		Matcher m = chromosome_pattern.matcher(chrom);
		if(m.find()){
			return m.group(1);
		} else {
			return chrom;
		}
	}

	
}
