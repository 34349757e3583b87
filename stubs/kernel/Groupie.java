package kernel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the Groupie kernel (pile groups under a rigid cap), which is not rebuilt here. Plain model: each pile
 * is an axial spring and a lateral spring with its rotation (head stiffnesses ka, kt, kr, ktr along and across its
 * axis) under the rigid cap; the cap's six displacements come from its equilibrium K U = F for each load case (K summed
 * over the piles). Classic mode: the head stiffnesses given. Groupie+ mode: each pile is a beam on the lateral laws
 * and a bar on the friction laws of the soil along it, with its point law (laws given, or from the pressuremeter
 * data: Ménard's kf, pf = pl / 1.5, Frank and Zhao's 2 EM / B and 11 EM / B, qs = pl / 20, qp = 1.1 pl); its head
 * stiffnesses are its secant ones, found again as the load grows in increments until the cap's movement settles.
 * Reads the .gpi that GPIEncoder writes; writes the .cli listing and .sci (classic) or .gp01 (Groupie+) as
 * GroupieSCIDecoder and GP01Decoder read them.
 */
public final class Groupie {
	private static final double[][] STRESS = { { 1, 0.5, 1 }, { 2, 1, 2 }, { 2, 1, 2 } };
	private boolean plus, advanced, movementLoads, pointStiffness, azimuth, pressuremeter;
	private int stress, increments, iterations;
	private double ref, step, tolerance;
	private double[][] laws, piles, layers, loads, movements, sockLoads;
	private final List<double[]> familyHeads = new ArrayList<>();
	private final List<double[][]> familyLayers = new ArrayList<>(), familySprings = new ArrayList<>();
	private double[][] position, axis, t1, t2;
	private Pile[] models;

	public static void main(final String[] args) {
		Kernel.run("Groupie", k -> new Groupie().calculate(k));
	}

	private void read(final Kernel k) {
		plus = k.bool();
		advanced = k.bool() && plus;
		movementLoads = k.bool();
		pressuremeter = k.integer() == 0;
		stress = k.integer();
		pointStiffness = k.bool();
		k.bool();
		azimuth = k.bool();
		k.bool();
		ref = k.number();
		step = k.number();
		increments = Math.max(1, k.integer());
		tolerance = k.number();
		iterations = Math.max(2, k.integer());
		laws = k.rows(6);
		piles = k.rows(18);
		layers = k.rows(6);
		final int familyCount = k.integer();
		for (int f = 0; f < familyCount; f++) {
			final double[] head = new double[8];
			for (int i = 0; i < head.length; i++)
				head[i] = k.number();
			familyHeads.add(head);
			familyLayers.add(k.rows(6));
			familySprings.add(k.rows(4));
			k.rows(3);
		}
		loads = k.rows(6);
		movements = k.rows(6);
		sockLoads = k.rows(4);
		k.rows(3);
		if (piles.length == 0)
			throw new IllegalArgumentException("No pile");
		if (stress < 0 || stress > 2)
			throw new IllegalArgumentException("Unknown type of loading " + stress);
	}

	private static double dot(final double[] a, final double[] b) {
		return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
	}

	private static double[] cross(final double[] a, final double[] b) {
		return new double[] { a[1] * b[2] - a[2] * b[1], a[2] * b[0] - a[0] * b[2], a[0] * b[1] - a[1] * b[0] };
	}

	private static double[] combine(final double a, final double[] u, final double b, final double[] v) {
		return new double[] { a * u[0] + b * v[0], a * u[1] + b * v[1], a * u[2] + b * v[2] };
	}

	private double[] family(final int pile) {
		final int f = (int) piles[pile][13];
		if (f < 0 || f >= familyHeads.size())
			throw new IllegalArgumentException("Pile " + (pile + 1) + " has no family");
		return familyHeads.get(f);
	}

