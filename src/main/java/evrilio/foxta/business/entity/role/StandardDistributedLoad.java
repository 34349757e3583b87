/*
 * Distributed-load role holding one density value. It adds the density to each mesh triangle or
 * rectangle whose center lies in the given area, and it copies the value, lists it for editing and
 * writes it to and reads it from XML. Every change of the density is passed to the parent
 * modifiable. That parent starts as the no-parent default of NonBlendableRole and is replaced by
 * setParentModifiable or, on import, by the reference container's parent.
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
import evrilio.foxta.business.entity.DefaultRectangle;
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
 * Load distributed on the plate.
 */
public class StandardDistributedLoad extends NonBlendableRole implements DistributedLoad, XMLExportable<StandardDistributedLoad, StandardDistributedLoad.StandardDistributedLoadImporter> {
	private final InternalDoubleProperty density = new DefaultDoubleProperty("density", 0); // true internal property for modifications

	/**
	 * The listener reads parentModifiable when a change happens, not when it is built, so a parent
	 * set later still receives the notice.
	 */
	public StandardDistributedLoad() {
		// when a property is modified, special treatment to warn that this role has been modified
		density.addModificationListener(modificationType -> parentModifiable.setAsModified(this));
	}

	@Override
	public DoubleProperty densityProperty() { // do not cast to InternalDoubleProperty
		return density;
	}

	@Override
	public boolean populateTriangleIfApplicable(Triangle triangle, SecureArea area) {
		// Both tests must pass: a center outside the area or a triangle of another class leaves
		// the triangle untouched and returns false; e.g. density 12.5 with the center inside
		// passes 12.5 to addLoad and returns true.
		if (area.contains(triangle.computeCenter()) && triangle instanceof DefaultTriangle) {
			((DefaultTriangle) triangle).addLoad(density.get());
			return true;
		}
		return false;
	}

	@Override
	public boolean populateRectangleIfApplicable(Rectangle rectangle, SecureArea area) {
		if (area.contains(rectangle.computeCenter()) && rectangle instanceof DefaultRectangle) {
			((DefaultRectangle) rectangle).addLoad(density.get());
			return true;
		}
		return false;
	}

	@Override
	public boolean isValid() {
		// Any nonzero density is valid, negative ones included: -3 is valid, the default 0 is not.
		return density.get() != 0;
	}

	@Override
	public Role cloneRole() {
		// The copy keeps the density but has no parent, so its changes notify nobody until
		// setParentModifiable is called.
		StandardDistributedLoad distributedLoad = new StandardDistributedLoad();
		distributedLoad.density.initialize(this.density.get());
		return distributedLoad;
	}

	@Override
	public String getTypeName() {
		return Resource.getLabel("charges_reparties");
	}

	@Override
	public Sequence<Property> getProperties() {
		return new SmartList<Property>().add2(density);
	}

	@Override
	public Map<Property, PropertyPresenter> getPropertyPresenters() {
		Map<Property, PropertyPresenter> map = new HashMap<>();
		// Keyed by the same property instance that getProperties returns, so a lookup with that
		// object finds this presenter.
		map.put(density, new DoublePropertyPresenter(density,
				Resource.getLabel("densite_kpa"), Resource.getLabel("densite_kpa_tooltip"), GUIFactory.DECIMAL_FORMATTER_00));
		return map;
	}

	/**
	 * Nothing is taken from the other role; the density stays as it is.
	 */
	@Override
	public void convertFrom(Role otherRole) { }

	/**
	 * XMLExportable part - begins here
	 */
	public static class StandardDistributedLoadImporter implements XMLImporter<StandardDistributedLoad> {
		@Override
		public StandardDistributedLoad importFromXML(SmartElement element, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
			StandardDistributedLoad distributedLoad = new StandardDistributedLoad();
			// The parent comes from the reference container and is assigned straight to the field,
			// before the density is read from the same attribute name exportToXML writes.
			distributedLoad.parentModifiable = (Modifiable) referenceContainer.getReference("parentModifiable");
			distributedLoad.density.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "density"));
			return distributedLoad;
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
