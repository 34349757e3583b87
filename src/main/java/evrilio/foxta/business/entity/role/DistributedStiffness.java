package evrilio.foxta.business.entity.role;

import evrilio.property.DoubleProperty;

/**
 * Stiffness distributed under the plate (kN/m/m²).
 */
public interface DistributedStiffness extends SurfaceRole {

	DoubleProperty stiffnessProperty();
}
