package kernel;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Fondsup's engineering kernel (shallow foundations), which is not rebuilt: "fondsup" writes the
 * results .res01 to .res06 of the .fds input, "fondsupdi" (argument DI) the interaction diagram .dia of the .fdi.
 * Plain model (in the form of NF P 94-261, not the engine): bearing pressure qnet = k.ple*.i_delta.i_beta from the
 * equivalent pressuremeter (geometric mean) or penetrometer (mean) value over 1.5 B under the base, the factor k growing
 * with the equivalent embedment De/B and interpolated between strip and square on B/L, i_delta from the load's
 * inclination, i_beta from a near slope; with the shearing properties, Terzaghi's factors of the layer under the base.
 * Rv;d = A'(qnet/gamma + q0) on the area reduced by the eccentricities (Meyerhof); sliding on the interface.
 * Settlement (ELS cases and cases without combination): Menard's sc + sd from the harmonic means of the moduli over
 * B/2 and 8 B (elastic with E for the shearing properties). Stiffnesses: Gazetas' formulas with G from the moduli.
 * EC8: EN 1998-5 annex F. Diagram: the (Mb, V) limit of the ULS fundamental combination over the eccentricities.
 */
public final class Fondsup {
	/** Factor k (kp, then kc) by soil category: k0, then a, b, c of a strip, then of a square. */
	private static final double[][][] K = {
		{ { 0.8, 0.2, 0.02, 1.3, 0.3, 0.02, 1.5 }, { 1, 0.3, 0.05, 2, 0.22, 0.18, 5 }, { 0.8, 0.28, 0.22, 2.8, 0.35, 0.31, 3 },
			{ 0.8, 0.2, 0.2, 3, 0.2, 0.3, 3 }, { 0.8, 0.2, 0.2, 3, 0.2, 0.3, 3 } },
		{ { 0.27, 0.07, 0.007, 1.3, 0.1, 0.007, 1.5 }, { 0.09, 0.04, 0.006, 2, 0.03, 0.05, 5 }, { 0.17, 0.04, 0.03, 3, 0.05, 0.04, 3 },
			{ 0.27, 0.06, 0.06, 3, 0.06, 0.09, 3 }, { 0.27, 0.06, 0.06, 3, 0.06, 0.09, 3 } } };
	/** Menard's shape factors lambda c and lambda d for L/B. */
	private static final double[] LB = { 1, 2, 3, 5, 20 }, LC = { 1.1, 1.2, 1.3, 1.4, 1.5 }, LD = { 1.12, 1.53, 1.78, 2.14, 2.65 };
	/** EN 1998-5 annex F: a, b, c, d, e, f, m, k, k', cT, cM, c'M, beta, gamma of a cohesive, then a cohesionless soil. */
	private static final double[][] EC8 = { { 0.7, 1.29, 2.14, 1.81, 0.21, 0.44, 0.21, 1.22, 1, 2, 2, 1, 2.57, 1.85 },
		{ 0.92, 1.25, 0.92, 1.25, 0.41, 0.32, 0.96, 1, 0.39, 1.14, 1.01, 1.01, 2.9, 2.8 } };
	/** Partial factor of the bearing resistance by combination (none, ELS qp, ELS car, ULS fund, ULS acc, ULS seismic). */
	private static final double[] GAMMA_R = { 1.68, 2.76, 2.76, 1.68, 1.44, 1.44 };
	private static final double NU = 0.33;

	private final int origin, traitement, category, behavior, interfaceType, seismicBehavior;
	private final boolean strip, circular, nearSlope, ec8;
	private final double pas, b, l, base, reference, initial, additionalWeight, slopeDistance, slopeAngle, alpha, cohesion, frictionAngle,
			netWeight, interfaceCohesion, contactAngle, weight, loadLevel, acceleration, seismicFriction, seismicCohesion, totalWeight, modelFactor;
	private final double[][] layers, loads;

