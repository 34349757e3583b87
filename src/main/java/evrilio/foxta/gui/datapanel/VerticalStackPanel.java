/*
 * Stacks the visible children from top to bottom in component order, each at its preferred height
 * and stretched across the container's width inside the insets. Hidden children take no space.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * A panel that stacks its children from top to bottom, each at its preferred height and at the full width.
 */
public class VerticalStackPanel extends JPanel
{
	public VerticalStackPanel()
	{
		super(new StackLayout());
	}

	private static final class StackLayout implements LayoutManager
	{
		/**
		 * Nothing is recorded per component, since every size and layout pass reads the parent's
		 * components afresh.
		 */
		@Override
		public void addLayoutComponent(final String name, final Component comp)
		{
		}

		@Override
		public void removeLayoutComponent(final Component comp)
		{
		}

		@Override
		public Dimension preferredLayoutSize(final Container parent)
		{
			final Insets insets = parent.getInsets();
			int width = 0;
			int height = 0;
			for (final Component child : parent.getComponents())
				if (child.isVisible())
				{
					final Dimension size = child.getPreferredSize();
					width = Math.max(width, size.width);
					height += size.height;
				}
			// Preferred width is the widest visible child plus the side insets; height is the sum
			// of the visible children plus the top and bottom insets.
			return new Dimension(width + insets.left + insets.right, height + insets.top + insets.bottom);
		}

		@Override
		public Dimension minimumLayoutSize(final Container parent)
		{
			// The minimum equals the preferred size, so a container that honours minimum sizes
			// will not squeeze the stack below its summed heights.
			return preferredLayoutSize(parent);
		}

		@Override
		public void layoutContainer(final Container parent)
		{
			final Insets insets = parent.getInsets();
			// The width comes from the parent, not the children, so a narrower or wider child
			// still spans it; heights are never shrunk to fit.
			final int width = parent.getWidth() - insets.left - insets.right;
			int y = insets.top;
			for (final Component child : parent.getComponents())
				if (child.isVisible())
				{
					final int height = child.getPreferredSize().height;
					child.setBounds(insets.left, y, width, height);
					y += height;
				}
		}
	}
}
