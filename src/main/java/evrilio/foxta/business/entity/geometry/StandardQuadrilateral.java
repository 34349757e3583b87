/*
 * Quadrilateral geometry with eight tracked vertex coordinates, discretized directly into its four
 * corners and saved through the shared base exporter.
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
 * Quadrilateral.
 */
public class StandardQuadrilateral extends AbstractGeometry implements Quadrilateral, XMLExportable<StandardQuadrilateral, StandardQuadrilateral.StandardQuadrilateralImporter> {
	/**
	 * Declaration order sets the base list order x1 to y4; copying pairs properties by index, and
	 * both objects of a copy are of this class, so they match.
	 */
	private final InternalDoubleProperty x1 = createProperty("x1");
	private final InternalDoubleProperty y1 = createProperty("y1");
	private final InternalDoubleProperty x2 = createProperty("x2");
	private final InternalDoubleProperty y2 = createProperty("y2");
	private final InternalDoubleProperty x3 = createProperty("x3");
	private final InternalDoubleProperty y3 = createProperty("y3");
	private final InternalDoubleProperty x4 = createProperty("x4");
	private final InternalDoubleProperty y4 = createProperty("y4");

	@Override
	public DoubleProperty x1Property() {
		return x1;
	}

	@Override
	public DoubleProperty y1Property() {
		return y1;
	}

	@Override
	public DoubleProperty x2Property() {
		return x2;
	}

	@Override
	public DoubleProperty y2Property() {
		return y2;
	}

	@Override
	public DoubleProperty x3Property() {
		return x3;
	}

	@Override
	public DoubleProperty y3Property() {
		return y3;
	}

	@Override
	public DoubleProperty x4Property() {
		return x4;
	}

	@Override
	public DoubleProperty y4Property() {
		return y4;
	}

	@Override
	public Discretized discretize(DiscretizationInfo discretizationInfo) {
		// The corners go out in numbering order with no reordering or check, so the outline may
		// cross itself when the vertices are not entered around the shape: (0,0), (1,0), (1,1),
		// (0,1) is a unit square, while swapping vertices 2 and 3 gives a bow tie.
		return new Discretized(new double[] {x1.get(), x2.get(), x3.get(), x4.get()}, new double[] {y1.get(), y2.get(), y3.get(), y4.get()}, true);
	}

	@Override
	public Geometry cloneGeometry() {
		// Copies the eight coordinates into a fresh instance that has no parent.
		return copyTo(new StandardQuadrilateral());
	}

	@Override
	public String getTypeName() {
		return Resource.getLabel("geometrie_quadrilatere");
	}

	public static class StandardQuadrilateralImporter implements XMLImporter<StandardQuadrilateral> {
		@Override
		public StandardQuadrilateral importFromXML(SmartElement element, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
			// Each of x1 to y4 is read from the attribute of the same name.
			return AbstractGeometry.importFromXML(new StandardQuadrilateral(), element, referenceContainer);
		}
	}
}