	/** Heads and axes of the piles: e along the pile downwards, t1 and t2 across it. */
	private void geometry() {
		final int n = piles.length;
		position = new double[n][];
		axis = new double[n][];
		t1 = new double[n][];
		t2 = new double[n][];
		for (int i = 0; i < n; i++) {
			final double[] f = advanced ? family(i) : null;
			final double alpha = Math.toRadians(advanced ? f[0] : piles[i][2]);
			final double beta = Math.toRadians(advanced ? f[1] : !plus || azimuth ? piles[i][3] : 0);
			final double gamma = Math.toRadians(advanced ? f[2] : 0);
			position[i] = new double[] { piles[i][0], piles[i][1], advanced ? f[4] - ref : 0 };
			axis[i] = new double[] { Math.sin(alpha) * Math.cos(beta), Math.sin(alpha) * Math.sin(beta), -Math.cos(alpha) };
			final double[] h = { -Math.sin(beta), Math.cos(beta), 0 };
			t1[i] = combine(Math.cos(gamma), h, Math.sin(gamma), cross(axis[i], h));
			t2[i] = cross(axis[i], t1[i]);
		}
	}

	/** Head stiffnesses of pile i: ka kt kr ktr. */
	private double[] stiffness(final int i) {
		return plus ? models[i].head : new double[] { piles[i][4], piles[i][5], piles[i][6], piles[i][7] };
	}

	/**
	 * The head of pile i under the cap's movement u: its movement a v1 v2 phi1 phi2 along and across its axis, the
	 * force and moment on it (global axes) and N.
	 */
	private double[][] head(final int i, final double[] u) {
		final double[] theta = { u[3], u[4], u[5] };
		final double[] up = combine(1, new double[] { u[0], u[1], u[2] }, 1, cross(theta, position[i]));
		final double[] psi = cross(theta, axis[i]);
		final double[] k = stiffness(i);
		final double a = dot(up, axis[i]), v1 = dot(up, t1[i]), v2 = dot(up, t2[i]), phi1 = dot(psi, t1[i]), phi2 = dot(psi, t2[i]);
		final double[] force = combine(k[0] * a, axis[i], 1, combine(k[1] * v1 + k[3] * phi1, t1[i], k[1] * v2 + k[3] * phi2, t2[i]));
		final double[] moment = cross(axis[i], combine(k[3] * v1 + k[2] * phi1, t1[i], k[3] * v2 + k[2] * phi2, t2[i]));
		return new double[][] { { a, v1, v2, phi1, phi2 }, force, moment, { k[0] * a } };
	}

	/** The forces of the piles on the cap's origin for its movement u. */
	private double[] reaction(final double[] u) {
		final double[] r = new double[6];
		for (int i = 0; i < piles.length; i++) {
			final double[][] h = head(i, u);
			final double[] moment = combine(1, h[2], 1, cross(position[i], h[1]));
			for (int j = 0; j < 3; j++) {
				r[j] += h[1][j];
				r[j + 3] += moment[j];
			}
		}
		return r;
	}

	/** The 6 x 6 stiffness matrix of the group at the origin. */
	private double[][] matrix() {
		final double[][] m = new double[6][6];
		for (int j = 0; j < 6; j++) {
			final double[] u = new double[6];
			u[j] = 1;
			final double[] r = reaction(u);
			for (int i = 0; i < 6; i++)
				m[i][j] = r[i];
		}
		return m;
	}

	private static double[] times(final double[][] m, final double[] u) {
		final double[] r = new double[6];
		for (int i = 0; i < 6; i++)
			for (int j = 0; j < 6; j++)
				r[i] += m[i][j] * u[j];
		return r;
	}

