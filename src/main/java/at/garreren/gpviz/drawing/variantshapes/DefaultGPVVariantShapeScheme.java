/*
 * Maps variant types to drawing shapes by type name for eight constant variant types, with each
 * key taken from the constant's getName(). The overloads for a variant and for a variant type both
 * end in the single name lookup, so two types with the same name share a shape. Any name that was
 * not put in the constructor gets null.
 */
package at.garreren.gpviz.drawing.variantshapes;

import at.garreren.gpviz.data.regions.GPVVariant;
import at.garreren.gpviz.data.regions.GPVVariantConstants;
import at.garreren.gpviz.data.regions.GPVVariantType;
import at.garreren.gpviz.drawing.variantshapes.shapes.GPVShapeCircle;
import at.garreren.gpviz.drawing.variantshapes.shapes.GPVShapeDiamond;
import at.garreren.gpviz.drawing.variantshapes.shapes.GPVShapeSquare;
import at.garreren.gpviz.drawing.variantshapes.shapes.GPVShapeTriangle;
import at.garreren.gpviz.drawing.variantshapes.shapes.GPVShapeUSDTriangle;

import java.util.Collection;
import java.util.HashMap;

/**
 * A simple shape scheme that assigns the constant known variant types to their shapes. Unknown
 * variant types get no shape (null).
 */
public class DefaultGPVVariantShapeScheme implements GPVVariantShapeScheme {

	/**
	 * Keyed by variant type name and filled only in the constructor; nothing shown changes it
	 * afterwards.
	 */
	private HashMap<String, GPVVariantShape> map = new HashMap<String, GPVVariantShape>();

	public DefaultGPVVariantShapeScheme() {
		// Deletions get diamonds, insertions get upright triangles and the two SNP kinds get the
		// point-down GPVShapeUSDTriangle. The boolean is the shape's filled flag, so each pair
		// differs only in that flag.
		map.put(GPVVariantConstants.Frame_Shift_Deletion.getName(), new GPVShapeDiamond(true));
		map.put(GPVVariantConstants.In_Frame_Deletion.getName(), new GPVShapeDiamond(false));
		map.put(GPVVariantConstants.Frame_Shift_Insertion.getName(), new GPVShapeTriangle(true));
		map.put(GPVVariantConstants.In_Frame_Insertion.getName(), new GPVShapeTriangle(false));
		map.put(GPVVariantConstants.Missense_SNP.getName(), new GPVShapeUSDTriangle(true));
		map.put(GPVVariantConstants.Silent_SNP.getName(), new GPVShapeUSDTriangle(false));
		map.put(GPVVariantConstants.Nonsense_SNP.getName(), new GPVShapeCircle(true));
		map.put(GPVVariantConstants.Other.getName(), new GPVShapeSquare(true));
	}

	@Override
	public GPVVariantShape getShapeFor(GPVVariantType type) {
		// A null type stops here, because the name lookup below would otherwise dereference it.
		if (type == null) {
			return null;
		}
		return getShapeFor(type.getName());
	}

	@Override
	public GPVVariantShape getShapeFor(String variant_type_name) {
		return map.get(variant_type_name);
	}

	@Override
	public GPVVariantShape getShapeFor(GPVVariant var) {
		// var itself must not be null; a null variant type from it falls through to the null check
		// above.
		return getShapeFor(var.getVariantType());
	}

	@Override
	public Collection<GPVVariantShape> getPossibleShapes() {
		// HashMap.values() is a live view with one shape per stored key;
		// DynamicGPVVariantShapeScheme reads it to leave these shapes out of its own pool.
		return map.values();
	}

}
