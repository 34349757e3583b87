package evrilio.foxta.business.entity.role;

import evrilio.foxta.business.entity.Node;
import evrilio.foxta.business.entity.geometry.Punctual;

/**
 * Role of a point: puts its data on the mesh node at the point.
 */
public interface PunctualRole extends Role {

	/** Puts this role's data on the node if it is at the point (within 5 mm); true if applied. */
	boolean populateNodeIfApplicable(Node node, Punctual punctual);
}
