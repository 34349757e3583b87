package evrilio.foxta.business.module.fondsup;

import evrilio.common.Resource;
import evrilio.foxta.business.VersionType;
import evrilio.foxta.business.module.Module;

/**
 * The Fondsup module: bearing capacity and settlement of shallow foundations. A variant is a foundation.
 */
public class Fondsup extends Module<FondsupVariant> {

	private static Fondsup module;

	private Fondsup() {
	}

	public static Fondsup getModule() {
		if (module == null) {
			module = new Fondsup();
		}
		return module;
	}

	public static void setModule(Fondsup fondsup) {
		module = fondsup;
	}

	/** A new module holding one new variant, made the module of the program. */
	public static Fondsup createNewFondsup() {
		module = new Fondsup();
		module.addVariant(module.createVariant());
		return module;
	}

	@Override
	public String getVariantedThing() {
		return Resource.getLabel("variante_fondsup");
	}

	@Override
	public boolean isLicenseValidFor(VersionType versionType) {
		return versionType == VersionType.COMPLETE || versionType == VersionType.EVALUATION || versionType == VersionType.LT;
	}

	@Override
	public FondsupVariant createVariant() {
		return new FondsupVariant(this, generateNextSerial());
	}

	@Override
	protected Class<FondsupVariant> getVariantClass() {
		return FondsupVariant.class;
	}
}
