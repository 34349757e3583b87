/*
 * Holds interface constants in a class that cannot be instantiated: a fully transparent colour and
 * one file filter for each file type offered. Each filter is an ExtensionFileFilter built from a
 * display name and an extension. Because every such filter reports itself exclusive, a chooser
 * offered any of them drops its all-files choice.
 */
package evrilio.foxta.gui;

import java.awt.Color;
import java.io.File;
import java.util.Locale;

import evrilio.common.Resource;

/**
 * Constants of the graphical interface: colours and the file filters of the file types FoXta opens.
 */
public final class GUIConstants
{
	/**
	 * An alpha of 0 makes the colour fully transparent, whatever its red, green and blue values.
	 */
	public static final Color TRANSPARENT = new Color(0, 0, 0, 0);

	public static final FoxtaFileFilter TASSELDO_FILE_FILTER = new ExtensionFileFilter("Tasseldo", ".tso");
	public static final FoxtaFileFilter TASPIE_FILE_FILTER = new ExtensionFileFilter("Taspie", ".tpi");
	public static final FoxtaFileFilter GROUPIE_FILE_FILTER = new ExtensionFileFilter("Groupie", ".gpi");
	public static final FoxtaFileFilter PIECOEF_FILE_FILTER = new ExtensionFileFilter("Piecoef", ".pcf");
	public static final FoxtaFileFilter TASPLAQ_FILE_FILTER = new ExtensionFileFilter("Tasplaq", ".tpl");
	public static final FoxtaFileFilter TASPOUTRE_FILE_FILTER = new ExtensionFileFilter("Taspoutre", ".tpt");
	public static final FoxtaFileFilter FONDSUP_FILE_FILTER = new ExtensionFileFilter("Fondsup", ".fds");
	public static final FoxtaFileFilter FONDPROF_FILE_FILTER = new ExtensionFileFilter("Fondprof", ".fdp");
	public static final FoxtaFileFilter FOXTA_V2_FILE_FILTER = new ExtensionFileFilter("FoXta v2", ".fxt");
	public static final FoxtaFileFilter FOXTA_V3_FILE_FILTER = new ExtensionFileFilter("FoXta v3", ".fxp");
	public static final FoxtaFileFilter FOXTA_V4_FILE_FILTER = new ExtensionFileFilter("FoXta v4", ".f4p");

	private GUIConstants()
	{
	}

	/** Accepts the folders and the files of one extension (in any case). */
	private static final class ExtensionFileFilter extends FoxtaFileFilter
	{
		private final String name;
		private final String extension;

		private ExtensionFileFilter(final String name, final String extension)
		{
			this.name = name;
			this.extension = extension;
		}

		@Override
		public boolean accept(final File f)
		{
			// Folders always pass so the user can browse into them. The name is lower-cased in the
			// root locale, so DATA.F4P matches .f4p; this holds only because every extension given
			// here is already in lower case.
			return f.isDirectory() || f.getName().toLowerCase(Locale.ROOT).endsWith(extension);
		}

		@Override
		public String getDescription()
		{
			// The localized description is built from the module name, passed with the marker %m,
			// and the extension, passed with %e.
			return Resource.getLabel("filtre_fichiers", "%m", name, "%e", extension);
		}

		@Override
		public boolean isExclusive()
		{
			return true;
		}

		@Override
		public String getExtension()
		{
			return extension;
		}
	}
}
