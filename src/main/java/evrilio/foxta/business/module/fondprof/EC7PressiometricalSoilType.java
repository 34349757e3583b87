/*
 * Lists the five soil types of the pressuremeter method, each paired with its skin friction curve
 * and the resource key of its label.
 */
package evrilio.foxta.business.module.fondprof;

import evrilio.common.Resource;

/**
 * Soil types of the pressuremeter method of NF P 94-262, each with its skin friction curve.
 */
public enum EC7PressiometricalSoilType {
	/**
	 * The ordinals index the five-entry alpha and qs max arrays of EC7PileCategory directly, so
	 * reordering or inserting a constant shifts every lookup.
	 */
	ARGILE_LIMON("ec7_sol_argile_limon", EC7PressiometricalCurve.ARGILE_LIMON),
	SABLE_GRAVE("ec7_sol_sable_grave", EC7PressiometricalCurve.SABLE_GRAVE),
	CRAIE("ec7_sol_craie", EC7PressiometricalCurve.CRAIE),
	MARNE_CALCAIRE_MARNEUX("ec7_sol_marne", EC7PressiometricalCurve.MARNE_CALCAIRE_MARNEUX),
	ROCHE_ALTEREE("ec7_sol_roche_alteree", EC7PressiometricalCurve.ROCHE_ALTEREE);

	private final String key;
	private final EC7PressiometricalCurve curve;

	EC7PressiometricalSoilType(String key, EC7PressiometricalCurve curve) {
		this.key = key;
		this.curve = curve;
	}

	public EC7PressiometricalCurve getCurve() {
		return curve;
	}

	@Override
	public String toString() {
		return Resource.getLabel(key);
	}
}
