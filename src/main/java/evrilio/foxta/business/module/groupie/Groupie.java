package evrilio.foxta.business.module.groupie;

import evrilio.common.Resource;
import evrilio.foxta.business.VersionType;
import evrilio.foxta.business.module.Module;

/**
 * The Groupie module: groups of piles under a rigid cap (classic and Groupie+ modes).
 */
public class Groupie extends Module<GroupieVariant> {
	private static Groupie module;

	private Groupie() {
	}

	public static Groupie getModule() {
		if (module == null)
			module = new Groupie();
		return module;
	}

	public static void setModule(final Groupie groupie) {
		module = groupie;
	}

	/** A new module holding one new variant, which becomes the module of the program. */
	public static Groupie createNewGroupie() {
		module = new Groupie();
		module.addVariant(module.createVariant());
		return module;
	}

	@Override
	public String getVariantedThing() {
		return Resource.getLabel("semelle");
	}

	@Override
	public boolean isLicenseValidFor(final VersionType versionType) {
		return versionType == VersionType.COMPLETE || versionType == VersionType.EVALUATION || versionType == VersionType.PILES;
	}

	@Override
	public GroupieVariant createVariant() {
		return new GroupieVariant(this, generateNextSerial());
	}

	@Override
	protected Class<GroupieVariant> getVariantClass() {
		return GroupieVariant.class;
	}
}
