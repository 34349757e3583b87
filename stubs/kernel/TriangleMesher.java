package kernel;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.tinfour.common.IConstraint;
import org.tinfour.common.IQuadEdge;
import org.tinfour.common.LinearConstraint;
import org.tinfour.common.SimpleTriangle;
import org.tinfour.common.Vertex;
import org.tinfour.refinement.RuppertRefiner;
import org.tinfour.standard.IncrementalTin;

/**
 * Stand-in for Triangle (J. R. Shewchuk's two-dimensional mesh generator), which Tasplaq's Mesher runs by the name
 * "mesher"; Triangle is not rebuilt here. Plain model: a constrained Delaunay triangulation of the nodes and segments
 * with TinfourCore (segments split where they cross), the triangles outside the segments removed (as Triangle's -p
 * does), the triangles larger than the maximal area split at their centroid, then Ruppert's refinement for the minimal
 * angle.
 * <p>
 * Usage, with Triangle's switches and files as Mesher uses them: <code>mesher -pVCPq&lt;angle&gt;a&lt;area&gt; x.poly</code>
 * reads x.poly (nodes "n 2 0 0" then "i x y"; segments "m 0" then "i n1 n2"; holes "0") and writes x.1.node
 * ("n 2 0 0", "i x y"), x.1.ele ("m 3 0", "i n1 n2 n3" counterclockwise) and x.1.poly (its segments);
 * <code>mesher -rpVCPq&lt;angle&gt;aa&lt;area&gt; x.1.poly</code> refines the mesh x.1.node/x.1.ele within its outline,
 * each triangle to the maximal area that x.1.area gives it ("m", then "i area", -1 for none), into x.2.*.
 * Prints "Smallest area: s | Largest area: l".
 */
public final class TriangleMesher {
	private final List<Vertex> vertices = new ArrayList<>();
	private final List<int[]> segments = new ArrayList<>();
	/** The triangles of the mesh to refine (-r) and their maximal areas. */
	private final List<Vertex[]> oldTriangles = new ArrayList<>();
	private final List<Double> oldAreas = new ArrayList<>();
	private double minimalAngle;
	private double maximalArea = Double.POSITIVE_INFINITY;

	public static void main(final String[] args) {
		try {
			new TriangleMesher().mesh(args);
			System.exit(0);
		} catch (Exception e) {
			System.out.println("mesher: " + (e.getMessage() == null ? e.toString() : e.getMessage()));
			System.exit(1);
		}
	}

