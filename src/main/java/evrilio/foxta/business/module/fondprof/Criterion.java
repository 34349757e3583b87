package evrilio.foxta.business.module.fondprof;

import evrilio.common.Resource;

/**
 * What the Fondprof calculation is asked: the length that carries a load, the length that carries a stress, or the
 * loads carried by a pile of a given length.
 */
public enum Criterion {
	DEFINED_LOAD("critere_charge_imposee"),
	DEFINED_CONSTRAINT("critere_contrainte_imposee"),
	DEFINED_LENGTH("critere_longueur_imposee");

	private final String key;

	Criterion(String key) {
		this.key = key;
	}

	@Override
	public String toString() {
		return Resource.getLabel(key);
	}
}
