package kernel;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Stand-in for Tasseldo's engineering kernel (settlements and consolidation under surface loads), which is not
 * rebuilt here. It reads the .tso that TasseldoTSOEncoder writes and writes the .tass that TasseldoTASSDecoder reads
 * and, with the consolidation, the .a01 that A01Decoder reads.
 * <p>
 * Plain model: under each calculation point, the stratigraphy of the layers (or of the nearest survey) is cut in
 * slices of at most 0.5 m; the initial effective constraint grows with the volumic weights (less the water's under
 * the groundwater); each load adds the Boussinesq constraint of a uniform pressure (rectangles by the corner formula,
 * discs by integration around the point) below its cotation. Each slice settles by its layer's law: linear elastic
 * (oedometric modulus from E and ν), non linear elastic (E = E0 / (1 + Δσ / σref)) or oedometric (Cs up to σ'p,
 * Cc beyond, over 1 + e0). A rigid settlement is the mean of the points. The consolidation in time of each layer
 * is Terzaghi's, drained at its top and base (cv), combined with Barron's radial one to the drains (ch, ln(n) - 3/4).
 */
public final class Tasseldo {

	private static final int ELASTIC = 0, NON_LINEAR = 1;

	private static double referenceCotation, topConstraint, groundwater, waterWeight;
	private static double[][] layers;
	private static double[][] loads;

	public static void main(final String[] args) {
		Kernel.run("Tasseldo", Tasseldo::calculate);
	}

	private static void calculate(final Kernel k) throws Exception {
		final double[] header = k.numbers();
		final int layerCount = (int) header[3], surveyCount = (int) header[4], loadCount = (int) header[5], pointCount = (int) header[6];
		final double[] general = k.numbers();
		referenceCotation = general[0];
		topConstraint = general[1];
		groundwater = general[2];
		waterWeight = general[3];
		layers = new double[layerCount][];
		for (int i = 0; i < layerCount; i++)
			layers[i] = k.numbers();
		final double[][] surveys = new double[surveyCount][];
		for (int i = 0; i < surveyCount; i++)
			surveys[i] = k.numbers();
		loads = new double[loadCount][];
		for (int i = 0; i < loadCount; i++)
			loads[i] = k.numbers();
		final double[][] points = new double[pointCount][];
		for (int i = 0; i < pointCount; i++)
			points[i] = k.numbers();
		final double[] consolidation = header[7] != 0 ? k.numbers() : null;
		if (header[0] != 0 && surveyCount == 0)
			throw new IllegalArgumentException("The survey mode needs a survey");
		for (final double[] layer : layers)
			if (layer[2] != 2 && (layer[3] <= 0 || layer[4] < 0 || layer[4] >= 0.5) || layer[2] == 1 && layer[5] <= 0 || layer[2] == 2 && layer[8] <= -1)
				throw new IllegalArgumentException("A layer has a modulus or a Poisson coefficient out of range");

		// the profile under each point: slices {layer, top, base, sigma0 at mid, added at mid}, levels with their rows
		final List<List<double[]>> slices = new ArrayList<>();
		final double[] surface = new double[pointCount];
		final List<List<Object[]>> rows = new ArrayList<>();
		for (int p = 0; p < pointCount; p++) {
			final double[] bases = new double[layerCount];
			double top = referenceCotation;
			if (header[0] != 0) {
				final double[] survey = nearest(surveys, points[p]);
				top = survey[2];
				groundwater = survey[3];
				System.arraycopy(survey, 4, bases, 0, layerCount);
			} else {
				for (int i = 0; i < layerCount; i++)
					bases[i] = layers[i][0];
			}
			final List<double[]> pointSlices = new ArrayList<>();
			final List<Object[]> pointRows = new ArrayList<>();
			double sigma = topConstraint;
			for (int i = 0; i < layerCount; i++) {
				final double base = Math.min(bases[i], top);
				final int n = (int) Math.ceil((top - base) / 0.5);
				for (int j = 0; j < n; j++) {
					final double sliceTop = top - (top - base) * j / n, sliceBase = top - (top - base) * (j + 1) / n, mid = (sliceTop + sliceBase) / 2;
					pointSlices.add(new double[] { i, sliceTop, sliceBase, sigma + weight(i, sliceTop, mid), added(points[p], mid) });
					sigma += weight(i, sliceTop, sliceBase);
				}
				top = base;
			}
			// rows at the top and base of each layer's slices; the settlement of a level is that of the slices under it
			double settlement = 0;
			for (int s = pointSlices.size() - 1; s >= 0; s--) {
				final double[] slice = pointSlices.get(s);
				final int layer = (int) slice[0];
				final double sigmaBase = s == pointSlices.size() - 1 || pointSlices.get(s + 1)[0] != layer ? sigma(pointSlices, s, slice[2]) : Double.NaN;
				if (!Double.isNaN(sigmaBase))
					pointRows.add(0, row(layer, slice[2], sigmaBase, added(points[p], slice[2]), settlement));
				settlement += settle(layer, slice[3], slice[4], slice[1] - slice[2]);
				pointRows.add(0, row(layer, slice[1], sigma(pointSlices, s, slice[1]), added(points[p], slice[1]), settlement));
			}
			surface[p] = settlement;
			slices.add(pointSlices);
			rows.add(pointRows);
			k.progress("Point " + (p + 1) + ": settlement " + Kernel.Output.format(settlement) + " m");
		}
		final boolean rigid = header[1] != 0;
		double mean = 0;
		for (final double s : surface)
			mean += s / pointCount;
		try (Kernel.Output out = k.output(".tass")) {
			out.row(pointCount);
			for (int p = 0; p < pointCount; p++) {
				out.row(points[p][0], points[p][1], rigid ? mean : surface[p], rows.get(p).size());
				for (final Object[] row : rows.get(p))
					out.row(row);
			}
		}
		if (consolidation != null)
			consolidate(k, consolidation, points, slices, rigid);
	}

