package evrilio.foxta.business.entity.geometry;

import evrilio.property.DoubleProperty;

/**
 * A rectangle: width along the orientation, height across it.
 */
public interface Rectangle extends Rectangular {

	DoubleProperty widthProperty();

	DoubleProperty heightProperty();
}
