package evrilio.foxta.business.module.groupie;

import evrilio.common.Resource;

/**
 * How the piles of a family are linked to the cap.
 */
public enum LinkType {
	ENCASTREMENT("liaison_encastrement"),
	ARTICULATION("liaison_articulation");

	private final String key;

	LinkType(final String key) {
		this.key = key;
	}

	@Override
	public String toString() {
		return Resource.getLabel(key);
	}
}
