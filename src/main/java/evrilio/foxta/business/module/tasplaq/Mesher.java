/*
 * Builds a planar mesh from a variant's entities. prepare() gathers their geometry into
 * deduplicated nodes and edges with coordinates truncated to three decimals, optionally adds a
 * grid of filler nodes, and splits edges at nodes lying on them. computeTriangularMesh() then
 * writes those nodes and edges to a poly file, runs an external "mesher" process (twice when
 * refinement zones exist), and reads its node and element files back into a TriangularMesh.
 * computeRectangularMesh() instead builds axis-aligned grid coordinates from the same nodes.
 * prepare() must run before either compute method, and stop() may be called from another thread to
 * abort either one.
 */
package evrilio.foxta.business.module.tasplaq;

import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

import org.apache.commons.math3.util.DoubleArray;
import org.apache.commons.math3.util.ResizableDoubleArray;

import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.SecureArea;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.Timer;
import evrilio.common.Tools;
import evrilio.foxta.business.entity.AloneEntity;
import evrilio.foxta.business.entity.DefaultEdge;
import evrilio.foxta.business.entity.DefaultNode;
import evrilio.foxta.business.entity.DefaultTriangle;
import evrilio.foxta.business.entity.Edge;
import evrilio.foxta.business.entity.Entity;
import evrilio.foxta.business.entity.Node;
import evrilio.foxta.business.entity.Triangle;
import evrilio.foxta.business.entity.geometry.Discretizable;
import evrilio.foxta.business.entity.geometry.Punctual;
import evrilio.foxta.business.entity.geometry.discretized.Discretized;
import evrilio.foxta.business.entity.group.GroupEntity;
import evrilio.foxta.business.entity.role.ImposedMeshDensityNode;
import evrilio.foxta.business.entity.role.Refinement;
import evrilio.foxta.business.entity.role.SurfaceRole;
import evrilio.foxta.file.AbstractResultManager;

public class Mesher {

	//***********************************************************************************************
	// FIELDS
	//***********************************************************************************************

	private final TasplaqVariant variant;

	/**
	 * Every AloneEntity of the variant, with groups flattened into their members; it is filled
	 * whether or not the window predicate accepts an entity.
	 */
	private Sequence<AloneEntity> aloneEntities; // before discretization
	/**
	 * Box around every coordinate accepted in prepare(), used only to place the square-grid nodes.
	 */
	private Bounds bounds;

	/**
	 * Output of prepare(); each edge in inputEdges refers to node objects held in this sequence,
	 * and computeTriangularMesh finds edge endpoint indices by that identity.
	 */
	private Sequence<Node> inputNodes;
	private Sequence<Edge> inputEdges;
	/**
	 * Multiplier on the maximal triangle area: 1 normally, 2 when the square grid has been added.
	 */
	private double areaFactor;

	/**
	 * Stays true only while every discretized edge has either equal x or equal y at its ends, that
	 * is, it is horizontal or vertical.
	 */
	private boolean compatibleWithRectangularMesh;

	/**
	 * Volatile because stop() reads and destroys the process from a thread other than the one
	 * running the computation.
	 */
	private volatile Process mesherProcess;
	private volatile boolean stopped;

	/**
	 * Distance within which a node counts as lying on an edge, 0.005 in coordinate units.
	 */
	public final static double GEOM_ACCURACY = 0.5e-2;

	//***********************************************************************************************
	// METHODS
	//***********************************************************************************************

	public Mesher(TasplaqVariant variant) {
		// Every other field starts empty and is only filled by prepare() and the compute methods.
		this.variant = variant;

		this.aloneEntities = null;
		this.bounds = null;

		this.inputNodes = null;
		this.inputEdges = null;
		this.areaFactor = 0;

		this.compatibleWithRectangularMesh = false;

		this.stopped = false;
	}

