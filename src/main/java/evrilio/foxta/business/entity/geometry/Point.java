/*
 * Point geometry whose two coordinates are editable double properties.
 */
package evrilio.foxta.business.entity.geometry;

import evrilio.property.DoubleProperty;

/**
 * A point.
 */
public interface Point extends Punctual {

	DoubleProperty xProperty();

	DoubleProperty yProperty();
}
