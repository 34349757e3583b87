package kernel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the Taspie kernel (settlement of a pile, alone or in a network of inclusions), which is not rebuilt
 * here. Plain model: load transfer along an elastic pile (modulus Ep, section A) cut into the elements of its layers;
 * the friction of each element follows the layer's law against the pile-soil displacement (Frank and Zhao bilinear
 * kt = 2 EM/B fine soil, 0.8 EM/B granular, up to qs/2 then kt/5 up to qs; Monnet exponential qs (1 - e^(-kt y/qs));
 * points; assisted kf1 qs1 kf2 qs2), the tip the tip law (kq = 11 EM/B fine, 4.8 EM/B granular), negative friction
 * limited to K tan δ σv0. The tip displacement is found by bisection for the head load; in a network the soil of the
 * cell (area Xm Ym, or sole area / pile count) takes the rest of the load and settles by Ménard's modulus EM/α, the
 * pile's share being the one that settles the pile head as much as the soil (rigid slab or sole) or EQpieu (embankment).
 * Reads the .tpi that TPIv3Encoder writes; writes .res01 to .res07 and .log as the Taspie decoders read them.
 */
public final class Taspie {
	private int mode, law, codeImpression, typeContrainte, tipLaw, nodeCount, steps, pileCount;
	private boolean refoulement, negative, imposedActive, geogrid;
	private double ref, incl, ep, headLoad, qp, kq1, qp1, kq2, qp2, negCoef, xm, ym, service, eq, soleArea, soleLoad;
	private double crit, ypMax, ggX, ggY, ggJx, ggJy;
	private double[] base, gamma, em, alpha, diameter, perimeter, section, qs, kf1, qs1, kf2, qs2, kTan, tipPoints, imposed;
	private int[] granular, elements;
	private double[][] points;
	// nodes from the head down; element e is between nodes e and e + 1
	private double[] z, sv0, soil, y, n;
	private int[] layer;

	public static void main(final String[] args) {
		Kernel.run("Taspie", k -> new Taspie().calculate(k));
	}

	private void read(final Kernel k) {
		if (k.integer() != 3)
			throw new IllegalArgumentException("Only version 3 .tpi files are read");
		mode = k.integer();
		law = k.integer();
		k.bool();
		codeImpression = k.integer();
		refoulement = k.bool();
		typeContrainte = k.integer();
		ref = k.number();
		final int count = k.integer();
		if (count < 1)
			throw new IllegalArgumentException("The pile crosses no soil layer");
		k.bool();
		incl = Math.toRadians(k.number());
		ep = k.number();
		headLoad = k.number();
		for (int i = 0; i < 6; i++)
			k.number();
		base = new double[count]; gamma = new double[count]; em = new double[count]; alpha = new double[count];
		diameter = new double[count]; perimeter = new double[count]; section = new double[count]; qs = new double[count];
		kf1 = new double[count]; qs1 = new double[count]; kf2 = new double[count]; qs2 = new double[count]; kTan = new double[count];
		granular = new int[count]; elements = new int[count]; points = new double[count][];
		double top = ref;
		for (int i = 0; i < count; i++) {
			base[i] = k.number(); gamma[i] = k.number(); em[i] = k.number(); alpha[i] = k.number();
			diameter[i] = k.number(); perimeter[i] = k.number(); section[i] = k.number(); elements[i] = Math.max(1, k.integer());
			qs[i] = k.number(); granular[i] = k.integer();
			kf1[i] = k.number(); qs1[i] = k.number(); kf2[i] = k.number(); qs2[i] = k.number(); kTan[i] = k.number();
			points[i] = pairs(k);
			if (base[i] >= top || section[i] <= 0 || perimeter[i] <= 0 || em[i] <= 0)
				throw new IllegalArgumentException("Layer " + (i + 1) + ": its base must be under its top and its EM, pile perimeter and section positive");
			top = base[i];
		}
		if (ep <= 0)
			throw new IllegalArgumentException("The Young's modulus of the pile must be positive");
		qp = k.number(); tipLaw = k.integer(); kq1 = k.number(); qp1 = k.number(); kq2 = k.number(); qp2 = k.number();
		tipPoints = pairs(k);
		negative = k.bool(); negCoef = k.number(); imposedActive = k.bool();
		imposed = pairs(k);
		xm = k.number(); ym = k.number(); service = k.number(); k.bool(); eq = k.number();
		geogrid = k.bool(); k.number(); ggX = k.number(); ggY = k.number(); ggJx = k.number(); ggJy = k.number();
		soleArea = k.number(); k.number(); pileCount = Math.max(1, k.integer()); soleLoad = k.number();
		crit = k.number(); steps = Math.max(2, k.integer()); k.bool(); k.number(); ypMax = k.number();
	}

