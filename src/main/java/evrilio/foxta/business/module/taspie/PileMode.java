package evrilio.foxta.business.module.taspie;

import evrilio.common.Resource;

/**
 * What a Taspie variant calculates: a single pile, a pile in an infinite network (a mesh of piles under a slab or
 * an embankment), or a pile of a finite group under a footing.
 */
public enum PileMode {
	SINGLE_PILE("taspie_pieu_isole"),
	PILE_ON_INFINITE_NETWORK("taspie_pieu_maille_infinie"),
	PILE_ON_FINITE_NETWORK("taspie_pieu_maille_finie");

	private final String labelKey;

	PileMode(final String labelKey) {
		this.labelKey = labelKey;
	}

	@Override
	public String toString() {
		return Resource.getLabel(labelKey);
	}
}
