package evrilio.foxta.business.foxtaobject;

import evrilio.common.xml.XMLExportable;

/**
 * A coordinate (along x or y) through which the automatic mesh must pass.
 */
public interface RefinementCoordinate extends XMLExportable<StandardRefinementCoordinate, StandardRefinementCoordinate.StandardRefinementCoordinateImporter> {

	double getCoordinate();

	void setCoordinate(double coordinate);
}
