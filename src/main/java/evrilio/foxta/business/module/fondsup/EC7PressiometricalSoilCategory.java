/*
 * Lists the five soil categories of the bearing factor kp; each constant keeps a resource key, and
 * toString shows the label Resource.getLabel returns for it.
 */
package evrilio.foxta.business.module.fondsup;

import evrilio.common.Resource;

/**
 * Soil categories of the bearing factor kp (NF P 94-261).
 */
public enum EC7PressiometricalSoilCategory {
	ARGILES_LIMONS("argiles_limons"),
	SABLES_GRAVES("sables_graves"),
	CRAIES("craies"),
	MARNES_MARNO_CALCAIRES("marnes_marno_calcaires"),
	ROCHES_ALTEREES("roches_alterees");

	private final String key;

	EC7PressiometricalSoilCategory(String key) {
		this.key = key;
	}

	@Override
	public String toString() {
		return Resource.getLabel(key);
	}
}
