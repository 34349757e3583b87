package evrilio.foxta.business.module.piecoef;

import evrilio.common.Resource;
import evrilio.foxta.business.VersionType;
import evrilio.foxta.business.module.Module;

/**
 * The Piecoef module: piles under lateral loads, and their buckling.
 */
public class Piecoef extends Module<PiecoefVariant> {
	private static Piecoef module;

	private Piecoef() {
	}

	public static Piecoef getModule() {
		if (module == null)
			module = new Piecoef();
		return module;
	}

	public static void setModule(final Piecoef piecoef) {
		module = piecoef;
	}

	/** A new module holding one new variant, which becomes the module of the program. */
	public static Piecoef createNewPiecoef() {
		module = new Piecoef();
		module.addVariant(module.createVariant());
		return module;
	}

	@Override
	public String getVariantedThing() {
		return Resource.getLabel("pieu");
	}

	@Override
	public boolean isLicenseValidFor(final VersionType versionType) {
		return versionType == VersionType.COMPLETE || versionType == VersionType.EVALUATION || versionType == VersionType.PILES;
	}

	@Override
	public PiecoefVariant createVariant() {
		return new PiecoefVariant(this, generateNextSerial());
	}

	@Override
	protected Class<PiecoefVariant> getVariantClass() {
		return PiecoefVariant.class;
	}
}
