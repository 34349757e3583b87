package evrilio.foxta.business.module.piecoef;

import evrilio.common.Resource;

/**
 * Nature of the lateral loading of a pile (Fascicule 62 titre V annexe C5): long duration loads mobilise kf up to the
 * creep pressure, then a plateau; short duration and seismic loads mobilise 2 kf up to the creep pressure, then kf up
 * to the limit pressure (the seismic ones multiplied by the dynamic factor the user gives).
 */
public enum TypeSollicitation {
	SOLLICITATIONS_LONGUE_DUREE("sollicitations_longue_duree", 1, 0.5, 1),
	SOLLICITATIONS_COURTE_DUREE("sollicitations_courte_duree", 2, 1, 2),
	SOLLICITATIONS_SISMIQUES("sollicitations_sismiques", 2, 1, 2);

	private final String key;
	private final double betak1Factor;
	private final double betak2Factor;
	private final double cptFactor;

	TypeSollicitation(final String key, final double betak1Factor, final double betak2Factor, final double cptFactor) {
		this.key = key;
		this.betak1Factor = betak1Factor;
		this.betak2Factor = betak2Factor;
		this.cptFactor = cptFactor;
	}

	/** kf1 / kf. */
	public double getBetak1Factor() {
		return betak1Factor;
	}

	/** kf2 / kf. */
	public double getBetak2Factor() {
		return betak2Factor;
	}

	/** 1: the law stops at the creep pressure (p2 = p1); 2: it goes on to the limit pressure. */
	public double getCptFactor() {
		return cptFactor;
	}

	@Override
	public String toString() {
		return Resource.getLabel(key);
	}
}
