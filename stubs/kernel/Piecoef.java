package kernel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the Piecoef kernel (laterally loaded pile, buckling), which is not rebuilt here. Plain model: the pile,
 * cut into the elements of its sections along its axis (EI; GS when shear deformations are asked), is a beam on the
 * lateral reaction laws of the layers at its nodes (kf1 up to p1, then kf2 up to p2, then a plateau; times the width
 * B and the length around the node). The loads (concentrated T M N, distributed, forced head translation or rotation,
 * imposed soil displacement) grow in increments, each solved by secant iterations on the soil laws; N adds its second
 * order effect below its cotation. Buckling (asked, or beside a single loading without shear deformations): the
 * smallest axial head load at which the pile on its first slopes kf1 buckles (inverse iteration) and its mode.
 * Reads the .pcf that PCFEncoder writes; writes the .sci that PiecoefSCIDecoder reads and the .res listing.
 */
public final class Piecoef {
	private boolean buckling, multiple, translationForced, rotationForced, distributedOn, deformingOn, shear;
	private int increments, iterations;
	private double ref, inclination, translation, rotation;
	private double[][] layers, sections, loads, distributed, deformings;
	// nodes from the head down: cotation, tributary length along the axis, layer (-1: none)
	private double[] z, length;
	private int[] layer;
	private PileBeam beam;

	public static void main(final String[] args) {
		Kernel.run("Piecoef", k -> new Piecoef().calculate(k));
	}

	private void read(final Kernel k) {
		if (k.integer() != 1)
			throw new IllegalArgumentException("Only version 1 .pcf files are read");
		buckling = k.integer() == 1;
		increments = Math.max(1, k.integer());
		iterations = Math.max(1, k.integer());
		shear = k.bool();
		multiple = k.bool();
		ref = k.number();
		inclination = Math.toRadians(k.number());
		translationForced = k.bool();
		translation = k.number();
		rotationForced = k.bool();
		rotation = k.number();
		layers = k.rows(6);
		sections = k.rows(4);
		loads = k.rows(4);
		distributedOn = k.bool();
		distributed = k.rows(4);
		deformingOn = k.bool();
		deformings = k.rows(2);
	}

	/** The nodes of the sections, from the head at the reference cotation down. */
	private void discretise() {
		if (sections.length == 0)
			throw new IllegalArgumentException("The pile has no section");
		if (Math.cos(inclination) < 0.01)
			throw new IllegalArgumentException("The pile is horizontal");
		final List<Double> cotations = new ArrayList<>(List.of(ref));
		final List<double[]> elements = new ArrayList<>();
		for (int i = 0; i < sections.length; i++) {
			final double top = cotations.get(cotations.size() - 1);
			final int count = (int) Math.max(1, sections[i][1]);
			if (sections[i][0] >= top)
				throw new IllegalArgumentException("Section " + (i + 1) + " does not go down from cotation " + top);
			for (int j = 1; j <= count; j++) {
				cotations.add(top + (sections[i][0] - top) * j / count);
				elements.add(new double[] { sections[i][2], shear ? sections[i][3] : 0 });
			}
		}
		final int n = cotations.size();
		z = new double[n];
		final double[] s = new double[n];
		final double[] ei = new double[n - 1];
		final double[] gs = new double[n - 1];
		for (int i = 0; i < n; i++) {
			z[i] = cotations.get(i);
			s[i] = (ref - z[i]) / Math.cos(inclination);
			if (i < n - 1) {
				ei[i] = elements.get(i)[0];
				gs[i] = elements.get(i)[1];
				if (ei[i] <= 0)
					throw new IllegalArgumentException("EI of the pile must be positive");
			}
		}
		beam = new PileBeam(s, ei, gs);
		length = new double[n];
		layer = new int[n];
		for (int i = 0; i < n; i++) {
			length[i] = ((i > 0 ? s[i] - s[i - 1] : 0) + (i < n - 1 ? s[i + 1] - s[i] : 0)) / 2;
			layer[i] = -1;
			for (int j = layers.length - 1; j >= 0; j--)
				if (z[i] >= layers[j][0] - 1e-9)
					layer[i] = j;
		}
	}

	/** The reaction (kN/m) of the soil at node i for a displacement d (m) of the pile against it. */
	private double reaction(final int i, final double d) {
		if (layer[i] < 0)
			return 0;
		final double[] l = layers[layer[i]];
		return PileBeam.law(l[1], l[2], l[3], l[4], d) * l[5];
	}

	/** The first slope kf1 B of node i (kN/m per m). */
	private double firstSlope(final int i) {
		return layer[i] < 0 ? 0 : layers[layer[i]][1] * layers[layer[i]][5];
	}

	private int nearestNode(final double cotation) {
		int best = 0;
		for (int i = 1; i < z.length; i++)
			if (Math.abs(z[i] - cotation) < Math.abs(z[best] - cotation))
				best = i;
		return best;
	}

	/** The imposed soil displacement at a cotation (m), linear between the points given. */
	private double soilDisplacement(final double cotation) {
		if (!deformingOn || deformings.length == 0)
			return 0;
		double[] above = null, below = null;
		for (final double[] d : deformings) {
			if (d[0] >= cotation && (above == null || d[0] < above[0]))
				above = d;
			if (d[0] <= cotation && (below == null || d[0] > below[0]))
				below = d;
		}
		if (above == null || below == null || above[0] == below[0])
			return (above == null ? below : above)[1];
		return below[1] + (above[1] - below[1]) * (cotation - below[0]) / (above[0] - below[0]);
	}

