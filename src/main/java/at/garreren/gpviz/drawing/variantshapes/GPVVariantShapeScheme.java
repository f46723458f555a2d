/*
 * Looks up the shape to draw for a variant, a variant type or a type name, and lists the shapes a
 * scheme can return.
 */
package at.garreren.gpviz.drawing.variantshapes;

import at.garreren.gpviz.data.regions.GPVVariant;
import at.garreren.gpviz.data.regions.GPVVariantType;

import java.util.Collection;

public interface GPVVariantShapeScheme {
	public GPVVariantShape getShapeFor(GPVVariantType type);

	public GPVVariantShape getShapeFor(GPVVariant var);

	public GPVVariantShape getShapeFor(String variant_type_name);

	public Collection<GPVVariantShape> getPossibleShapes();
}
