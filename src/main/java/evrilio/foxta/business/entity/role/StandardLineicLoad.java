/*
 * Represents a load per unit length applied to edges, stored in a single density property that
 * starts at 0. When a mesh segment is offered, the role checks that both nodes of the edge lie
 * within tolerance of that segment and, for a DefaultEdge, adds the density as a load. Changes to
 * density are reported to parentModifiable through a listener set up in the constructor. The same
 * value is written to and read from a "density" XML attribute.
 */
package evrilio.foxta.business.entity.role;

import java.awt.geom.Line2D;
import java.util.HashMap;
import java.util.Map;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.Modifiable;
import evrilio.foxta.business.entity.DefaultEdge;
import evrilio.foxta.business.entity.DoublePropertyPresenter;
import evrilio.foxta.business.entity.Edge;
import evrilio.foxta.business.entity.PropertyPresenter;
import evrilio.foxta.business.entity.geometry.discretized.Discretized;
import evrilio.property.DefaultDoubleProperty;
import evrilio.property.DoubleProperty;
import evrilio.property.InternalDoubleProperty;
import evrilio.property.Property;

/**
 * Lineic load.
 */
public class StandardLineicLoad extends NonBlendableRole implements LineicLoad, XMLExportable<StandardLineicLoad, StandardLineicLoad.StandardLineicLoadImporter> {
	/**
	 * Declared as InternalDoubleProperty so this class can call initialize, while callers only get
	 * the DoubleProperty view.
	 */
	private final InternalDoubleProperty density = new DefaultDoubleProperty("density", 0); // true internal property for modifications

	public StandardLineicLoad() {
		// when density is modified, special treatment to warn that this role has been modified
		density.addModificationListener(modificationType -> parentModifiable.setAsModified(this));
	}

	@Override
	public DoubleProperty densityProperty() { // do not cast to InternalDoubleProperty
		return density;
	}

	@Override
	public boolean populateEdgeIfApplicable(Edge edge, Discretized discretized, int segmentIndex, double tolerance) {
		// Both edge nodes must lie within tolerance of the segment between the discretized nodes;
		// for example, segment (0,0)-(10,0) with edge nodes (2,0.01) and (5,0) gives distances
		// 0.01 and 0, which pass a tolerance of 0.05, while a node at (2,0.1) fails.
		if ((Line2D.ptSegDist(discretized.getX(discretized.getNode1Index(segmentIndex)), discretized.getY(discretized.getNode1Index(segmentIndex)),
				discretized.getX(discretized.getNode2Index(segmentIndex)), discretized.getY(discretized.getNode2Index(segmentIndex)),
				edge.getNode1().getX(), edge.getNode1().getY()) < tolerance) &&
				(Line2D.ptSegDist(discretized.getX(discretized.getNode1Index(segmentIndex)), discretized.getY(discretized.getNode1Index(segmentIndex)),
						discretized.getX(discretized.getNode2Index(segmentIndex)), discretized.getY(discretized.getNode2Index(segmentIndex)),
						edge.getNode2().getX(), edge.getNode2().getY()) < tolerance)) {
			// An edge of any other Edge type gets no load, and the method returns false even when
			// the geometry matches.
			if (edge instanceof DefaultEdge) {
				((DefaultEdge)edge).addLoad(density.get());
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isValid() {
		// Only a density of exactly 0 is invalid; negative values pass.
		return density.get() != 0;
	}

	@Override
	public Role cloneRole() {
		StandardLineicLoad pressionLinéique = new StandardLineicLoad();
		// The value is copied into the new instance's own property, so later edits to either role
		// do not affect the other.
		pressionLinéique.density.initialize(this.density.get());
		return pressionLinéique;
	}

	@Override
	public String getTypeName() {
		return Resource.getLabel("surcharge_lineique");
	}

	@Override
	public Sequence<Property> getProperties() {
		return new SmartList<Property>().add2(density);
	}

	@Override
	public Map<Property, PropertyPresenter> getPropertyPresenters() {
		Map<Property, PropertyPresenter> map = new HashMap<>();
		// The key is the same density instance listed by getProperties, so a presenter can be
		// looked up from that sequence.
		map.put(density, new DoublePropertyPresenter(density,
				Resource.getLabel("densite_knml"), Resource.getLabel("densite_knml_tooltip"), GUIFactory.DECIMAL_FORMATTER_00));
		return map;
	}

	@Override
	public void convertFrom(Role otherRole) { }

	/**
	 * XMLExportable part - begins here
	 */
	public static class StandardLineicLoadImporter implements XMLImporter<StandardLineicLoad> {
		@Override
		public StandardLineicLoad importFromXML(SmartElement element, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
			StandardLineicLoad lineicLoad = new StandardLineicLoad();
			lineicLoad.parentModifiable = (Modifiable) referenceContainer.getReference("parentModifiable");
			lineicLoad.density.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "density"));
			return lineicLoad;
		}
	}

	@Override
	public SmartElement exportToXML(String childElementName) {
		SmartElement selfElement = new DefaultSmartElement(childElementName);
		selfElement.setAttribute2("type", this.getClass().getSimpleName());
		selfElement.setAttribute2("density", density.get());
		return selfElement;
	}
}
