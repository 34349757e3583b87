package evrilio.foxta.business.module.taspie;

import evrilio.common.Resource;
import evrilio.foxta.business.VersionType;
import evrilio.foxta.business.module.Module;

/**
 * The Taspie module: settlement of piles and piled rafts. A variant is a pile.
 */
public class Taspie extends Module<TaspieVariant> {
	private static Taspie module;

	private Taspie() {
	}

	public static Taspie getModule() {
		if (module == null)
			module = new Taspie();
		return module;
	}

	public static void setModule(final Taspie taspie) {
		module = taspie;
	}

	/** A new module holding one new variant, made the current module. */
	public static Taspie createNewTaspie() {
		module = new Taspie();
		module.addVariant(module.createVariant());
		return module;
	}

	@Override
	public String getVariantedThing() {
		return Resource.getLabel("taspie_variante");
	}

	@Override
	public boolean isLicenseValidFor(final VersionType versionType) {
		return versionType == VersionType.COMPLETE || versionType == VersionType.EVALUATION || versionType == VersionType.PILES;
	}

	@Override
	public TaspieVariant createVariant() {
		return new TaspieVariant(this, generateNextSerial());
	}

	@Override
	protected Class<TaspieVariant> getVariantClass() {
		return TaspieVariant.class;
	}
}
