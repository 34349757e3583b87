package kernel;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Semiprof kernel (semi-deep foundation), which is not rebuilt here. It reads the .smp that
 * SemiprofEncoder writes and writes the .res01 that SemiprofRES01Decoder reads.
 * <p>
 * Plain model: the foundation is a rigid body from the reference cotation down to the base of the last layer, its
 * displacement y(d) = y0 + theta d at the depth d. Along it, frontal springs of the layers' laws (kf1 up to p1, then
 * kf2 up to p2, times the width; within the degradation zone times xBeta) and, vertically, tangential springs
 * (kt1 up to qs1, then kt2 up to qs2, times the perimeter); under the base, vertical springs kv up to qmax (no
 * tension; rocking kv I theta up to qmax I / (a/2)) and horizontal ones kh up to tau max. Each head load case
 * (H, M, N, the weight and the distributed loads) is applied in incrementCount increments; at each one Newton's
 * iterations (at most maximalIterationCount) find the equilibrium of the forces and moments. Written for each case:
 * the head displacement and rotation, the base settlement and stresses, and along the foundation y, M, T and the
 * frontal soil reaction.
 */
public final class Semiprof {
	/** A symmetric bilinear law with a plateau: {value, tangent} at x (k1 up to p1, then k2 up to p2). */
	static double[] law(final double x, final double k1, final double p1, final double k2, final double p2) {
		final double u = Math.abs(x), s = Math.signum(x), elastic = k1 * u;
		if (elastic <= p1)
			return new double[] { s * elastic, k1 };
		final double value = p1 + k2 * (u - p1 / k1);
		return value < p2 ? new double[] { s * value, k2 } : new double[] { s * p2, 0 };
	}

