package kernel;

import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the Tasplaq kernels (tasplaq, and tasdisq and tasplan given as the argument), FoXta's engineering
 * kernels of plates on a multilayer soil, not rebuilt here. Plain model: a Kirchhoff plate on Winkler springs. The
 * subgrade modulus under a base is 1 / sum(t / Eoed) over the layers down to twice the plate's width below it
 * (Eoed = E(1-nu)/((1+nu)(1-2nu))); loads on the soil settle it freely by q / k, fading outside their footprint.
 * Tasplaq (.tpl): plate bending by the Laplacian of the triangles (Ciarlet-Raviart), solved by conjugate gradients,
 * moments from the second derivatives of the settlement. Tasdisq (.tdq, radius) and Tasplan (.tpn, plane strain):
 * beam elements along x, weighted by the radius for the circular plate. With the iterative calculation the soil
 * comes unstuck below -threshold and plasticizes above its threshold. Results: .res01 or .sci, the .resu listing, the .log.
 */
public final class Tasplaq {
	private final Kernel k;
	private final PrintWriter log;
	// nodes
	private int n;
	private double[] x, y, force, spring, soilSpring, freeSettlement, area, w;
	// the soil state of each node: 0 in contact, 1 unstuck, 2 plasticized
	private int[] state;
	private double unstick, plast;

	private Tasplaq(final Kernel k) throws IOException {
		this.k = k;
		log = k.output(".log");
	}

	public static void main(final String[] args) {
		final String name = args.length > 0 ? args[0] : "Tasplaq";
		Kernel.run(name, k -> {
			final Tasplaq tasplaq = new Tasplaq(k);
			try {
				if (name.equals("Tasplaq"))
					tasplaq.plate();
				else
					tasplaq.strip();
			} finally {
				tasplaq.log.close();
			}
		});
	}

	private void progress(final String line) {
		k.progress(line);
		log.println(line);
		log.flush();
	}

	/** Compressibility (m/kPa) of the layers (cotation of base, E, nu) from top down, between zBase and depth below it. */
	private static double compressibility(final List<double[]> layers, final double top, final double zBase, final double depth) {
		double c = 0;
		for (int i = 0; i < layers.size(); i++) {
			final double[] l = layers.get(i);
			final double t = Math.min(i == 0 ? top : layers.get(i - 1)[0], zBase) - Math.max(l[0], zBase - depth);
			if (t > 0) {
				if (l[1] <= 0)
					throw new IllegalArgumentException("Layer " + (i + 1) + ": modulus " + l[1]);
				final double nu = l[2] < 0.49 ? l[2] : 0.49;
				c += t / (l[1] * (1 - nu) / ((1 + nu) * (1 - 2 * nu)));
			}
		}
		if (c <= 0)
			throw new IllegalArgumentException("No soil layer under the plate base at cotation " + zBase);
		return c;
	}

	/** A load on the soil: its footprint (corners) and pressure. */
	private static double[] footprint(final double[] xs, final double[] ys, final double q) {
		double a = 0, cx = 0, cy = 0;
		for (int i = 0; i < xs.length; i++) {
			final int j = (i + 1) % xs.length;
			final double cross = xs[i] * ys[j] - xs[j] * ys[i];
			a += cross / 2;
			cx += (xs[i] + xs[j]) * cross / 6;
			cy += (ys[i] + ys[j]) * cross / 6;
		}
		return a == 0 ? null : new double[] { cx / a, cy / a, Math.sqrt(Math.abs(a) / Math.PI), q };
	}

	/** Adds the free settlement under the loads on the soil: q times the compressibility, fading with the distance. */
	private void settleFreely(final List<double[]> loads, final double[] compressibility, final double depth) {
		for (double[] load : loads)
			for (int i = 0; i < n; i++) {
				final double d = Math.max(0, Math.hypot(x[i] - load[0], y[i] - load[1]) - load[2]);
				freeSettlement[i] += load[3] * compressibility[i] * Math.exp(-2 * d / depth);
			}
	}

