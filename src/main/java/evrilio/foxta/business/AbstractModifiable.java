package evrilio.foxta.business;

import evrilio.foxta.business.module.Variant;
import evrilio.foxta.gui.MainFrame;

/**
 * Base of the project's data: a modification is handed on to the open project, which is then marked modified,
 * but only while the user is "the king", i.e. not while a project is being loaded or a module being shown.
 */
public abstract class AbstractModifiable implements Modifiable, ModificationSource
{
	private static volatile boolean userCurrentlyTheKing = true;

	public static boolean isUserCurrentlyTheKing()
	{
		return userCurrentlyTheKing;
	}

	public static void setUserCurrentlyTheKing(boolean king)
	{
		userCurrentlyTheKing = king;
	}

	/**
	 * Hands the modification on to the project open in the main window (nothing while loading or when no project is open).
	 */
	@Override
	public void setAsModified(ModificationSource source)
	{
		if (!isUserCurrentlyTheKing() || MainFrame.getMainFrame() == null)
			return;

		Project project = MainFrame.getMainFrame().getProject();
		if (project != null)
			project.setAsModified(source);
	}

	/**
	 * A modification of data invalidates the results.
	 */
	@Override
	public boolean shouldRemoveResultFiles(Variant<?> variant)
	{
		return true;
	}
}
