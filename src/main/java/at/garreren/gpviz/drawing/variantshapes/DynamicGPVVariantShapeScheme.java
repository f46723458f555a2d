package at.garreren.gpviz.drawing.variantshapes;

import at.garreren.gpviz.data.regions.GPVVariant;
import at.garreren.gpviz.data.regions.GPVVariantConstants;
import at.garreren.gpviz.data.regions.GPVVariantType;
import at.garreren.gpviz.drawing.variantshapes.shapes.GPVShapeCircle;
import at.garreren.gpviz.drawing.variantshapes.shapes.GPVShapeDiamond;
import at.garreren.gpviz.drawing.variantshapes.shapes.GPVShapePentagon;
import at.garreren.gpviz.drawing.variantshapes.shapes.GPVShapePlus;
import at.garreren.gpviz.drawing.variantshapes.shapes.GPVShapeStar;
import at.garreren.gpviz.drawing.variantshapes.shapes.GPVShapeTriangle;
import at.garreren.gpviz.drawing.variantshapes.shapes.GPVShapeUSDTriangle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * Shape scheme that takes in the list of expected variant types and assigns each of them a shape
 * not used by the known shape scheme, cycling through the available shapes. The known shape scheme
 * takes precedence; unknown types fall back to the "other" constant shape.
 */

public class DynamicGPVVariantShapeScheme implements GPVVariantShapeScheme {

	private HashMap<String, GPVVariantShape> map;
	/**
	 * Always consulted first, so a type it knows keeps its fixed shape even if that type also
	 * appears in the dynamic list.
	 */
	private GPVVariantShapeScheme known_shape_scheme;

	public DynamicGPVVariantShapeScheme(Collection<String> list, GPVVariantShapeScheme known_shape_scheme) {
		this.known_shape_scheme = known_shape_scheme;

		// Order sets which shape each listed type gets: filled variants first, then outlined ones.
		GPVVariantShape[] default_list = new GPVVariantShape[] { new GPVShapeTriangle(true),
				new GPVShapeDiamond(true), new GPVShapeUSDTriangle(true), new GPVShapeCircle(true), new GPVShapePentagon(true),
				new GPVShapePlus(true), new GPVShapeStar(true), new GPVShapeTriangle(false), new GPVShapeDiamond(false),
				new GPVShapeUSDTriangle(false), new GPVShapeCircle(false), new GPVShapePentagon(false), new GPVShapePlus(false),
				new GPVShapeStar(false) };

		// list shapes available for use in this dynamic scheme (i.e. remove the shapes
		// occurring in the known shape scheme)
		ArrayList<GPVVariantShape> flist = new ArrayList<GPVVariantShape>();
		// With the default scheme as known scheme, seven entries match its shapes and are dropped.
		// That leaves Pentagon, Plus and Star filled plus Circle, Pentagon, Plus and Star
		// outlined.
		for (int i = 0; i < default_list.length; i++) {
			boolean found = false;
			for (GPVVariantShape t : known_shape_scheme.getPossibleShapes()) {
				// Resolves to the overload comparing class and fill only, since both sides are
				// typed GPVVariantShape.
				if (t.equals(default_list[i])) {
					found = true;
				}
			}
			if (!found) {
				flist.add(default_list[i]);
			}
		}
		GPVVariantShape[] final_list = flist.toArray(new GPVVariantShape[0]);

		map = new HashMap<String, GPVVariantShape>();
		// Shapes are assigned round-robin. With seven free shapes, the eighth listed name gets the
		// same shape as the first. If no shape is left, list must be empty.
		int i = 0;
		for (String variant_type_name : list) {
			// A duplicate name overwrites its earlier entry but still advances the index, so the
			// next name skips a shape.
			map.put(variant_type_name, final_list[i]);
			i++;
			if (i >= final_list.length) {
				i = 0;
			}
		}

	}

	@Override
	public GPVVariantShape getShapeFor(GPVVariantType type) {
		// A null result means the known scheme has no shape, so the name is retried here against
		// the dynamic map and the Other fallback.
		GPVVariantShape result = known_shape_scheme.getShapeFor(type);
		if (result == null) {
			result = getShapeFor(type.getName());
		}
		return result;
	}

	@Override
	public GPVVariantShape getShapeFor(String variant_type_name) {
		// Lookup order is known scheme, then dynamic map, then the known scheme's Other shape. A
		// name is unplaceable only if Other itself has no shape.
		GPVVariantShape result = known_shape_scheme.getShapeFor(variant_type_name);
		if (result == null) {
			// well try if this is a dynamically managed one
			result = map.get(variant_type_name);
			// still not there?
			if (result == null) {
				// then its unknown and we fall back to "Other"
				result = known_shape_scheme.getShapeFor(GPVVariantConstants.Other);
			}
		}
		return result;
	}

	@Override
	public GPVVariantShape getShapeFor(GPVVariant var) {
		GPVVariantShape result = known_shape_scheme.getShapeFor(var);
		if (result == null) {
			// The known scheme looks at the current type. If that misses, the original type is
			// resolved by name through the same chain.
			result = getShapeFor(var.getOriginalVariantType());
		}
		return result;
	}

	@Override
	public Collection<GPVVariantShape> getPossibleShapes() {
		// Only the dynamically assigned shapes; the known scheme's shapes are not included.
		return map.values();
	}

}