	/** The soil pressure at a node (kPa, downwards on the soil). */
	private double pressure(final int i) {
		if (area[i] <= 0 || state[i] == 1)
			return 0;
		return state[i] == 2 ? plast : soilSpring[i] / area[i] * (w[i] - freeSettlement[i]);
	}

	/**
	 * Solves for the settlement with the soil in its states; with iterations, the nodes whose soil pressure is below
	 * -unstick come unstuck (and stick again when pressed) and those above plast plasticize for good, until no state changes.
	 */
	private void solve(final boolean iterative, final java.util.function.BiFunction<double[], double[], double[]> solver) {
		for (int iteration = 1; iteration <= 30; iteration++) {
			final double[] stiffness = new double[n];
			final double[] load = new double[n];
			boolean held = false;
			for (int i = 0; i < n; i++)
				held |= spring[i] > 0 || state[i] == 0 && soilSpring[i] > 0;
			if (!held)
				throw new IllegalArgumentException("Nothing holds the plate: the soil under it is unstuck or plasticized everywhere");
			for (int i = 0; i < n; i++) {
				stiffness[i] = spring[i] + (state[i] == 0 ? soilSpring[i] : 0);
				load[i] = force[i] + (state[i] == 0 ? soilSpring[i] * freeSettlement[i] : state[i] == 2 ? -plast * area[i] : 0);
			}
			w = solver.apply(stiffness, load);
			int changed = 0;
			for (int i = 0; iterative && i < n; i++) {
				final double p = soilSpring[i] / Math.max(area[i], 1e-12) * (w[i] - freeSettlement[i]);
				final int next = area[i] <= 0 || state[i] == 2 ? state[i] : p < -unstick ? 1 : plast > 0 && p > plast ? 2 : 0;
				if (next != state[i]) {
					state[i] = next;
					changed++;
				}
			}
			progress(String.format(Locale.ROOT, "Iteration %d: maximal settlement %.4f mm, %d node(s) changed", iteration, max(w) * 1000, changed));
			if (changed == 0)
				return;
		}
	}

	private static double max(final double[] values) {
		double max = -Double.MAX_VALUE;
		for (double value : values)
			max = Math.max(max, value);
		return max;
	}

	private void allocate(final int count) {
		n = count;
		x = new double[n];
		y = new double[n];
		force = new double[n];
		spring = new double[n];
		soilSpring = new double[n];
		freeSettlement = new double[n];
		area = new double[n];
		state = new int[n];
	}

	// ----------------------------------------------------------------------------------------------------------
	// Tasplaq: the plate of triangles and rectangles

