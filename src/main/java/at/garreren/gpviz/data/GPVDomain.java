package at.garreren.gpviz.data;

import at.garreren.gpviz.data.util.GPVUtils;

import java.util.HashMap;

/**
 * A protein domain: a range of protein positions (0-based) on one protein, within a domain set.
 */
public class GPVDomain implements Cloneable {
	private GPVDomainSet parentSet;
	private String description;
	private String domainId;
	private String proteinId;
	private int proteinStartPos;
	private int proteinEndPos;
	/**
	 * Extra columns of the domain file, by column name. Empty, never null, for domains without.
	 */
	private HashMap<String, String> additionalData = new HashMap<String, String>();

	public GPVDomainSet getParentSet() {
		return parentSet;
	}

	public void setParentSet(GPVDomainSet parentSet) {
		this.parentSet = parentSet;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDomainId() {
		return domainId;
	}

	public void setDomainId(String domainId) {
		this.domainId = domainId;
	}

	public String getProteinId() {
		return proteinId;
	}

	public void setProteinId(String proteinId) {
		this.proteinId = proteinId;
	}

	public int getProteinStartPos() {
		return proteinStartPos;
	}

	public void setProteinStartPos(int proteinStartPos) {
		this.proteinStartPos = proteinStartPos;
	}

	public int getProteinEndPos() {
		return proteinEndPos;
	}

	public void setProteinEndPos(int proteinEndPos) {
		this.proteinEndPos = proteinEndPos;
	}

	public HashMap<String, String> getAdditionalData() {
		return additionalData;
	}

	public void addAdditionalData(String key, String value) {
		additionalData.put(key, value);
	}

	/**
	 * Domains overlap when they are in the same set and their ranges overlap, bounds inclusive.
	 * Each set is drawn in a band of its own, so domains of different sets are never merged.
	 */
	public boolean overlaps(GPVDomain other) {
		return parentSet == other.getParentSet()
				&& GPVUtils.reagionOverlaps(proteinStartPos, proteinEndPos, other.getProteinStartPos(), other.getProteinEndPos());
	}

	/**
	 * A copy with its own range and additional data, sharing the parent set.
	 */
	@Override
	public GPVDomain clone() {
		try {
			GPVDomain copy = (GPVDomain) super.clone();
			copy.additionalData = new HashMap<String, String>(additionalData);
			return copy;
		} catch (CloneNotSupportedException e) {
			// cannot happen, this class is Cloneable
			throw new InternalError(e);
		}
	}
}