	private Fondsup(final Kernel k) {
		final double[] r = k.numbers();
		final boolean f62 = r[0] == 1;
		origin = (int) r[1];
		traitement = (int) r[2];
		pas = r[3] > 0 ? r[3] : 0.2;
		final double[] f = k.numbers();
		strip = f[0] == 2;
		circular = f[0] == 3;
		final double width = f[0] == 1 ? f[3] : circular ? f[4] * Math.sqrt(Math.PI) / 2 : f[2];
		b = width;
		l = strip ? 1 : f[0] == 0 ? f[1] : width;	// a strip: per metre
		base = f[5];
		final double[] t = k.numbers();
		initial = t[0];
		additionalWeight = t[2];
		reference = t[3];
		final double[] s = k.numbers();
		nearSlope = s[0] != 0;
		slopeDistance = s[1];
		slopeAngle = Math.toRadians(s[2]);
		final double[] f62Data = k.numbers();
		final double[] ec7 = k.numbers();
		category = (int) (f62 ? f62Data[0] : ec7[0]);
		alpha = f62 && f62Data[2] > 0 ? f62Data[2] : new double[] { 2 / 3d, 1 / 3d, 0.5, 0.5, 0.5 }[category];
		behavior = (int) ec7[1];
		cohesion = ec7[2];
		frictionAngle = Math.toRadians(ec7[3]);
		netWeight = ec7[4];
		final double[] i = k.numbers();
		interfaceType = (int) i[0];
		interfaceCohesion = i[1];
		contactAngle = Math.toRadians(i[2]);
		weight = i[3];
		loadLevel = i[4];
		final double[] e = k.numbers();
		ec8 = e[0] != 0;
		acceleration = e[1];
		seismicBehavior = (int) e[2];
		seismicFriction = Math.toRadians(e[3]);
		seismicCohesion = e[4];
		totalWeight = e[5];
		modelFactor = e[6];
		layers = table(k, 8);
		loads = table(k, 7);
		if (b <= 0 || l <= 0)
			throw new IllegalArgumentException("The dimensions of the foundation must be positive");
		if (layers.length == 0 || layers[layers.length - 1][0] >= base)
			throw new IllegalArgumentException("The soil layers must go down under the base of the foundation");
	}

	private static double[][] table(final Kernel k, final int columns) {
		final double[][] rows = new double[(int) k.numbers()[0]][];
		for (int n = 0; n < rows.length; n++) {
			rows[n] = k.numbers();
			if (rows[n].length < columns)
				throw new IllegalArgumentException("Record of " + rows[n].length + " values, " + columns + " expected");
		}
		return rows;
	}

	public static void main(final String[] args) {
		final boolean diagram = args.length > 0 && args[0].equals("DI");
		Kernel.run(diagram ? "FondsupDI" : "Fondsup", k -> {
			final Fondsup fondsup = new Fondsup(k);
			if (diagram)
				fondsup.writeDiagram(k);
			else
				fondsup.writeResults(k);
		});
	}

	/** The value of a column of the layer at the cotation z (the first layer above the soil, the last one below). */
	private double layer(final double z, final int column) {
		for (double[] layer : layers)
			if (z >= layer[0])
				return layer[column];
		return layers[layers.length - 1][column];
	}

	private boolean pressuremeter() {
		return origin == 0;
	}

	/** pl* or qc at z (MPa), layer by layer. */
	private double test(final double z) {
		return layer(z, pressuremeter() ? 3 : 4);
	}

	/** pl* (geometric mean) or qc (mean) over B around z. */
	private double smoothed(final double z) {
		return mean(z + b / 2, z - b / 2, false);
	}

	/** The value used: by layers, smoothed or the smaller of both. */
	private double design(final double z) {
		return traitement == 0 ? test(z) : traitement == 1 ? smoothed(z) : Math.min(test(z), smoothed(z));
	}

	/** Mean of pl* (geometric) or qc between two cotations, of the design values or of the layers' values. */
	private double mean(final double top, final double bottom, final boolean design) {
		final int n = Math.max(10, (int) Math.ceil((top - bottom) / pas));
		double sum = 0;
		for (int j = 0; j < n; j++) {
			final double z = top - (j + 0.5) * (top - bottom) / n;
			final double v = design ? design(z) : test(z);
			if (v <= 0)
				throw new IllegalArgumentException((pressuremeter() ? "pl*" : "qc") + " must be positive at the cotation " + Math.round(z * 100) / 100d);
			sum += pressuremeter() ? Math.log(v) : v;
		}
		return pressuremeter() ? Math.exp(sum / n) : sum / n;
	}

