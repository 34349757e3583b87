/*
 * Disc geometry holding its center and radius as tracked properties; it becomes a regular polygon
 * for meshing and goes to and from XML through the shared base importer and exporter.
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
 * Disc.
 */
public class StandardCircle extends AbstractGeometry implements Circle, XMLExportable<StandardCircle, StandardCircle.StandardCircleImporter> {
	private final InternalDoubleProperty centerX = createProperty("centerX");
	private final InternalDoubleProperty centerY = createProperty("centerY");
	private final InternalDoubleProperty radius = createProperty("radius");

	@Override
	public DoubleProperty centerXProperty() {
		return centerX;
	}

	@Override
	public DoubleProperty centerYProperty() {
		return centerY;
	}

	@Override
	public DoubleProperty radiusProperty() {
		return radius;
	}

	/** A regular polygon inscribed in the circle, of at least 3 sides, its first node on the x axis through the center. */
	@Override
	public Discretized discretize(DiscretizationInfo discretizationInfo) {
		// The arc count for a full turn sets the node count, raised to 3 so a coarse step still
		// gives a polygon; with a RoundAwareDiscretizationInfo of 10 degrees, 2π gives 36 nodes.
		int count = Math.max(3, discretizationInfo.getArcSegmentCount(2 * Math.PI));
		double[] xs = new double[count];
		double[] ys = new double[count];
		// Node i sits at angle 2πi/count from the center; for center (0, 0), radius 2 and count 4,
		// the nodes are near (2, 0), (0, 2), (-2, 0), (0, -2).
		for (int i = 0; i < count; i++) {
			xs[i] = centerX.get() + radius.get() * Math.cos(2 * Math.PI * i / count);
			ys[i] = centerY.get() + radius.get() * Math.sin(2 * Math.PI * i / count);
		}
		// The last flag is true here, as for the quadrilateral and rectangle, and false for the
		// open segment.
		return new Discretized(xs, ys, true);
	}

	@Override
	public Geometry cloneGeometry() {
		return copyTo(new StandardCircle());
	}

	@Override
	public String getTypeName() {
		return Resource.getLabel("geometrie_cercle");
	}

	public static class StandardCircleImporter implements XMLImporter<StandardCircle> {
		@Override
		public StandardCircle importFromXML(SmartElement element, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
			return AbstractGeometry.importFromXML(new StandardCircle(), element, referenceContainer);
		}
	}
}
