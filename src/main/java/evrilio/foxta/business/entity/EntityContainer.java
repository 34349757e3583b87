package evrilio.foxta.business.entity;

import evrilio.foxta.business.entity.geometry.Discretizable;
import evrilio.foxta.business.entity.geometry.discretizationinfo.DiscretizationInfo;
import evrilio.property.SwitchableListProperty;

/**
 * What holds entities, and says how their geometries are discretized.
 */
public interface EntityContainer {

	SwitchableListProperty<Entity> entitiesProperty();

	DiscretizationInfo getDiscretizationInfoFor(Discretizable discretizable);
}
