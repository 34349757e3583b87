package evrilio.foxta.business.entity.role;

import evrilio.foxta.business.entity.Edge;
import evrilio.foxta.business.entity.geometry.discretized.Discretized;

/**
 * Role of a path: puts its data on the mesh edges lying on the path.
 */
public interface PathRole extends Role {

	/** Puts this role's data on the edge if both its nodes are within tolerance of the segment; true if applied. */
	boolean populateEdgeIfApplicable(Edge edge, Discretized discretized, int segmentIndex, double tolerance);
}
