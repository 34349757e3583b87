package evrilio.foxta.business.module.tasplaq;

import evrilio.common.Sequence;
import evrilio.foxta.business.entity.Edge;
import evrilio.foxta.business.entity.Node;
import evrilio.foxta.business.entity.Triangle;

/**
 * A mesh of triangles made by the mesher: its nodes, the edges of its triangles and its triangles.
 */
public interface TriangularMesh {

	Sequence<Node> getNodes();

	Sequence<Edge> getEdges();

	Sequence<Triangle> getTriangles();

	/** The area of the smallest triangle, as the mesher says. */
	double getSmallestArea();
}
