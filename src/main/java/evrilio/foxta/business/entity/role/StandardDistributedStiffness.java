/*
 * Distributed-stiffness role with one stiffness value, which it adds to each mesh triangle or
 * rectangle whose center lies in the given area. It also copies itself, offers the value for
 * editing with a scientific formatter, and round-trips it through XML. Each change of the value is
 * reported to the parent modifiable, so the owner learns that this role changed.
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
 * Stiffness distributed under the plate.
 */
public class StandardDistributedStiffness extends NonBlendableRole implements DistributedStiffness, XMLExportable<StandardDistributedStiffness, StandardDistributedStiffness.StandardDistributedStiffnessImporter> {
	private final InternalDoubleProperty stiffness = new DefaultDoubleProperty("stiffness", 0); // true internal property for modifications

	/**
	 * Registering the listener in the constructor covers every instance, including copies and
	 * imported ones, which are all built through this constructor.
	 */
	public StandardDistributedStiffness() {
		// when a property is modified, special treatment to warn that this role has been modified
		stiffness.addModificationListener(modificationType -> parentModifiable.setAsModified(this));
	}

	@Override
	public DoubleProperty stiffnessProperty() { // do not cast to InternalDoubleProperty
		return stiffness;
	}

	@Override
	public boolean populateTriangleIfApplicable(Triangle triangle, SecureArea area) {
		// The center test runs first; the stiffness is added only to a DefaultTriangle whose
		// center is in the area. For stiffness 2E4 and a center inside, 2E4 is passed to
		// addStiffness and true is returned.
		if (area.contains(triangle.computeCenter()) && triangle instanceof DefaultTriangle) {
			((DefaultTriangle) triangle).addStiffness(stiffness.get());
			return true;
		}
		return false;
	}

	@Override
	public boolean populateRectangleIfApplicable(Rectangle rectangle, SecureArea area) {
		// Same rule as for triangles, applied to rectangular cells.
		if (area.contains(rectangle.computeCenter()) && rectangle instanceof DefaultRectangle) {
			((DefaultRectangle) rectangle).addStiffness(stiffness.get());
			return true;
		}
		return false;
	}

	@Override
	public boolean isValid() {
		// Zero stiffness, the default, makes the role invalid; any other value, negative included,
		// is valid.
		return stiffness.get() != 0;
	}

	@Override
	public Role cloneRole() {
		// The copy carries the stiffness but starts with the no-parent default, so edits on it
		// reach no modifiable.
		StandardDistributedStiffness distributedStiffness = new StandardDistributedStiffness();
		distributedStiffness.stiffness.initialize(this.stiffness.get());
		return distributedStiffness;
	}

	@Override
	public String getTypeName() {
		return Resource.getLabel("raideurs_reparties");
	}

	@Override
	public Sequence<Property> getProperties() {
		// A new one-element list is built on each call.
		return new SmartList<Property>().add2(stiffness);
	}

	@Override
	public Map<Property, PropertyPresenter> getPropertyPresenters() {
		Map<Property, PropertyPresenter> map = new HashMap<>();
		map.put(stiffness, new DoublePropertyPresenter(stiffness,
				Resource.getLabel("raideur_kn_m_m2"), Resource.getLabel("raideur_kn_m_m2_tooltip"), GUIFactory.SCIENTIFIC_FORMATTER_00E00));
		return map;
	}

	/**
	 * No value is taken from the other role.
	 */
	@Override
	public void convertFrom(Role otherRole) { }

	/**
	 * XMLExportable part - begins here
	 */
	public static class StandardDistributedStiffnessImporter implements XMLImporter<StandardDistributedStiffness> {
		@Override
		public StandardDistributedStiffness importFromXML(SmartElement element, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
			StandardDistributedStiffness distributedStiffness = new StandardDistributedStiffness();
			// The parent is taken from the reference container under the key parentModifiable; the
			// stiffness then comes from the stiffness attribute, the one exportToXML writes.
			distributedStiffness.parentModifiable = (Modifiable) referenceContainer.getReference("parentModifiable");
			distributedStiffness.stiffness.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "stiffness"));
			return distributedStiffness;
		}
	}

	@Override
	public SmartElement exportToXML(String childElementName) {
		SmartElement selfElement = new DefaultSmartElement(childElementName);
		// The type attribute is the runtime simple class name, so it names this class for a plain
		// instance.
		selfElement.setAttribute2("type", this.getClass().getSimpleName());
		selfElement.setAttribute2("stiffness", stiffness.get());
		return selfElement;
	}
}
