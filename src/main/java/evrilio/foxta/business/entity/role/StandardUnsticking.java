/*
 * Marks an area where the plate is unstuck: each triangle or rectangle of the mesh whose centre
 * lies in the area and that is a DefaultTriangle or DefaultRectangle gets setUnstuck. The role has
 * no values, so it is always valid, has nothing to edit and clones as a fresh instance. It saves
 * as an element that only carries its class name under type, and the importer only sets
 * parentModifiable.
 */
package evrilio.foxta.business.entity.role;

import java.util.HashMap;
import java.util.Map;

import evrilio.common.Resource;
import evrilio.common.SecureArea;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.Modifiable;
import evrilio.foxta.business.entity.DefaultRectangle;
import evrilio.foxta.business.entity.DefaultTriangle;
import evrilio.foxta.business.entity.PropertyPresenter;
import evrilio.foxta.business.entity.Rectangle;
import evrilio.foxta.business.entity.Triangle;
import evrilio.property.Property;

/**
 * Area where the plate is unstuck.
 */
public class StandardUnsticking extends NonBlendableRole implements Unsticking, XMLExportable<StandardUnsticking, StandardUnsticking.StandardUnstickingImporter> {

	@Override
	public boolean populateTriangleIfApplicable(Triangle triangle, SecureArea area) {
		// Only the element's centre is tested, so one that overlaps the area with its centre
		// outside is left alone; the return value tells the caller whether this element was
		// changed.
		if (area.contains(triangle.computeCenter()) && triangle instanceof DefaultTriangle) {
			((DefaultTriangle) triangle).setUnstuck();
			return true;
		}
		return false;
	}

	@Override
	public boolean populateRectangleIfApplicable(Rectangle rectangle, SecureArea area) {
		// Same centre test for rectangles, which, unlike with a refinement, are affected here.
		if (area.contains(rectangle.computeCenter()) && rectangle instanceof DefaultRectangle) {
			((DefaultRectangle) rectangle).setUnstuck();
			return true;
		}
		return false;
	}

	@Override
	public boolean isValid() {
		return true; // always valid (no parameter)
	}

	@Override
	public Role cloneRole() {
		return new StandardUnsticking();
	}

	@Override
	public String getTypeName() {
		return Resource.getLabel("decollement");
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
	public static class StandardUnstickingImporter implements XMLImporter<StandardUnsticking> {
		/**
		 * Nothing is read from the element; only the parent is taken from the reference container.
		 */
		@Override
		public StandardUnsticking importFromXML(SmartElement element, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
			StandardUnsticking unsticking = new StandardUnsticking();
			unsticking.parentModifiable = (Modifiable) referenceContainer.getReference("parentModifiable");
			return unsticking;
		}
	}

	@Override
	public SmartElement exportToXML(String childElementName) {
		SmartElement selfElement = new DefaultSmartElement(childElementName);
		selfElement.setAttribute2("type", this.getClass().getSimpleName());
		return selfElement;
	}
}
