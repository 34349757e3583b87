package evrilio.foxta.business.module.taspie;

import evrilio.common.Resource;

/**
 * How the lateral friction and the tip stress of a Taspie pile are mobilised with the displacement.
 */
public enum LateralFrictionMobilisationLaw {
	/** Pressiometric law of Monnet: from the limit friction of each layer and the limit tip stress. */
	MONNET("loi_pressio_monnet"),
	/** Pressiometric law of Frank and Zhao: from the limit friction of each layer and the limit tip stress. */
	FRANK_ET_ZHAO("loi_pressio_frank_zhao"),
	/** Friction and tip stress given point by point against the displacement. */
	POINT_PAR_POINT("saisie_point_par_point"),
	/** Bilinear laws (kf1, qs1, kf2, qs2 a layer; kq1, qp1, kq2, qp2 at the tip), with the help of the wizard. */
	SAISIE_ASSISTEE("saisie_assistee_pmt_cpt_gnu");

	private final String labelKey;

	LateralFrictionMobilisationLaw(final String labelKey) {
		this.labelKey = labelKey;
	}

	@Override
	public String toString() {
		return Resource.getLabel(labelKey);
	}
}
