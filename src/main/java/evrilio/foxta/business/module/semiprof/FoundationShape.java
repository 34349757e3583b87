package evrilio.foxta.business.module.semiprof;

import evrilio.common.Resource;

/**
 * Shape of the section of a semi-deep foundation.
 */
public enum FoundationShape {
	RECTANGULAR("rectangulaire"),
	CIRCULAR("circulaire");

	private final String key;

	FoundationShape(final String key) {
		this.key = key;
	}

	@Override
	public String toString() {
		return Resource.getLabel(key);
	}
}