	private void plate() throws IOException {
		progress("Tasplaq: reading " + k.input.getName());
		final double[] flags = k.numbers();
		final double[] soil = k.numbers();
		unstick = soil[1];
		plast = soil[2];
		allocate((int) k.numbers()[0]);
		for (int i = 0; i < n; i++) {
			final double[] r = k.numbers();
			x[i] = r[1];
			y[i] = r[2];
			force[i] = r[3];
			spring[i] = r[6];
		}
		final int m = (int) k.numbers()[0];
		final int[][] elements = new int[m][];
		for (int e = 0; e < m; e++) {
			final double[] r = k.numbers();
			// rectangles "n1 n4 n2 n3" (lower left, upper left, lower right, upper right): counterclockwise
			elements[e] = r[4] == 0 ? new int[] { (int) r[1] - 1, (int) r[2] - 1, (int) r[3] - 1 }
					: new int[] { (int) r[1] - 1, (int) r[3] - 1, (int) r[4] - 1, (int) r[2] - 1 };
			if (ccw(elements[e], 0, 1, 2) < 0)
				elements[e] = new int[] { elements[e][0], elements[e][2], elements[e][1] };
		}
		k.numbers();
		final double[][] properties = new double[m][];
		for (int e = 0; e < m; e++)
			properties[e] = k.numbers();
		final int edgeCount = (int) k.numbers()[0];
		for (int e = 0; e < edgeCount; e++) {
			final double[] r = k.numbers();
			final int a = (int) r[1] - 1, b = (int) r[2] - 1;
			final double length = Math.hypot(x[b] - x[a], y[b] - y[a]);
			force[a] += r[3] * length / 2;
			force[b] += r[3] * length / 2;
			spring[a] += r[4] * length / 2;
			spring[b] += r[4] * length / 2;
		}
		final List<double[]> layers = new ArrayList<>();
		for (int s = (int) k.numbers()[0]; s > 0; s--)
			layers.add(k.numbers());
		final List<double[]> soilLoads = new ArrayList<>();
		for (int t = (int) k.numbers()[0]; t > 0; t--) {
			final double[] r = k.numbers();
			soilLoads.add(footprint(new double[] { r[0], r[1], r[2] }, new double[] { r[3], r[4], r[5] }, r[6]));
		}
		for (int t = (int) k.numbers()[0]; t > 0; t--) {
			final double[] r = k.numbers();
			final double cos = Math.cos(r[4]), sin = Math.sin(r[4]);
			soilLoads.add(footprint(new double[] { r[0], r[0] + r[2] * cos, r[0] + r[2] * cos - r[3] * sin, r[0] - r[3] * sin },
					new double[] { r[1], r[1] + r[2] * sin, r[1] + r[2] * sin + r[3] * cos, r[1] + r[3] * cos }, r[5]));
		}
		soilLoads.removeIf(load -> load == null);
		final List<double[]> imposed = new ArrayList<>();
		for (int c = (int) k.numbers()[0]; c > 0; c--)
			imposed.add(k.numbers());
		final boolean[] unstuck = new boolean[m], plasticized = new boolean[m];
		for (int u = (int) k.numbers()[0]; u > 0; u--)
			unstuck[(int) k.numbers()[0] - 1] = true;
		for (int p = (int) k.numbers()[0]; p > 0; p--)
			plasticized[(int) k.numbers()[0] - 1] = true;
		if (layers.isEmpty())
			throw new IllegalArgumentException("No soil layer");

		// the triangles of the plate (a rectangle in two), their rigidity and the soil under them
		progress("Tasplaq: " + n + " nodes, " + m + " elements, " + layers.size() + " soil layers");
		final List<int[]> triangles = new ArrayList<>();
		final List<double[]> triangleData = new ArrayList<>();	// area, D, nu, element
		double xMin = Double.MAX_VALUE, xMax = -Double.MAX_VALUE, yMin = Double.MAX_VALUE, yMax = -Double.MAX_VALUE;
		for (int e = 0; e < m; e++) {
			final double[] p = properties[e];
			if (p[1] <= 0 || p[3] <= 0)
				continue;
			for (int s = 1; s + 1 < elements[e].length; s++) {
				final int[] t = { elements[e][0], elements[e][s], elements[e][s + 1] };
				triangles.add(t);
				triangleData.add(new double[] { ccw(t, 0, 1, 2) / 2, p[1] * Math.pow(p[3], 3) / (12 * (1 - p[2] * p[2])), p[2], e });
				for (int node : t) {
					xMin = Math.min(xMin, x[node]);
					xMax = Math.max(xMax, x[node]);
					yMin = Math.min(yMin, y[node]);
					yMax = Math.max(yMax, y[node]);
				}
			}
		}
		if (triangles.isEmpty())
			throw new IllegalArgumentException("No element of the plate has a material");
		final double depth = 2 * Math.max(Math.min(xMax - xMin, yMax - yMin), 0.1);
		final double[] rigidity = new double[n], poisson = new double[n], compressibility = new double[n];
		for (int t = 0; t < triangles.size(); t++) {
			final double[] d = triangleData.get(t);
			final double[] p = properties[(int) d[3]];
			final double c = compressibility(layers, soil[0], p[4], depth);
			for (int node : triangles.get(t)) {
				area[node] += d[0] / 3;
				rigidity[node] += d[1] * d[0] / 3;
				poisson[node] += d[2] * d[0] / 3;
				compressibility[node] += c * d[0] / 3;
				force[node] += p[5] * d[0] / 3;
				spring[node] += p[6] * d[0] / 3;
				soilSpring[node] += unstuck[(int) d[3]] ? 0 : d[0] / 3 / c;
				state[node] = plasticized[(int) d[3]] ? 2 : state[node];
			}
		}
		for (int i = 0; i < n; i++)
			if (area[i] > 0) {
				rigidity[i] /= area[i];
				poisson[i] /= area[i];
				compressibility[i] /= area[i];
			}
		settleFreely(soilLoads, compressibility, depth);
		// imposed nodes: the node nearest to each is held (a stiff spring)
		for (double[] node : imposed) {
			int nearest = 0;
			for (int i = 1; i < n; i++)
				if (Math.hypot(x[i] - node[1], y[i] - node[2]) < Math.hypot(x[nearest] - node[1], y[nearest] - node[2]))
					nearest = i;
			spring[nearest] += 1e6 * Math.max(max(soilSpring), 1);
		}

		// the Laplacian of the triangles
		final List<Map<Integer, Double>> laplacian = new ArrayList<>();
		for (int i = 0; i < n; i++)
			laplacian.add(new HashMap<>());
		for (int t = 0; t < triangles.size(); t++) {
			final int[] v = triangles.get(t);
			final double a = triangleData.get(t)[0];
			for (int i = 0; i < 3; i++)
				for (int j = 0; j < 3; j++) {
					final int i1 = v[(i + 1) % 3], i2 = v[(i + 2) % 3], j1 = v[(j + 1) % 3], j2 = v[(j + 2) % 3];
					final double value = ((y[i1] - y[i2]) * (y[j1] - y[j2]) + (x[i2] - x[i1]) * (x[j2] - x[j1])) / (4 * a);
					laplacian.get(v[i]).merge(v[j], value, Double::sum);
				}
		}
		// rows of the Laplacian as arrays: columns and values
		final int[][] columns = new int[n][];
		final double[][] values = new double[n][];
		for (int i = 0; i < n; i++) {
			columns[i] = laplacian.get(i).keySet().stream().mapToInt(Integer::intValue).toArray();
			values[i] = new double[columns[i].length];
			for (int j = 0; j < columns[i].length; j++)
				values[i][j] = laplacian.get(i).get(columns[i][j]);
		}
		final double[] weight = new double[n];
		for (int i = 0; i < n; i++)
			weight[i] = area[i] > 0 ? rigidity[i] / area[i] : 0;
		final double[] bendingDiagonal = new double[n];
		for (int i = 0; i < n; i++)
			for (Map.Entry<Integer, Double> entry : laplacian.get(i).entrySet())
				bendingDiagonal[i] += entry.getValue() * entry.getValue() * weight[entry.getKey()];

		progress("Tasplaq: solving");
		solve(flags[6] == 1, (stiffness, load) -> {
			final java.util.function.Function<double[], double[]> operator = u -> {
				final double[] lu = multiply(columns, values, u);
				for (int i = 0; i < n; i++)
					lu[i] *= weight[i];
				final double[] result = multiply(columns, values, lu);
				for (int i = 0; i < n; i++)
					result[i] = area[i] > 0 ? result[i] + stiffness[i] * u[i] : u[i];
				return result;
			};
			final double[] diagonal = new double[n];
			for (int i = 0; i < n; i++)
				diagonal[i] = area[i] > 0 ? bendingDiagonal[i] + stiffness[i] : 1;
			final double[] rhs = load.clone();
			for (int i = 0; i < n; i++)
				rhs[i] = area[i] > 0 ? rhs[i] : 0;
			return conjugateGradients(operator, diagonal, rhs);
		});

		// moments from the second derivatives: the gradient of the gradient, averaged at the nodes
		final double[][] gradient = { new double[n], new double[n] };
		final double[][] hessian = { new double[n], new double[n], new double[n] };	// wxx, wyy, wxy
		for (int t = 0; t < triangles.size(); t++) {
			final double[] g = gradient(triangles.get(t), w, triangleData.get(t)[0]);
			for (int node : triangles.get(t)) {
				gradient[0][node] += g[0] * triangleData.get(t)[0] / 3 / area[node];
				gradient[1][node] += g[1] * triangleData.get(t)[0] / 3 / area[node];
			}
		}
		for (int t = 0; t < triangles.size(); t++) {
			final double a = triangleData.get(t)[0];
			final double[] gx = gradient(triangles.get(t), gradient[0], a), gy = gradient(triangles.get(t), gradient[1], a);
			for (int node : triangles.get(t)) {
				hessian[0][node] += gx[0] * a / 3 / area[node];
				hessian[1][node] += gy[1] * a / 3 / area[node];
				hessian[2][node] += (gx[1] + gy[0]) / 2 * a / 3 / area[node];
			}
		}

		double totalLoad = 0, totalReaction = 0, supports = 0;
		try (Kernel.Output out = k.output(".res01")) {
			out.println(n);
			for (int i = 0; i < n; i++) {
				final double d = rigidity[i], nu = poisson[i];
				out.numbers(i + 1, x[i], y[i], w[i] * 1000, pressure(i), -d * (hessian[0][i] + nu * hessian[1][i]),
						-d * (hessian[1][i] + nu * hessian[0][i]), -d * (1 - nu) * hessian[2][i]);
				totalLoad += force[i];
				totalReaction += pressure(i) * area[i];
				supports += spring[i] * w[i];
			}
			out.println(m);
			for (int e = 0; e < m; e++)
				out.numbers(e + 1, elements[e][0] + 1, elements[e][1] + 1, elements[e][2] + 1, elements[e].length == 4 ? elements[e][3] + 1 : 0);
		}
		try (Kernel.Output out = k.output(".resu")) {
			out.println("TASPLAQ - plate on a multilayer soil (kernel stand-in: Kirchhoff plate on Winkler springs)");
			out.println("Input file: " + k.input.getName());
			out.printf(Locale.ROOT, "Nodes: %d   Elements: %d   Soil layers: %d   Loads on the soil: %d%n", n, m, layers.size(), soilLoads.size());
			out.printf(Locale.ROOT, "Depth of influence: %.3f m   Subgrade modulus (mean): %.1f kPa/m%n", depth, mean(compressibility, true));
			out.printf(Locale.ROOT, "Total load: %.3f kN   Soil reaction: %.3f kN   Springs and held nodes: %.3f kN%n", totalLoad, totalReaction, supports);
			out.printf(Locale.ROOT, "Settlement: max %.4f mm, min %.4f mm%n", max(w) * 1000, -max(negate(w)) * 1000);
			out.println();
			out.println("  Node         X         Y     w (mm)   p (kPa)");
			for (int i = 0; i < n; i++)
				out.printf(Locale.ROOT, "%6d %9.3f %9.3f %10.4f %9.3f%n", i + 1, x[i], y[i], w[i] * 1000, pressure(i));
		}
		progress(String.format(Locale.ROOT, "Tasplaq: maximal settlement %.4f mm", max(w) * 1000));
	}

