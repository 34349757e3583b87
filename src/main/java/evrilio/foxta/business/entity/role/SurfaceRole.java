package evrilio.foxta.business.entity.role;

import evrilio.common.SecureArea;
import evrilio.foxta.business.entity.Rectangle;
import evrilio.foxta.business.entity.Triangle;

/**
 * Role of a surface: puts its data on the mesh elements whose center lies in the surface.
 */
public interface SurfaceRole extends Role {

	/** Puts this role's data on the triangle if its center is in the area; true if applied. */
	boolean populateTriangleIfApplicable(Triangle triangle, SecureArea area);

	/** Puts this role's data on the rectangle if its center is in the area; true if applied. */
	boolean populateRectangleIfApplicable(Rectangle rectangle, SecureArea area);
}
