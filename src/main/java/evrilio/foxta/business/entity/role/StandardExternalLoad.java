/*
 * External-load role with a density and a cotation z. On a triangular mesh it adds the density to
 * each DefaultTriangle whose center lies in the area and sets that triangle's external-load
 * cotation to z; on a rectangular mesh it writes nothing. Both values notify the parent modifiable
 * on change, are copied by cloneRole and are written to and read from XML as the density and z
 * attributes.
 */
package evrilio.foxta.business.entity.role;

import java.util.HashMap;
import java.util.Map;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.SecureArea;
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
import evrilio.foxta.business.entity.DefaultTriangle;
import evrilio.foxta.business.entity.DoublePropertyPresenter;
import evrilio.foxta.business.entity.PropertyPresenter;
import evrilio.foxta.business.entity.Rectangle;
import evrilio.foxta.business.entity.Triangle;
import evrilio.property.DefaultDoubleProperty;
import evrilio.property.DoubleProperty;
import evrilio.property.InternalDoubleProperty;
import evrilio.property.Property;

/**
 * Load on the soil.
 */
public class StandardExternalLoad extends NonBlendableRole implements ExternalLoad, XMLExportable<StandardExternalLoad, StandardExternalLoad.StandardExternalLoadImporter> {
	private final InternalDoubleProperty density = new DefaultDoubleProperty("density", 0); // true internal property for modifications
	private final InternalDoubleProperty z = new DefaultDoubleProperty("z", 0); // true internal property for modifications

	public StandardExternalLoad() {
		// when a property is modified, special treatment to warn that this role has been modified
		density.addModificationListener(modificationType -> parentModifiable.setAsModified(this));
		// Each property has its own listener, so changing either the density or z reports this
		// role as modified.
		z.addModificationListener(modificationType -> parentModifiable.setAsModified(this));
	}

	@Override
	public DoubleProperty densityProperty() { // do not cast to InternalDoubleProperty
		return density;
	}

	@Override
	public DoubleProperty zProperty() { // do not cast to InternalDoubleProperty
		return z;
	}

	@Override
	public boolean populateTriangleIfApplicable(Triangle triangle, SecureArea area) {
		// Density and cotation are written together, so a triangle that receives the load also
		// gets its z; e.g. density 10 and z -1.5 give addExternalLoad(10) and
		// setExternalLoadCotation(-1.5).
		if (area.contains(triangle.computeCenter()) && triangle instanceof DefaultTriangle) {
			((DefaultTriangle) triangle).addExternalLoad(density.get());
			((DefaultTriangle) triangle).setExternalLoadCotation(z.get());
			return true;
		}
		return false;
	}

	@Override
	public boolean populateRectangleIfApplicable(Rectangle rectangle, SecureArea area) {
		return false; // with a rectangular mesh, the external loads are written from their geometries
	}

	@Override
	public boolean isValid() {
		// Only the density decides validity: z may take any value, while density 0, the default,
		// makes the role invalid.
		return density.get() != 0;
	}

	@Override
	public Role cloneRole() {
		StandardExternalLoad externalLoad = new StandardExternalLoad();
		externalLoad.density.initialize(this.density.get());
		// Both values are carried to the copy; it has no parent until setParentModifiable is
		// called.
		externalLoad.z.initialize(this.z.get());
		return externalLoad;
	}

	@Override
	public String getTypeName() {
		return Resource.getLabel("charge_exterieure");
	}

	@Override
	public Sequence<Property> getProperties() {
		// Density first, then z.
		return new SmartList<Property>().add2(density).add2(z);
	}

	@Override
	public Map<Property, PropertyPresenter> getPropertyPresenters() {
		Map<Property, PropertyPresenter> map = new HashMap<>();
		map.put(density, new DoublePropertyPresenter(density,
				Resource.getLabel("densite_kpa"), Resource.getLabel("densite_kpa_tooltip"), GUIFactory.DECIMAL_FORMATTER_00));
		// The cotation gets its own presenter with the same decimal formatter as the density.
		map.put(z, new DoublePropertyPresenter(z,
				Resource.getLabel("cote_m"), Resource.getLabel("cote_m_tooltip"), GUIFactory.DECIMAL_FORMATTER_00));
		return map;
	}

	/**
	 * Nothing is converted; both values stay as they are.
	 */
	@Override
	public void convertFrom(Role otherRole) { }

	/**
	 * XMLExportable part - begins here
	 */
	public static class StandardExternalLoadImporter implements XMLImporter<StandardExternalLoad> {
		@Override
		public StandardExternalLoad importFromXML(SmartElement element, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
			StandardExternalLoad externalLoad = new StandardExternalLoad();
			// The parent is set before the values are read; the attributes density and z are the
			// ones exportToXML writes.
			externalLoad.parentModifiable = (Modifiable) referenceContainer.getReference("parentModifiable");
			externalLoad.density.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "density"));
			externalLoad.z.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "z"));
			return externalLoad;
		}
	}

	@Override
	public SmartElement exportToXML(String childElementName) {
		SmartElement selfElement = new DefaultSmartElement(childElementName);
		selfElement.setAttribute2("type", this.getClass().getSimpleName());
		selfElement.setAttribute2("density", density.get());
		selfElement.setAttribute2("z", z.get());
		return selfElement;
	}
}
