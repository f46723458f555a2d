package at.garreren.gpviz.swing.canvas;

import at.garreren.gpviz.data.regions.GPVVariant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * class that handles the placements of the different variant shapes 
 * (such as cross) across a common horizontal axis.
 * It also handles clashing ...
 */

public class VariantShapeAxis {
	private float[] variantShapeDistribution;
	private GPVVariant[] variants;
	private HashMap<GPVVariant,Float> cachedDistribution;
	private float offset, available_space, minimum_distance, preferred_distance, margin;
	private int[][] groups;
	
	/**
	 * constructs an axis, that distributes the variant symbols over the
	 * available space, given a minimum margin that should be left
	 * between neighboring variants
	 * 
	 * @param variant_positions
	 * @param horizontal_axis_offset
	 * @param horizontal_axis_width
	 * @param symbol_width
	 */
	public VariantShapeAxis(TreeMap<GPVVariant,Float> variant_positions, float horizontal_axis_offset, float horizontal_axis_width, float symbol_width, boolean isOnMinusStrand) {
		this.variantShapeDistribution = new float[variant_positions.size()];
		
		this.variants=new GPVVariant[variant_positions.size()];
		this.offset=horizontal_axis_offset;
		this.available_space=horizontal_axis_width;
		int i=0;
		for (Map.Entry<GPVVariant,Float> e: variant_positions.entrySet()) {
			// On the minus strand indices run against key order, so index 0 holds the last entry
			// of variant_positions.
			int map_idx = (isOnMinusStrand)? (variant_positions.size()-i-1) : i;			
			this.variantShapeDistribution[map_idx]=e.getValue();
			this.variants[map_idx]=e.getKey();
			i++;
		}
		this.margin=symbol_width;
		// With symbol_width 4, symbols closer than 8 clash and a clashing group is spread with
		// spacing 12.
		this.minimum_distance=symbol_width+this.margin;
		this.preferred_distance=symbol_width+this.margin*2f;
	}
	
	/**
	 * distribution all variants across the available horizontal space  
	 */
	public void distribute() {		
		// identify all variants that clash
		int [] clashingWith=null;
		// variants are grouped into further overlapping "groups"
		this.groups=new int[0][0];
		
		boolean clashFound;
		int check = 0;
		int nextgroup=0;
		do {
			clashFound=false;
			
			// for each variant, check if it clashes with any other variant
			for (int idx=0; idx < this.variantShapeDistribution.length && !clashFound;idx++) {
				clashingWith=getOverlappingVariants(idx);
				// getOverlappingVariants includes idx itself whenever symbol_width is positive, so
				// only a length above 1 means a clash with another variant.
				clashFound=(clashingWith.length>1);
			}
			
			if (clashFound) {
				check++;

				// get the group of clashing variants
				clashingWith=updateAndExpandGroup(clashingWith);
								
				// compute the new center location of clashing group
				float[] center_range=getGroupRange(clashingWith);
				
				// assume an equidistant distribution of variants along an even range
				float stepsize = (center_range[2]-center_range[0])/clashingWith.length;
				float xpos = center_range[0]; 
				for (int i=0;i<clashingWith.length;i++) {
					this.variantShapeDistribution[clashingWith[i]] = xpos;
					xpos += stepsize;
				}				
			}			
		} while (clashFound && (this.groups.length!= 1 || this.groups[0].length < this.variants.length) && check < 100); //TODO remove boundary condition later

		// finally cache all the positions for re-use
		this.cachedDistribution=new HashMap<GPVVariant,Float>();
		for (int i=0;i<this.variantShapeDistribution.length;i++) {
			this.cachedDistribution.put(this.variants[i], this.variantShapeDistribution[i]);
		}
	
	}
	