	/**
	 * Rebuilds all prepared state from scratch on each call and returns this so a compute method
	 * can be chained; entities rejected by windowPredicate contribute no nodes, edges or bounds.
	 */
	public Mesher prepare(Predicate<Entity> windowPredicate)
	{
		List2<AloneEntity> aloneEntities = new SmartList();
		for (Entity entity : variant.entitiesProperty()) {
			if (entity instanceof AloneEntity) {
				aloneEntities.add((AloneEntity) entity);
			}
			else {
				// Anything that is not an AloneEntity is cast to GroupEntity, so any other entity
				// type throws ClassCastException here.
				for (AloneEntity aloneEntity : ((GroupEntity) entity).getAloneEntities()) {
					aloneEntities.add(aloneEntity);
				}
			}
		}
		this.aloneEntities = aloneEntities;

		bounds = new Bounds();
		List2<Node> nodes = new SmartList();
		List2<Edge> edges = new SmartList();

		compatibleWithRectangularMesh = true;

		for (AloneEntity entity : aloneEntities) {

			if (!windowPredicate.test(entity)) {
				continue;
			}

			if (entity.getGeometry() instanceof Punctual) {

				Punctual geo = (Punctual) entity.getGeometry();

				// Coordinates are truncated with DECIMAL_FORMATTER_000 before the exact ==
				// comparison below, so points that agree after truncation become one shared node.
				double x = Tools.truncateValue(geo.getX(), GUIFactory.DECIMAL_FORMATTER_000);
				double y = Tools.truncateValue(geo.getY(), GUIFactory.DECIMAL_FORMATTER_000);
				bounds.expandTo(x, y);

				// Linear search over all nodes collected so far, so building the node list is
				// quadratic in node count.
				boolean nodeFound = false;
				for (Node node : nodes) {
					if (node.getX() == x && node.getY() == y) {
						nodeFound = true;
						break;
					}
				}

				if (!nodeFound) {
					nodes.add(new DefaultNode().setX(x).setY(y));
				}

			} else if (entity.getGeometry() instanceof Discretizable) {

				Discretizable geo = (Discretizable) entity.getGeometry();
				Discretized disGeo = geo.discretize(variant.getDiscretizationInfoFor(geo));

				// Collecting nodes

				for (int i = 0; i < disGeo.getNodeCount(); i++) {

					double x = Tools.truncateValue(disGeo.getX(i), GUIFactory.DECIMAL_FORMATTER_000);
					double y = Tools.truncateValue(disGeo.getY(i), GUIFactory.DECIMAL_FORMATTER_000);
					bounds.expandTo(x, y);

					boolean nodeFound = false;
					for (Node node : nodes) {
						if (node.getX() == x && node.getY() == y) {
							nodeFound = true;
							break;
						}
					}

					if (!nodeFound) {
						nodes.add(new DefaultNode().setX(x).setY(y));
					}
				}

				// Collecting edges

				for (int i = 0; i < disGeo.getEdgeCount(); i++) {

					// The endpoint lookup reuses the same truncation as the node loop above, so
					// each endpoint matches a node that loop has just added or found.
					double x1 = Tools.truncateValue(disGeo.getX(disGeo.getNode1Index(i)), GUIFactory.DECIMAL_FORMATTER_000);
					double y1 = Tools.truncateValue(disGeo.getY(disGeo.getNode1Index(i)), GUIFactory.DECIMAL_FORMATTER_000);
					bounds.expandTo(x1, y1);
					Node node1 = null;
					for (Node node : nodes) {
						if (node.getX() == x1 && node.getY() == y1) {
							node1 = node;
							break;
						}
					}

					double x2 = Tools.truncateValue(disGeo.getX(disGeo.getNode2Index(i)), GUIFactory.DECIMAL_FORMATTER_000);
					double y2 = Tools.truncateValue(disGeo.getY(disGeo.getNode2Index(i)), GUIFactory.DECIMAL_FORMATTER_000);
					bounds.expandTo(x2, y2);
					Node node2 = null;
					for (Node node : nodes) {
						if (node.getX() == x2 && node.getY() == y2) {
							node2 = node;
							break;
						}
					}

					// An edge counts as already present if it joins the same two coordinates in
					// either orientation.
					boolean edgeFound = false;
					for (Edge edge : edges) {
						if (edge.getNode1().getX() == x1 && edge.getNode1().getY() == y1
						      && edge.getNode2().getX() == x2 && edge.getNode2().getY() == y2
						      || edge.getNode2().getX() == x1 && edge.getNode2().getY() == y1
						      && edge.getNode1().getX() == x2 && edge.getNode1().getY() == y2) {
							edgeFound = true;
						}
					}

					if (!edgeFound) {
						edges.add(new DefaultEdge().setNode1(node1).setNode2(node2));
					}

					// Any sloped edge rules out a rectangular mesh; a zero-length edge does not.
					if (x1 != x2 && y1 != y2) {
						compatibleWithRectangularMesh = false;
					}
				}
			}
		}

		// Square mesh: fill the bounding box with a regular grid of nodes kept away from the existing nodes and edges

		areaFactor = 1;

		// The filler grid is added only for square meshes, and even then skipped when a
		// rectangular mesh is preferred and the geometry allows one.
		if (variant.getMeshOptions().isSquareMesh() && (!variant.getMeshOptions().isRectangularMeshWhenPossible() || !compatibleWithRectangularMesh)) {

			areaFactor = 2;

			List2<Node> nodesSquare = new SmartList();
			double step = variant.getMaximalStep();
			// The grid starts at the ceiling of the minimum and may overshoot the maximum by up to
			// one step; each step is re-truncated so rounding does not accumulate. Example: x from
			// 0.3 to 10 with step 2 gives 1, 3, 5, 7, 9, 11. With no collected points the minimum
			// is Double.MAX_VALUE and no grid is made.
			for (double x = Math.ceil(bounds.xMin); x <= bounds.xMax + step; x = Tools.truncateValue(x + step, GUIFactory.DECIMAL_FORMATTER_000)) {
				for (double y = Math.ceil(bounds.yMin); y <= bounds.yMax + step; y = Tools.truncateValue(y + step, GUIFactory.DECIMAL_FORMATTER_000)) {

					DefaultNode node = new DefaultNode().setX(x).setY(y);

					boolean nodeFound = false;
					for (Node iteratedNode : nodes)
					{
						// A grid point within step / 5 of a geometry node or edge is dropped; with
						// step 2 the clearance is 0.4.
						if (Point2D.distance(iteratedNode.getX(), iteratedNode.getY(), x, y) < step / 5)
						{
							nodeFound = true;
							break;
						}
					}

					if (nodeFound == false)
					{
						for (Edge edge : edges)
						{
							if (Line2D.ptSegDist(edge.getNode1().getX(), edge.getNode1().getY(), edge.getNode2().getX(), edge.getNode2().getY(), x, y) < step / 5)
							{
								nodeFound = true;
								break;
							}
						}
					}

					if (nodeFound == false)
					{
						nodesSquare.add(node);
					}
				}
			}

			// Grid nodes are appended only after the whole grid is built, so they are tested
			// against geometry nodes and never against each other.
			nodes.addAll(nodesSquare);
		}

		// Must run after all nodes, grid included, are in the list, since any node lying on an
		// edge splits it.
		divideSegments(nodes, edges);

		this.inputNodes = nodes;
		this.inputEdges = edges;
		return this;
	}

