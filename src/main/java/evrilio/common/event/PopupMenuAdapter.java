/*
 * Gives each of the three listener methods an empty body, so a subclass overrides only the events
 * it handles.
 */
package evrilio.common.event;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * A <code>PopupMenuListener</code> that does nothing: override the events wanted.
 */
public abstract class PopupMenuAdapter implements PopupMenuListener
{
	@Override
	public void popupMenuWillBecomeVisible(final PopupMenuEvent e)
	{
	}

	@Override
	public void popupMenuWillBecomeInvisible(final PopupMenuEvent e)
	{
	}

	@Override
	public void popupMenuCanceled(final PopupMenuEvent e)
	{
	}
}
