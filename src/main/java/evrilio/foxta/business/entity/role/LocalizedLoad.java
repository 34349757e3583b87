package evrilio.foxta.business.entity.role;

import evrilio.property.DoubleProperty;

/**
 * Load at a point: vertical force (kN), moments about x and y (kN.m).
 */
public interface LocalizedLoad extends PunctualRole {

	DoubleProperty zForceProperty();

	DoubleProperty xMomentProperty();

	DoubleProperty yMomentProperty();
}
