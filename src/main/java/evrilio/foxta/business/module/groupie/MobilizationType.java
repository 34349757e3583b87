package evrilio.foxta.business.module.groupie;

import evrilio.common.Resource;

/**
 * How the soil reaction laws of Groupie+ simplified mode are given: from pressuremeter data or law by law.
 */
public enum MobilizationType {
	PRESSIOMETRICAL("a_partir_donnees_pressiometriques"),
	POINT_BY_POINT("saisie_manuelle");

	private final String key;

	MobilizationType(final String key) {
		this.key = key;
	}

	@Override
	public String toString() {
		return Resource.getLabel(key);
	}
}
