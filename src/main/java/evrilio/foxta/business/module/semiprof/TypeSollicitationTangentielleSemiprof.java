package evrilio.foxta.business.module.semiprof;

import evrilio.common.Resource;

/**
 * Nature of the loading for the tangential law: short duration loads double the slope of long duration ones
 * (Fascicule 62 titre V annexe C5); dynamic loads are short duration loads further multiplied by the dynamic factor
 * the user gives.
 */
public enum TypeSollicitationTangentielleSemiprof {
	LONGUE_DUREE("sollicitations_longue_duree", 1, 1),
	COURTE_DUREE("sollicitations_courte_duree", 2, 2),
	DYNAMIQUES("sollicitations_dynamiques", 2, 2);

	private final String key;
	private final double factorPmt;
	private final double factorCpt;

	TypeSollicitationTangentielleSemiprof(final String key, final double factorPmt, final double factorCpt) {
		this.key = key;
		this.factorPmt = factorPmt;
		this.factorCpt = factorCpt;
	}

	public double getFactorPmt() {
		return factorPmt;
	}

	public double getFactorCpt() {
		return factorCpt;
	}

	@Override
	public String toString() {
		return Resource.getLabel(key);
	}
}