	/** A count followed by that many pairs of numbers. */
	private static double[] pairs(final Kernel k) {
		final double[] values = new double[2 * Math.max(0, k.integer())];
		for (int i = 0; i < values.length; i++)
			values[i] = k.number();
		return values;
	}

	/** k1 up to q1, then k2 up to q2. */
	private static double bilinear(final double d, final double k1, final double q1, final double k2, final double q2) {
		if (k1 <= 0)
			return 0;
		if (k1 * d <= q1)
			return k1 * d;
		return k2 <= 0 ? q1 : Math.min(q2, q1 + k2 * (d - q1 / k1));
	}

	private static double exponential(final double d, final double k, final double q) {
		return q <= 0 ? 0 : q * (1 - Math.exp(-k * d / q));
	}

	/** Points {d, value, ...} after (0, 0), the last value beyond. */
	private static double interpolate(final double[] p, final double d) {
		double d0 = 0, v0 = 0;
		for (int i = 0; i < p.length; i += 2) {
			if (d <= p[i])
				return p[i] <= d0 ? p[i + 1] : v0 + (p[i + 1] - v0) * (d - d0) / (p[i] - d0);
			d0 = p[i];
			v0 = p[i + 1];
		}
		return v0;
	}

	private double kt(final int l) {
		return (granular[l] == 1 ? 0.8 : 2) * em[l] / diameter[l];
	}

	/** Limit friction of a layer (kPa). */
	private double limit(final int l) {
		return law <= 1 ? qs[l] : law == 2 ? interpolate(points[l], Double.MAX_VALUE) : qs2[l];
	}

	/** Limit of the negative friction (kPa): none when negative friction is not taken. */
	private double negativeLimit(final int l, final double sigma) {
		return negative ? Math.min(limit(l), negCoef * kTan[l] * sigma) : 0;
	}

	/** Mobilised friction (kPa) for the displacement of the pile relative to the soil d (m). */
	private double friction(final int l, final double d, final double sigma) {
		if (d < 0)
			return -Math.min(friction(l, -d, sigma), negativeLimit(l, sigma));
		switch (law) {
		case 0:
			return exponential(d, kt(l), qs[l]);
		case 1:
			return bilinear(d, kt(l), qs[l] / 2, kt(l) / 5, qs[l]);
		case 2:
			return interpolate(points[l], d);
		default:
			return bilinear(d, kf1[l], qs1[l], kf2[l], qs2[l]);
		}
	}

	private int last() {
		return base.length - 1;
	}

	private double tipLimit() {
		return law <= 1 ? qp : law == 2 ? interpolate(tipPoints, Double.MAX_VALUE) : qp2;
	}

	/** Tip stress (kPa) for the tip displacement d (m). */
	private double tip(final double d) {
		if (d <= 0)
			return 0;
		final double kq = (tipLaw == 1 ? 4.8 : 11) * em[last()] / diameter[last()];
		switch (law) {
		case 0:
			return exponential(d, kq, qp);
		case 1:
			return bilinear(d, kq, qp / 2, kq / 5, qp);
		case 2:
			return interpolate(tipPoints, d);
		default:
			return bilinear(d, kq1, qp1, kq2, qp2);
		}
	}

	private void mesh() {
		for (int count : elements)
			nodeCount += count;
		nodeCount++;
		z = new double[nodeCount]; sv0 = new double[nodeCount]; soil = new double[nodeCount];
		y = new double[nodeCount]; n = new double[nodeCount]; layer = new int[nodeCount];
		z[0] = ref;
		int node = 0;
		double top = ref;
		for (int l = 0; l < base.length; l++) {
			for (int e = 1; e <= elements[l]; e++) {
				layer[node] = l;
				z[++node] = top + (base[l] - top) * e / elements[l];
				sv0[node] = sv0[node - 1] + gamma[l] * (z[node - 1] - z[node]);
			}
			top = base[l];
		}
		layer[node] = last();
	}

	/** Settlement of the soil of the cell under the stress sigmaS (kPa) on its top, plus the imposed settlement. */
	private void soilSettlement(final double sigmaS) {
		soil[nodeCount - 1] = 0;
		for (int i = nodeCount - 2; i >= 0; i--)
			soil[i] = soil[i + 1] + sigmaS * alpha[layer[i]] / em[layer[i]] * (z[i] - z[i + 1]);
		for (int i = 0; i < nodeCount; i++)
			soil[i] += imposedAt(z[i]);
	}

