package evrilio.foxta.business.entity.role;

import evrilio.property.DoubleProperty;

/**
 * Load along a path (kN/ml).
 */
public interface LineicLoad extends PathRole {

	DoubleProperty densityProperty();
}
