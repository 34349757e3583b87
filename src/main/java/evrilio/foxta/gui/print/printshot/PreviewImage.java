/*
 * Holds one BufferedImage, set at construction and never replaced, as the picture a print shot
 * returns.
 */
package evrilio.foxta.gui.print.printshot;

import java.awt.image.BufferedImage;

/**
 * The picture of a {@link PrintShot}.
 */
public class PreviewImage {

	private final BufferedImage bufferedImage;

	public PreviewImage(final BufferedImage bufferedImage) {
		this.bufferedImage = bufferedImage;
	}

	public BufferedImage getBufferedImage() {
		return bufferedImage;
	}
}
