package evrilio.common;

import java.awt.Component;

/**
 * A thread running {@link #run2()}; an error it lets through is logged and shown over its component.
 */
public abstract class LoggedThread extends Thread
{
	private final Component component;

	public LoggedThread(final Component component, final String name)
	{
		super(name);
		this.component = component;
	}

	@Override
	public final void run()
	{
		try
		{
			run2();
		}
		catch (final Throwable th)
		{
			// Errors are caught as well, so the thread ends normally and no uncaught-exception
			// handler runs.
			Common.getLogger().error(th, component);
		}
	}

	public abstract void run2();
}
