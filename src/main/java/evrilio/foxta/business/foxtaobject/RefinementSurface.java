package evrilio.foxta.business.foxtaobject;

import evrilio.common.xml.XMLExportable;

/**
 * A rectangle of the plan (x1..x2, y1..y2) where the mesh step is divided by a ratio.
 */
public interface RefinementSurface extends XMLExportable<StandardRefinementSurface, StandardRefinementSurface.StandardRefinementSurfaceImporter> {

	double getX1();

	double getY1();

	double getX2();

	double getY2();

	double getRatio();

	/** True when x lies between x1 and x2. */
	boolean containsX(double x);

	/** True when y lies between y1 and y2. */
	boolean containsY(double y);
}
