package evrilio.foxta.gui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A file filter of the file choosers. A chooser that offers an exclusive filter offers no "all files" filter.
 */
public abstract class FoxtaFileFilter extends FileFilter
{
	@Override
	public abstract boolean accept(File f);

	@Override
	public abstract String getDescription();

	/** True if only the files this filter accepts may be chosen. */
	public abstract boolean isExclusive();

	/** The extension of the files, with its dot (".f4p"), empty for several extensions. */
	public abstract String getExtension();
}
