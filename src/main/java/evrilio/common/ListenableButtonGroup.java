/*
 * Funnels the action events of the group's buttons to one set of listeners: add hooks a shared
 * forwarder into each button, remove unhooks it, and the forwarder hands each event to every
 * registered listener.
 */
package evrilio.common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.event.EventListenerList;

/**
 * A <code>ButtonGroup</code> whose action listeners hear the actions of all its buttons.
 */
public class ListenableButtonGroup extends ButtonGroup
{
	private final EventListenerList listeners = new EventListenerList();

	/**
	 * A single shared instance, so that remove takes off the very listener that add put on.
	 */
	private final ActionListener forwarder = new ActionListener()
	{
		@Override
		public void actionPerformed(final ActionEvent e)
		{
			for (final ActionListener listener : listeners.getListeners(ActionListener.class))
				listener.actionPerformed(e);
		}
	};

	@Override
	public void add(final AbstractButton b)
	{
		super.add(b);
		b.addActionListener(forwarder);
	}

	@Override
	public void remove(final AbstractButton b)
	{
		super.remove(b);
		b.removeActionListener(forwarder);
	}

	public void addActionListener(final ActionListener listener)
	{
		listeners.add(ActionListener.class, listener);
	}
}
