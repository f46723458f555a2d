/*
 * Holds the fixed set of variant classifications the program knows, each pairing a mutation TYPE
 * with a CLASS and a display name, and translates between types and names. getStrings builds a
 * name-to-type map lazily on first use, and the lookups in both directions share it. A display
 * name maps to its type by direct key lookup. A type maps back to its name by scanning for a TYPE
 * and CLASS match. Enum constant names are resolved separately through valueOf.
 */
package at.garreren.gpviz.data.regions;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GPVVariantConstants {


	public final static GPVVariantType Frame_Shift_Insertion = new GPVVariantType(GPVVariantType.TYPE.INS, GPVVariantType.CLASS.Frame_Shift, "Frame Shift Insertion");
	public static final GPVVariantType In_Frame_Insertion = new GPVVariantType(GPVVariantType.TYPE.INS, GPVVariantType.CLASS.In_Frame, "In Frame Insertion");
	public static final GPVVariantType Frame_Shift_Deletion = new GPVVariantType(GPVVariantType.TYPE.DEL, GPVVariantType.CLASS.Frame_Shift, "Frame Shift Deletion");
	public static final GPVVariantType In_Frame_Deletion = new GPVVariantType(GPVVariantType.TYPE.DEL, GPVVariantType.CLASS.In_Frame, "In Frame Deletion");
	public static final GPVVariantType Missense_SNP = new GPVVariantType(GPVVariantType.TYPE.SNP, GPVVariantType.CLASS.Missense_Mutation, "Missense SNP");
	public static final GPVVariantType Silent_SNP = new GPVVariantType(GPVVariantType.TYPE.SNP, GPVVariantType.CLASS.Silent, "Silent SNP");
	public static final GPVVariantType Nonsense_SNP = new GPVVariantType(GPVVariantType.TYPE.SNP, GPVVariantType.CLASS.Nonsense_Mutation, "Nonsense SNP");
	public static final GPVVariantType Other = new GPVVariantType(GPVVariantType.TYPE.Other, GPVVariantType.CLASS.Other, "Other");


	/**
	 * Null until getStrings first runs; after that every caller gets the same map instance.
	 */
	private static HashMap<String, GPVVariantType> variantClassificationStrings;




	public static HashMap<String, GPVVariantType> getStrings() {
		if (variantClassificationStrings == null) {
			variantClassificationStrings = new HashMap<String, GPVVariantType>();
			variantClassificationStrings.put(Frame_Shift_Insertion.getName(), Frame_Shift_Insertion);
			variantClassificationStrings.put(In_Frame_Insertion.getName(), In_Frame_Insertion);
			variantClassificationStrings.put(Frame_Shift_Deletion.getName(), Frame_Shift_Deletion);
			variantClassificationStrings.put(In_Frame_Deletion.getName(), In_Frame_Deletion);
			variantClassificationStrings.put(Missense_SNP.getName(), Missense_SNP);
			variantClassificationStrings.put(Silent_SNP.getName(), Silent_SNP);
			variantClassificationStrings.put(Nonsense_SNP.getName(), Nonsense_SNP);
			variantClassificationStrings.put(Other.getName(), Other);
		}
		return variantClassificationStrings;
	}


	/**
	 * This uses brute-force, so its asymptotic time is linear in number of entry,
	 * but performance is almost certainly not relevant
	 * @param classification the variant type to look up
	 * @return the display name of the variant type, or null if it is not known
	 */
	public static String getStringForVariantClassification(final GPVVariantType classification) {
		// Matching uses GPVVariantType.equals, which ignores the display name. The eight constants
		// have distinct TYPE/CLASS pairs, so at most one entry matches. A null classification
		// matches nothing and gives null.
		Iterator<Map.Entry<String, GPVVariantType>> it = getStrings().entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, GPVVariantType> entry = it.next();
			if (entry.getValue().equals(classification)) {
				return entry.getKey();
			}
		}
		return null;
	}


	public static GPVVariantType getVariantClassificationForString(final String searchtext) {
		// Exact, case-sensitive match on the display name, such as "Missense SNP"; an unknown or
		// differently written name gives null.
		return getStrings().get(searchtext);
	}


	public static GPVVariantType.CLASS getVariantClassificationByName(final String name) {
		// Expects the enum constant name, such as Missense_Mutation, not a display name;
		// Enum.valueOf throws IllegalArgumentException for an unknown name.
		return GPVVariantType.CLASS.valueOf(name);
	}


	public static GPVVariantType.TYPE getVariantTypeByName(final String name) {
		return GPVVariantType.TYPE.valueOf(name);
	}


	public static GPVVariantType[] getAllTypesNicelySorted(){
		// Builds a new array on each call, in a fixed order: insertions, deletions, SNPs, then
		// Other. The HashMap from getStrings has no defined iteration order.
		return new GPVVariantType[] {
			Frame_Shift_Insertion,
			In_Frame_Insertion,
			Frame_Shift_Deletion,
			In_Frame_Deletion,
			Missense_SNP,
			Silent_SNP,
			Nonsense_SNP,
			Other
		};
	}

}
