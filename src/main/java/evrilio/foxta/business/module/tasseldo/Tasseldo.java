package evrilio.foxta.business.module.tasseldo;

import evrilio.common.Resource;
import evrilio.foxta.business.VersionType;
import evrilio.foxta.business.module.Module;

/**
 * The Tasseldo module (settlements and consolidation of the soil under loads), a singleton.
 */
public class Tasseldo extends Module<TasseldoVariant> {

	private static Tasseldo module;

	private Tasseldo() {
	}

	public static Tasseldo getModule() {
		if (module == null)
			module = new Tasseldo();
		return module;
	}

	public static void setModule(final Tasseldo tasseldo) {
		module = tasseldo;
	}

	/** A new module holding one new variant, made the singleton. */
	public static Tasseldo createNewTasseldo() {
		module = new Tasseldo();
		module.addVariant(module.createVariant());
		return module;
	}

	@Override
	public String getVariantedThing() {
		return Resource.getLabel("tasseldo_variante");
	}

	/** Tasseldo belongs to every licence but the piles one. */
	@Override
	public boolean isLicenseValidFor(final VersionType versionType) {
		return versionType != VersionType.PILES;
	}

	@Override
	public TasseldoVariant createVariant() {
		return new TasseldoVariant(this, generateNextSerial());
	}

	@Override
	protected Class<TasseldoVariant> getVariantClass() {
		return TasseldoVariant.class;
	}
}
