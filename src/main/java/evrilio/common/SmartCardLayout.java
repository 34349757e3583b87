package evrilio.common;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;

/**
 * A <code>CardLayout</code> that remembers the name of the card shown (the first card added until one is shown).
 */
public class SmartCardLayout extends CardLayout
{
	private String lastShownCard;

	@Override
	public void addLayoutComponent(final Component comp, final Object constraints)
	{
		super.addLayoutComponent(comp, constraints);
		// Only the first card added is remembered until show is called. Null constraints are
		// stored as "".
		if (lastShownCard == null)
			lastShownCard = constraints == null ? "" : (String) constraints;
	}

	@Override
	public void show(final Container parent, final String name)
	{
		super.show(parent, name);
		// Only show updates the name; first, next and previous leave it unchanged.
		lastShownCard = name;
	}

	public String getLastShownCard()
	{
		return lastShownCard;
	}
}
