package evrilio.foxta.business.entity.role;

import evrilio.property.DoubleProperty;

/**
 * Load distributed on the plate (kPa).
 */
public interface DistributedLoad extends SurfaceRole {

	DoubleProperty densityProperty();
}
