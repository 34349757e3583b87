package evrilio.common;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;

/**
 * A paint of parallel diagonal hatches: one line of <code>foreground</code> across each cell of the given size, on
 * <code>background</code>. The lines go up to the right ("/"), or down to the right ("\") when <code>descending</code>.
 */
public class Hatching implements Paint
{
	private final TexturePaint texture;

	public Hatching(final Dimension cell, final Color foreground, final Color background, final boolean descending)
	{
		final int w = cell.width;
		final int h = cell.height;
		final BufferedImage tile = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		final Graphics2D g = tile.createGraphics();
		g.setColor(background);
		g.fillRect(0, 0, w, h);
		g.setColor(foreground);
		g.setStroke(new BasicStroke(1f));
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// the diagonal of the cell and its two neighbours through the corners, so that the tiles join
		for (int k = -1; k <= 1; k++)
		{
			if (descending)
				g.draw(new Line2D.Double(k * w, 0, (k + 1) * w, h));
			else
				g.draw(new Line2D.Double(k * w, h, (k + 1) * w, 0));
		}
		g.dispose();
		texture = new TexturePaint(tile, new Rectangle2D.Double(0, 0, w, h));
	}

	@Override
	public PaintContext createContext(final ColorModel cm, final Rectangle deviceBounds, final Rectangle2D userBounds,
			final AffineTransform xform, final RenderingHints hints)
	{
		return texture.createContext(cm, deviceBounds, userBounds, xform, hints);
	}

	@Override
	public int getTransparency()
	{
		return texture.getTransparency();
	}
}
