package evrilio.foxta.business.module.fondprof;

/**
 * Curves of the unit skin friction of the soil against the net limit pressure of the pressuremeter method of NF P 94-262:
 * fsol = (a pl* + b)(1 - exp(-c pl*)), pl* and fsol in MPa.
 */
public enum EC7PressiometricalCurve {
	ARGILE_LIMON(0.003, 0.04, 3.5),
	SABLE_GRAVE(0.01, 0.06, 1.2),
	CRAIE(0.007, 0.07, 1.3),
	MARNE_CALCAIRE_MARNEUX(0.008, 0.08, 3.0),
	ROCHE_ALTEREE(0.01, 0.08, 3.0);

	private final double a;
	private final double b;
	private final double c;

	EC7PressiometricalCurve(double a, double b, double c) {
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
