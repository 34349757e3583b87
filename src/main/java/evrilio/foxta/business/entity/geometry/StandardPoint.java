/*
 * Single-point geometry whose coordinates are tracked properties; it is punctual and, unlike the
 * other shapes here, has no discretize step.
 */
package evrilio.foxta.business.entity.geometry;

import evrilio.common.Resource;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLImporter;
import evrilio.property.DoubleProperty;
import evrilio.property.InternalDoubleProperty;

/**
 * Point.
 */
public class StandardPoint extends AbstractGeometry implements Point, XMLExportable<StandardPoint, StandardPoint.StandardPointImporter> {
	private final InternalDoubleProperty x = createProperty("x");
	private final InternalDoubleProperty y = createProperty("y");

	@Override
	public DoubleProperty xProperty() {
		return x;
	}

	@Override
	public DoubleProperty yProperty() {
		return y;
	}

	@Override
	public double getX() {
		// getX and getY read the current property values, so they always follow edits made through
		// xProperty and yProperty.
		return x.get();
	}

	@Override
	public double getY() {
		return y.get();
	}

	@Override
	public Geometry cloneGeometry() {
		return copyTo(new StandardPoint());
	}

	@Override
	public String getTypeName() {
		return Resource.getLabel("geometrie_point");
	}

	public static class StandardPointImporter implements XMLImporter<StandardPoint> {
		@Override
		public StandardPoint importFromXML(SmartElement element, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
			// Reads the attributes x and y; the point is built first so that its properties exist
			// before the base importer walks them.
			return AbstractGeometry.importFromXML(new StandardPoint(), element, referenceContainer);
		}
	}
}
