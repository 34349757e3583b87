package evrilio.foxta.gui.print.printshot;

import java.awt.image.BufferedImage;

/**
 * A picture of result curves as a result panel shows them, under a title.
 */
public class CurvePrintShot implements PrintShot {

	private final String title;
	private final PreviewImage previewImage;

	public CurvePrintShot(final String title, final BufferedImage image) {
		this.title = title;
		this.previewImage = new PreviewImage(image);
	}

	public String getTitle() {
		return title;
	}

	public PreviewImage getPreviewImage() {
		return previewImage;
	}
}
