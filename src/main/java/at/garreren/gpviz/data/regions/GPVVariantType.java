/*
 * Describes a variant classification as a mutation TYPE, a consequence CLASS and a display name.
 * Equality and hashing use only TYPE and CLASS, so two instances that differ only in name are
 * equal.
 */
package at.garreren.gpviz.data.regions;

public final class GPVVariantType {

	private CLASS classification;
	private TYPE type;
	private String name;


	public enum TYPE {
		SNP,
		INS,
		DEL,
		Other
	};


	public enum CLASS {
		Frame_Shift,
		In_Frame,
		Missense_Mutation,
		Silent,
		Nonsense_Mutation,
		Other
	};


	public GPVVariantType(final TYPE type, final CLASS classification, final String name) {
		this.classification = classification;
		this.type = type;
		this.name = name;
	}


	public CLASS getClassification() {
		return classification;
	}


	public TYPE getType() {
		return type;
	}


	public String getName() {
		return name;
	}


	public boolean equals(final GPVVariantType b) {
		if (this == b) {
			return true;
		} else if (b.classification == classification && this.type == b.type) {
			return true;
		}else {
			return false;
		}
	}


	@Override
	public boolean equals(final Object o) {
		if (o instanceof GPVVariantType) {
			return equals((GPVVariantType) o);
		}
		return super.equals(o);
	}


	@Override
	public int hashCode() {
		// Sums the two enum hashes and leaves out the name, as equals does.
		return classification.hashCode() + type.hashCode();
	}
}
