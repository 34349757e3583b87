package evrilio.foxta.gui;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

/**
 * The tabs of FoXta: the selected tab is painted in the light green of the main window.
 */
public class FoxtaTabbedPaneUI extends BasicTabbedPaneUI
{
	private static final Color SELECTED_TAB_COLOR = MainFrame.LIGHT_BACKGROUND_COLOR;

	/**
	 * Swing's UIManager calls this static factory by reflection. Each tabbed pane gets its own
	 * instance.
	 */
	public static ComponentUI createUI(final JComponent component)
	{
		return new FoxtaTabbedPaneUI();
	}

	@Override
	protected void paintTabBackground(final Graphics g, final int tabPlacement, final int tabIndex, final int x, final int y,
			final int w, final int h, final boolean isSelected)
	{
		// The selected tab gets a flat fill over its whole rectangle; the others keep the basic
		// painting.
		if (isSelected)
		{
			g.setColor(SELECTED_TAB_COLOR);
			g.fillRect(x, y, w, h);
		}
		else
		{
			super.paintTabBackground(g, tabPlacement, tabIndex, x, y, w, h, isSelected);
		}
	}
}
