package evrilio.foxta.business.module.fondsup;

import evrilio.common.Resource;

/**
 * How the test data of the layers are used: layer by layer, smoothed, or both.
 */
public enum TraitementDonnees {
	PAR_COUCHES("traitement_par_couches"),
	LISSEES("traitement_lissees"),
	PAR_COUCHES_ET_LISSEES("traitement_par_couches_et_lissees");

	private final String key;

	TraitementDonnees(String key) {
		this.key = key;
	}

	@Override
	public String toString() {
		return Resource.getLabel(key);
	}
}