	private void mesh(final String[] args) throws IOException {
		if (args.length != 2 || !args[0].startsWith("-") || !args[1].endsWith(".poly"))
			throw new IllegalArgumentException("Usage: mesher -pq<angle>a<area> file.poly");
		final String switches = args[0];
		final String base = args[1].substring(0, args[1].length() - ".poly".length());
		final boolean refine = switches.contains("r");
		boolean areaFile = false;
		for (int i = 1; i < switches.length(); i++) {
			final char c = switches.charAt(i);
			int end = i + 1;
			while (end < switches.length() && "0123456789.eE-+".indexOf(switches.charAt(end)) >= 0)
				end++;
			final String number = switches.substring(i + 1, end);
			if (c == 'q')
				minimalAngle = number.isEmpty() ? 20 : Double.parseDouble(number);
			else if (c == 'a' && number.isEmpty())
				areaFile = refine;
			else if (c == 'a')
				maximalArea = Double.parseDouble(number);
			if (c == 'q' || c == 'a')
				i = end - 1;
		}

		final List<double[]> poly = records(new File(args[1]));
		int row = 0;
		final int polyNodes = (int) poly.get(row++)[0];
		if (refine) {
			final List<double[]> nodes = records(new File(base + ".node"));
			for (int i = 1; i <= (int) nodes.get(0)[0]; i++)
				vertices.add(new Vertex(nodes.get(i)[1], nodes.get(i)[2], 0, i - 1));
			final List<double[]> elements = records(new File(base + ".ele"));
			final List<double[]> areas = areaFile ? records(new File(base + ".area")) : null;
			for (int i = 1; i <= (int) elements.get(0)[0]; i++) {
				final double[] e = elements.get(i);
				oldTriangles.add(new Vertex[] { vertices.get((int) e[1] - 1), vertices.get((int) e[2] - 1), vertices.get((int) e[3] - 1) });
				oldAreas.add(areas == null || areas.get(i)[1] <= 0 ? Double.POSITIVE_INFINITY : areas.get(i)[1]);
			}
		} else {
			for (int i = 0; i < polyNodes; i++)
				vertices.add(new Vertex(poly.get(row + i)[1], poly.get(row + i)[2], 0, i));
		}
		row += polyNodes;
		// The hole list that follows the segments is never read, so this stub keeps the triangles
		// around a hole point, unlike Triangle, which removes them.
		final int segmentCount = (int) poly.get(row++)[0];
		for (int i = 0; i < segmentCount; i++)
			segments.add(new int[] { (int) poly.get(row + i)[1] - 1, (int) poly.get(row + i)[2] - 1 });
		if (refine) {
			// the segments of a mesh refined are its outline (its inner edges may flip), as the -r mesh's .poly lists every edge
			final Map<Long, Integer> edges = new HashMap<>();
			for (int[] segment : segments)
				edges.merge((long) Math.min(segment[0], segment[1]) * vertices.size() + Math.max(segment[0], segment[1]), 0, Integer::sum);
			for (Vertex[] t : oldTriangles)
				for (int k = 0; k < 3; k++)
					edges.merge((long) Math.min(t[k].getIndex(), t[(k + 1) % 3].getIndex()) * vertices.size()
							+ Math.max(t[k].getIndex(), t[(k + 1) % 3].getIndex()), 1, Integer::sum);
			segments.clear();
			edges.forEach((key, count) -> {
				if (count == 1)
					segments.add(new int[] { (int) (key / vertices.size()), (int) (key % vertices.size()) });
			});
		}
		splitCrossings();
		if (vertices.size() < 3 || segments.isEmpty())
			throw new IllegalArgumentException("Fewer than three nodes or no segment in " + args[1]);

		final IncrementalTin tin = new IncrementalTin(1.0);
		if (!tin.add(vertices, null))
			throw new IllegalArgumentException("The nodes of " + args[1] + " are all on a line");
		final List<IConstraint> constraints = new ArrayList<>();
		for (int[] segment : segments)
			if (segment[0] != segment[1])
				constraints.add(new LinearConstraint(vertices.get(segment[0]), vertices.get(segment[1])));
		tin.addConstraints(constraints, false);

		// the maximal areas, then the minimal angle
		for (int pass = 0; pass < 40; pass++) {
			// The refinement stops after 40 passes even if triangles still exceed their maximal
			// area, whereas Triangle refines until every triangle meets its area limit.
			final List<Vertex> centroids = new ArrayList<>();
			for (SimpleTriangle t : inside(tin))
				if (t.getArea() > limit(t.getCentroid()))
					centroids.add(t.getCentroid());
			if (centroids.isEmpty())
				break;
			for (Vertex v : centroids)
				tin.add(new Vertex(v.getX(), v.getY(), 0));
		}
		// The minimal angle is capped at 30 degrees in this stub, while Triangle uses the -q angle
		// as given.
		if (minimalAngle > 0)
			new RuppertRefiner(tin, Math.min(minimalAngle, 30)).refine();

		write(tin, base.matches(".*\\.\\d+") ? base.replaceAll("\\d+$", "") + (Integer.parseInt(base.replaceAll(".*\\.", "")) + 1) : base + ".1");
	}

