/*
 * Represents a stiffness spread along edges, with a translational and a rotational part held in
 * two properties that both start at 0. populateEdgeIfApplicable applies the same segment test as
 * the lineic load and, for a DefaultEdge, adds both values to the edge in one chained call. Each
 * property notifies parentModifiable when it is modified. In XML the translational value travels
 * under the attribute "density" and the rotational value under "rotationalStiffness", and the
 * importer reads them back from those names.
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
 * Lineic stiffness (translational and rotational).
 */
public class StandardLineicStiffness extends NonBlendableRole implements LineicStiffness, XMLExportable<StandardLineicStiffness, StandardLineicStiffness.StandardLineicStiffnessImporter> {
	private final InternalDoubleProperty lineicStiffness = new DefaultDoubleProperty("lineicStiffness", 0); // true internal property for modifications
	/**
	 * Created in the constructor rather than at declaration; both properties get the same listener
	 * there.
	 */
	private final InternalDoubleProperty rotationalStiffness;

	public StandardLineicStiffness() {
		// when lineicStiffness/rotationalStiffness are modified, special treatment to warn that this role has been modified
		lineicStiffness.addModificationListener(modificationType -> parentModifiable.setAsModified(this));
		rotationalStiffness = new DefaultDoubleProperty("rotationalStiffness", 0);
		rotationalStiffness.addModificationListener(modificationType -> parentModifiable.setAsModified(this));
	}

	@Override
	public DoubleProperty lineicStiffnessProperty() { // do not cast to InternalDoubleProperty
		return lineicStiffness;
	}

	@Override
	public DoubleProperty rotationalStiffnessProperty() { // do not cast to InternalDoubleProperty
		return rotationalStiffness;
	}

	@Override
	public boolean populateEdgeIfApplicable(Edge edge, Discretized discretized, int segmentIndex, double tolerance) {
		// Accepts the edge only when both of its nodes are closer than tolerance to the segment
		// between the discretized nodes of segmentIndex; an edge running beside the segment at a
		// distance of tolerance or more is rejected.
		if ((Line2D.ptSegDist(discretized.getX(discretized.getNode1Index(segmentIndex)), discretized.getY(discretized.getNode1Index(segmentIndex)),
				discretized.getX(discretized.getNode2Index(segmentIndex)), discretized.getY(discretized.getNode2Index(segmentIndex)),
				edge.getNode1().getX(), edge.getNode1().getY()) < tolerance) &&
				(Line2D.ptSegDist(discretized.getX(discretized.getNode1Index(segmentIndex)), discretized.getY(discretized.getNode1Index(segmentIndex)),
						discretized.getX(discretized.getNode2Index(segmentIndex)), discretized.getY(discretized.getNode2Index(segmentIndex)),
						edge.getNode2().getX(), edge.getNode2().getY()) < tolerance)) {
			if (edge instanceof DefaultEdge) {
				((DefaultEdge)edge).addLineicStiffness(lineicStiffness.get()).addRotationalStiffness(rotationalStiffness.get());
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isValid() {
		// Valid when at least one part is nonzero: 0 translational with 5 rotational passes, and
		// only 0 with 0 fails.
		return lineicStiffness.get() != 0 || rotationalStiffness.get() != 0;
	}

	@Override
	public Role cloneRole() {
		// Each value is copied into the new instance's own property.
		StandardLineicStiffness tirantRole = new StandardLineicStiffness();
		tirantRole.lineicStiffness.initialize(this.lineicStiffness.get());
		tirantRole.rotationalStiffness.initialize(this.rotationalStiffness.get());
		return tirantRole;
	}

	@Override
	public String getTypeName() {
		return Resource.getLabel("raideur_lineique");
	}

	@Override
	public Sequence<Property> getProperties() {
		return new SmartList<Property>().add2(lineicStiffness).add2(rotationalStiffness);
	}

	@Override
	public Map<Property, PropertyPresenter> getPropertyPresenters() {
		Map<Property, PropertyPresenter> map = new HashMap<>();
		// Both presenters use the scientific format and are keyed by the same instances that
		// getProperties returns.
		map.put(lineicStiffness, new DoublePropertyPresenter(lineicStiffness,
				Resource.getLabel("raideur_kn_m_ml"), Resource.getLabel("raideur_kn_m_ml_tooltip"), GUIFactory.SCIENTIFIC_FORMATTER_00E00));
		map.put(rotationalStiffness, new DoublePropertyPresenter(rotationalStiffness,
				Resource.getLabel("raideur_rotation_knm_rad_ml"), Resource.getLabel("raideur_rotation_knm_rad_ml_tooltip"), GUIFactory.SCIENTIFIC_FORMATTER_00E00));
		return map;
	}

	@Override
	public void convertFrom(Role otherRole) { }

	/**
	 * XMLExportable part - begins here
	 */
	public static class StandardLineicStiffnessImporter implements XMLImporter<StandardLineicStiffness> {
		@Override
		public StandardLineicStiffness importFromXML(SmartElement element, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
			StandardLineicStiffness lineicStiffness = new StandardLineicStiffness();
			lineicStiffness.parentModifiable = (Modifiable) referenceContainer.getReference("parentModifiable");
			// Read from "density", the name exportToXML uses for the translational value; no
			// default is supplied here.
			lineicStiffness.lineicStiffness.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "density"));
			// The 0.0 argument applies when the attribute is absent, so an element carrying only
			// "density" loads with no rotational stiffness.
			lineicStiffness.rotationalStiffness.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "rotationalStiffness", 0.0));
			return lineicStiffness;
		}
	}

	@Override
	public SmartElement exportToXML(String childElementName) {
		SmartElement selfElement = new DefaultSmartElement(childElementName);
		selfElement.setAttribute2("type", this.getClass().getSimpleName());
		// Written under "density", matching the attribute the importer reads for this value.
		selfElement.setAttribute2("density", lineicStiffness.get());
		selfElement.setAttribute2("rotationalStiffness", rotationalStiffness.get());
		return selfElement;
	}
}