	/** The modulus (MPa) of the settlements, EM or E for the shearing properties, at z. */
	private double modulus(final double z) {
		final double m = layer(z, origin == 2 ? 7 : 2);
		if (m <= 0)
			throw new IllegalArgumentException("The modulus of the soil must be positive at the cotation " + Math.round(z * 100) / 100d);
		return m;
	}

	/** Harmonic mean of the moduli over a depth under the base. */
	private double harmonic(final double depth) {
		double sum = 0;
		for (int j = 0; j < 40; j++)
			sum += 1 / modulus(base - (j + 0.5) * depth / 40);
		return 40 / sum;
	}

	/** Vertical stress (kPa) at the base, after the works, or before when initial. */
	private double stress(final boolean initialGround) {
		double sum = initialGround ? additionalWeight * Math.max(0, initial - reference) : 0;
		for (double z = reference; z > base; z -= 0.01)
			sum += layer(z - 0.005, 1) * Math.min(0.01, z - base);
		return sum;
	}

	/** The bearing results of a load case: De, ple*, k, i delta, i beta, qnet (kPa), B', L'. */
	private double[] bearing(final double v, final double h, final double eB, final double eL) {
		final double bp = b - 2 * eB, lp = strip ? 1 : l - 2 * eL;
		if (bp <= 0 || lp <= 0)
			throw new IllegalArgumentException("The resultant of the load leaves the foundation (eB = " + eB + " m)");
		final double delta = Math.atan2(h, v), d = delta * 2 / Math.PI;
		final double shape = strip ? 0 : Math.min(b, l) / Math.max(b, l);
		double de = Double.NaN, ple = Double.NaN, k = Double.NaN, qnet, iDelta;
		final double cohesive = Math.pow(1 - d, 2);
		if (origin == 2) {
			final double c = layer(base - 0.01, 5), phi = Math.toRadians(layer(base - 0.01, 6)), gamma = layer(base - 0.01, 1);
			final double s = strip ? 0 : Math.min(bp, lp) / Math.max(bp, lp);
			if (behavior == 3 || phi < 1e-3) {
				qnet = (Math.PI + 2) * c * (1 + 0.2 * s);
				iDelta = cohesive;
			} else {
				final double nq = Math.exp(Math.PI * Math.tan(phi)) * Math.pow(Math.tan(Math.PI / 4 + phi / 2), 2);
				final double nc = (nq - 1) / Math.tan(phi), ng = 2 * (nq - 1) * Math.tan(phi), sq = 1 + s * Math.sin(phi);
				qnet = c * nc * (sq * nq - 1) / (nq - 1) + stress(false) * (nq * sq - 1) + 0.5 * gamma * bp * ng * (1 - 0.3 * s);
				iDelta = Math.max(0, cohesive - d * (2 - 1.5 * d));
			}
		} else {
			ple = mean(base, base - 1.5 * b, true);
			de = 0;
			for (double z = reference; z > base; z -= 0.01)
				de += design(z - 0.005) * Math.min(0.01, z - base) / ple;
			final double r = de / b;
			final double[] c = K[origin][category];
			k = c[0] + (1 - shape) * (c[1] + c[2] * r) * (1 - Math.exp(-c[3] * r)) + shape * (c[4] + c[5] * r) * (1 - Math.exp(-c[6] * r));
			final double rubbing = Math.max(0, cohesive - d * (2 - 1.5 * d) * Math.exp(-r));
			final double share = cohesion / (cohesion + netWeight * b * Math.tan(frictionAngle) + 1e-9);
			iDelta = behavior == 1 ? share * cohesive + (1 - share) * rubbing : rubbing;
			qnet = k * ple * 1000;
		}
		final double tb = Math.tan(slopeAngle);
		final double iBeta = nearSlope && slopeDistance < 8 * b ? Math.max(0, 1 - 0.9 * tb * (2 - tb) * Math.pow(1 - slopeDistance / (8 * b), 2)) : 1;
		return new double[] { de, ple, k, iDelta, iBeta, qnet * iDelta * iBeta, bp, lp };
	}

