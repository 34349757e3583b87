package evrilio.foxta.business.module.fondprof;

import evrilio.common.Resource;

/**
 * Combinations of actions against which a pile is justified (ELS characteristic: "rare" in the Fascicule 62).
 */
public enum EC7Combination {
	ELS_QP("combinaison_els_qp"),
	ELS_CARAC("combinaison_els_carac"),
	ELU_FOND("combinaison_elu_fond"),
	ELU_ACC("combinaison_elu_acc");

	private final String key;

	EC7Combination(String key) {
		this.key = key;
	}

	@Override
	public String toString() {
		return Resource.getLabel(key);
	}
}
