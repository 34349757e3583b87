/*
 * Each constant holds a resource key, and toString returns its localized label, so displays show
 * the translated name.
 */
package evrilio.foxta.business.module.tasseldo;

import evrilio.common.Resource;

/**
 * Layouts of vertical drains.
 */
public enum DrainageType {
	SQUARE_MESH("tasseldo_maillage_carre"),
	TRIANGULAR_MESH("tasseldo_maillage_triangulaire");

	private final String key;

	DrainageType(final String key) {
		this.key = key;
	}

	@Override
	public String toString() {
		return Resource.getLabel(key);
	}
}
