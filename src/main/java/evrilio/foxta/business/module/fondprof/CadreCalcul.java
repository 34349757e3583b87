package evrilio.foxta.business.module.fondprof;

import evrilio.common.Resource;

/**
 * Regulatory frameworks of the bearing capacity of a deep foundation.
 */
public enum CadreCalcul {
	FASCICULE_62("cadre_fascicule_62"),
	DTU_13_2("cadre_dtu_13_2"),
	/** NF P 94-262 (2012). */
	EC7("cadre_ec7_2012"),
	/** NF P 94-262 and its amendment A1 (2018). */
	EC7_NEW("cadre_ec7_2018");

	private final String key;

	CadreCalcul(String key) {
		this.key = key;
	}

	public boolean isEC7() {
		return this == EC7 || this == EC7_NEW;
	}

	@Override
	public String toString() {
		return Resource.getLabel(key);
	}
}
