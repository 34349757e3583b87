package evrilio.foxta.business.module.fondsup;

import evrilio.common.Resource;

/**
 * Behaviour of the soil under the foundation (Eurocode 7): rubbing or intermediate for the in situ methods,
 * drained or undrained for the shearing properties.
 */
public enum EC7BehaviorType {
	RUBBING_BEHAVIOR("comportement_frottant"),
	INTERMEDIATE_BEHAVIOR("comportement_intermediaire"),
	DRAINED("comportement_draine"),
	UNDRAINED("comportement_non_draine");

	private final String key;

	EC7BehaviorType(String key) {
		this.key = key;
	}

	@Override
	public String toString() {
		return Resource.getLabel(key);
	}
}
