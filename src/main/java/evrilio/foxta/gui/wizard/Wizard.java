package evrilio.foxta.gui.wizard;

import java.awt.KeyboardFocusManager;

import evrilio.common.LoggedDialog;

/**
 * Base of the wizards: a dialog over the window the user is working in.
 */
public class Wizard extends LoggedDialog
{
	public Wizard(final String title, final boolean modal)
	{
		super(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow(), title, modal);
	}
}
