package evrilio.foxta.business.entity.geometry;

import evrilio.property.DoubleProperty;

/**
 * A rectangular area from the corner (x, y), its sides turned by the orientation (degrees, counterclockwise from the x axis).
 */
public interface Rectangular extends Surface {

	DoubleProperty xProperty();

	DoubleProperty yProperty();

	DoubleProperty orientationProperty();
}