	/** Solves m u = f (Gauss with partial pivoting). */
	private static double[] solve(final double[][] matrix, final double[] f) {
		final double[][] a = new double[6][];
		for (int i = 0; i < 6; i++) {
			a[i] = java.util.Arrays.copyOf(matrix[i], 7);
			a[i][6] = f[i];
		}
		double scale = 0;
		for (int i = 0; i < 6; i++)
			scale = Math.max(scale, Math.abs(a[i][i]));
		for (int c = 0; c < 6; c++) {
			int p = c;
			for (int r = c + 1; r < 6; r++)
				if (Math.abs(a[r][c]) > Math.abs(a[p][c]))
					p = r;
			if (Math.abs(a[p][c]) <= 1e-10 * scale)
				throw new IllegalArgumentException("The piles do not hold the cap: the group's stiffness matrix is singular");
			final double[] swap = a[p];
			a[p] = a[c];
			a[c] = swap;
			for (int r = 0; r < 6; r++)
				if (r != c) {
					final double factor = a[r][c] / a[c][c];
					for (int j = c; j < 7; j++)
						a[r][j] -= factor * a[c][j];
				}
		}
		final double[] u = new double[6];
		for (int i = 0; i < 6; i++)
			u[i] = a[i][6] / a[i][i];
		return u;
	}

	/** The loads of a case at the origin, the external loads on the pile heads added. */
	private double[] load(final double[] caseLoad) {
		final double[] f = caseLoad.clone();
		for (final double[] sock : sockLoads) {
			final int i = (int) sock[0] - 1;
			if (i < 0 || i >= piles.length)
				throw new IllegalArgumentException("External load on pile " + (i + 1) + ", which does not exist");
			final double[] force = { sock[1], sock[2], sock[3] };
			final double[] moment = cross(position[i], force);
			for (int j = 0; j < 3; j++) {
				f[j] += force[j];
				f[j + 3] += moment[j];
			}
		}
		return f;
	}

	/** Groupie+: the cap's movement under the load f, the piles' secant stiffnesses settled (they keep their state). */
	private double[] equilibrium(final double[] f, final int loadCase, final double factor) {
		final String failure = "Load case " + (loadCase + 1) + ": no equilibrium at load factor " + Kernel.Output.format(factor)
				+ " (the piles cannot carry it)";
		double[] u = new double[6];
		for (int iteration = 0; iteration < iterations; iteration++) {
			final double[] next;
			try {
				next = solve(matrix(), f);
			} catch (final IllegalArgumentException e) {
				throw new IllegalArgumentException(failure);
			}
			double change = 0, size = 1e-12;
			for (int j = 0; j < 6; j++) {
				change = Math.max(change, Math.abs(next[j] - u[j]));
				size = Math.max(size, Math.abs(next[j]));
			}
			u = next;
			for (int i = 0; i < piles.length; i++)
				models[i].update(head(i, u)[0]);
			if (iteration > 0 && change <= tolerance * size)
				return u;
		}
		throw new IllegalArgumentException(failure + " after " + iterations + " iterations");
	}

