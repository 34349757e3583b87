package evrilio.foxta.business.module.fondsup;

import evrilio.common.Resource;

/**
 * Where the designing data of the soil come from.
 */
public enum DimensioningDataOrigin {
	PRESSUREMETER("resultats_pressiometre"),
	PENETROMETER("resultats_penetrometre"),
	SHEARING_PROPERTIES("proprietes_cisaillement");

	private final String key;

	DimensioningDataOrigin(String key) {
		this.key = key;
	}

	@Override
	public String toString() {
		return Resource.getLabel(key);
	}
}
