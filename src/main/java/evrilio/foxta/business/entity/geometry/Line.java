package evrilio.foxta.business.entity.geometry;

import evrilio.property.DoubleProperty;

/**
 * A segment from (x1, y1) to (x2, y2).
 */
public interface Line extends Path {

	DoubleProperty x1Property();

	DoubleProperty y1Property();

	DoubleProperty x2Property();

	DoubleProperty y2Property();
}
