package evrilio.foxta.business.module.piecoef;

import evrilio.common.Resource;

/**
 * What a Piecoef calculation gives: the pile under its loads, or its critical buckling load.
 */
public enum TypeCalcul {
	STANDARD("calcul_standard"),
	FLAMBEMENT("flambement");

	private final String key;

	TypeCalcul(final String key) {
		this.key = key;
	}

	public boolean isFlambement() {
		return this == FLAMBEMENT;
	}

	@Override
	public String toString() {
		return Resource.getLabel(key);
	}
}