	private static double interpolate(final double x, final double[] xs, final double[] ys) {
		if (x >= xs[xs.length - 1])
			return ys[ys.length - 1];
		int j = 1;
		while (x > xs[j])
			j++;
		return ys[j - 1] + (ys[j] - ys[j - 1]) * (Math.max(x, xs[0]) - xs[j - 1]) / (xs[j] - xs[j - 1]);
	}

	private void writeResults(final Kernel kernel) throws Exception {
		final double h0 = Double.isNaN(loadLevel) ? 0 : loadLevel - base;
		final double q0 = stress(false), q0Initial = stress(true);
		final List<double[]> res01 = new ArrayList<>(), res02 = new ArrayList<>(), res03 = new ArrayList<>(), res04 = new ArrayList<>(),
				res05 = new ArrayList<>(), res06 = new ArrayList<>();
		for (int n = 0; n < loads.length; n++) {
			final double[] load = loads[n];
			final int combination = (int) load[6];
			final double v = load[2] + weight, h = Math.hypot(load[0], load[1]);
			if (v <= 0)
				throw new IllegalArgumentException("Load case " + (n + 1) + ": the vertical load must be positive");
			final double mb = Math.abs(load[4] + load[0] * h0), ml = strip ? 0 : Math.abs(load[3] - load[1] * h0);
			final double eB = mb / v, eL = ml / v;
			final double[] r = bearing(v, h, eB, eL);
			final double area = r[6] * r[7], qref = v / area, rv = area * (r[5] / GAMMA_R[combination] + q0);
			final double rh = (interfaceType == 0 ? v * Math.tan(contactAngle) : area * interfaceCohesion) / 1.1;
			res01.add(new double[] { n + 1, combination, v, h, eB, eL, qref, rv, v / rv, rh, rh > 0 ? h / rh : Double.NaN });
			res03.add(new double[] { n + 1, r[0], r[1], r[2], r[3], r[4], r[5] });
			// settlement
			final double ec = harmonic(b / 2), ed = harmonic(8 * b);
			final double ratio = circular ? 0 : strip ? 20 : Math.max(b, l) / Math.min(b, l);
			final double lc = circular ? 1 : interpolate(ratio, LB, LC), ld = circular ? 1 : interpolate(ratio, LB, LD);
			if (combination <= 2) {
				final double q = Math.max(0, qref - q0Initial);
				final double sc = origin == 2 ? 0 : alpha * q * lc * b / (9 * ec);
				final double sd = origin == 2 ? q * b * (1 - NU * NU) * ld / ed
						: b < 0.6 ? 2 * q * ld * b / (9 * ed) : 2 * q * 0.6 * Math.pow(ld * b / 0.6, alpha) / (9 * ed);
				res04.add(new double[] { n + 1, q, ec, ed, sc, sd, sc + sd });
			}
			// stiffnesses (Gazetas), on the effective area; a strip per metre, with no value along its length
			final double g = (origin == 2 ? ed : ed / alpha) / (2 * (1 + NU));
			final double hl = Math.max(r[6], r[7]) / 2, hb = Math.min(r[6], r[7]) / 2, chi = hb / hl;
			final double kShort = 2 * g * hl / (2 - NU) * (2 + 2.5 * Math.pow(chi, 0.85)), kLong = kShort - 0.2 / (0.75 - NU) * g * hl * (1 - chi);
			final double rLong = g / (1 - NU) * Math.pow(4 * hl * Math.pow(hb, 3) / 3, 0.75) * Math.pow(1 / chi, 0.25) * (2.4 + 0.5 * chi);
			final double rShort = 3 * g / (1 - NU) * Math.pow(4 * hb * Math.pow(hl, 3) / 3, 0.75) * Math.pow(1 / chi, 0.15);
			final boolean longB = r[6] > r[7];
			res05.add(strip ? new double[] { n + 1, 0.73 * g / (1 - NU), 2 * g / (2 - NU), Double.NaN, Double.NaN, Math.PI * g * r[6] * r[6] / (8 * (1 - NU)) }
					: new double[] { n + 1, 2 * g * hl / (1 - NU) * (0.73 + 1.54 * Math.pow(chi, 0.75)), longB ? kLong : kShort, longB ? kShort : kLong,
						longB ? rLong : rShort, longB ? rShort : rLong });
			if (ec8 && combination == 5)
				res06.add(seismic(n + 1, v, h, mb));
		}
		if (origin != 2) {
			final double bottom = Math.min(layers[layers.length - 1][0], base - 1.5 * b);
			final int count = Math.min(2000, (int) Math.round((base - bottom) / pas));
			for (int j = 0; j <= count; j++)
				res02.add(new double[] { base - j * pas, test(base - j * pas), smoothed(base - j * pas) });
		}
		final List<?>[] tables = { res01, res02, res03, res04, res05, res06 };
		for (int j = 0; j < tables.length; j++)
			try (Kernel.Output output = kernel.output(".res0" + (j + 1))) {
				@SuppressWarnings("unchecked")
				final List<double[]> rows = (List<double[]>) tables[j];
				output.table(rows);
			}
		kernel.progress(loads.length + " load case(s), De/B and qnet of the first: " + res03.get(0)[1] / b + " " + res03.get(0)[6]);
	}

