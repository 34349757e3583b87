package evrilio.foxta.business.entity.role;

import evrilio.property.DoubleProperty;

/**
 * Node imposed at a point, at a cotation (m).
 */
public interface ImposedNode extends PunctualRole {

	DoubleProperty zProperty();
}