	/** Twice the signed area of the triangle of three corners of an element. */
	private double ccw(final int[] element, final int a, final int b, final int c) {
		final int i = element[a], j = element[b], l = element[c];
		return (x[j] - x[i]) * (y[l] - y[i]) - (x[l] - x[i]) * (y[j] - y[i]);
	}

	/** The gradient of a linear field over a triangle of area a. */
	private double[] gradient(final int[] t, final double[] f, final double a) {
		double gx = 0, gy = 0;
		for (int i = 0; i < 3; i++) {
			final int i1 = t[(i + 1) % 3], i2 = t[(i + 2) % 3];
			gx += f[t[i]] * (y[i1] - y[i2]) / (2 * a);
			gy += f[t[i]] * (x[i2] - x[i1]) / (2 * a);
		}
		return new double[] { gx, gy };
	}

	private static double[] negate(final double[] values) {
		final double[] result = new double[values.length];
		for (int i = 0; i < values.length; i++)
			result[i] = -values[i];
		return result;
	}

	/** The mean of the inverse of the positive values (a subgrade modulus from compressibilities). */
	private static double mean(final double[] values, final boolean inverse) {
		double sum = 0;
		int count = 0;
		for (double value : values)
			if (value > 0) {
				sum += inverse ? 1 / value : value;
				count++;
			}
		return count == 0 ? 0 : sum / count;
	}

