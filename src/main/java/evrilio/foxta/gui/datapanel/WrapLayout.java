package evrilio.foxta.gui.datapanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

/**
 * A FlowLayout whose preferred size counts the lines it wraps into at the container's width (FlowLayout's own
 * preferred size is always one line).
 */
public class WrapLayout extends FlowLayout
{
	public WrapLayout(final int align)
	{
		super(align);
	}

	@Override
	public Dimension preferredLayoutSize(final Container target)
	{
		return wrappedSize(target, true);
	}

	@Override
	public Dimension minimumLayoutSize(final Container target)
	{
		return wrappedSize(target, false);
	}

	private Dimension wrappedSize(final Container target, final boolean preferred)
	{
		synchronized (target.getTreeLock())
		{
			final Insets insets = target.getInsets();
			// before its first layout the container has no width: one line
			final int availableWidth = target.getWidth() == 0 ? Integer.MAX_VALUE
				: target.getWidth() - insets.left - insets.right - 2 * getHgap();
			int width = 0;
			int height = 0;
			int lineWidth = 0;
			int lineHeight = 0;
			for (final Component component : target.getComponents())
			{
				if (!component.isVisible())
					continue;
				final Dimension size = preferred ? component.getPreferredSize() : component.getMinimumSize();
				if (lineWidth > 0 && lineWidth + getHgap() + size.width > availableWidth)
				{
					width = Math.max(width, lineWidth);
					height += lineHeight + getVgap();
					lineWidth = 0;
					lineHeight = 0;
				}
				lineWidth += (lineWidth > 0 ? getHgap() : 0) + size.width;
				lineHeight = Math.max(lineHeight, size.height);
			}
			width = Math.max(width, lineWidth);
			height += lineHeight;
			return new Dimension(width + insets.left + insets.right + 2 * getHgap(), height + insets.top + insets.bottom + 2 * getVgap());
		}
	}
}
