/*
 * Lists the five action combinations of a load case; each constant keeps a resource key, and
 * toString shows the label Resource.getLabel gives for that key.
 */
package evrilio.foxta.business.module.fondsup;

import evrilio.common.Resource;

/**
 * Combinations of actions of a load case (Eurocode 7).
 */
public enum Combination {
	ELS_QUASI_PERMANENTES("combinaison_els_quasi_permanentes"),
	ELS_CARACTERISTIQUES("combinaison_els_caracteristiques"),
	ELU_FONDAMENTALES("combinaison_elu_fondamentales"),
	ELU_ACCIDENTELLES("combinaison_elu_accidentelles"),
	ELU_SISMIQUES("combinaison_elu_sismiques");

	private final String key;

	Combination(String key) {
		this.key = key;
	}

	@Override
	public String toString() {
		return Resource.getLabel(key);
	}
}