	/** The consolidation degrees and settlements in time of each point (rigid: the means of the points). */
	private static void consolidate(final Kernel k, final double[] c, final double[][] points, final List<List<double[]>> slices, final boolean rigid) throws Exception {
		final double step = c[6], end = c[7];
		if (step <= 0 || end < 0)
			throw new IllegalArgumentException("The time step must be positive and the final time not negative");
		final TreeSet<Double> timeSet = new TreeSet<>();
		for (int i = 0; i * step < end; i++)
			timeSet.add(i * step);
		timeSet.add(end);
		for (int i = 8; i < 12; i++)
			if (c[i] > 0 && c[i] < end)
				timeSet.add(c[i]);
		final Double[] times = timeSet.toArray(new Double[0]);
		final int n = layers.length;
		final double[][][] lines = new double[points.length][times.length][3 + 2 * n];
		for (int p = 0; p < points.length; p++) {
			final double[] thickness = new double[n], finalSettlement = new double[n];
			for (final double[] slice : slices.get(p)) {
				thickness[(int) slice[0]] += slice[1] - slice[2];
				finalSettlement[(int) slice[0]] += settle((int) slice[0], slice[3], slice[4], slice[1] - slice[2]);
			}
			for (int t = 0; t < times.length; t++) {
				final double[] line = lines[p][t];
				line[0] = times[t];
				final double[] degree = new double[n];
				for (int i = 0; i < n; i++) {
					final double drained = thickness[i] / 2, tv = drained <= 0 ? Double.MAX_VALUE : layers[i][10] * times[t] / (drained * drained);
					final double uv = tv < 0.2827 ? Math.sqrt(4 * tv / Math.PI) : 1 - 8 / (Math.PI * Math.PI) * Math.exp(-Math.PI * Math.PI * tv / 4);
					double ur = 0;
					if (c[2] != 0) {
						final double ratio = c[4] / c[5];
						if (ratio <= 1 || layers[i][11] <= 0)
							throw new IllegalArgumentException("The drain must be finer than its mesh, and ch positive");
						ur = 1 - Math.exp(-8 * layers[i][11] * times[t] / (c[4] * c[4]) / (Math.log(ratio) - 0.75));
					}
					degree[i] = 1 - (1 - uv) * (1 - ur);
				}
				double settlement = 0;
				for (final double[] slice : slices.get(p)) {
					final int i = (int) slice[0];
					final double h = slice[1] - slice[2], sigma0 = slice[3], delta = slice[4];
					// instantaneous reconsolidation: the constraint up to σ'p of an oedometric layer acts at once
					final double instant = c[0] != 0 && layers[i][2] == 2 ? Math.max(0, Math.min(delta, layers[i][9] - sigma0)) : 0;
					final double s = c[1] != 0 ? settle(i, sigma0, instant + degree[i] * (delta - instant), h)
							: settle(i, sigma0, instant, h) + degree[i] * (settle(i, sigma0, delta, h) - settle(i, sigma0, instant, h));
					line[3 + n + i] += s;
					settlement += s;
				}
				// the degree under the point: the layers' degrees weighted by their final settlements (or their thicknesses)
				double weighted = 0, total = 0;
				for (int i = 0; i < n; i++) {
					line[2 + i] = 100 * degree[i];
					final double weight = finalSettlement[i] > 0 ? finalSettlement[i] : thickness[i] * 1e-9;
					weighted += degree[i] * weight;
					total += weight;
				}
				line[1] = total > 0 ? 100 * weighted / total : 100;
				line[2 + n] = settlement;
			}
		}
		if (rigid)
			for (int t = 0; t < times.length; t++)
				for (int j = 1; j < 3 + 2 * n; j++) {
					double mean = 0;
					for (int p = 0; p < points.length; p++)
						mean += lines[p][t][j] / points.length;
					for (int p = 0; p < points.length; p++)
						lines[p][t][j] = mean;
				}
		try (Kernel.Output out = k.output(".a01")) {
			out.row(points.length, n, times.length);
			for (final double[][] point : lines)
				for (final double[] line : point)
					out.numbers(line);
		}
	}

