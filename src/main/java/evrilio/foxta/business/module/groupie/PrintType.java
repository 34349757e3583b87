package evrilio.foxta.business.module.groupie;

import evrilio.common.Resource;

/**
 * Detail of the listing the Groupie kernel writes.
 */
public enum PrintType {
	STANDARD_PRINT("impression_standard"),
	EXTENDED_PRINT_1("impression_etendue");

	private final String key;

	PrintType(final String key) {
		this.key = key;
	}

	@Override
	public String toString() {
		return Resource.getLabel(key);
	}
}