	/** The imposed settlement of the soil at a cotation (m): linear between its points, the nearest point's outside. */
	private double imposedAt(final double cote) {
		if (!imposedActive || imposed.length == 0)
			return 0;
		for (int i = 0; i + 3 < imposed.length; i += 2)
			if ((cote - imposed[i]) * (cote - imposed[i + 2]) <= 0 && imposed[i] != imposed[i + 2])
				return imposed[i + 1] + (imposed[i + 3] - imposed[i + 1]) * (cote - imposed[i]) / (imposed[i + 2] - imposed[i]);
		int nearest = 0;
		for (int i = 2; i < imposed.length; i += 2)
			if (Math.abs(cote - imposed[i]) < Math.abs(cote - imposed[nearest]))
				nearest = i;
		return imposed[nearest + 1];
	}

	/** From the tip displacement up to the head: displacements y and forces n of the nodes; the head force. */
	private double shoot(final double tipDisplacement) {
		final int t = nodeCount - 1;
		y[t] = tipDisplacement;
		n[t] = tip(tipDisplacement) * section[last()];
		for (int i = t - 1; i >= 0; i--) {
			final int l = layer[i];
			final double length = (z[i] - z[i + 1]) / Math.cos(incl);
			final double flexibility = length / (ep * section[l]);
			y[i] = y[i + 1] + n[i + 1] * flexibility;
			for (int iteration = 0; iteration < 50; iteration++) {
				final double d = (y[i] + y[i + 1] - soil[i] - soil[i + 1]) / 2;
				n[i] = n[i + 1] + friction(l, d, (sv0[i] + sv0[i + 1]) / 2) * perimeter[l] * length;
				final double next = y[i + 1] + (n[i] + n[i + 1]) / 2 * flexibility;
				if (Math.abs(next - y[i]) <= 1e-12)
					break;
				y[i] = next;
			}
		}
		return n[0];
	}

	/** The tip displacement that gives the head force load (bisection), the nodes left in that state. */
	private void solve(final double load) {
		double low = 0, high = diameter[last()] / 100;
		while (shoot(high) < load - crit * Math.max(1, Math.abs(load))) {
			low = high;
			high *= 2;
			if (high > 100 * diameter[last()])
				throw new IllegalArgumentException(String.format(Locale.ROOT, "The head load %.2f kN is above the bearing capacity of the pile", load));
		}
		for (int i = 0; i < 200 && high - low > 1e-14; i++) {
			final double middle = (low + high) / 2;
			final double force = shoot(middle);
			if (Math.abs(force - load) <= crit * Math.max(1, Math.abs(load))) {
				low = high = middle;
				break;
			}
			if (force < load)
				low = middle;
			else
				high = middle;
		}
		shoot(high);
	}

	private static double ratio(final double a, final double b) {
		return b != 0 ? a / b : 0;
	}

