package evrilio.foxta.business.module.fondsup;

import evrilio.common.Resource;

/**
 * Standards under which a shallow foundation is justified.
 */
public enum RegulatoryFramework {
	EC7("cadre_ec7_fondsup"),
	F62("cadre_f62_fondsup");

	private final String key;

	RegulatoryFramework(String key) {
		this.key = key;
	}

	@Override
	public String toString() {
		return Resource.getLabel(key);
	}
}