	/**
	 * The node list is not changed by splitting, so the size captured up front covers every node.
	 */
	private void divideSegments(List2<Node> nodes, List2<Edge> edges)
	{
		int nodeCount = nodes.size();
		for (int i = 0; i < nodeCount; i++)
		{
			Node node = nodes.get(i);
			divideSegmentTouching(node, edges);
		}
	}

	/**
	 * An edge is split only when the node lies within GEOM_ACCURACY of it and matches neither
	 * endpoint exactly; the two halves are appended to the end of the list.
	 */
	private void divideSegmentTouching(Node node, List2<Edge> edges)
	{
		for (int i = 0; i < edges.size(); i++)
		{
			if (isNodeOnEdge(edges.get(i), node)
			      && (!(edges.get(i).getNode1().getX() == node.getX() && edges.get(i).getNode1().getY() == node.getY()))
			      && (!(edges.get(i).getNode2().getX() == node.getX() && edges.get(i).getNode2().getY() == node.getY())))
			{
				Node node1 = edges.get(i).getNode1();
				Node node2 = edges.get(i).getNode2();

				edges.remove(edges.get(i));

				addIfNotExists(edges, node1, node);
				addIfNotExists(edges, node, node2);
				// Appended halves are checked later in the same pass, but they cannot split again
				// on this node because it is now one of their endpoints.
				i--; // the next edge has taken the place of the one removed
			}
		}
	}

	/**
	 * Compares by coordinates, not identity, and ignores orientation, so A-B and B-A count as the
	 * same edge.
	 */
	private void addIfNotExists(List2<Edge> edges, Node node1, Node node2)
	{
		boolean edgeFound = false;
		for (Edge edge : edges) {
			if (edge.getNode1().getX() == node1.getX() && edge.getNode1().getY() == node1.getY()
			      && edge.getNode2().getX() == node2.getX() && edge.getNode2().getY() == node2.getY()
			      || edge.getNode2().getX() == node1.getX() && edge.getNode2().getY() == node1.getY()
			      && edge.getNode1().getX() == node2.getX() && edge.getNode1().getY() == node2.getY()) {
				edgeFound = true;
			}
		}

		if (!edgeFound) {
			edges.add(new DefaultEdge().setNode1(node1).setNode2(node2));
		}
	}

	/**
	 * Line2D.ptSegDist measures distance to the finite segment, so a node beyond an edge's end is
	 * not on it even when it lies on the same line.
	 */
	private boolean isNodeOnEdge(Edge edge, Node node)
	{
		if (Line2D.ptSegDist(edge.getNode1().getX(), edge.getNode1().getY(), edge.getNode2().getX(), edge.getNode2().getY(), node.getX(), node.getY()) < GEOM_ACCURACY ) {
			return true;
		}

		return false;
	}

	public boolean isCompatibleWithRectangularMesh() {
		return compatibleWithRectangularMesh;
	}

	public TriangularMesh computeTriangularMesh() throws IOException, InterruptedException, Exception {
		// Default area is half the square of the maximal step, the area of a right isosceles
		// triangle with legs of one step; a step of 2 gives 2.
		return computeTriangularMesh(variant.getMaximalStep() * variant.getMaximalStep() / 2);
	}

