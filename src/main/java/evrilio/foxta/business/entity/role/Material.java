package evrilio.foxta.business.entity.role;

import evrilio.property.DoubleProperty;

/**
 * Material of the plate: Young's modulus (kPa), Poisson's coefficient, thickness (m), base cotation (m).
 */
public interface Material extends SurfaceRole {

	DoubleProperty youngModulusProperty();

	DoubleProperty poissonCoefficientProperty();

	DoubleProperty thicknessProperty();

	DoubleProperty baseCotationProperty();
}
