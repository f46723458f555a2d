package at.garreren.gpviz.data.regions;

import java.util.ArrayList;

/**
 * A named set of highlighted regions and variants, e.g. one loaded file. New sets are enabled.
 */
public class GPVHighlightedRegionSet {
	private String setName;
	private boolean enabled = true;
	/**
	 * True for files whose raw variant types need shapes of their own (MUT, VCF, SNP).
	 */
	private boolean needsDynamicVariantScheme = false;
	/**
	 * A list, not a hash set: a region's hash code changes when its parent set is set.
	 */
	private ArrayList<GPVHighlightedRegion> regions = new ArrayList<GPVHighlightedRegion>();

	public String getSetName() {
		return setName;
	}

	public void setSetName(String setName) {
		this.setName = setName;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isNeedsDynamicVariantScheme() {
		return needsDynamicVariantScheme;
	}

	public void setNeedsDynamicVariantScheme(boolean needsDynamicVariantScheme) {
		this.needsDynamicVariantScheme = needsDynamicVariantScheme;
	}

	public ArrayList<GPVHighlightedRegion> getRegions() {
		return regions;
	}

	public void addRegion(GPVHighlightedRegion region) {
		regions.add(region);
	}

	/**
	 * Makes this set the parent set of every region in it. Call after the last addRegion.
	 */
	public void updateChildren() {
		for (GPVHighlightedRegion region : regions) {
			region.setParentSet(this);
		}
	}
}
