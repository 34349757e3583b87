package evrilio.foxta.business.module.fondsup;

import evrilio.common.Resource;

/**
 * Behaviour of the soil for the seismic bearing check (EN 1998-5 annex F).
 */
public enum SeismicBehavior {
	CONSISTENT_BEHAVIOR("sol_coherent"),
	RUBBING_BEHAVIOR("sol_frottant");

	private final String key;

	SeismicBehavior(String key) {
		this.key = key;
	}

	@Override
	public String toString() {
		return Resource.getLabel(key);
	}
}
