package evrilio.foxta.business.module.groupie;

import evrilio.common.Resource;

/**
 * Kind of a soil reaction law of Groupie+.
 */
public enum LawType {
	LATERAL_LAW("loi_laterale"),
	FRICTION_LAW("loi_frottement"),
	POINT_LAW("loi_pointe");

	private final String key;

	LawType(final String key) {
		this.key = key;
	}

	@Override
	public String toString() {
		return Resource.getLabel(key);
	}
}
