package evrilio.foxta.business.entity.geometry;

import evrilio.foxta.business.Modifiable;
import evrilio.foxta.business.ModificationSource;

/**
 * The shape of an entity, in the plane of the plate (m).
 */
public interface Geometry extends ModificationSource {

	/** The parent is told of the modifications of this geometry. */
	Geometry setParentModifiable(Modifiable parentModifiable);

	/** A copy of this geometry, without parent. */
	Geometry cloneGeometry();

	String getTypeName();
}
