package kernel;

import evrilio.foxta.business.module.fondprof.EC7PenetrometricalCurve;
import evrilio.foxta.business.module.fondprof.EC7PenetrometricalSoilType;
import evrilio.foxta.business.module.fondprof.EC7PileCategory;
import evrilio.foxta.business.module.fondprof.EC7PressiometricalCurve;
import evrilio.foxta.business.module.fondprof.EC7PressiometricalSoilType;

/**
 * Stand-in for the Fondprof kernel (bearing capacity of a single deep pile), which is not rebuilt here. It reads the
 * .fdp that FondprofEncoder writes and writes the .resu that FondprofSCIDecoder reads.
 * <p>
 * Plain model, for each level z of the pile base (every pasCalcul below the reference cotation, down to the base of
 * the last layer): tip resistance Qp = section x kp x pl* (pressuremeter) or kc x qc (penetrometer) of the layer at
 * the tip, kp/kc by pile class and soil type (none for a micropile or a pile in traction); skin friction
 * Qs = perimeter x sum of qs x thickness from the reference cotation down to z, qs = min(alpha x fsol, qs max) with
 * the curve fsol = (a x + b)(1 - exp(-c x)) of the soil type and alpha, qs max of the pile category (NF P 94-262;
 * Fascicule 62 / DTU: the same tables through the layer's soil type). Group effect: Qs x Ce,qs, Qp x Ce,qb.
 * Admissible load of a combination: ELS on the creep load 0.5 Qp + 0.7 Qs (0.7 Qp for a displacement pile), ULS on
 * Qp + Qs (in traction 0.7 Qs and Qs), divided by the combination's coefficient (0: nothing admitted); in NF P 94-262
 * with the structural check, at most the section times the concrete's stress of the combination.
 */
public final class Fondprof {
	/** kp of the pressuremeter method by pile class (rows) and soil type (clay-silt, sand-gravel, chalk, marl, weathered rock). */
	private static final double[][] KP = { { 1.15, 1.1, 1.45, 1.45, 1.45 }, { 1.3, 1.65, 1.6, 1.6, 2.0 }, { 1.55, 3.2, 2.35, 2.1, 2.1 },
			{ 1.35, 3.1, 2.3, 2.3, 2.3 }, { 1.0, 1.9, 1.4, 1.4, 1.2 }, { 1.2, 3.1, 1.7, 2.2, 1.5 }, { 1.0, 1.0, 1.0, 1.0, 1.2 },
			{ 1.15, 1.1, 1.45, 1.45, 1.45 } };
	/** kc of the penetrometer method by pile class and soil type (clay-silt, intermediate, sand-gravel, chalk, marl, weathered rock). */
	private static final double[][] KC = { { 0.4, 0.3, 0.2, 0.3, 0.3, 0.3 }, { 0.45, 0.3, 0.25, 0.3, 0.3, 0.3 }, { 0.5, 0.5, 0.5, 0.4, 0.35, 0.35 },
			{ 0.45, 0.4, 0.4, 0.4, 0.4, 0.4 }, { 0.35, 0.3, 0.25, 0.15, 0.15, 0.15 }, { 0.4, 0.4, 0.4, 0.35, 0.2, 0.2 },
			{ 0.35, 0.25, 0.15, 0.15, 0.15, 0.15 }, { 0.45, 0.3, 0.2, 0.3, 0.3, 0.25 } };