	/**
	 * Resets stopped so an earlier stop() does not abort this run. With no input nodes or edges
	 * the process is not run, and the result is read from any .1.node and .1.ele files already in
	 * the temporary directory, or is empty when there are none.
	 */
	public TriangularMesh computeTriangularMesh(double maximalArea) throws IOException, InterruptedException, Exception {

		stopped = false;
		double smallestArea=0.0;

		File nodes = new File(AbstractResultManager.TMP_DIRECTORY_PATH + File.separator + variant.getSerial() + ".1.node");
		File elements = new File(AbstractResultManager.TMP_DIRECTORY_PATH + File.separator + variant.getSerial() + ".1.ele");

		if (!inputNodes.isEmpty() && !inputEdges.isEmpty()) {

			// Generating and executing the poly file

			Sequence<Entity> zones = variant.entitiesProperty().sequence().filter(entity -> {
				return entity.getRole() instanceof Refinement;
			});

			// Any entity with a Refinement role switches the options to ZONES, which triggers the
			// second, area-constrained pass below; this setting is stored on the variant's mesh
			// options.
			variant.getMeshOptions().setMeshMode(zones.size() > 0 ? MeshMode.ZONES : MeshMode.CLASSIC);

			File polyFile = new File(AbstractResultManager.TMP_DIRECTORY_PATH + File.separator + variant.getSerial() + ".poly");
			if (polyFile.exists()) {
				polyFile.delete();
			}
			BufferedWriter polyWriter = new BufferedWriter(new FileWriter(polyFile));

			// Nodes are written with 1-based numbers, in list order, after a header line holding
			// their count.
			polyWriter.write(inputNodes.size() + " " + 2 + " " + 0 + " " + 0);
			polyWriter.newLine();

			for (int i = 0; i < inputNodes.size(); i++) {
				polyWriter.write((i + 1) + " " + inputNodes.get(i).getX() + " " + inputNodes.get(i).getY());
				polyWriter.newLine();
			}

			polyWriter.write(inputEdges.size() + " " + 0);
			polyWriter.newLine();

			if (stopped) {
				polyWriter.close();
				throw new InterruptedException("MeshException:\n Task stopped");
			}

			for (int i = 0; i < inputEdges.size(); i++) {

				// Endpoints are found by object identity, which works because prepare() built each
				// edge from node objects already in inputNodes.
				int i1 = -1;
				for (int j = 0; j < inputNodes.size(); j++) {
					if (inputEdges.get(i).getNode1() == inputNodes.get(j)) {
						i1 = j;
						break;
					}
				}

				int i2 = -1;
				for (int j = 0; j < inputNodes.size(); j++) {
					if (inputEdges.get(i).getNode2() == inputNodes.get(j)) {
						i2 = j;
						break;
					}
				}

				polyWriter.write((i + 1) + " " + (i1 + 1) + " " + (i2 + 1));
				polyWriter.newLine();
			}

			if (stopped) {
				polyWriter.close();
				throw new InterruptedException("MeshException:\n Task stopped");
			}

			polyWriter.write("0");
			// Example: a maximal area of 2 with the square grid (areaFactor 2) lets triangles
			// reach 4.
			double maximalTmpArea = maximalArea * areaFactor;

			Sequence<Entity> points = variant.entitiesProperty().sequence().filter(entity -> {
				return entity.getRole() instanceof ImposedMeshDensityNode;
			});

			polyWriter.newLine();

			if (variant.getMeshOptions().getMeshMode() == MeshMode.POINTS) {
				polyWriter.write("" + points.size());

				int i = 0;

				for (Entity entity : points) {

					i++;

					double meshRatio = ((ImposedMeshDensityNode) entity.getRole()).meshRatioProperty().get();
					Punctual geo = (Punctual) entity.getGeometries().get(0);

					polyWriter.newLine();
					polyWriter.write("" + i + " " + geo.getX() + " " + geo.getY() + " " + (maximalTmpArea / meshRatio));
				}
			}

			polyWriter.newLine();

			polyWriter.close();

			// Generating the mesh

			Timer.start();

			// The flag string carries the minimal angle and the scaled area; with an area of 4 it
			// ends in "a4.0".
			this.mesherProcess = variant.getMeshOptions().getMeshMode() == MeshMode.POINTS ?
						new ProcessBuilder("mesher", "-pVCPq" + variant.getMeshOptions().getMinimalAngle() + "a", polyFile.getAbsolutePath()).start()
						:
					(variant.getMeshOptions().getMeshMode() == MeshMode.CLASSIC ? new ProcessBuilder("mesher", "-pVCPq" + variant.getMeshOptions().getMinimalAngle() + "a" + maximalTmpArea, polyFile.getAbsolutePath()).start() :
						new ProcessBuilder("mesher", "-pVCPq" + variant.getMeshOptions().getMinimalAngle() + "a" + maximalTmpArea, polyFile.getAbsolutePath()).start());

			// In ZONES mode the first run writes the .1 files, GenerateAreaFile turns them into a
			// .1.poly plus per-triangle .1.area constraints, and a second run with "-r" on that
			// poly writes the .2 files that are read below.
			if (variant.getMeshOptions().getMeshMode() == MeshMode.ZONES) {

				String res;

				BufferedReader reader = new BufferedReader(new InputStreamReader(mesherProcess.getInputStream()));
				// The process output is read only after the process exits, and only to build the
				// failure message.
				int s = mesherProcess.waitFor();

				if (stopped) {
					reader.close();
					throw new InterruptedException("MeshException:\n Task stopped");
				}

				// A non-zero exit turns everything the process printed into the exception text.
				if (s != 0) {
					if (mesherProcess.isAlive()) {
						mesherProcess.destroy();
					}
					res = "";
					String line;
					while ((line = reader.readLine()) != null) {
						res += line + "\n";
					}
					throw new Exception("MeshException:\n" + res);
				}
				reader.close();

				File nodes1 = new File(AbstractResultManager.TMP_DIRECTORY_PATH + File.separator + variant.getSerial() + ".1.node");
				File elements1 = new File(AbstractResultManager.TMP_DIRECTORY_PATH + File.separator + variant.getSerial() + ".1.ele");
				File poly = new File(AbstractResultManager.TMP_DIRECTORY_PATH + File.separator + variant.getSerial() + ".1.poly");
				this.GenerateAreaFile(poly, nodes1, elements1, maximalTmpArea);

				mesherProcess = new ProcessBuilder("mesher", "-rpVCPq" + variant.getMeshOptions().getMinimalAngle() + "aa"
						+ maximalTmpArea, poly.getAbsolutePath()).start();

				nodes = new File(AbstractResultManager.TMP_DIRECTORY_PATH + File.separator + variant.getSerial() + ".2.node");
				elements = new File(AbstractResultManager.TMP_DIRECTORY_PATH + File.separator + variant.getSerial() + ".2.ele");
			}

			String res;
			BufferedReader reader = new BufferedReader(new InputStreamReader(mesherProcess.getInputStream()));
			int s = mesherProcess.waitFor();

			// This check comes before the exit-code check, so a process killed by stop() ends as
			// InterruptedException rather than as a mesh failure.
			if (stopped) {
				reader.close();
				throw new InterruptedException("MeshException:\n Task stopped");
			}

			if (s != 0) {
				if (mesherProcess.isAlive()) {
					mesherProcess.destroy();
				}
				res = "";
				String line;
				while ((line = reader.readLine()) != null) {
					res += line + "\n";
				}
				throw new Exception("MeshException:\n" + res);
			}

			String line;
			// Scans the output for the first "Smallest area:" line and parses the text before its
			// first "|"; "Smallest area: 0.03 | ..." gives 0.03. If no such line appears the value
			// stays 0.
			while ((line = reader.readLine()) != null) {

				//----------------determine smallest area-------------
					if ( line.contains("Smallest area:") ) {
						smallestArea = Double.parseDouble(line.split("\\|")[0].replace("Smallest area:", "").trim());
						break;
					}
			}
			reader.close();

			Timer.stop("calculation");
		}

		List2<Node> outputNodes = new SmartList();
		List2<Edge> outputEdges = new SmartList();
		List2<Triangle> outputTriangles = new SmartList();

		// Collecting nodes

		if (nodes.exists()) {

			BufferedReader reader = new BufferedReader(new FileReader(nodes));

			// The first line starts with the entry count, taken as the text before the first
			// space.
			String line = reader.readLine().trim(); // number of nodes

			int count = Integer.parseInt(line.substring(0, line.indexOf(" ")));

			for (int i = 0; i < count; i++) {

				if (stopped) {
					reader.close();
					throw new InterruptedException("MeshException:\n Task stopped");
				}

				line = reader.readLine().trim();
				String[] number = line.split("\\s+");

				// Each node line is number, x, y; coordinates are truncated with
				// DECIMAL_FORMATTER_000000, and list position i holds file node i + 1.
				outputNodes.add(new DefaultNode().setX(Tools.truncateValue(Double.parseDouble(number[1]), GUIFactory.DECIMAL_FORMATTER_000000))
						.setY(Tools.truncateValue(Double.parseDouble(number[2]), GUIFactory.DECIMAL_FORMATTER_000000)));
			}
			reader.close();

			reader = new BufferedReader(new FileReader(elements));

			line = reader.readLine().trim(); // number of elements

			count = Integer.parseInt(line.substring(0, line.indexOf(" ")));

			for (int i = 0; i < count; i++) {

				if (stopped) {
					reader.close();
					throw new InterruptedException("MeshException:\n Task stopped");
				}

				line = reader.readLine().trim();
				String[] number = line.split("\\s+");

				// Element lines give 1-based node numbers, turned into list indices so triangles
				// share node objects.
				outputTriangles.add(new DefaultTriangle().setNode1(outputNodes.get(Integer.parseInt(number[1]) - 1)).setNode2(
						outputNodes.get(Integer.parseInt(number[2]) - 1)).setNode3(
						outputNodes.get(Integer.parseInt(number[3]) - 1)));
			}

			reader.close();
		}

		// Collecting edges

		for (Triangle triangle : outputTriangles) {

			boolean edgeFound = false;

			for (Edge edge : outputEdges) {
				if (edge.getNode1() == triangle.getNode1() && edge.getNode2() == triangle.getNode2() || edge.getNode1() == triangle.getNode2()
						&& edge.getNode2() == triangle.getNode1()) {

					if (stopped) {
						throw new InterruptedException("MeshException:\n Task stopped");
					}

					edgeFound = true;
					break;
				}
			}
			if (!edgeFound) {
				outputEdges.add(new DefaultEdge().setNode1(triangle.getNode1()).setNode2(triangle.getNode2()));
			}

			edgeFound = false;
			for (Edge edge : outputEdges) {
				if (edge.getNode1() == triangle.getNode2() && edge.getNode2() == triangle.getNode3() || edge.getNode1() == triangle.getNode3()
						&& edge.getNode2() == triangle.getNode2()) {

					if (stopped) {
						throw new InterruptedException("MeshException:\n Task stopped");
					}

					edgeFound = true;
					break;
				}
			}
			if (!edgeFound) {
				outputEdges.add(new DefaultEdge().setNode1(triangle.getNode2()).setNode2(triangle.getNode3()));
			}

			edgeFound = false;
			for (Edge edge : outputEdges) {
				if (edge.getNode1() == triangle.getNode3() && edge.getNode2() == triangle.getNode1() || edge.getNode1() == triangle.getNode1()
						&& edge.getNode2() == triangle.getNode3()) {

					if (stopped) {
						throw new InterruptedException("MeshException:\n Task stopped");
					}

					edgeFound = true;
					break;
				}
			}
			if (!edgeFound) {
				outputEdges.add(new DefaultEdge().setNode1(triangle.getNode3()).setNode2(triangle.getNode1()));
			}
		}

		System.out.println("outputNodes=" + outputNodes.size());
		System.out.println("outputEdges=" + outputEdges.size());
		System.out.println("outputTriangles=" + outputTriangles.size());

		// smallestArea stays 0 when the process was not run or printed no matching line.
		return new DefaultTriangularMesh(outputNodes, outputEdges, outputTriangles,smallestArea);
	}

