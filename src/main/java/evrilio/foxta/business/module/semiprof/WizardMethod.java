package evrilio.foxta.business.module.semiprof;

import evrilio.common.Resource;

/**
 * Where the tangential (friction) law of the wizard comes from: pressuremeter, cone penetrometer or shear modulus.
 */
public enum WizardMethod {
	PMT("methode_pmt"),
	CPT("methode_cpt"),
	GNU("methode_gnu");

	private final String key;

	WizardMethod(final String key) {
		this.key = key;
	}

	@Override
	public String toString() {
		return Resource.getLabel(key);
	}
}
