package evrilio.foxta.business.module.tasseldo;

import evrilio.common.Resource;

/**
 * Flexible settlement (each calculation point settles on its own) or rigid settlement (the points settle together,
 * by the mean of their settlements).
 */
public enum SettlementType {
	FLEXIBLE("tasseldo_tassement_souple"),
	RIGID("tasseldo_tassement_rigide");

	private final String key;

	SettlementType(final String key) {
		this.key = key;
	}

	@Override
	public String toString() {
		return Resource.getLabel(key);
	}
}
