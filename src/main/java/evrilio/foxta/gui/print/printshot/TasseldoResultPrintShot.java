package evrilio.foxta.gui.print.printshot;

import java.awt.image.BufferedImage;

/**
 * Base of the print shots of the Tasseldo results: a title and a picture, taken by the result panel with the
 * choices shown at that time (kept by each subclass).
 */
public abstract class TasseldoResultPrintShot implements PrintShot {

	private final String title;
	private final PreviewImage previewImage;

	protected TasseldoResultPrintShot(final String title, final BufferedImage image) {
		this.title = title;
		this.previewImage = new PreviewImage(image);
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public PreviewImage getPreviewImage() {
		return previewImage;
	}
}
