package evrilio.foxta.business.entity.role;

import evrilio.property.DoubleProperty;

/**
 * Point around which the mesh is denser: ratio of the mesh density.
 */
public interface ImposedMeshDensityNode extends PunctualRole {

	DoubleProperty meshRatioProperty();
}
