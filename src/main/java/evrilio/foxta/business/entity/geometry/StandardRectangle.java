/*
 * Oriented rectangle geometry built from a corner, a width, a height and an angle in degrees; its
 * four corners come from rotating the width and height vectors, and it is saved through the shared
 * base code.
 */
package evrilio.foxta.business.entity.geometry;

import evrilio.common.Resource;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.entity.geometry.discretizationinfo.DiscretizationInfo;
import evrilio.foxta.business.entity.geometry.discretized.Discretized;
import evrilio.property.DoubleProperty;
import evrilio.property.InternalDoubleProperty;

/**
 * Rectangle from the corner (x, y): width along the orientation, height across it.
 */
public class StandardRectangle extends AbstractGeometry implements Rectangle, XMLExportable<StandardRectangle, StandardRectangle.StandardRectangleImporter> {
	private final InternalDoubleProperty x = createProperty("x");
	private final InternalDoubleProperty y = createProperty("y");
	private final InternalDoubleProperty width = createProperty("width");
	private final InternalDoubleProperty height = createProperty("height");
	private final InternalDoubleProperty orientation = createProperty("orientation"); // degrees

	@Override
	public DoubleProperty xProperty() {
		return x;
	}

	@Override
	public DoubleProperty yProperty() {
		return y;
	}

	@Override
	public DoubleProperty widthProperty() {
		return width;
	}

	@Override
	public DoubleProperty heightProperty() {
		return height;
	}

	@Override
	public DoubleProperty orientationProperty() {
		return orientation;
	}

	/** The four corners, counterclockwise from (x, y). */
	@Override
	public Discretized discretize(DiscretizationInfo discretizationInfo) {
		// The orientation is stored in degrees and converted before the trigonometric calls.
		double cos = Math.cos(Math.toRadians(orientation.get()));
		double sin = Math.sin(Math.toRadians(orientation.get()));
		// The width vector runs along the orientation and the height vector is that direction
		// turned a quarter turn counterclockwise, so the corners go counterclockwise when width
		// and height are positive and clockwise when exactly one of them is negative.
		double wx = width.get() * cos, wy = width.get() * sin;
		double hx = -height.get() * sin, hy = height.get() * cos;
		// Example: corner (0, 0), width 4, height 2 and orientation 90 give about (0, 0), (0, 4),
		// (-2, 4), (-2, 0).
		return new Discretized(new double[] {x.get(), x.get() + wx, x.get() + wx + hx, x.get() + hx},
				new double[] {y.get(), y.get() + wy, y.get() + wy + hy, y.get() + hy}, true);
	}

	@Override
	public Geometry cloneGeometry() {
		return copyTo(new StandardRectangle());
	}

	@Override
	public String getTypeName() {
		return Resource.getLabel("geometrie_rectangle");
	}

	public static class StandardRectangleImporter implements XMLImporter<StandardRectangle> {
		@Override
		public StandardRectangle importFromXML(SmartElement element, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
			// Reads x, y, width, height and orientation from the attributes of the same names.
			return AbstractGeometry.importFromXML(new StandardRectangle(), element, referenceContainer);
		}
	}
}
