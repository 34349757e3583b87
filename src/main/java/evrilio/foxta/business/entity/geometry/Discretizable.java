package evrilio.foxta.business.entity.geometry;

import evrilio.foxta.business.entity.geometry.discretizationinfo.DiscretizationInfo;
import evrilio.foxta.business.entity.geometry.discretized.Discretized;

/**
 * A geometry that can be drawn as nodes and straight segments.
 */
public interface Discretizable extends Geometry {

	Discretized discretize(DiscretizationInfo discretizationInfo);
}
