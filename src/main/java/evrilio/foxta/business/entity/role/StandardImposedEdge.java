/*
 * Marks an edge as imposed without carrying any value. The role has no properties, no presenters
 * and no parameters, so it is always valid and its clone is a fresh instance. It accepts every
 * edge offered to populateEdgeIfApplicable. Its XML form holds only the type attribute, and the
 * nested importer rebuilds it by attaching the parentModifiable reference taken from the
 * container.
 */
package evrilio.foxta.business.entity.role;

import java.util.HashMap;
import java.util.Map;

import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.Modifiable;
import evrilio.foxta.business.entity.Edge;
import evrilio.foxta.business.entity.PropertyPresenter;
import evrilio.foxta.business.entity.geometry.discretized.Discretized;
import evrilio.property.Property;

/**
 * Imposed edge.
 */
public class StandardImposedEdge extends NonBlendableRole implements ImposedEdge, XMLExportable<StandardImposedEdge, StandardImposedEdge.StandardImposedEdgeImporter> {
	@Override
	public boolean populateEdgeIfApplicable(Edge edge, Discretized discretized, int segmentIndex, double tolerance) {
		// Accepts every edge regardless of geometry or edge type, unlike the load and stiffness
		// roles, which test the edge's distance to the segment first.
		return true;
	}

	@Override
	public boolean isValid() {
		return true; // always valid (no parameter)
	}

	@Override
	public Role cloneRole() {
		return new StandardImposedEdge();
	}

	@Override
	public String getTypeName() {
		return Resource.getLabel("segments_imposes");
	}

	@Override
	public Sequence<Property> getProperties() {
		return new SmartList<>(0); // no property
	}

	@Override
	public Map<Property, PropertyPresenter> getPropertyPresenters() {
		return new HashMap<>(); // no gui
	}

	@Override
	public void convertFrom(Role otherRole) { }

	/**
	 * XMLExportable part - begins here
	 */
	public static class StandardImposedEdgeImporter implements XMLImporter<StandardImposedEdge> {
		@Override
		public StandardImposedEdge importFromXML(SmartElement element, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
			StandardImposedEdge imposedEdge = new StandardImposedEdge();
			// No attributes are read from the element; parentModifiable is the only state the
			// importer sets.
			imposedEdge.parentModifiable = (Modifiable) referenceContainer.getReference("parentModifiable");
			return imposedEdge;
		}
	}

	@Override
	public SmartElement exportToXML(String childElementName) {
		SmartElement selfElement = new DefaultSmartElement(childElementName);
		selfElement.setAttribute2("type", this.getClass().getSimpleName());
		return selfElement;
	}
}