	private void calculate(final Kernel k) throws Exception {
		read(k);
		geometry();
		if (loads.length == 0)
			throw new IllegalArgumentException("No load case");
		final int n = piles.length;
		final List<double[]> displacements = new ArrayList<>(), forces = new ArrayList<>(), curve = new ArrayList<>();
		final List<double[][]> matrices = new ArrayList<>();
		final List<double[][]> profiles = new ArrayList<>();
		for (int c = 0; c < loads.length; c++) {
			if (plus)
				models = buildPiles();
			final double[] f = load(loads[c]);
			double[] u = null;
			for (int increment = 1; increment <= (plus ? increments : 1); increment++) {
				final double factor = plus ? (double) increment / increments : 1;
				final double[] scaled = new double[6];
				for (int j = 0; j < 6; j++)
					scaled[j] = factor * f[j];
				u = plus ? equilibrium(scaled, c, factor) : solve(matrix(), f);
				if (plus) {
					final double[] point = new double[7];
					point[0] = factor;
					System.arraycopy(u, 0, point, 1, 6);
					curve.add(point);
				}
			}
			k.progress("load case " + (c + 1) + ": uz " + Kernel.Output.format(u[2]) + " m");
			displacements.add(u);
			matrices.add(matrix());
			for (int i = 0; i < n; i++) {
				final double[][] h = head(i, u);
				final double[] local = combine(-dot(h[1], axis[i]), axis[i], 1, h[1]);
				forces.add(new double[] { h[3][0], local[0], local[1], h[2][0], h[2][1], h[2][2] });
				if (plus)
					profiles.add(models[i].profile(h[0]));
			}
		}
		if (plus)
			try (Kernel.Output out = k.output(".gp01")) {
				out.row(loads.length, n, increments);
				curve.forEach(out::numbers);
				forces.forEach(out::numbers);
				profiles.forEach(p -> out.table(List.of(p)));
				for (final double[][] m : matrices)
					for (final double[] row : m)
						out.numbers(row);
			}
		else
			try (Kernel.Output out = k.output(".sci")) {
				out.row(loads.length, n);
				displacements.forEach(out::numbers);
				forces.forEach(h -> out.numbers(h[0], h[1], h[2], h[3], h[4]));
				out.println(movementLoads ? movements.length : 0);
				if (movementLoads)
					for (final double[] movement : movements)
						out.numbers(times(matrices.get(0), movement));
			}
		try (Kernel.Output out = k.output(".cli")) {
			out.println("GROUPIE (stand-in: rigid cap on pile springs), " + (plus ? "Groupie+" : "classic") + " mode, " + n + " piles");
			for (int c = 0; c < loads.length; c++) {
				out.println();
				out.println("Load case " + (c + 1) + ": Fx Fy Fz Mx My Mz = " + line(loads[c]));
				out.println("Displacements of the origin ux uy uz rx ry rz = " + line(displacements.get(c)));
				out.println("Pile  N (kN)  Tx (kN)  Ty (kN)  Mx (kN.m)  My (kN.m)  Mz (kN.m)");
				for (int i = 0; i < n; i++)
					out.println((i + 1) + "  " + line(forces.get(c * n + i)));
				out.println("Stiffness matrix of the group:");
				for (final double[] row : matrices.get(c))
					out.println(line(row));
			}
		}
	}

	private static String line(final double[] values) {
		final StringBuilder text = new StringBuilder();
		for (final double value : values)
			text.append(String.format(Locale.ROOT, " %12.5g", value));
		return text.toString();
	}

	/** Groupie+: the piles along the soil, from their layers and laws. */
	private Pile[] buildPiles() {
		final Pile[] result = new Pile[piles.length];
		for (int i = 0; i < piles.length; i++)
			result[i] = new Pile(i);
		return result;
	}

	/** The law of index i {k1 p1 k2 p2}, null for none. */
	private double[] law(final double index) {
		final int i = (int) index;
		return i < 0 || i >= laws.length ? null : new double[] { laws[i][2], laws[i][3], laws[i][4], laws[i][5] };
	}

	/** The first of the rows (from the top) whose base is at or below z, else the last one. */
	private static double[] layerAt(final double[][] rows, final double z) {
		for (final double[] row : rows)
			if (z >= row[0] - 1e-9)
				return row;
		return rows[rows.length - 1];
	}

	/** A pile of Groupie+ along the soil: a beam on its lateral laws, a bar on its friction laws and its point law. */
	private final class Pile {
		final PileBeam beam;
		final double[] z, length, es, width;
		final double[][] lateral, friction;
		final double[] extraLateral, extraAxial;
		double[] point;
		final boolean hinged;
		double[] axialSpring, head;
		double[][] unitY, unitTheta, unitW;

