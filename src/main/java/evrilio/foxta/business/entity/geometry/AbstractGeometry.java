/*
 * Gives geometries a list of named double properties that tell the parent of each change, and uses
 * that list to copy, import and export them. The shown subclasses create every property through
 * createProperty in field initializers, so the list follows declaration order; copying pairs
 * properties by position, while XML import and export go by name.
 */
package evrilio.foxta.business.entity.geometry;

import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.foxta.business.Modifiable;
import evrilio.foxta.business.module.Variant;
import evrilio.property.DefaultDoubleProperty;
import evrilio.property.InternalDoubleProperty;

/**
 * Base of the geometries: double properties that tell the parent (once set) of their modifications,
 * exported as attributes of the same names.
 */
public abstract class AbstractGeometry implements Geometry {
	/**
	 * Subclass field initializers fill this list, which already exists then because superclass
	 * fields are set before subclass ones.
	 */
	private final List2<InternalDoubleProperty> properties = new SmartList<>();
	protected Modifiable parentModifiable;

	/**
	 * Starts the property at 0 and registers it; each change marks the parent as modified by this
	 * geometry, and is ignored while no parent is set.
	 */
	protected InternalDoubleProperty createProperty(String name) {
		InternalDoubleProperty property = new DefaultDoubleProperty(name, 0);
		property.addModificationListener(modificationType -> {
			if (parentModifiable != null) {
				parentModifiable.setAsModified(this);
			}
		});
		properties.add(property);
		return property;
	}

	@Override
	public Geometry setParentModifiable(Modifiable parentModifiable) {
		this.parentModifiable = parentModifiable;
		return this;
	}

	@Override
	public boolean shouldRemoveResultFiles(Variant<?> variant) {
		return true;
	}

	/** This geometry's values given to a geometry of the same class. */
	protected <G extends AbstractGeometry> G copyTo(G geometry) {
		// Pairs properties by index, which lines up because both objects are of the same class and
		// so created the same properties in the same order.
		for (int i = 0; i < properties.size(); i++) {
			((AbstractGeometry) geometry).properties.get(i).initialize(properties.get(i).get());
		}
		return geometry;
	}

	protected static <G extends AbstractGeometry> G importFromXML(G geometry, SmartElement element, ReferenceContainer referenceContainer) throws ReferenceNotFoundException {
		geometry.parentModifiable = (Modifiable) referenceContainer.getReference("parentModifiable");
		for (InternalDoubleProperty property : ((AbstractGeometry) geometry).properties) {
			property.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, property.getName()));
		}
		return geometry;
	}

	public SmartElement exportToXML(String childElementName) {
		SmartElement selfElement = new DefaultSmartElement(childElementName);
		selfElement.setAttribute2("type", this.getClass().getSimpleName());
		for (InternalDoubleProperty property : properties) {
			selfElement.setAttribute2(property.getName(), property.get());
		}
		return selfElement;
	}
}
