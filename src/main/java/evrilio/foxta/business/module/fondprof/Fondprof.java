package evrilio.foxta.business.module.fondprof;

import evrilio.common.Resource;
import evrilio.foxta.business.VersionType;
import evrilio.foxta.business.module.Module;

/**
 * The Fondprof module: bearing capacity of a single deep pile. A variant is a pile.
 */
public class Fondprof extends Module<FondprofVariant> {

	private static Fondprof module;

	private Fondprof() {
	}

	public static Fondprof getModule() {
		if (module == null) {
			module = new Fondprof();
		}
		return module;
	}

	public static void setModule(Fondprof fondprof) {
		module = fondprof;
	}

	/** A new module holding one new variant, made the module of the program. */
	public static Fondprof createNewFondprof() {
		module = new Fondprof();
		module.addVariant(module.createVariant());
		return module;
	}

	@Override
	public String getVariantedThing() {
		return Resource.getLabel("variante_fondprof");
	}

	/** Fondprof is in the complete, pile and light sets. */
	@Override
	public boolean isLicenseValidFor(VersionType versionType) {
		return versionType == VersionType.COMPLETE || versionType == VersionType.EVALUATION
				|| versionType == VersionType.PILES || versionType == VersionType.LT;
	}

	@Override
	public FondprofVariant createVariant() {
		return new FondprofVariant(this, generateNextSerial());
	}

	@Override
	protected Class<FondprofVariant> getVariantClass() {
		return FondprofVariant.class;
	}
}
