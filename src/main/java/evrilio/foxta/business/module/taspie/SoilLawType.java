package evrilio.foxta.business.module.taspie;

import evrilio.common.Resource;

/**
 * The kind of soil a pressiometric law (Monnet, Frank and Zhao) is written for.
 */
public enum SoilLawType {
	FINE_SOIL("taspie_sols_fins"),
	GRANULAR_SOIL("taspie_sols_granulaires");

	private final String labelKey;

	SoilLawType(final String labelKey) {
		this.labelKey = labelKey;
	}

	@Override
	public String toString() {
		return Resource.getLabel(labelKey);
	}
}
