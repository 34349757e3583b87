package evrilio.foxta.business.module.fondprof;

/**
 * Curves of the unit skin friction of the soil against the cone resistance of the penetrometer method of NF P 94-262:
 * fsol = (a qc + b)(1 - exp(-c qc)), qc and fsol in MPa.
 */
public enum EC7PenetrometricalCurve {
	ARGILE_LIMON(0.0018, 0.1, 0.4),
	SOL_INTERMEDIAIRE(0.0015, 0.1, 0.25),
	SABLE_GRAVE(0.0012, 0.1, 0.15),
	CRAIE(0.0015, 0.1, 0.25),
	MARNE_CALCAIRE_MARNEUX(0.0015, 0.1, 0.25),
	ROCHE_ALTEREE(0.0015, 0.1, 0.25);

	private final double a;
	private final double b;
	private final double c;

	EC7PenetrometricalCurve(double a, double b, double c) {
		this.a = a;
		this.b = b;
		this.c = c;
	}

	public double getA() {
		return a;
	}

	public double getB() {
		return b;
	}

	public double getC() {
		return c;
	}
}
