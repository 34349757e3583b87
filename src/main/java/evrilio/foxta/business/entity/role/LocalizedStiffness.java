package evrilio.foxta.business.entity.role;

import evrilio.property.DoubleProperty;

/**
 * Stiffness at a point: vertical (kN/m), rotational about x and y (kN.m/rad).
 */
public interface LocalizedStiffness extends PunctualRole {

	DoubleProperty zStiffnessProperty();

	DoubleProperty xStiffnessProperty();

	DoubleProperty yStiffnessProperty();
}