	/** Splits the segments where they cross, at a new vertex (as Triangle does: constraints of Tinfour must not cross). */
	private void splitCrossings() {
		final List<List<double[]>> cuts = new ArrayList<>();
		for (int i = 0; i < segments.size(); i++)
			cuts.add(new ArrayList<>());
		for (int i = 0; i < segments.size(); i++)
			for (int j = i + 1; j < segments.size(); j++) {
				final Vertex p = vertices.get(segments.get(i)[0]), p2 = vertices.get(segments.get(i)[1]);
				final Vertex q = vertices.get(segments.get(j)[0]), q2 = vertices.get(segments.get(j)[1]);
				final double rx = p2.getX() - p.getX(), ry = p2.getY() - p.getY(), sx = q2.getX() - q.getX(), sy = q2.getY() - q.getY();
				final double d = rx * sy - ry * sx;
				if (d == 0)
					continue;
				final double t = ((q.getX() - p.getX()) * sy - (q.getY() - p.getY()) * sx) / d;
				final double u = ((q.getX() - p.getX()) * ry - (q.getY() - p.getY()) * rx) / d;
				if (t > 1e-9 && t < 1 - 1e-9 && u > 1e-9 && u < 1 - 1e-9) {
					vertices.add(new Vertex(p.getX() + t * rx, p.getY() + t * ry, 0, vertices.size()));
					cuts.get(i).add(new double[] { t, vertices.size() - 1 });
					cuts.get(j).add(new double[] { u, vertices.size() - 1 });
				}
			}
		final List<int[]> split = new ArrayList<>();
		for (int i = 0; i < segments.size(); i++) {
			cuts.get(i).sort((a, b) -> Double.compare(a[0], b[0]));
			int from = segments.get(i)[0];
			for (double[] cut : cuts.get(i)) {
				split.add(new int[] { from, (int) cut[1] });
				from = (int) cut[1];
			}
			split.add(new int[] { from, segments.get(i)[1] });
		}
		segments.clear();
		segments.addAll(split);
	}

	/** The maximal area at a point: the given one, or that of the triangle of the mesh refined that holds the point. */
	private double limit(final Vertex point) {
		double limit = maximalArea;
		for (int i = 0; i < oldTriangles.size(); i++) {
			final Vertex[] t = oldTriangles.get(i);
			if (side(t[0], t[1], point) * side(t[0], t[1], t[2]) >= 0 && side(t[1], t[2], point) * side(t[1], t[2], t[0]) >= 0
					&& side(t[2], t[0], point) * side(t[2], t[0], t[1]) >= 0)
				return Math.min(limit, oldAreas.get(i));
		}
		return limit;
	}

	private static double side(final Vertex a, final Vertex b, final Vertex p) {
		return (b.getX() - a.getX()) * (p.getY() - a.getY()) - (b.getY() - a.getY()) * (p.getX() - a.getX());
	}

	/** The triangles that no path from the outside reaches without crossing a segment. */
	private static List<SimpleTriangle> inside(final IncrementalTin tin) {
		final Map<Integer, SimpleTriangle> byEdge = new HashMap<>();
		final List<SimpleTriangle> triangles = new ArrayList<>();
		for (SimpleTriangle t : tin.triangles()) {
			triangles.add(t);
			for (IQuadEdge e : new IQuadEdge[] { t.getEdgeA(), t.getEdgeB(), t.getEdgeC() })
				byEdge.put(e.getIndex(), t);
		}
		final Map<SimpleTriangle, Boolean> outside = new HashMap<>();
		final List<SimpleTriangle> front = new ArrayList<>();
		for (SimpleTriangle t : triangles)
			for (IQuadEdge e : new IQuadEdge[] { t.getEdgeA(), t.getEdgeB(), t.getEdgeC() })
				if (!byEdge.containsKey(e.getDual().getIndex()) && !e.isConstrained() && outside.put(t, true) == null)
					front.add(t);
		while (!front.isEmpty()) {
			final SimpleTriangle t = front.remove(front.size() - 1);
			for (IQuadEdge e : new IQuadEdge[] { t.getEdgeA(), t.getEdgeB(), t.getEdgeC() }) {
				final SimpleTriangle next = byEdge.get(e.getDual().getIndex());
				if (next != null && !e.isConstrained() && outside.put(next, true) == null)
					front.add(next);
			}
		}
		triangles.removeIf(outside::containsKey);
		return triangles;
	}

