package evrilio.common;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

/**
 * A panel whose background is an image stretched over the whole panel.
 */
public class PanelImage extends JPanel
{
	private final Image image;

	public PanelImage(final Image image)
	{
		this.image = image;
	}

	@Override
	protected void paintComponent(final Graphics g)
	{
		// The background is painted first, then covered by the image. Passing this as observer
		// repaints while the image is still loading.
		super.paintComponent(g);
		g.drawImage(image, 0, 0, getWidth(), getHeight(), this);
	}
}
