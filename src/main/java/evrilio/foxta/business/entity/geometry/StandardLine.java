/*
 * Segment geometry between two tracked end points, exported and imported as the attributes x1, y1,
 * x2 and y2 by the shared base code.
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
 * Segment.
 */
public class StandardLine extends AbstractGeometry implements Line, XMLExportable<StandardLine, StandardLine.StandardLineImporter> {
	private final InternalDoubleProperty x1 = createProperty("x1");
	private final InternalDoubleProperty y1 = createProperty("y1");
	private final InternalDoubleProperty x2 = createProperty("x2");
	private final InternalDoubleProperty y2 = createProperty("y2");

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
	public Discretized discretize(DiscretizationInfo discretizationInfo) {
		// Only the two end nodes are produced, whatever the discretization info, since a straight
		// segment needs no subdivision; the false flag keeps it open.
		return new Discretized(new double[] {x1.get(), x2.get()}, new double[] {y1.get(), y2.get()}, false);
	}

	@Override
	public Geometry cloneGeometry() {
		// The copy takes all four coordinates in index order but no parent, so it reports its
		// changes to no one until a parent is set.
		return copyTo(new StandardLine());
	}

	@Override
	public String getTypeName() {
		return Resource.getLabel("geometrie_segment");
	}

	public static class StandardLineImporter implements XMLImporter<StandardLine> {
		@Override
		public StandardLine importFromXML(SmartElement element, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
			// The parent comes from the "parentModifiable" reference, which the entity importer
			// points at the entity being built.
			return AbstractGeometry.importFromXML(new StandardLine(), element, referenceContainer);
		}
	}
}
