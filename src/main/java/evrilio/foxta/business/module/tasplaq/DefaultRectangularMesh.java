/*
 * Collects the distinct x and y coordinates of a grid and rebuilds a structured quadrilateral mesh
 * from them. Until recompile() runs, the coordinate lists keep insertion order and the node, edge
 * and rectangle lists keep whatever an earlier call built. If either axis has fewer than two
 * coordinates, no rectangles are made.
 */
package evrilio.foxta.business.module.tasplaq;

import java.util.Collections;

import evrilio.common.List2;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.entity.DefaultEdge;
import evrilio.foxta.business.entity.DefaultNode;
import evrilio.foxta.business.entity.DefaultRectangle;
import evrilio.foxta.business.entity.Edge;
import evrilio.foxta.business.entity.Node;
import evrilio.foxta.business.entity.Rectangle;

/**
 * A rectangular mesh built from the x and y coordinates of its grid: {@link #recompile()} sorts them and makes the
 * nodes (x by x, y by y within), the edges and the rectangles again.
 */
public class DefaultRectangularMesh implements RectangularMesh {

	/**
	 * Two coordinates closer than this count as one grid line, so adding 1.0 and then 1.0000005
	 * keeps only 1.0.
	 */
	private static final double TOLERANCE = 1e-6;

	private final List2<Double> xCoordinates = new SmartList<>();
	private final List2<Double> yCoordinates = new SmartList<>();
	private final List2<Node> nodes = new SmartList<>();
	private final List2<Edge> edges = new SmartList<>();
	private final List2<Rectangle> rectangles = new SmartList<>();

	/** Adds the x coordinate unless the grid has it already. */
	public void eventuallyAddXNodeCoordinate(double x) {
		eventuallyAdd(xCoordinates, x);
	}

	public void eventuallyAddYNodeCoordinate(double y) {
		eventuallyAdd(yCoordinates, y);
	}

	/**
	 * Each add scans every stored coordinate, and the first value within tolerance is the one
	 * kept.
	 */
	private static void eventuallyAdd(List2<Double> coordinates, double value) {
		for (double coordinate : coordinates) {
			if (Math.abs(coordinate - value) < TOLERANCE) {
				return;
			}
		}
		coordinates.add(value);
	}

	public int getXNodeCoordinateCount() {
		return xCoordinates.size();
	}

	/** The x coordinate of that index, in increasing order once recompiled. */
	public double getXNodeCoordinate(int index) {
		return xCoordinates.get(index);
	}

	public int getYNodeCoordinateCount() {
		return yCoordinates.size();
	}

	public double getYNodeCoordinate(int index) {
		return yCoordinates.get(index);
	}

	public void recompile() {
		Collections.sort(xCoordinates);
		Collections.sort(yCoordinates);
		int nx = xCoordinates.size();
		int ny = yCoordinates.size();
		// Clearing first stops a repeated recompile() from appending a second copy of every
		// entity.
		nodes.clear();
		edges.clear();
		rectangles.clear();
		// Nodes enter the list with x outer and y inner, so node (i, j) sits at index i * ny + j.
		Node[][] grid = new Node[nx][ny];
		for (int i = 0; i < nx; i++) {
			for (int j = 0; j < ny; j++) {
				grid[i][j] = new DefaultNode().setX(xCoordinates.get(i)).setY(yCoordinates.get(j));
				nodes.add(grid[i][j]);
			}
		}
		for (int i = 0; i < nx; i++) {
			for (int j = 0; j < ny; j++) {
				// For nx = 3 and ny = 2 this gives 4 edges along x, 3 along y and 2 rectangles.
				if (i + 1 < nx) {
					edges.add(new DefaultEdge().setNode1(grid[i][j]).setNode2(grid[i + 1][j]));
				}
				if (j + 1 < ny) {
					edges.add(new DefaultEdge().setNode1(grid[i][j]).setNode2(grid[i][j + 1]));
				}
				if (i + 1 < nx && j + 1 < ny) {
					// Corners go in the order (i, j), (i+1, j), (i+1, j+1), (i, j+1),
					// counter-clockwise when both axes increase.
					rectangles.add(new DefaultRectangle().setNode1(grid[i][j]).setNode2(grid[i + 1][j]).setNode3(grid[i + 1][j + 1])
							.setNode4(grid[i][j + 1]));
				}
			}
		}
	}

	/**
	 * The same list object is returned each time, and recompile() clears and refills it in place.
	 */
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