	/**
	 * update the list of overlapping local groups of variants that partially overlap
	 */	
	private int[] updateAndExpandGroup(int[] clashingWith) {
		HashSet<Integer> union = new HashSet<Integer>();
		ArrayList<Integer> groupsToMerge=new ArrayList<Integer>();
		int group;
		for (int idx : clashingWith) {
			group=getGroupThatVariantIsIn(idx);
			if (group >= 0) {
				for (int a: this.groups[group]) {
					union.add(a);
				}
				if (!groupsToMerge.contains(group)) {
					groupsToMerge.add(group);
				}
			} else {
				union.add(idx);
			}
		}
		
		// decompose the union of the clash-group
		clashingWith=listToArray(new TreeSet<Integer>(union));
		
		// merge "groups"
		int j=0;
		int[][] new_groups = new int[this.groups.length-groupsToMerge.size()+1][];
		for (int i=0;i<this.groups.length;i++) {
			if (!groupsToMerge.contains(i)) {
				new_groups[j++]=Arrays.copyOf(this.groups[i],this.groups[i].length);
			}
		}
		new_groups[j]=clashingWith;
		this.groups=new_groups;
		
		
		return(clashingWith);
	}
	
	/**
	 * Fills the array in the collection's iteration order.
	 */
	private int[] listToArray(Collection<Integer> listOfInt) {
		int[] array = new int[listOfInt.size()];
		Iterator<Integer> i=listOfInt.iterator();
		for (int j=0;j<listOfInt.size();j++) { 
			array[j]=i.next();				
		};
		return(array);
	}
	// test if variant is in any of the currently known groups
	private int getGroupThatVariantIsIn(int variant) {
		for (int g=0;g<this.groups.length;g++) {
			for (int i=0;i<this.groups[g].length;i++) {
				if (this.groups[g][i]==variant) {
					return(g);	
				}
			}
		}
		return(-1);
	}
	
	// computes the new center location of clashing group by getting the minimum and maximum variant horizontal positions in
	// a group of variants. the new center location is then found in the middle between the two extrema
	private float[] getGroupRange(int[] variantgroup) {
		float min=Float.MAX_VALUE;
		float max=Float.MIN_VALUE;
		float val;
		for (int i:variantgroup) {
			val = this.variantShapeDistribution[i];
			min=Math.min(min,val);
			max=Math.max(max,val);
		}
		
		// compute the middle of the variant group
		min=Math.max(this.offset,min);
		max=Math.min(this.offset+this.available_space,max);
		float center_range=(max+min)/2f;
		float range=variantgroup.length*this.preferred_distance;
		
		// compute the range assuming a predefined distance between the variant symbols
		return (new float[] {center_range-range/2f, center_range, center_range+range/2f});
	}
	
	// collect all variants that clash with the given one
	private int[] getOverlappingVariants(int idx) {
		float zero_position=this.variantShapeDistribution[idx];
		
		// determine all those variants that clash with the current
		ArrayList<Integer> clashingWith=new ArrayList<Integer>();
		float pos;
		for (int i=0;i<this.variantShapeDistribution.length;i++) {
			pos = this.variantShapeDistribution[i];
			// if they are closer than minimum distance -> then they clash
			if (Math.abs(pos-zero_position)<this.minimum_distance) {
				clashingWith.add(i);
			}
			// if their order is swapped -> then they clash
			else if ((idx > i && zero_position<pos) || (idx < i && zero_position > pos)) {
				clashingWith.add(i);	
			}
		}	
		
		// convert to int
		if (clashingWith.size()==0) {
			return(new int[] {});
		} else {
			return(listToArray(clashingWith)); 
		}
	}
	
	/**
	 * Method to obtain the horizontal position of a particular variant after distribution of variant symbols.
	 * @param variant the variant
	 */
	public float getHorizontalPositionForVariant(GPVVariant variant) {
		// Positions are computed on the first lookup only; the variant must be a constructor key,
		// or get returns null and unboxing throws NullPointerException.
		if (this.cachedDistribution == null) {
			distribute();
		}
		return(this.cachedDistribution.get(variant).floatValue());
	}
}