	/**
	 * Reads a first-pass mesh, writes it back as a poly whose segments are every triangle side,
	 * and writes a per-triangle maximal-area file from the refinement zones. The poly writer is
	 * opened first, so a missing node file leaves an empty poly.
	 */
	private void GenerateAreaFile(File polyFile, File nodes, File elements, double maximalArea) throws IOException, InterruptedException {

		BufferedWriter writer = new BufferedWriter(new FileWriter(polyFile));

		// Collecting nodes

		List2<Node> outputNodes = new SmartList<Node>();
		List2<Edge> outputEdges = new SmartList<Edge>();
		List2<Triangle> outputTriangles = new SmartList<Triangle>();

		if (nodes.exists()) {

			BufferedReader reader = new BufferedReader(new FileReader(nodes));

			String line = reader.readLine().trim();

			int count = Integer.parseInt(line.substring(0, line.indexOf(" ")));

			writer.write(count + " 2 0 0");
			writer.newLine();

			for (int i = 0; i < count; i++) {

				if (stopped) {
					reader.close();
					writer.close();
					throw new InterruptedException("MeshException:\n Task stopped");
				}

				line = reader.readLine().trim();
				String[] number = line.split("\\s+");

				// Node lines are copied verbatim, keeping the file's numbering, while element
				// indices minus one address outputNodes; both hold only while nodes are numbered 1
				// to count in order.
				writer.write(number[0] + " " + number[1] + " " + number[2]);

				writer.newLine();

				outputNodes.add(new DefaultNode().setX(Tools.truncateValue(Double.parseDouble(number[1]), GUIFactory.DECIMAL_FORMATTER_000000))
						.setY(Tools.truncateValue(Double.parseDouble(number[2]), GUIFactory.DECIMAL_FORMATTER_000000)));
			}
			reader.close();

			reader = new BufferedReader(new FileReader(elements));

			line = reader.readLine().trim();
			count = Integer.parseInt(line.substring(0, line.indexOf(" ")));

			for (int i = 0; i < count; i++) {
				if (stopped) {
					reader.close();
					writer.close();
					throw new InterruptedException("MeshException:\n Task stopped");
				}
				line = reader.readLine().trim();
				String[] number = line.split("\\s+");

				// Shared triangle sides collapse into one edge through addIfNotExists's coordinate
				// comparison.
				addIfNotExists(outputEdges, outputNodes.get(Integer.parseInt(number[1]) - 1), outputNodes.get(Integer.parseInt(number[2]) - 1));
				addIfNotExists(outputEdges, outputNodes.get(Integer.parseInt(number[2]) - 1), outputNodes.get(Integer.parseInt(number[3]) - 1));
				addIfNotExists(outputEdges, outputNodes.get(Integer.parseInt(number[3]) - 1), outputNodes.get(Integer.parseInt(number[1]) - 1));

				// The element number is kept so each area line refers to the same element as in
				// the .ele file.
				outputTriangles.add(new DefaultTriangle().setElementId(Integer.parseInt(number[0])).setNode1(
						outputNodes.get(Integer.parseInt(number[1]) - 1)).setNode2(outputNodes.get(Integer.parseInt(number[2]) - 1)).setNode3(
						outputNodes.get(Integer.parseInt(number[3]) - 1)));
			}
			reader.close();

			// writing edges

			writer.write(outputEdges.size() + " 0");
			writer.newLine();

			for (int i = 0; i < outputEdges.size(); i++) {

				int i1 = -1;
				for (int j = 0; j < outputNodes.size(); j++) {
					if (outputEdges.get(i).getNode1() == outputNodes.get(j)) {
						i1 = j;
						break;
					}
				}

				int i2 = -1;
				for (int j = 0; j < outputNodes.size(); j++) {
					if (outputEdges.get(i).getNode2() == outputNodes.get(j)) {
						i2 = j;
						break;
					}
				}

				writer.write((i + 1) + " " + (i1 + 1) + " " + (i2 + 1));
				writer.newLine();
			}

			writer.write("0");
			writer.newLine();
			writer.close();

			// generating and writing area file

			Sequence<Entity> zones = variant.entitiesProperty().sequence().filter(entity -> {
				return entity.getRole() instanceof Refinement;
			});

			File areaFile = new File(AbstractResultManager.TMP_DIRECTORY_PATH + File.separator + variant.getSerial() + ".1.area");
			if (areaFile.exists()) {
				areaFile.delete();
			}
			BufferedWriter areaWriter = new BufferedWriter(new FileWriter(areaFile));

			// count now holds the element count, so the header gives one area line per triangle.
			areaWriter.write(count + "");

			for (Entity entity : zones) {

				// Only the first geometry of each zone is used; its discretization needs at least
				// one edge, since edge 0 starts the first path.
				Discretized dis = ((Discretizable) entity.getGeometries().get(0)).discretize(variant.getDiscretizationInfoFor(
						(Discretizable) entity.getGeometries().get(0)));

				SecureArea zone = new SecureArea();

				Path2D.Double path = new Path2D.Double();
				double x0 = dis.getX(dis.getNode1Index(0));
				double y0 = dis.getY(dis.getNode1Index(0));
				path.moveTo(x0, y0);

				for (int i = 0; i < dis.getEdgeCount(); i++) {
					double x1 = dis.getX(dis.getNode1Index(i));
					double y1 = dis.getY(dis.getNode1Index(i));

					// An edge that does not start where the previous one ended closes the current
					// path and begins a new one, so disjoint loops become separate pieces of one
					// SecureArea.
					if (x1 != x0 || y1 != y0) {
						zone.add(new SecureArea(path));
						path = new Path2D.Double();
						path.moveTo(x1, y1);
					}

					double x2 = dis.getX(dis.getNode2Index(i));
					double y2 = dis.getY(dis.getNode2Index(i));

					path.lineTo(x2, y2);

					x0 = x2;
					y0 = y2;
				}
				zone.add(new SecureArea(path));

				// Every triangle is offered to the zone through the SurfaceRole found at its
				// center; a later zone can overwrite what an earlier one set.
				for (Triangle triangle : outputTriangles) {
					Point2D center = triangle.computeCenter();

					((SurfaceRole) entity.computeRoleAt(center.getX(), center.getY())).populateTriangleIfApplicable(triangle, zone);
				}
			}

			for (Triangle triangle : outputTriangles) {
				areaWriter.newLine();
				// A ratio of -1 is written as -1 unchanged; otherwise the area is divided by the
				// ratio squared, so maximalArea 4 with ratio 2 gives 1.
				areaWriter.write(triangle.getElementId() + " " + (triangle.getRatio() == -1 ? -1 : maximalArea / Math.pow(triangle.getRatio(), 2)));
			}

			areaWriter.newLine();
			areaWriter.close();
		}
		else {
			writer.close();
		}
	}

