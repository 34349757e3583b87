package evrilio.foxta.business.module.fondprof;

import evrilio.common.Resource;

/**
 * Classes of piles of NF P 94-262 (table A.1), which set the bearing factors of the tip.
 */
public enum EC7PileClass {
	CLASSE_1("ec7_classe_1"),
	CLASSE_2("ec7_classe_2"),
	CLASSE_3("ec7_classe_3"),
	CLASSE_4("ec7_classe_4"),
	CLASSE_5("ec7_classe_5"),
	CLASSE_6("ec7_classe_6"),
	CLASSE_7("ec7_classe_7"),
	CLASSE_8("ec7_classe_8");

	private final String key;

	EC7PileClass(String key) {
		this.key = key;
	}

	@Override
	public String toString() {
		return Resource.getLabel(key);
	}
}
