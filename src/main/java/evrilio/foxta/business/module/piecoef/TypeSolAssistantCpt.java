package evrilio.foxta.business.module.piecoef;

import evrilio.common.Resource;

/**
 * Soil types of the CPT wizard of Piecoef (PiecoefCPTWizard), with the factors that turn the cone resistance qc into
 * the lateral reaction law of the French practice (Fascicule 62 titre V annexe C5, NF P 94-262 annexe I):
 * kf = Cpt1 qc / B (Ménard's modulus of reaction for B = 0.60 m with the soil's rheological factor α and the usual
 * ratio EM / qc), the creep pressure pf = qc / Cpt2 and the limit pressure pl = qc / Cpt3 (usual ratio qc / pl, pf = pl / 1.5).
 */
public enum TypeSolAssistantCpt {
	// α = 2/3, EM ≈ 4 qc, qc / pl ≈ 3
	ARGILES("argiles", 15, 4.5, 3),
	// α = 1/2, EM ≈ 2.5 qc, qc / pl ≈ 4
	LIMONS("limons", 11, 6, 4),
	// α = 1/3, EM ≈ qc, qc / pl ≈ 8
	SABLES("sables", 5.5, 12, 8),
	// α = 1/4, EM ≈ 0.6 qc, qc / pl ≈ 10
	GRAVES("graves", 3.7, 15, 10);

	private final String key;
	private final double factorCpt1;
	private final double factorCpt2;
	private final double factorCpt3;

	TypeSolAssistantCpt(final String key, final double factorCpt1, final double factorCpt2, final double factorCpt3) {
		this.key = key;
		this.factorCpt1 = factorCpt1;
		this.factorCpt2 = factorCpt2;
		this.factorCpt3 = factorCpt3;
	}

	/** kf B / qc. */
	public double getFactorCpt1() {
		return factorCpt1;
	}

	/** qc / pf (creep pressure). */
	public double getFactorCpt2() {
		return factorCpt2;
	}

	/** qc / pl (limit pressure). */
	public double getFactorCpt3() {
		return factorCpt3;
	}

	@Override
	public String toString() {
		return Resource.getLabel(key);
	}
}