	public static void main(final String[] args) {
		Kernel.run("Fondprof", k -> {
			final double[] head = k.numbers(), pile = k.numbers(), chalk = k.numbers(), criterion = k.numbers(), imposed = k.numbers();
			final double[] coefficients = k.numbers(), ec7Coefficients = k.numbers(), group = k.numbers(), concrete = k.numbers();
			final boolean ec7 = head[0] >= 2, pressio = head[1] != 0;
			final double step = head[3];
			final boolean circular = pile[0] != 0, micropile = pile[4] != 0, displacement = pile[5] != 0, compression = pile[6] != 0;
			final int pileClass = (int) pile[7];
			final EC7PileCategory category = EC7PileCategory.values()[(int) pile[8]];
			final double section = circular ? Math.PI * pile[1] * pile[1] / 4 : pile[2], perimeter = circular ? Math.PI * pile[1] : pile[3];
			final double reference = k.numbers()[0];
			final int n = (int) k.numbers()[0];
			if (step <= 0 || section <= 0 || perimeter <= 0 || n == 0)
				throw new IllegalArgumentException("A calculation step, a pile section and perimeter and a soil layer are needed");
			final double[] base = new double[n], qs = new double[n], tip = new double[n];
			for (int i = 0; i < n; i++) {
				final double[] layer = k.numbers();
				base[i] = layer[0];
				final int soil = (int) layer[ec7 ? 5 : 3];
				final double alpha, qsMax, a, b, c, x = pressio ? layer[1] : layer[2];
				if (pressio) {
					final EC7PressiometricalSoilType type = EC7PressiometricalSoilType.values()[soil];
					final EC7PressiometricalCurve curve = type.getCurve();
					alpha = category.getAlphaPs(type);
					qsMax = category.getQsMax(type);
					a = curve.getA();
					b = curve.getB();
					c = curve.getC();
					tip[i] = KP[pileClass][soil] * x * 1000;
				} else {
					final EC7PenetrometricalSoilType type = EC7PenetrometricalSoilType.values()[ec7 ? (int) layer[6] : soil == 0 ? 0 : soil + 1];
					final EC7PenetrometricalCurve curve = type.getCurve();
					alpha = category.getAlphaPs(type);
					qsMax = category.getQsMax(type);
					a = curve.getA();
					b = curve.getB();
					c = curve.getC();
					tip[i] = KC[pileClass][type.ordinal()] * x * 1000;
				}
				qs[i] = Math.min(alpha * (a * x + b) * (1 - Math.exp(-c * x)) * 1000, qsMax);
			}
			final double ceQs = group[0] != 0 ? group[1] : 1, ceQb = group[0] != 0 ? group[2] : 1;
			final double[] factors = ec7 ? ec7Coefficients : coefficients;
			final double fck = Math.min(concrete[1], concrete[2]) / (concrete[3] * concrete[4]) * concrete[5] * 1000 * section;
			final double alphaCc = concrete[6] != 0 ? 1 : 0.8;
			final double[] concreteLimits = { 0.3 * fck, 0.3 * fck, alphaCc * fck / 1.5, alphaCc * fck / 1.2 };
			final java.util.List<double[]> rows = new java.util.ArrayList<>();
			for (int level = 1; reference - level * step >= base[n - 1] - 1e-9; level++) {
				final double z = reference - level * step;
				double friction = 0;
				int at = -1;
				for (int i = 0; i < n; i++) {
					final double top = i == 0 ? reference : Math.min(reference, base[i - 1]);
					friction += qs[i] * Math.max(0, top - Math.max(base[i], z));
					if (at < 0 && z > base[i] + 1e-9)
						at = i;
				}
				final double qp = micropile || !compression ? 0 : ceQb * section * tip[at < 0 ? n - 1 : at], qsTotal = ceQs * perimeter * friction;
				final double[] row = { z, qp, qsTotal, 0, 0, 0, 0 };
				for (int combination = 0; combination < 4; combination++) {
					final double factor = factors[2 * combination + (compression ? 0 : 1)];
					final double resistance = combination < 2 ? (displacement ? 0.7 : 0.5) * qp + 0.7 * qsTotal : qp + qsTotal;
					row[3 + combination] = factor <= 0 ? 0 : resistance / factor;
					if (ec7 && compression && concrete[0] != 0)
						row[3 + combination] = Math.min(row[3 + combination], concreteLimits[combination]);
				}
				rows.add(row);
			}
			k.progress(rows.size() + " levels of the pile base, down to " + base[n - 1] + " m");
			try (Kernel.Output out = k.output(".resu")) {
				out.table(rows);
			}
		});
	}
}
