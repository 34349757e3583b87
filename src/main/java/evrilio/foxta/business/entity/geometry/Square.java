/*
 * Rectangular surface with one side length property for both sides.
 */
package evrilio.foxta.business.entity.geometry;

import evrilio.property.DoubleProperty;

/**
 * A square.
 */
public interface Square extends Rectangular {

	DoubleProperty sideProperty();
}
