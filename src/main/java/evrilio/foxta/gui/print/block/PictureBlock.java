package evrilio.foxta.gui.print.block;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import evrilio.common.Resource;
import evrilio.foxta.gui.print.PrintConstants;

/**
 * A picture with its caption (the label of a key, or the text itself; none when empty) above it.
 */
public class PictureBlock extends Block {

	private static final int CAPTION_HEIGHT = 16;

	private final String caption;
	private final BufferedImage image;
	private int imageWidth;
	private int imageHeight;

	public PictureBlock(final String captionKeyOrText, final BufferedImage image) {
		this.caption = Resource.getLabel(captionKeyOrText);
		this.image = image;
		this.imageWidth = image.getWidth();
		this.imageHeight = image.getHeight();
	}

	/** Scales the picture, keeping its proportions, so that the block fits in width x height. */
	public void fitIn(final int width, final int height) {
		final int captionHeight = caption.isEmpty() ? 0 : CAPTION_HEIGHT;
		final double scale = Math.min((double) width / image.getWidth(),
				(double) (height - captionHeight) / image.getHeight());
		imageWidth = (int) (image.getWidth() * scale);
		imageHeight = (int) (image.getHeight() * scale);
	}

	@Override
	public void dessineBloc(final Graphics2D g2d) {
		int y = getY();
		if (!caption.isEmpty()) {
			g2d.setFont(PrintConstants.ARIAL_GRAS_10);
			g2d.drawString(caption, getX(), y + g2d.getFontMetrics().getAscent());
			y += CAPTION_HEIGHT;
		}
		g2d.drawImage(image, getX(), y, imageWidth, imageHeight, null);
		width = Math.max(imageWidth, caption.isEmpty() ? 0 : g2d.getFontMetrics().stringWidth(caption));
		height = y - getY() + imageHeight;
	}
}