		Pile(final int i) {
			final double[] f = advanced ? family(i) : null;
			final double[][] rows = advanced ? familyLayers.get((int) piles[i][13]) : null;
			if (advanced && rows.length == 0)
				throw new IllegalArgumentException("The family of pile " + (i + 1) + " has no layer");
			if (!advanced && layers.length == 0)
				throw new IllegalArgumentException("No soil layer");
			final double top = advanced ? f[4] : ref;
			final double base = advanced ? rows[rows.length - 1][0] : piles[i][8];
			final double cos = -axis[i][2];
			if (base >= top || cos < 0.01)
				throw new IllegalArgumentException("Pile " + (i + 1) + " does not go down from its head");
			final double total = (top - base) / cos;
			final int m = Math.max(4, (int) Math.ceil(total / (step > 0 ? step : 0.5)));
			final int n = m + 1;
			hinged = (advanced ? f[3] : piles[i][12]) == 1;
			final double[] s = new double[n];
			z = new double[n];
			length = new double[n];
			width = new double[n];
			lateral = new double[n][];
			friction = new double[n][];
			extraLateral = new double[n];
			extraAxial = new double[n];
			es = new double[m];
			final double[] ei = new double[m];
			for (int j = 0; j < n; j++) {
				s[j] = total * j / m;
				z[j] = top - s[j] * cos;
				length[j] = total / m * (j == 0 || j == m ? 0.5 : 1);
				final double[] row = advanced ? layerAt(rows, z[j]) : layerAt(layers, z[j]);
				width[j] = advanced ? row[3] : piles[i][9];
				if (j < m) {
					final double[] middle = advanced ? layerAt(rows, z[j] - total / m * cos / 2) : null;
					ei[j] = advanced ? middle[4] : piles[i][10];
					es[j] = advanced ? middle[5] : piles[i][11];
					if (ei[j] <= 0 || es[j] <= 0)
						throw new IllegalArgumentException("Pile " + (i + 1) + ": EI and ES must be positive");
				}
				if (!advanced && pressuremeter) {
					final double em = row[1], pl = row[2], alpha = row[3], b = width[j], b0 = 0.6;
					final double kf = 12 * em / (4.0 / 3 * Math.min(b, b0) * Math.pow(2.65 * Math.max(b, b0) / b0, alpha) + alpha * b);
					final double[] factors = STRESS[stress];
					lateral[j] = new double[] { factors[0] * kf, pl / 1.5, factors[1] * kf, factors[2] == 1 ? pl / 1.5 : pl };
					friction[j] = new double[] { 2 * em / b, pl / 40, 0.4 * em / b, pl / 20 };
				} else {
					lateral[j] = law(advanced ? row[1] : row[4]);
					friction[j] = law(advanced ? row[2] : row[5]);
				}
			}
			final double area = Math.PI * width[m] * width[m] / 4;
			if (!advanced && pointStiffness)
				point = new double[] { piles[i][14], piles[i][15], piles[i][16], piles[i][17] };
			else if (advanced)
				point = law(f[5]);
			else if (pressuremeter) {
				final double[] row = layerAt(layers, base);
				point = new double[] { 11 * row[1] / width[m] * area, 0.55 * row[2] * area, 2.2 * row[1] / width[m] * area, 1.1 * row[2] * area };
			}
			if (advanced && f[6] != 0)
				for (final double[] spring : familySprings.get((int) piles[i][13])) {
					int nearest = 0;
					for (int j = 1; j < n; j++)
						nearest = Math.abs(z[j] - spring[0]) < Math.abs(z[nearest] - spring[0]) ? j : nearest;
					extraLateral[nearest] += (spring[1] + spring[2]) / 2;
					extraAxial[nearest] += spring[3];
				}
			double lateralSupport = 0, axialSupport = point == null ? 0 : point[0];
			for (int j = 0; j < n; j++) {
				lateralSupport += (lateral[j] == null ? 0 : lateral[j][0]) + extraLateral[j];
				axialSupport += (friction[j] == null ? 0 : friction[j][0]) + extraAxial[j];
			}
			if (lateralSupport <= 0 || axialSupport <= 0)
				throw new IllegalArgumentException("Pile " + (i + 1) + ": no " + (axialSupport <= 0 ? "friction or point" : "lateral")
						+ " law holds it");
			beam = new PileBeam(s, ei, new double[m]);
			axialSpring = new double[n];
			for (int j = 0; j < n; j++) {
				beam.spring[j] = secant(lateral[j], 0, width[j]) * length[j] + extraLateral[j];
				axialSpring[j] = secant(friction[j], 0, Math.PI * width[j]) * length[j] + extraAxial[j] + (j == m ? secant(point, 0, 1) : 0);
			}
			solveUnits();
		}

