package evrilio.foxta.business.module.tasseldo;

import evrilio.common.Resource;

/**
 * How the stratigraphy of a Tasseldo variant is given: one horizontal profile of layers, or surveys (each with its
 * own cotations of the same layers).
 */
public enum StratigraphyDefinitionType {
	BY_LAYERS("tasseldo_stratigraphie_par_couches"),
	BY_SURVEYS("tasseldo_stratigraphie_par_sondages");

	private final String key;

	StratigraphyDefinitionType(final String key) {
		this.key = key;
	}

	@Override
	public String toString() {
		return Resource.getLabel(key);
	}
}