	public static void main(final String[] args) {
		Kernel.run("Semiprof", k -> {
			final double[] general = k.numbers(), degradation = k.numbers(), shape = k.numbers(), base = k.numbers();
			final double reference = general[0], foundationWeight = general[2];
			final int increments = Math.max(1, (int) general[3]), iterations = Math.max(1, (int) general[4]);
			final boolean circular = shape[0] != 0;
			final double b = circular ? shape[3] : shape[1], a = circular ? shape[3] : shape[2];
			final double area = circular ? Math.PI * b * b / 4 : a * b, perimeter = circular ? Math.PI * b : 2 * (a + b);
			final double inertia = circular ? Math.PI * Math.pow(b, 4) / 64 : b * a * a * a / 12;
			final int n = (int) k.numbers()[0];
			final double[][] layers = new double[n][];
			for (int i = 0; i < n; i++)
				layers[i] = k.numbers();
			final int caseCount = (int) k.numbers()[0];
			final double[][] cases = new double[caseCount][];
			for (int i = 0; i < caseCount; i++)
				cases[i] = k.numbers();
			final boolean distributed = k.numbers()[0] != 0;
			final int distributedCount = (int) k.numbers()[0];
			final double length = n == 0 ? 0 : reference - layers[n - 1][0];
			if (length <= 0 || b <= 0 || a <= 0 || general[1] <= 0)
				throw new IllegalArgumentException("A soil layer below the reference cotation, a mesh step and the foundation's dimensions are needed");
			final int points = (int) Math.ceil(length / general[1] - 1e-9) + 1;
			final double h = length / (points - 1);
			final double[] depth = new double[points], weight = new double[points], width = new double[points], loads = new double[points];
			final int[] layerAt = new int[points];
			for (int j = 0; j < points; j++) {
				depth[j] = j * h;
				weight[j] = j == 0 || j == points - 1 ? h / 2 : h;
				final double z = reference - depth[j];
				while (layerAt[j] < n - 1 && z < layers[layerAt[j]][0] - 1e-9)
					layerAt[j]++;
				width[j] = b * (degradation[0] != 0 && z <= degradation[1] && z >= degradation[2] ? degradation[3] : 1);
			}
			for (int i = 0; i < distributedCount; i++) {
				final double[] load = k.numbers();
				for (int j = 0; distributed && j < points; j++) {
					final double z = reference - depth[j];
					if (z <= load[0] && z >= load[1])
						loads[j] += load[0] == load[1] ? load[2] : load[2] + (load[3] - load[2]) * (load[0] - z) / (load[0] - load[1]);
				}
			}
			try (Kernel.Output out = k.output(".res01")) {
				out.row(caseCount);
				for (int c = 0; c < caseCount; c++) {
					double y0 = 0, theta = 0, w = 0;
					double[] reaction = new double[points];
					double qBase = 0, tauBase = 0;
					for (int step = 1; step <= increments; step++) {
						final double lambda = (double) step / increments;
						// horizontal: forces and moments about the head
						double target1 = lambda * cases[c][0], target2 = -lambda * cases[c][1];
						for (int j = 0; j < points; j++) {
							target1 += lambda * loads[j] * weight[j];
							target2 += lambda * loads[j] * weight[j] * depth[j];
						}
						boolean converged = false;
						for (int it = 0; it < iterations && !converged; it++) {
							double f1 = 0, f2 = 0, k11 = 0, k12 = 0, k22 = 0;
							for (int j = 0; j < points; j++) {
								final double[] l = layers[layerAt[j]];
								final double[] r = law(y0 + theta * depth[j], l[1], l[2], l[3], l[4]);
								reaction[j] = width[j] * r[0];
								final double t = width[j] * Math.max(r[1], 0.01 * l[1]) * weight[j];
								f1 += reaction[j] * weight[j];
								f2 += reaction[j] * weight[j] * depth[j];
								k11 += t;
								k12 += t * depth[j];
								k22 += t * depth[j] * depth[j];
							}
							final double[] tau = law(y0 + theta * length, base[2], base[3], 0, base[3]);
							final double kTau = area * Math.max(tau[1], 0.01 * base[2]);
							final double[] rocking = law(theta, base[0] * inertia, base[1] * inertia * 2 / a, 0, base[1] * inertia * 2 / a);
							tauBase = tau[0];
							f1 += area * tau[0];
							f2 += area * tau[0] * length + rocking[0];
							k11 += kTau;
							k12 += kTau * length;
							k22 += kTau * length * length + Math.max(rocking[1], 0.01 * base[0] * inertia);
							final double r1 = target1 - f1, r2 = target2 - f2;
							converged = Math.abs(r1) <= 1e-6 * (1 + Math.abs(target1)) && Math.abs(r2) <= 1e-6 * (1 + Math.abs(target2));
							final double det = k11 * k22 - k12 * k12;
							y0 += (k22 * r1 - k12 * r2) / det;
							theta += (k11 * r2 - k12 * r1) / det;
						}
						// vertical: base and tangential springs
						final double vertical = lambda * (cases[c][2] + foundationWeight);
						boolean settled = false;
						for (int it = 0; it < iterations && !settled; it++) {
							final double[] q = w > 0 ? law(w, base[0], base[1], 0, base[1]) : new double[] { 0, 0 };
							double force = area * q[0], tangent = area * Math.max(q[1], 0.01 * base[0]);
							for (int j = 0; j < points; j++) {
								final double[] l = layers[layerAt[j]];
								final double[] s = law(w, l[5], l[6], l[7], l[8]);
								force += perimeter * s[0] * weight[j];
								tangent += perimeter * Math.max(s[1], 0.01 * l[5]) * weight[j];
							}
							qBase = q[0];
							settled = Math.abs(vertical - force) <= 1e-6 * (1 + Math.abs(vertical));
							w += (vertical - force) / tangent;
						}
						if (!converged || !settled)
							throw new IllegalArgumentException("No equilibrium for the load case " + (c + 1) + " at increment " + step
									+ ": the loads exceed the resistance of the soil");
						k.progress("case " + (c + 1) + ", increment " + step + ": y head " + Kernel.Output.format(y0) + " m, w base " + Kernel.Output.format(w) + " m");
					}
					out.numbers(y0, theta, w, qBase, tauBase);
					final List<double[]> profile = new ArrayList<>();
					double shear = cases[c][0], moment = cases[c][1];
					for (int j = 0; j < points; j++) {
						if (j > 0) {
							final double previousShear = shear;
							shear += h * (loads[j - 1] - reaction[j - 1] + loads[j] - reaction[j]) / 2;
							moment += h * (previousShear + shear) / 2;
						}
						profile.add(new double[] { reference - depth[j], y0 + theta * depth[j], moment, shear, reaction[j] });
					}
					out.table(profile);
				}
			}
		});
	}
}
