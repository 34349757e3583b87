package evrilio.foxta.business.entity.role;

import evrilio.property.DoubleProperty;

/**
 * Load on the soil around the plate (kPa), applied at a cotation (m).
 */
public interface ExternalLoad extends SurfaceRole {

	DoubleProperty densityProperty();

	DoubleProperty zProperty();
}