	private static double[] multiply(final int[][] columns, final double[][] values, final double[] u) {
		final double[] result = new double[u.length];
		for (int i = 0; i < u.length; i++)
			for (int j = 0; j < columns[i].length; j++)
				result[i] += values[i][j] * u[columns[i][j]];
		return result;
	}

	/** Solves A u = b, A symmetric positive definite, by conjugate gradients preconditioned by the diagonal. */
	private static double[] conjugateGradients(final java.util.function.Function<double[], double[]> a, final double[] diagonal, final double[] b) {
		final int n = b.length;
		final double[] u = new double[n], r = b.clone(), z = new double[n], p = new double[n];
		double norm = 0;
		for (int i = 0; i < n; i++) {
			z[i] = r[i] / diagonal[i];
			p[i] = z[i];
			norm += b[i] * b[i];
		}
		double rz = dot(r, z);
		for (int iteration = 0; iteration < 50 * n + 1000 && dot(r, r) > 1e-24 * norm; iteration++) {
			final double[] ap = a.apply(p);
			final double alpha = rz / dot(p, ap);
			for (int i = 0; i < n; i++) {
				u[i] += alpha * p[i];
				r[i] -= alpha * ap[i];
				z[i] = r[i] / diagonal[i];
			}
			final double next = dot(r, z);
			for (int i = 0; i < n; i++)
				p[i] = z[i] + next / rz * p[i];
			rz = next;
		}
		return u;
	}