	/** The distributed load (kN/m) at a cotation. */
	private double distributedLoad(final double cotation) {
		double q = 0;
		if (distributedOn)
			for (final double[] d : distributed)
				if (cotation <= d[0] && cotation >= d[1] && d[0] > d[1])
					q += d[2] + (d[3] - d[2]) * (d[0] - cotation) / (d[0] - d[1]);
		return q;
	}

	/** The pile under its loads (concentrated ones: the rows given) in increments: z y theta M T p at each node. */
	private double[][] solveCase(final double[][] caseLoads, final Kernel k) {
		final int n = z.length;
		double[][] profile = new double[n][4];
		for (int increment = 1; increment <= increments; increment++) {
			final double factor = (double) increment / increments;
			java.util.Arrays.fill(beam.compression, 0);
			final double[] force = new double[n];
			final double[] moment = new double[n];
			for (final double[] load : caseLoads) {
				final int node = nearestNode(load[0]);
				force[node] += factor * load[1];
				moment[node] += factor * load[2];
				for (int e = node; e < n - 1; e++)
					beam.compression[e] += factor * load[3];
			}
			for (int i = 0; i < n; i++)
				force[i] += factor * distributedLoad(z[i]) * length[i];
			int iteration = 0;
			for (double change = 1; change > 1e-6 && iteration < iterations; iteration++) {
				final double[] push = new double[n];
				for (int i = 0; i < n; i++) {
					final double g = factor * soilDisplacement(z[i]);
					final double d = profile[i][0] - g;
					beam.spring[i] = length[i] * (Math.abs(d) > 1e-12 ? reaction(i, d) / d : firstSlope(i));
					push[i] = force[i] + beam.spring[i] * g;
				}
				final double[][] next = beam.solve(push, moment, translationForced ? factor * translation : Double.NaN,
						rotationForced ? factor * rotation : Double.NaN);
				double largest = 1e-12;
				change = 0;
				for (int i = 0; i < n; i++) {
					largest = Math.max(largest, Math.abs(next[i][0]));
					change = Math.max(change, Math.abs(next[i][0] - profile[i][0]));
				}
				change /= largest;
				profile = next;
			}
			k.progress("increment " + increment + "/" + increments + ": " + iteration + " iterations, head deflection "
					+ Kernel.Output.format(profile[0][0]) + " m");
		}
		final double[][] points = new double[n][];
		for (int i = 0; i < n; i++)
			points[i] = new double[] { z[i], profile[i][0], profile[i][1], profile[i][2], profile[i][3],
					reaction(i, profile[i][0] - soilDisplacement(z[i])) };
		return points;
	}

	private void calculate(final Kernel k) throws Exception {
		read(k);
		discretise();
		final List<double[][]> cases = new ArrayList<>();
		double fcu = 0;
		final List<double[]> mode = new ArrayList<>();
		if (!buckling && multiple) {
			if (loads.length == 0)
				throw new IllegalArgumentException("No head load case");
			for (final double[] load : loads)
				cases.add(solveCase(new double[][] { load }, k));
		} else if (!buckling)
			cases.add(solveCase(loads, k));
		// the buckling, asked or beside a single loading without shear deformations (whose print shows it too)
		if (buckling || !shear && !multiple) {
			java.util.Arrays.fill(beam.compression, 0);
			for (int i = 0; i < z.length; i++)
				beam.spring[i] = length[i] * firstSlope(i);
			final double[] u = new double[2 * z.length];
			fcu = beam.buckling(translationForced, rotationForced, u);
			final double[][] p = beam.profile(u);
			for (int i = 0; i < z.length; i++)
				mode.add(new double[] { z[i], p[i][0], p[i][2], p[i][3] });
			k.progress("critical buckling load " + Kernel.Output.format(fcu) + " kN");
		}

		try (Kernel.Output out = k.output(".sci")) {
			out.println(cases.size());
			for (final double[][] points : cases)
				out.table(List.of(points));
			out.numbers(fcu);
			out.table(mode);
		}
		try (Kernel.Output out = k.output(".res")) {
			out.println("PIECOEF (stand-in: beam on the layers' lateral reaction laws)");
			out.println(String.format(Locale.ROOT, "Head cotation %.2f m, inclination %.1f deg, %d nodes, %d layers",
					ref, Math.toDegrees(inclination), z.length, layers.length));
			if (!mode.isEmpty())
				out.println(String.format(Locale.ROOT, "Critical buckling load: %.2f kN", fcu));
			for (int c = 0; c < cases.size(); c++) {
				out.println();
				out.println("Load case " + (c + 1));
				out.println(String.format(Locale.ROOT, "%10s %12s %12s %12s %12s %12s", "z (m)", "y (m)", "theta (rad)", "M (kN.m)",
						"T (kN)", "p (kN/m)"));
				for (final double[] p : cases.get(c))
					out.println(String.format(Locale.ROOT, "%10.3f %12.4e %12.4e %12.3f %12.3f %12.3f", p[0], p[1], p[2], p[3], p[4], p[5]));
			}
		}
	}
}