		/** The secant slope of a law (per unit of the factor) for a movement d; its first slope for d = 0. */
		private double secant(final double[] law, final double d, final double factor) {
			if (law == null)
				return 0;
			return factor * (Math.abs(d) < 1e-12 ? law[0] : PileBeam.law(law[0], law[1], law[2], law[3], d) / d);
		}

		/** The pile with its springs as they are under a unit head displacement, rotation and axial displacement. */
		private void solveUnits() {
			final int n = z.length;
			final double[] zero = new double[n];
			unitY = beam.solve(zero, zero, 1, hinged ? Double.NaN : 0);
			unitTheta = hinged ? new double[n][4] : beam.solve(zero, zero, 0, 1);
			final double[][] a = new double[n][n];
			final double[] b = new double[n];
			for (int e = 0; e < n - 1; e++) {
				final double c = es[e] / (beam.s[e + 1] - beam.s[e]);
				a[e][e] += c;
				a[e + 1][e + 1] += c;
				a[e][e + 1] -= c;
				a[e + 1][e] -= c;
			}
			for (int j = 0; j < n; j++)
				a[j][j] += axialSpring[j];
			final double stiff = a[0][0];
			for (int r = 0; r < n; r++) {
				b[r] -= a[r][0];
				a[r][0] = 0;
				a[0][r] = 0;
			}
			a[0][0] = 1;
			b[0] = 1;
			final double[] w = PileBeam.solveBand(a, b, 1);
			unitW = new double[n][2];
			for (int j = 0; j < n; j++) {
				unitW[j][0] = w[j];
				unitW[j][1] = j < n - 1 ? es[j] * (w[j] - w[j + 1]) / (beam.s[j + 1] - beam.s[j]) : axialSpring[j] * w[j];
			}
			final double ka = stiff - es[0] / beam.s[1] * w[1];
			head = new double[] { ka, unitY[0][3], hinged ? 0 : -unitTheta[0][2], hinged ? 0 : -unitY[0][2] };
		}

		/** Springs again from the head movement a v1 v2 phi1 phi2. */
		void update(final double[] m) {
			for (int j = 0; j < z.length; j++) {
				final double y1 = m[1] * unitY[j][0] + m[3] * unitTheta[j][0], y2 = m[2] * unitY[j][0] + m[4] * unitTheta[j][0];
				beam.spring[j] = secant(lateral[j], Math.hypot(y1, y2), width[j]) * length[j] + extraLateral[j];
				axialSpring[j] = secant(friction[j], m[0] * unitW[j][0], Math.PI * width[j]) * length[j] + extraAxial[j]
						+ (j == z.length - 1 ? secant(point, m[0] * unitW[j][0], 1) : 0);
			}
			solveUnits();
		}

		/** z y theta M T p w N qs along the pile for the head movement m, across the pile in the direction it moves most. */
		double[][] profile(final double[] m) {
			double c1 = m[1], c2 = m[2];
			if (Math.hypot(c1, c2) < 1e-15) {
				c1 = m[3];
				c2 = m[4];
			}
			final double size = Math.hypot(c1, c2);
			c1 = size < 1e-15 ? 1 : c1 / size;
			c2 = size < 1e-15 ? 0 : c2 / size;
			final double[][] p = new double[z.length][9];
			for (int j = 0; j < z.length; j++) {
				p[j][0] = z[j];
				for (int q = 0; q < 4; q++)
					p[j][q + 1] = (c1 * m[1] + c2 * m[2]) * unitY[j][q] + (c1 * m[3] + c2 * m[4]) * unitTheta[j][q];
				p[j][5] = (beam.spring[j] - extraLateral[j]) / length[j] * p[j][1];
				p[j][6] = m[0] * unitW[j][0];
				p[j][7] = m[0] * unitW[j][1];
				p[j][8] = friction[j] == null ? 0 : PileBeam.law(friction[j][0], friction[j][1], friction[j][2], friction[j][3], p[j][6]);
			}
			return p;
		}
	}
}
