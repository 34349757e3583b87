package evrilio.foxta.business.entity.role;

import evrilio.property.DoubleProperty;

/**
 * Stiffness along a path: translational (kN/m/ml) and rotational (kN.m/rad/ml).
 */
public interface LineicStiffness extends PathRole {

	DoubleProperty lineicStiffnessProperty();

	DoubleProperty rotationalStiffnessProperty();
}