	/**
	 * Unlike computeTriangularMesh, this does not reset stopped. Grid lines come from every input
	 * node coordinate, with evenly spaced lines added between neighbouring ones.
	 */
	public RectangularMesh computeRectangularMesh() throws InterruptedException {

		DefaultRectangularMesh mesh = new DefaultRectangularMesh();

		if (!inputNodes.isEmpty() && !inputEdges.isEmpty()) {

			inputNodes.stream().forEach(node -> {
				mesh.eventuallyAddXNodeCoordinate(node.getX());
				mesh.eventuallyAddYNodeCoordinate(node.getY());
			});

			if (stopped) {
				throw new InterruptedException("MeshException:\n Task stopped");
			}

			// Recompiled before reading coordinates by index, so the loops below see only the node
			// coordinates.
			mesh.recompile();

			Timer.start();

			DoubleArray xc = new ResizableDoubleArray();

			for (int i = 1; i < mesh.getXNodeCoordinateCount(); i++) {

				if (stopped) {
					throw new InterruptedException("MeshException:\n Task stopped");
				}

				double xStart = mesh.getXNodeCoordinate(i - 1);
				double xEnd = mesh.getXNodeCoordinate(i);
				// Example: a gap of 5 with step 2 gives nc = ceil(2.5) = 3, so lines are added at
				// start + 5/3 and start + 10/3.
				int nc = countSubdivisions(xEnd - xStart, variant.getMaximalStep());

				for (int j = 1; j < nc; j++) {
					xc.addElement((double) j / nc * (xEnd - xStart) + xStart);
				}
			}

			DoubleArray yc = new ResizableDoubleArray();

			for (int i = 1; i < mesh.getYNodeCoordinateCount(); i++) {

				if (stopped) {
					throw new InterruptedException("MeshException:\n Task stopped");
				}

				double yStart = mesh.getYNodeCoordinate(i - 1);
				double yEnd = mesh.getYNodeCoordinate(i);
				int nc = countSubdivisions(yEnd - yStart, variant.getMaximalStep());

				for (int j = 1; j < nc; j++) {
					yc.addElement((double) j / nc * (yEnd - yStart) + yStart);
				}
			}

			// Subdivision lines are kept only if the resulting grid stays under 8000 line
			// crossings; otherwise the mesh keeps only the node coordinates.
			if ((mesh.getXNodeCoordinateCount() + xc.getNumElements()) * (mesh.getYNodeCoordinateCount() + yc.getNumElements()) < 8000) {

				for (double elt : xc.getElements()) {
					if (stopped) {
						throw new InterruptedException("MeshException:\n Task stopped");
					}
					mesh.eventuallyAddXNodeCoordinate(elt);
				}
				for (double elt : yc.getElements()) {
					if (stopped) {
						throw new InterruptedException("MeshException:\n Task stopped");
					}
					mesh.eventuallyAddYNodeCoordinate(elt);
				}
			}

			Timer.stop("add " + mesh.getXNodeCoordinateCount() + " " + mesh.getYNodeCoordinateCount());

			Timer.start();
			// Recompiled again so the added lines are visible to callers.
			mesh.recompile();
			Timer.stop("recompile");
		}

		return mesh;
	}

