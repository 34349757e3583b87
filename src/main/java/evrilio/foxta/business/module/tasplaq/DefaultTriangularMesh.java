/*
 * Returns the node, edge and triangle sequences and the smallest area exactly as given to the
 * constructor. Nothing is computed or checked here, so keeping the lists and the area consistent
 * is up to the caller.
 */
package evrilio.foxta.business.module.tasplaq;

import evrilio.common.Sequence;
import evrilio.foxta.business.entity.Edge;
import evrilio.foxta.business.entity.Node;
import evrilio.foxta.business.entity.Triangle;

/**
 * A triangular mesh over given lists.
 */
public class DefaultTriangularMesh implements TriangularMesh {

	private final Sequence<Node> nodes;
	private final Sequence<Edge> edges;
	private final Sequence<Triangle> triangles;
	/**
	 * Stored as passed in, not worked out from the triangles.
	 */
	private final double smallestArea;

	public DefaultTriangularMesh(Sequence<Node> nodes, Sequence<Edge> edges, Sequence<Triangle> triangles, double smallestArea) {
		this.nodes = nodes;
		this.edges = edges;
		this.triangles = triangles;
		this.smallestArea = smallestArea;
	}

	@Override
	public Sequence<Node> getNodes() {
		return nodes;
	}

	@Override
	public Sequence<Edge> getEdges() {
		return edges;
	}

	@Override
	public Sequence<Triangle> getTriangles() {
		return triangles;
	}

	@Override
	public double getSmallestArea() {
		return smallestArea;
	}
}