	/** The EC8 (EN 1998-5 annex F) check of a seismic case: case, N bar, V bar, M bar, Phi. */
	private double[] seismic(final int number, final double v, final double h, final double mb) {
		final boolean cohesive = seismicBehavior == 0;
		final double[] c = EC8[cohesive ? 0 : 1];
		final double phi = seismicFriction, gamma = layer(base - 0.01, 1);
		final double nq = Math.exp(Math.PI * Math.tan(phi)) * Math.pow(Math.tan(Math.PI / 4 + phi / 2), 2);
		final double nMax = (cohesive ? (Math.PI + 2) * seismicCohesion * b : 0.5 * gamma * b * b * 2 * (nq - 1) * Math.tan(phi)) * l;
		final double force = cohesive ? totalWeight / 9.81 * acceleration * b / seismicCohesion : acceleration / (9.81 * Math.tan(phi));
		final double nBar = modelFactor * v / nMax, vBar = modelFactor * h / nMax, mBar = modelFactor * mb / (b * nMax);
		final double limit = Math.max(1e-6, Math.pow(Math.max(0, 1 - c[6] * Math.pow(force, c[7])), c[8]) - nBar);
		final double criterion = Math.pow(Math.max(0, 1 - c[4] * force), c[9]) * Math.pow(c[12] * vBar, c[9]) / (Math.pow(nBar, c[0]) * Math.pow(limit, c[1]))
				+ Math.pow(Math.max(0, 1 - c[5] * force), c[11]) * Math.pow(c[13] * mBar, c[10]) / (Math.pow(nBar, c[2]) * Math.pow(limit, c[3])) - 1;
		return new double[] { number, nBar, vBar, mBar, criterion };
	}

	/** The (Mb, V) limit under the ULS fundamental combination (the inclination of its first case) over the eccentricities along B. */
	private void writeDiagram(final Kernel kernel) throws Exception {
		double inclination = 0;
		for (double[] load : loads)
			if (load[6] == 3 && load[2] + weight > 0) {
				inclination = Math.hypot(load[0], load[1]) / (load[2] + weight);
				break;
			}
		final double q0 = stress(false);
		final List<double[]> points = new ArrayList<>();
		for (int j = 0; j <= 60; j++) {
			final double e = b / 2 * (j / 30d - 1), bp = b - 2 * Math.abs(e);
			final double v = bp <= 0 ? 0 : bp * l * (bearing(1, inclination, Math.abs(e), 0)[5] / GAMMA_R[3] + q0);
			points.add(new double[] { e * v, v });
		}
		try (Kernel.Output output = kernel.output(".dia")) {
			output.table(points);
		}
		kernel.progress("interaction diagram: Vmax " + points.get(30)[1] + " kN");
	}
}
