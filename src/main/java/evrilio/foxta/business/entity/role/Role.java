package evrilio.foxta.business.entity.role;

import java.util.Map;

import evrilio.common.Sequence;
import evrilio.foxta.business.Modifiable;
import evrilio.foxta.business.ModificationSource;
import evrilio.foxta.business.entity.PropertyPresenter;
import evrilio.property.Property;

/**
 * What an entity does in the plate model (material, load, stiffness...), with the properties the user sets.
 */
public interface Role extends ModificationSource {

	/** The parent is told of the modifications of this role's properties. */
	Role setParentModifiable(Modifiable parentModifiable);

	String getTypeName();

	/** A copy of this role, without parent. */
	Role cloneRole();

	/** True when the properties make sense for a calculation. */
	boolean isValid();

	Sequence<Property> getProperties();

	Map<Property, PropertyPresenter> getPropertyPresenters();

	/** Takes from the other role what this role can use of it. */
	void convertFrom(Role otherRole);
}
