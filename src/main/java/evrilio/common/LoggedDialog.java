/*
 * Writes to the application log when a dialog of this class or a subclass is opened and closed,
 * naming its actual class and its title at that moment.
 */
package evrilio.common;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

/**
 * A dialog whose opening and closing are written to the log.
 */
public class LoggedDialog extends JDialog
{
	public LoggedDialog(final Window owner, final String title, final boolean modal)
	{
		super(owner, title, modal ? DEFAULT_MODALITY_TYPE : ModalityType.MODELESS);
		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowOpened(final WindowEvent e)
			{
				Common.getLogger().info("Dialog opened : " + LoggedDialog.this.getClass().getName() + " \"" + getTitle() + "\"");
			}

			@Override
			public void windowClosed(final WindowEvent e)
			{
				// windowClosed fires only once the dialog is disposed, not when it is merely
				// hidden.
				Common.getLogger().info("Dialog closed : " + LoggedDialog.this.getClass().getName() + " \"" + getTitle() + "\"");
			}
		});
	}
}
