package evrilio.foxta.business;

import evrilio.common.Resource;

/**
 * Codes shared by the modules: module codes (those of {@link StandardProject}'s constructor) and print labels of coded options.
 */
public final class Constants
{
	/** Module names by code (code 3 is unused). */
	private static final String[] MODULE_NAMES = {"Tasseldo", "Taspie", "Tasplaq", null, "Piecoef", "Fondsup", "Fondprof", "Groupie", "Semiprof"};

	private Constants()
	{
	}

	/** The code of the module of that name (as in StandardProject's constructor). */
	public static int getModuleCode(String moduleName)
	{
		for (int code = 0; code < MODULE_NAMES.length; code++)
			if (MODULE_NAMES[code] != null && MODULE_NAMES[code].equalsIgnoreCase(moduleName))
				return code;
		throw new IllegalArgumentException("Unknown module: " + moduleName);
	}

	/** The label of a Taspie calculation type (1: imposed deformation, 2: imposed stress). */
	public static String getTypeCalcul(int typeContrainte)
	{
		switch (typeContrainte)
		{
			case 1 :
				return Resource.getLabel("calcul_deformation_imposee");
			case 2 :
				return Resource.getLabel("calcul_contrainte_imposee");
			default :
				throw new IllegalArgumentException("Unknown calculation type: " + typeContrainte);
		}
	}

	/** The label of a print type of the kernel output (0: reduced, 1: detailed, 2: limited). */
	public static String getTypeImpression(int typeImpression)
	{
		switch (typeImpression)
		{
			case 0 :
				return Resource.getLabel("impression_reduite");
			case 1 :
				return Resource.getLabel("impression_detaillee");
			case 2 :
				return Resource.getLabel("impression_limitee");
			default :
				throw new IllegalArgumentException("Unknown print type: " + typeImpression);
		}
	}
}
