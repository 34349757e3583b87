package evrilio.foxta.business.module.tasseldo;

import evrilio.common.Resource;

/**
 * Behaviour laws of a Tasseldo soil layer.
 */
public enum BehaviorLawType {
	/** Young modulus and Poisson coefficient. */
	LINEAR_ELASTICAL("tasseldo_loi_elastique_lineaire"),
	/** Young modulus degraded by the added constraint: E = E0 / (1 + Δσ / σref). */
	NON_LINEAR_ELASTICAL("tasseldo_loi_elastique_non_lineaire"),
	/** Oedometric law: compression and swelling indices, initial void ratio, preconsolidation constraint. */
	OEDOMETRICAL("tasseldo_loi_oedometrique");

	private final String key;

	BehaviorLawType(final String key) {
		this.key = key;
	}

	@Override
	public String toString() {
		return Resource.getLabel(key);
	}
}
