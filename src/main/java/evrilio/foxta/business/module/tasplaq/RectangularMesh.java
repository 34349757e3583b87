package evrilio.foxta.business.module.tasplaq;

import evrilio.common.Sequence;
import evrilio.foxta.business.entity.Edge;
import evrilio.foxta.business.entity.Node;
import evrilio.foxta.business.entity.Rectangle;

/**
 * A mesh of rectangles on a grid of x and y coordinates: its nodes, the edges of the grid and its rectangles
 * (nodes 1 to 4 counterclockwise from the lower left one).
 */
public interface RectangularMesh {

	Sequence<Node> getNodes();

	Sequence<Edge> getEdges();

	Sequence<Rectangle> getRectangles();
}