	/**
	 * Formats to six decimals and parses back; on a ParseException the value is returned
	 * unchanged.
	 */
	private static double round(double d) {
		try {
			d = (double) GUIFactory.DECIMAL_FORMATTER_000000.stringToValue(GUIFactory.DECIMAL_FORMATTER_000000.valueToString(d));
		}
		catch (ParseException e) {
		}
		return d;
	}

	/**
	 * Both the length and the ratio are rounded so floating noise does not push ceil up one:
	 * 4.0000000001 / 2 rounds to exactly 2 and gives 2 instead of 3.
	 */
	private static int countSubdivisions(double lactual, double ltarget) {
		return (int) Math.ceil(round(round(lactual) / ltarget));
	}

	public void stop() {

		// The flag is set before destroying the process, so the computing thread, woken from
		// waitFor, sees it and throws InterruptedException.
		stopped = true;

		if (mesherProcess == null) {

			return; // The mesher has not been started yet.

		} else if (mesherProcess.isAlive()) {
			mesherProcess.destroy();
		}
	}

	//***********************************************************************************************
	// NESTED CLASSES
	//***********************************************************************************************

	private static class Bounds {

		/**
		 * Start at the extremes so the first expandTo sets all four limits; until then xMin
		 * exceeds xMax.
		 */
		private double xMin = Double.MAX_VALUE;
		private double xMax = -Double.MAX_VALUE;
		private double yMin = Double.MAX_VALUE;
		private double yMax = -Double.MAX_VALUE;

		// --------------------------------------------------------------------------------------------

		private void expandTo(double x, double y) {
			xMin = Math.min(xMin, x);
			xMax = Math.max(xMax, x);
			yMin = Math.min(yMin, y);
			yMax = Math.max(yMax, y);
		}
	}

	// -------------------------------------------------------------------------------------------
}
