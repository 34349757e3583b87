/*
 * Registers one listener at construction that logs each open and close with the runtime class, so
 * subclasses show under their own names.
 */
package evrilio.common;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/**
 * A frame whose opening and closing are written to the log.
 */
public class LoggedFrame extends JFrame
{
	public LoggedFrame()
	{
		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowOpened(final WindowEvent e)
			{
				Common.getLogger().info("Frame opened : " + LoggedFrame.this.getClass().getName());
			}

			// Fires only when the frame is disposed, not when it is merely hidden.
			@Override
			public void windowClosed(final WindowEvent e)
			{
				Common.getLogger().info("Frame closed : " + LoggedFrame.this.getClass().getName());
			}
		});
	}
}
