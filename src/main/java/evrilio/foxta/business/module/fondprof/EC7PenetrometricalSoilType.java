/*
 * Lists the six soil types of the penetrometer method, each bound to one skin friction curve and
 * to the resource key of its label.
 */
package evrilio.foxta.business.module.fondprof;

import evrilio.common.Resource;

/**
 * Soil types of the penetrometer method of NF P 94-262, each with its skin friction curve.
 */
public enum EC7PenetrometricalSoilType {
	/**
	 * EC7PileCategory indexes its penetrometer alpha by this ordinal and maps it to a qs max
	 * column, so ARGILE_LIMON and SOL_INTERMEDIAIRE share column 0 and the order must not change.
	 */
	ARGILE_LIMON("ec7_sol_argile_limon", EC7PenetrometricalCurve.ARGILE_LIMON),
	SOL_INTERMEDIAIRE("ec7_sol_intermediaire", EC7PenetrometricalCurve.SOL_INTERMEDIAIRE),
	SABLE_GRAVE("ec7_sol_sable_grave", EC7PenetrometricalCurve.SABLE_GRAVE),
	CRAIE("ec7_sol_craie", EC7PenetrometricalCurve.CRAIE),
	MARNE_CALCAIRE_MARNEUX("ec7_sol_marne", EC7PenetrometricalCurve.MARNE_CALCAIRE_MARNEUX),
	ROCHE_ALTEREE("ec7_sol_roche_alteree", EC7PenetrometricalCurve.ROCHE_ALTEREE);

	private final String key;
	private final EC7PenetrometricalCurve curve;

	EC7PenetrometricalSoilType(String key, EC7PenetrometricalCurve curve) {
		this.key = key;
		this.curve = curve;
	}

	public EC7PenetrometricalCurve getCurve() {
		return curve;
	}

	@Override
	public String toString() {
		return Resource.getLabel(key);
	}
}