	private static double dot(final double[] a, final double[] b) {
		double sum = 0;
		for (int i = 0; i < a.length; i++)
			sum += a[i] * b[i];
		return sum;
	}

	// ----------------------------------------------------------------------------------------------------------
	// Tasdisq and Tasplan: the plate along the x axis

	private void strip() throws IOException {
		final double[] mode = k.numbers();
		final boolean disc = mode[0] == 1;
		final String name = disc ? "Tasdisq" : "Tasplan";
		progress(name + ": reading " + k.input.getName());
		final double[] soil = k.numbers();
		unstick = soil[1];
		plast = soil[2];
		allocate((int) k.numbers()[0]);
		for (int i = 0; i < n; i++)
			x[i] = k.numbers()[1];
		final double[][] elements = new double[(int) k.numbers()[0]][];
		for (int e = 0; e < n - 1; e++)
			elements[e] = k.numbers();
		final double[] moment = new double[n], rotationalSpring = new double[n];
		final List<double[]> nodeLoads = new ArrayList<>();
		for (int c = (int) k.numbers()[0]; c > 0; c--)
			nodeLoads.add(k.numbers());
		final List<double[]> layers = new ArrayList<>();
		for (int s = (int) k.numbers()[0]; s > 0; s--)
			layers.add(k.numbers());
		final List<double[]> soilLoads = new ArrayList<>();
		for (int t = (int) k.numbers()[0]; t > 0; t--) {
			final double[] r = k.numbers();
			soilLoads.add(new double[] { r[0] + r[2] / 2, 0, Math.abs(r[2]) / 2, r[5] });
		}
		for (int u = (int) k.numbers()[0]; u > 0; u--)
			state[(int) k.numbers()[0] - 1] = 1;
		for (int p = (int) k.numbers()[0]; p > 0; p--)
			state[(int) k.numbers()[0] - 1] = 2;
		if (layers.isEmpty())
			throw new IllegalArgumentException("No soil layer");
		progress(name + ": " + n + " nodes, " + layers.size() + " soil layers");

		// weights: the radius for the circular plate (per radian), 1 for the strip (per metre)
		double first = Double.MAX_VALUE, last = -Double.MAX_VALUE;
		for (int e = 0; e < n - 1; e++)
			if (elements[e][6] == 1 && elements[e][1] > 0) {
				first = Math.min(first, x[e]);
				last = Math.max(last, x[e + 1]);
			}
		if (first > last)
			throw new IllegalArgumentException("No active element of the plate has a material");
		final double depth = 2 * (disc ? 2 * last : last - first);
		final double c = compressibility(layers, soil[0], soil[0], depth);
		final double[] compressibility = new double[n];
		java.util.Arrays.fill(compressibility, c);
		final double[] rigidity = new double[n - 1];
		for (int e = 0; e < n - 1; e++) {
			final double[] p = elements[e];
			if (p[6] != 1 || p[1] <= 0)
				continue;
			final double length = x[e + 1] - x[e];
			final double weight = disc ? (x[e] + x[e + 1]) / 2 : 1;
			rigidity[e] = p[1] * Math.pow(p[3], 3) / (12 * (1 - p[2] * p[2]));
			for (int node = e; node <= e + 1; node++) {
				area[node] += length / 2 * weight;
				force[node] += p[4] * length / 2 * weight;
				spring[node] += p[5] * length / 2 * weight;
				soilSpring[node] += length / 2 * weight / c;
			}
		}
		for (double[] load : nodeLoads) {
			final int i = (int) load[0] - 1;
			final double weight = disc ? (x[i] > 0 ? x[i] : 1 / (2 * Math.PI)) : 1;
			force[i] += load[1] * weight;
			moment[i] += load[2] * weight;
			spring[i] += load[3] * weight;
			rotationalSpring[i] += load[4] * weight;
		}
		settleFreely(soilLoads, compressibility, depth);
		final double[] theta = new double[n];
		progress(name + ": solving");
		solve(mode[1] == 1, (stiffness, load) -> {
			final double[][] a = new double[2 * n][2 * n];
			final double[] b = new double[2 * n];
			for (int e = 0; e < n - 1; e++) {
				final double l = x[e + 1] - x[e];
				final double ei = rigidity[e] * (disc ? (x[e] + x[e + 1]) / 2 : 1) / (l * l * l);
				final double[][] ke = { { 12, 6 * l, -12, 6 * l }, { 6 * l, 4 * l * l, -6 * l, 2 * l * l }, { -12, -6 * l, 12, -6 * l },
						{ 6 * l, 2 * l * l, -6 * l, 4 * l * l } };
				for (int i = 0; i < 4; i++)
					for (int j = 0; j < 4; j++)
						a[2 * e + i][2 * e + j] += ei * ke[i][j];
			}
			double scale = 1;
			for (int i = 0; i < 2 * n; i++)
				scale = Math.max(scale, a[i][i]);
			for (int i = 0; i < n; i++) {
				a[2 * i][2 * i] += stiffness[i] + 1e-9 * scale;
				a[2 * i + 1][2 * i + 1] += rotationalSpring[i] + 1e-9 * scale + (disc && x[i] == 0 ? 1e6 * scale : 0);
				b[2 * i] = load[i];
				b[2 * i + 1] = moment[i];
			}
			final double[] u = gauss(a, b);
			final double[] settlement = new double[n];
			for (int i = 0; i < n; i++) {
				settlement[i] = u[2 * i];
				theta[i] = u[2 * i + 1];
			}
			return settlement;
		});

		// moments from the curvature at the ends of the elements, shear forces from the moments, averaged at the nodes
		final double[] curvature = new double[n], shear = new double[n], nodeRigidity = new double[n], nu = new double[n];
		final int[] count = new int[n];
		for (int e = 0; e < n - 1; e++) {
			if (rigidity[e] == 0)
				continue;
			final double l = x[e + 1] - x[e];
			final double start = (-6 * w[e] - 4 * l * theta[e] + 6 * w[e + 1] - 2 * l * theta[e + 1]) / (l * l);
			final double end = (6 * w[e] + 2 * l * theta[e] - 6 * w[e + 1] + 4 * l * theta[e + 1]) / (l * l);
			for (int node = e; node <= e + 1; node++) {
				curvature[node] += node == e ? start : end;
				shear[node] += -rigidity[e] * (end - start) / l;
				nodeRigidity[node] += rigidity[e];
				nu[node] += elements[e][2];
				count[node]++;
			}
		}
		try (Kernel.Output out = k.output(".sci")) {
			out.println(n);
			for (int i = 0; i < n; i++) {
				final int cnt = Math.max(count[i], 1);
				final double d = nodeRigidity[i] / cnt, v = nu[i] / cnt, wxx = curvature[i] / cnt;
				final double ratio = x[i] > 0 ? theta[i] / x[i] : wxx;
				if (disc)
					out.numbers(x[i], w[i] * 1000, theta[i] * 1000, -d * (wxx + v * ratio), -d * (ratio + v * wxx), shear[i] / cnt, pressure(i));
				else
					out.numbers(x[i], w[i] * 1000, theta[i] * 1000, -d * wxx, shear[i] / cnt, pressure(i));
			}
		}
		try (Kernel.Output out = k.output(".resu")) {
			out.println(name.toUpperCase() + " - " + (disc ? "circular plate" : "plate in plane strain")
					+ " on a multilayer soil (kernel stand-in: plate on Winkler springs)");
			out.println("Input file: " + k.input.getName());
			out.printf(Locale.ROOT, "Nodes: %d   Soil layers: %d   Depth of influence: %.3f m   Subgrade modulus: %.1f kPa/m%n", n, layers.size(), depth, 1 / c);
			out.printf(Locale.ROOT, "Settlement: max %.4f mm, min %.4f mm%n", max(w) * 1000, -max(negate(w)) * 1000);
			out.println();
			out.println(disc ? "       r    w (mm) rot (mrad)   p (kPa)" : "       x    w (mm) rot (mrad)   p (kPa)");
			for (int i = 0; i < n; i++)
				out.printf(Locale.ROOT, "%8.3f %9.4f %10.4f %9.3f%n", x[i], w[i] * 1000, theta[i] * 1000, pressure(i));
		}
		progress(String.format(Locale.ROOT, "%s: maximal settlement %.4f mm", name, max(w) * 1000));
	}

	/** Solves a u = b by Gaussian elimination with partial pivoting. */
	private static double[] gauss(final double[][] a, final double[] b) {
		final int n = b.length;
		for (int col = 0; col < n; col++) {
			int pivot = col;
			for (int row = col + 1; row < n; row++)
				if (Math.abs(a[row][col]) > Math.abs(a[pivot][col]))
					pivot = row;
			final double[] swap = a[col];
			a[col] = a[pivot];
			a[pivot] = swap;
			final double t = b[col];
			b[col] = b[pivot];
			b[pivot] = t;
			for (int row = col + 1; row < n; row++) {
				final double f = a[row][col] / a[col][col];
				if (f != 0) {
					for (int j = col; j < n; j++)
						a[row][j] -= f * a[col][j];
					b[row] -= f * b[col];
				}
			}
		}
		final double[] u = new double[n];
		for (int row = n - 1; row >= 0; row--) {
			double sum = b[row];
			for (int j = row + 1; j < n; j++)
				sum -= a[row][j] * u[j];
			u[row] = sum / a[row][row];
		}
		return u;
	}
}
