/*
 * Keeps one Semiprof module for the whole program in a static field. getModule creates it on first
 * use, setModule replaces it, and createNewSemiprof rebuilds it holding one fresh variant. Each
 * variant gets the next serial from the module, and the license test accepts the complete,
 * evaluation and LT versions.
 */
package evrilio.foxta.business.module.semiprof;

import evrilio.common.Resource;
import evrilio.foxta.business.VersionType;
import evrilio.foxta.business.module.Module;

/**
 * The Semiprof module: semi-deep foundations under lateral loads.
 */
public class Semiprof extends Module<SemiprofVariant> {
	private static Semiprof module;

	private Semiprof() {
	}

	public static Semiprof getModule() {
		if (module == null)
			module = new Semiprof();
		return module;
	}

	public static void setModule(final Semiprof semiprof) {
		module = semiprof;
	}

	/** A new module holding one new variant, which becomes the module of the program. */
	public static Semiprof createNewSemiprof() {
		// The static field is overwritten first, so from here on getModule returns this new module
		// and no longer the one held before.
		module = new Semiprof();
		module.addVariant(module.createVariant());
		return module;
	}

	@Override
	public String getVariantedThing() {
		return Resource.getLabel("fondation");
	}

	@Override
	public boolean isLicenseValidFor(final VersionType versionType) {
		return versionType == VersionType.COMPLETE || versionType == VersionType.EVALUATION || versionType == VersionType.LT;
	}

	@Override
	public SemiprofVariant createVariant() {
		return new SemiprofVariant(this, generateNextSerial());
	}

	@Override
	protected Class<SemiprofVariant> getVariantClass() {
		return SemiprofVariant.class;
	}
}
