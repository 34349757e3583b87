package evrilio.common;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * A button that hides and shows a component; its text says what a click will do.
 */
public class HideComponentButton extends JButton
{
	public HideComponentButton(final Component component, final String hideText, final String showText)
	{
		super(component.isVisible() ? hideText : showText);
		addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent e)
			{
				component.setVisible(!component.isVisible());
				setText(component.isVisible() ? hideText : showText);
				final Container parent = component.getParent();
				if (parent != null)
				{
					parent.revalidate();
					parent.repaint();
				}
			}
		});
	}
}
