package evrilio.foxta.gui.print.printshot;

import java.awt.image.BufferedImage;

/**
 * The map of the settlements of the ground of Tasseldo (isovalues in the plane).
 */
public class TasseldoIsovaluesPrintShot extends TasseldoResultPrintShot {

	public TasseldoIsovaluesPrintShot(final String title, final BufferedImage image) {
		super(title, image);
	}
}
