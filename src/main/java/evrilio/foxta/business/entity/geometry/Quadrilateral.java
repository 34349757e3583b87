/*
 * Four-vertex surface whose corner coordinates are separate editable properties, the vertices
 * taken in numbering order.
 */
package evrilio.foxta.business.entity.geometry;

import evrilio.property.DoubleProperty;

/**
 * A quadrilateral of vertices 1, 2, 3, 4 in order.
 */
public interface Quadrilateral extends Surface {

	DoubleProperty x1Property();

	DoubleProperty y1Property();

	DoubleProperty x2Property();

	DoubleProperty y2Property();

	DoubleProperty x3Property();

	DoubleProperty y3Property();

	DoubleProperty x4Property();

	DoubleProperty y4Property();
}
