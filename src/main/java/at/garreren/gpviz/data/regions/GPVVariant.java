/*
 * Models a sequence variant as a highlighted region at a single position, adding a classified
 * variant type, a raw type string and a dbSNP ID. Equality builds on the region comparison of
 * chromosome, coordinates, strand and parent set, then also requires matching variant types.
 * hashCode mixes the type in, so variants of different types at one position stay distinct in
 * hashed collections. The gene test uses containment instead of the region's overlap check and
 * ignores strand.
 */
package at.garreren.gpviz.data.regions;

import at.garreren.gpviz.data.GPVChromosome;
import at.garreren.gpviz.data.GPVGene;
import at.tugraz.genome.biojava.seq.DNAStrand;

import java.util.Objects;

public class GPVVariant extends GPVHighlightedRegion {

	private GPVVariantType variantType;
	private String dbSNPID;
	private String originalVariantType;


	/**
	 * Start and stop both take the position, so getLength gives 0 for a variant built here.
	 */
	public GPVVariant(final GPVChromosome chromosome, final int position, final DNAStrand strandIn) {
		super(chromosome, position, position, strandIn);
	}


	public GPVVariant(final GPVChromosome chromosome, final int position) {
		// The strand is UNKNOWN, which does not stop a gene match because this class's isInGene
		// never compares strands.
		super(chromosome, position, position, DNAStrand.UNKNOWN);
	}


	public GPVVariantType getVariantType() {
		return this.variantType;
	}


	/**
	 * When getOriginalOnly is true or no classified type is set, the raw input string is returned.
	 * Otherwise the display name is looked up by TYPE and CLASS only, so a type built as
	 * SNP/Silent under any name yields "Silent SNP".
	 */
	public String getVariantTypeString(final boolean getOriginalOnly) {
		if (getOriginalOnly || getVariantType() == null) {
			return this.originalVariantType;
		}
		return GPVVariantConstants.getStringForVariantClassification(this.variantType);
	}


	public void setVariantType(final GPVVariantType variantType) {
		this.variantType = variantType;
	}


	public String getDbSNPID() {
		return this.dbSNPID;
	}


	public void setDbSNPID(final String dbSNPID) {
		this.dbSNPID = dbSNPID;
	}


	public String getOriginalVariantType() {
		return this.originalVariantType;
	}


	public void setOriginalVariantType(final String originalVariantType) {
		this.originalVariantType = originalVariantType;
	}

    // For a sequence variant, compare contained instead of overlap
    @Override
	public boolean isInGene(final GPVGene gene) {
        // Both ends are inclusive: for a gene spanning 100 to 200, a variant at 200 is in the gene
        // and one at 201 is not.
        if (!(getChromosome().compareTo(gene.getChromosome()) == 0)) {
            return false;
        }
        boolean inGene = false;
        if (getStart() >= gene.getFirstKnownPosition() && getStop() <= gene.getLastKnownPosition()) {
            inGene = true;
        }
        if (!inGene) {
        	return false;
        }
        return true;
    }

    /**
     * super.equals resolves to the region overload, which needs compareTo to return 0, so the
     * parent sets must match as well.
     */
    public boolean equals(final GPVVariant b) {
        // The type match uses TYPE and CLASS only, not the display name. Without a classified type,
        // the raw type strings are compared, as in hashCode.
        if (super.equals(b) && Objects.equals(b.variantType, this.variantType)
                && (this.variantType != null || Objects.equals(b.getOriginalVariantType(), getOriginalVariantType()))) {
            return true;
        }
        return false;
    }


    @Override
    public boolean equals(final Object o) {
        if (o instanceof GPVVariant) {
            return equals((GPVVariant) o);
        }
        return super.equals(o);
    }


    /**
     * Without this, we will not store multiple variants at the same
     * location with different types properly.
     */
    @Override
    public int hashCode() {
        if (getVariantType() != null) {
            return (getChromosome().getTrimmedName() + getStart() + getStop() + getStrand() + getVariantType().getName()).hashCode();
        }
        return (getChromosome().getTrimmedName() + getStart() + getStop() + getStrand() + getOriginalVariantType()).hashCode();
    }

}
