/*
 * Stand-in for the outside library at.tugraz.genome (class
 * at.tugraz.genome.biojava.io.dsv.maf.MAFConstants), written from the calls GPViz makes.
 */
package at.tugraz.genome.biojava.io.dsv.maf;

/**
 * Values of the MAF (Mutation Annotation Format) columns Variant_Classification and Variant_Type.
 * toString() gives the value as written in the file.
 */
public final class MAFConstants {

	private MAFConstants() {
	}

	public enum VariantClassification {
		Frame_Shift_Del, Frame_Shift_Ins, In_Frame_Del, In_Frame_Ins, Missense_Mutation,
		Nonsense_Mutation, Silent, Splice_Site, Splice_Region, Translation_Start_Site,
		Nonstop_Mutation, UTR_3("3'UTR"), Flank_3("3'Flank"), UTR_5("5'UTR"), Flank_5("5'Flank"),
		IGR, Intron, RNA, Targeted_Region, De_novo_Start_InFrame, De_novo_Start_OutOfFrame;

		private final String label;

		VariantClassification() {
			this.label = name();
		}

		VariantClassification(String label) {
			this.label = label;
		}

		@Override
		public String toString() {
			return label;
		}
	}

	public enum VariantType {
		SNP, DNP, TNP, ONP, INS, DEL, Consolidated
	}
}
