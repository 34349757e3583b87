package evrilio.foxta.business.foxtaobject;

import evrilio.common.xml.XMLExportable;

/**
 * A point through which the automatic mesh must pass.
 */
public interface RefinementPoint extends XMLExportable<StandardRefinementPoint, StandardRefinementPoint.StandardRefinementPointImporter> {

	double getX();

	double getY();
}
