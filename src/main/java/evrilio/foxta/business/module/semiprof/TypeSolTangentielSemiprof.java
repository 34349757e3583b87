package evrilio.foxta.business.module.semiprof;

import evrilio.common.Resource;

/**
 * Soil types of the tangential law (Frank and Zhao, 1982): the initial slope is kt = factor EM / B (pressuremeter)
 * or factor qc / B (cone penetrometer, with the usual ratio EM / qc of the soil).
 */
public enum TypeSolTangentielSemiprof {
	// kt = 2.0 EM / B; EM ≈ 3 qc
	ARGILES_LIMONS("argiles_limons", 2.0, 6.0),
	// kt = 0.8 EM / B; EM ≈ 0.8 qc
	SABLES_GRAVES("sables_graves", 0.8, 0.64),
	// kt = 2.0 EM / B; EM ≈ 2 qc
	CRAIES_MARNES("craies_marnes", 2.0, 4.0);

	private final String key;
	private final double factorPmt;
	private final double factorCpt;

	TypeSolTangentielSemiprof(final String key, final double factorPmt, final double factorCpt) {
		this.key = key;
		this.factorPmt = factorPmt;
		this.factorCpt = factorCpt;
	}

	/** kt B / EM. */
	public double getFactorPmt() {
		return factorPmt;
	}

	/** kt B / qc. */
	public double getFactorCpt() {
		return factorCpt;
	}

	@Override
	public String toString() {
		return Resource.getLabel(key);
	}
}