	private static Object[] row(final int layer, final double cotation, final double sigma0, final double delta, final double settlement) {
		final double e0 = layers[layer][3];
		return new Object[] { cotation, layer, sigma0, delta, settlement, e0, layers[layer][2] == NON_LINEAR ? e0 / (1 + delta / layers[layer][5]) : e0 };
	}

	/** The initial effective constraint at a cotation inside the slice s. */
	private static double sigma(final List<double[]> slices, final int s, final double cotation) {
		final double[] slice = slices.get(s);
		final double mid = (slice[1] + slice[2]) / 2;
		return slice[3] + (cotation > mid ? -weight((int) slice[0], cotation, mid) : weight((int) slice[0], mid, cotation));
	}

	/** The weight (kPa) of the layer's soil between two cotations, less the water's under the groundwater. */
	private static double weight(final int layer, final double top, final double base) {
		final double dry = Math.max(0, top - Math.max(base, groundwater)), wet = Math.max(0, Math.min(top, groundwater) - base);
		return layers[layer][1] * dry + (layers[layer][1] - waterWeight) * wet;
	}

	/** The settlement (m) of a slice of thickness h of the layer under the added constraint delta. */
	private static double settle(final int layer, final double sigma0, final double delta, final double h) {
		final double[] l = layers[layer];
		if (l[2] == ELASTIC || l[2] == NON_LINEAR) {
			final double e = l[2] == NON_LINEAR ? l[3] / (1 + delta / l[5]) : l[3];
			return delta * h * (1 + l[4]) * (1 - 2 * l[4]) / (e * (1 - l[4]));
		}
		final double s0 = Math.max(sigma0, 1), s1 = Math.max(s0 + delta, 1), p = Math.max(l[9], s0);
		return h / (1 + l[8]) * (s1 <= p ? l[7] * Math.log10(s1 / s0) : l[7] * Math.log10(p / s0) + l[6] * Math.log10(s1 / p));
	}

	/** The constraint (kPa) the loads add at a cotation under the point. */
	private static double added(final double[] point, final double cotation) {
		double sigma = 0;
		for (final double[] load : loads) {
			final double z = load[2] - cotation;
			if (z < 0)
				continue;
			final double depth = Math.max(z, 1e-6);
			if (load[0] == 0) {
				// the point in the rectangle's axes (corner at the origin), then the four corners' rectangles
				final double angle = Math.toRadians(load[7]), dx = point[0] - load[3], dy = point[1] - load[4];
				final double u = dx * Math.cos(angle) + dy * Math.sin(angle), v = -dx * Math.sin(angle) + dy * Math.cos(angle);
				final double w = load[5], h = load[6];
				sigma += load[1] * (corner(w - u, h - v, depth) - corner(-u, h - v, depth) - corner(w - u, -v, depth) + corner(-u, -v, depth));
			} else {
				// around the point: each ray crosses the disc from r1 to r2; a ring from r1 to r2 adds z³/(r1²+z²)^1.5 - z³/(r2²+z²)^1.5
				final double dx = load[3] - point[0], dy = load[4] - point[1], radius = load[5];
				final int count = 720;
				double sum = 0;
				for (int i = 0; i < count; i++) {
					final double theta = 2 * Math.PI * (i + 0.5) / count, b = dx * Math.cos(theta) + dy * Math.sin(theta);
					final double discriminant = b * b - (dx * dx + dy * dy - radius * radius);
					if (discriminant <= 0)
						continue;
					final double r1 = Math.max(0, b - Math.sqrt(discriminant)), r2 = Math.max(0, b + Math.sqrt(discriminant));
					sum += ring(r1, depth) - ring(r2, depth);
				}
				sigma += load[1] * sum / count;
			}
		}
		return sigma;
	}

	private static double ring(final double r, final double z) {
		return Math.pow(z / Math.sqrt(r * r + z * z), 3);
	}

	/** The influence factor under the corner of a rectangle a x b at the depth z (signed sides for the superposition). */
	private static double corner(final double a, final double b, final double z) {
		final double x = Math.abs(a), y = Math.abs(b), r1 = Math.hypot(x, z), r2 = Math.hypot(y, z), r3 = Math.sqrt(x * x + y * y + z * z);
		return Math.signum(a) * Math.signum(b) / (2 * Math.PI) * (Math.atan(x * y / (z * r3)) + x * y * z / r3 * (1 / (r1 * r1) + 1 / (r2 * r2)));
	}

	private static double[] nearest(final double[][] surveys, final double[] point) {
		double[] nearest = surveys[0];
		for (final double[] survey : surveys)
			if (Math.hypot(survey[0] - point[0], survey[1] - point[1]) < Math.hypot(nearest[0] - point[0], nearest[1] - point[1]))
				nearest = survey;
		return nearest;
	}
}
