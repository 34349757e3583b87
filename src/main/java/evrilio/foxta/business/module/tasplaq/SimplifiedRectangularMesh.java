package evrilio.foxta.business.module.tasplaq;

import java.util.IdentityHashMap;
import java.util.Map;

import evrilio.common.List2;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.entity.Edge;
import evrilio.foxta.business.entity.Node;
import evrilio.foxta.business.entity.Rectangle;

/**
 * The plate of a populated rectangular mesh: the rectangles that have a plate (a thickness), the nodes they use and
 * the edges between these nodes; the nodes, edges and rectangles are those of the mesh.
 */
public class SimplifiedRectangularMesh implements RectangularMesh {

	private final List2<Node> nodes = new SmartList<>();
	private final List2<Edge> edges = new SmartList<>();
	private final List2<Rectangle> rectangles = new SmartList<>();

	public SimplifiedRectangularMesh(RectangularMesh mesh) {
		Map<Node, Boolean> used = new IdentityHashMap<>();
		for (Rectangle rectangle : mesh.getRectangles()) {
			if (rectangle.getThickness() > 0) {
				rectangles.add(rectangle);
				used.put(rectangle.getNode1(), Boolean.TRUE);
				used.put(rectangle.getNode2(), Boolean.TRUE);
				used.put(rectangle.getNode3(), Boolean.TRUE);
				used.put(rectangle.getNode4(), Boolean.TRUE);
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
	public Sequence<Rectangle> getRectangles() {
		return rectangles;
	}
}
