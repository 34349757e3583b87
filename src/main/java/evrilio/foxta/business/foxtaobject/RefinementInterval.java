package evrilio.foxta.business.foxtaobject;

import evrilio.common.xml.XMLExportable;

/**
 * An interval (along x or y) where the mesh step is divided by a ratio.
 */
public interface RefinementInterval extends XMLExportable<StandardRefinementInterval, StandardRefinementInterval.StandardRefinementIntervalImporter> {

	double getCoordinate1();

	double getCoordinate2();

	double getRatio();

	/** True when the coordinate lies between the two bounds of the interval. */
	boolean containsCoordinate(double coordinate);
}
