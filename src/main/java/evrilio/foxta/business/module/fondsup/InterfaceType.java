package evrilio.foxta.business.module.fondsup;

import evrilio.common.Resource;

/**
 * Behaviour of the interface between the foundation and the soil, for the sliding check: rubbing (contact angle)
 * or cohesive (interface cohesion).
 */
public enum InterfaceType {
	RUBBING("interface_frottante"),
	COHESIVE("interface_coherente");

	private final String key;

	InterfaceType(String key) {
		this.key = key;
	}

	@Override
	public String toString() {
		return Resource.getLabel(key);
	}
}
