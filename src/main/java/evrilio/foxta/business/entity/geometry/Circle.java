/*
 * Disc geometry with its center coordinates and radius as editable double properties.
 */
package evrilio.foxta.business.entity.geometry;

import evrilio.property.DoubleProperty;

/**
 * A disc.
 */
public interface Circle extends Surface {

	DoubleProperty centerXProperty();

	DoubleProperty centerYProperty();

	DoubleProperty radiusProperty();
}