	private void calculate(final Kernel k) throws Exception {
		read(k);
		mesh();
		final boolean single = mode == 0;
		final double area = section[0];
		// the cell of soil around the pile: its area without the pile, the load it gets
		final double cell = single ? Math.PI * Math.pow(5 * diameter[0], 2) : mode == 1 ? xm * ym : soleArea / pileCount;
		final double soilArea = Math.max(cell - area, 1e-6);
		final double cellLoad = single ? headLoad : mode == 1 ? service * xm * ym : soleLoad / pileCount;
		final double outerPerimeter = 2 * Math.sqrt(Math.PI * cell);
		double rs = 0;
		for (int i = 0; i < nodeCount - 1; i++)
			rs += limit(layer[i]) * perimeter[layer[i]] * (z[i] - z[i + 1]) / Math.cos(incl);
		final double rb = tipLimit() * section[last()];
		final double ru = rs + rb;
		final double rcr = (refoulement ? 0.7 : 0.5) * rb + 0.7 * rs;

		double load = cellLoad;
		if (!single && mode == 1 && typeContrainte == 2)
			load = eq * cellLoad;
		else if (!single) {
			// rigid slab or sole: the share of the pile settles its head as much as the soil
			double low = 0, high = Math.min(cellLoad, 0.999 * ru);
			for (int i = 0; i < 100 && high - low > crit * Math.max(1, cellLoad); i++) {
				load = (low + high) / 2;
				soilSettlement((cellLoad - load) / soilArea);
				solve(load);
				if (y[0] < soil[0])
					low = load;
				else
					high = load;
			}
			load = (low + high) / 2;
			k.progress(String.format(Locale.ROOT, "Taspie: share of the pile %.4f", load / cellLoad));
		}
		final double sigmaS = single ? 0 : (cellLoad - load) / soilArea;
		soilSettlement(sigmaS);
		solve(load);
		k.progress(String.format(Locale.ROOT, "Taspie: head load %.3f kN, head settlement %.6g m", load, y[0]));

		final int t = nodeCount - 1;
		final List<double[]> res01 = new ArrayList<>(), res02 = new ArrayList<>(), res03 = new ArrayList<>(), res05 = new ArrayList<>(),
				res07 = new ArrayList<>();
		double nMax = n[0], zMax = z[0], stressMax = 0, zStressMax = z[0], maxTransfer = 0;
		for (int i = 0; i <= t; i++) {
			final int l = layer[i];
			final double mobilised = friction(l, y[i] - soil[i], sv0[i]);
			final double min = -negativeLimit(l, sv0[i]);
			final double soilForce = sigmaS * soilArea + load - n[i];
			final double increment = soilForce / soilArea;
			if (i > 0)
				maxTransfer += limit(layer[i - 1]) * perimeter[layer[i - 1]] * (z[i - 1] - z[i]) / Math.cos(incl);
			if (n[i] > nMax) {
				nMax = n[i];
				zMax = z[i];
			}
			if (n[i] / section[l] > stressMax) {
				stressMax = n[i] / section[l];
				zStressMax = z[i];
			}
			res01.add(new double[] { z[i], l + 1, perimeter[l], section[l] });
			res02.add(new double[] { z[i], y[i], soil[i], imposedAt(z[i]), mobilised, limit(l), min,
					n[i], soilForce, n[i] / section[l], sv0[i] + increment });
			res03.add(new double[] { z[i], increment, mobilised, limit(l), min, sv0[i], sv0[i] + increment,
					sv0[i] + (sigmaS * soilArea + maxTransfer) / soilArea, n[i], soilForce, n[i] + soilForce });
			final double outer = perimeter[l] / outerPerimeter;
			res05.add(new double[] { z[i], mobilised * outer, limit(l) * outer, min * outer });
			res07.add(new double[] { z[i], sv0[i], em[l], limit(l) });
		}
		final double[] head = { y[0], soil[0], y[t], soil[t], n[0], n[t] };

		// load curve: head settlements growing as the square of the step up to max(YpMax, 1.5 times the one under the load)
		final double target = Math.max(ypMax, 1.5 * head[0]);
		final List<double[]> res04 = new ArrayList<>();
		for (int s = 1; s <= steps; s++) {
			double low = 0, high = target;
			for (int i = 0; i < 60; i++) {
				final double middle = (low + high) / 2;
				shoot(middle);
				if (y[0] < target * s * s / steps / steps)
					low = middle;
				else
					high = middle;
			}
			final double force = shoot(high);
			res04.add(new double[] { y[0], force, n[t], force - n[t] });
		}

		// the reference settlement: the soil of the cell without the pile under the mean stress
		final double mean = cellLoad / cell;
		soilSettlement(mean);
		final double sref = soil[0];
		final double dgr = Math.max(0, head[1] - head[0]);
		final double ngr1 = geogrid ? ggJx * (Math.sqrt(1 + Math.pow(2 * dgr / xm, 2)) - 1) * ggY : 0;
		final double ngr2 = geogrid ? ggJy * (Math.sqrt(1 + Math.pow(2 * dgr / ym, 2)) - 1) * ggX : 0;

		k.output(".res01").table(res01).close();
		k.output(".res02").table(res02).close();
		try (Kernel.Output out = k.output(".res03")) {
			out.numbers(res03.size(), sigmaS);
			for (double[] row : res03)
				out.numbers(row);
		}
		k.output(".res04").table(res04).close();
		k.output(".res05").table(res05).close();
		k.output(".res07").table(res07).close();
		try (Kernel.Output out = k.output(".res06")) {
			out.numbers(cellLoad, ratio(load, cellLoad), head[4], nMax, zMax, head[5]);
			out.numbers(mean, head[4] / area, sigmaS, stressMax, zStressMax, head[5] / section[last()]);
			out.numbers(head[0], head[1], head[2], head[3], sref);
			out.numbers(ratio(head[4], head[0]), ratio(head[5], head[2]), ratio(sigmaS, head[1]), ratio(mean, head[0]));
			out.numbers(nMax, zMax, ru, rcr, ratio(ru, nMax), ratio(rcr, nMax));
			out.numbers(geogrid ? dgr : 0, ngr1, ngr2, (ngr1 + ngr2) / 2);
		}
		try (Kernel.Output out = k.output(".log")) {
			out.println("Taspie (stand-in): load transfer along the pile");
			out.println(String.format(Locale.ROOT, "Head load %.3f kN (cell load %.3f kN), head settlement %.6g m, tip settlement %.6g m", load,
					cellLoad, head[0], head[2]));
			out.println(String.format(Locale.ROOT, "Tip force %.3f kN, Ru %.3f kN (Rs %.3f, Rb %.3f), Rcr %.3f kN", head[5], ru, rs, rb, rcr));
			if (codeImpression == 1)
				for (double[] row : res02)
					out.numbers(row);
		}
	}
}