	/** Writes name.node, name.ele and name.poly, with the nodes of the triangles kept only; prints the areas. */
	private static void write(final IncrementalTin tin, final String name) throws IOException {
		final List<SimpleTriangle> triangles = inside(tin);
		if (triangles.isEmpty())
			throw new IllegalArgumentException("No triangle inside the segments");
		final Map<Vertex, Integer> numbers = new HashMap<>();
		final List<Vertex> nodes = new ArrayList<>();
		final List<int[]> elements = new ArrayList<>();
		final List<int[]> boundary = new ArrayList<>();
		double smallest = Double.MAX_VALUE, largest = 0;
		for (SimpleTriangle t : triangles) {
			final Vertex[] corners = { t.getVertexA(), t.getVertexB(), t.getVertexC() };
			if (side(corners[0], corners[1], corners[2]) < 0) {
				corners[1] = t.getVertexC();
				corners[2] = t.getVertexB();
			}
			final int[] element = new int[3];
			for (int k = 0; k < 3; k++) {
				if (!numbers.containsKey(corners[k])) {
					numbers.put(corners[k], nodes.size() + 1);
					nodes.add(corners[k]);
				}
				element[k] = numbers.get(corners[k]);
			}
			elements.add(element);
			smallest = Math.min(smallest, t.getArea());
			largest = Math.max(largest, t.getArea());
		}
		for (IQuadEdge e : tin.edges())
			if (e.isConstrained() && numbers.containsKey(e.getA()) && numbers.containsKey(e.getB()))
				boundary.add(new int[] { numbers.get(e.getA()), numbers.get(e.getB()) });
		try (PrintWriter out = new PrintWriter(name + ".node", StandardCharsets.UTF_8)) {
			out.println(nodes.size() + " 2 0 0");
			for (int i = 0; i < nodes.size(); i++)
				out.println((i + 1) + " " + nodes.get(i).getX() + " " + nodes.get(i).getY());
		}
		try (PrintWriter out = new PrintWriter(name + ".ele", StandardCharsets.UTF_8)) {
			out.println(elements.size() + " 3 0");
			for (int i = 0; i < elements.size(); i++)
				out.println((i + 1) + " " + elements.get(i)[0] + " " + elements.get(i)[1] + " " + elements.get(i)[2]);
		}
		// This file is written even when the switches hold -P, which makes Triangle write no .poly
		// file.
		try (PrintWriter out = new PrintWriter(name + ".poly", StandardCharsets.UTF_8)) {
			out.println("0 2 0 0");
			out.println(boundary.size() + " 0");
			for (int i = 0; i < boundary.size(); i++)
				out.println((i + 1) + " " + boundary.get(i)[0] + " " + boundary.get(i)[1]);
			out.println("0");
		}
		System.out.println("Mesh: " + nodes.size() + " vertices, " + elements.size() + " triangles, " + boundary.size() + " segments");
		System.out.println(String.format(Locale.ROOT, "Smallest area: %.6g | Largest area: %.6g", smallest, largest));
	}

	/** The numbers of each line of a file, comments (#) and blank lines skipped. */
	private static List<double[]> records(final File file) throws IOException {
		if (!file.exists())
			throw new IllegalArgumentException("File not found: " + file);
		final List<double[]> records = new ArrayList<>();
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
			final String text = line.replaceAll("#.*", "").trim();
			if (text.isEmpty())
				continue;
			final String[] tokens = text.split("\\s+");
			final double[] values = new double[tokens.length];
			for (int i = 0; i < tokens.length; i++)
				values[i] = Double.parseDouble(tokens[i]);
			records.add(values);
		}
		return records;
	}
}
