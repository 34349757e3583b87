package evrilio.foxta.business.module.tasseldo;

import evrilio.common.Resource;

/**
 * Levels of detail of the Tasseldo kernel's listing (a project's advanced setting).
 */
public enum PrintType {
	STANDARD_PRINT("tasseldo_impression_standard"),
	EXTENDED_PRINT_1("tasseldo_impression_etendue_1"),
	EXTENDED_PRINT_2("tasseldo_impression_etendue_2");

	private final String key;

	PrintType(final String key) {
		this.key = key;
	}

	@Override
	public String toString() {
		return Resource.getLabel(key);
	}
}
