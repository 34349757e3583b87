/*
 * Represents a free displacement of the soil as a role with no values: it never changes a mesh
 * node, is always valid, offers nothing to edit, and saves as an element that only carries its
 * class name under type. The importer only sets parentModifiable from the reference container, so
 * that is the only state an imported instance has.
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
import evrilio.foxta.business.entity.Node;
import evrilio.foxta.business.entity.PropertyPresenter;
import evrilio.foxta.business.entity.geometry.Punctual;
import evrilio.property.Property;

/**
 * Free displacement of the soil.
 */
public class StandardSoilFreeDisplacement extends NonBlendableRole implements SoilFreeDisplacement, XMLExportable<StandardSoilFreeDisplacement, StandardSoilFreeDisplacement.StandardSoilFreeDisplacementImporter> {
	private static final double TOLERANCE = 5E-3; // m, as the mesher's accuracy


	@Override
	public boolean populateNodeIfApplicable(Node node, Punctual punctual) {
		// Always false, whatever the node and point, so the mesh nodes never take anything from
		// this role.
		return false; // nothing on the mesh nodes
	}

	@Override
	public boolean isValid() {
		return true; // always valid (no parameter)
	}

	@Override
	public Role cloneRole() {
		// With no values to copy, a fresh instance is the whole clone.
		return new StandardSoilFreeDisplacement();
	}

	@Override
	public String getTypeName() {
		return Resource.getLabel("deformee_libre_sol");
	}

	@Override
	public Sequence<Property> getProperties() {
		// An empty list, since there is nothing to edit.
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
	public static class StandardSoilFreeDisplacementImporter implements XMLImporter<StandardSoilFreeDisplacement> {
		@Override
		public StandardSoilFreeDisplacement importFromXML(SmartElement element, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
			StandardSoilFreeDisplacement soilFreeDisplacement = new StandardSoilFreeDisplacement();
			soilFreeDisplacement.parentModifiable = (Modifiable) referenceContainer.getReference("parentModifiable");
			return soilFreeDisplacement;
		}
	}

	@Override
	public SmartElement exportToXML(String childElementName) {
		SmartElement selfElement = new DefaultSmartElement(childElementName);
		selfElement.setAttribute2("type", this.getClass().getSimpleName());
		return selfElement;
	}
}
