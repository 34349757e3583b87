package evrilio.foxta.business.module.tasplaq;

import java.util.IdentityHashMap;
import java.util.Map;

import evrilio.common.List2;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.entity.Edge;
import evrilio.foxta.business.entity.Node;
import evrilio.foxta.business.entity.Triangle;

/**
 * The plate of a populated triangular mesh: the triangles that have a plate (a thickness), the nodes they use and
 * the edges between these nodes; the nodes, edges and triangles are those of the mesh.
 */
public class SimplifiedTriangularMesh implements TriangularMesh {

	private final List2<Node> nodes = new SmartList<>();
	private final List2<Edge> edges = new SmartList<>();
	private final List2<Triangle> triangles = new SmartList<>();
	private final double smallestArea;

	public SimplifiedTriangularMesh(TriangularMesh mesh) {
		Map<Node, Boolean> used = new IdentityHashMap<>();
		for (Triangle triangle : mesh.getTriangles()) {
			if (triangle.getThickness() > 0) {
				triangles.add(triangle);
				for (Node node : triangle.getNodes()) {
					used.put(node, Boolean.TRUE);
				}
			}
		}
		for (Node node : mesh.getNodes()) {
			if (used.containsKey(node)) {
				nodes.add(node);
			}
		}
		for (Edge edge : mesh.getEdges()) {
			if (used.containsKey(edge.getNode1()) && used.containsKey(edge.getNode2())) {
				edges.add(edge);
			}
		}
		smallestArea = mesh.getSmallestArea();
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
