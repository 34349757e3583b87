package evrilio.foxta.gui.print.printshot;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import evrilio.foxta.gui.print.PrintElementFactory;

/**
 * Base of the pictures of the Tasplaq, Tasdisq and Tasplan results: a title and the picture of a component drawn at
 * the standard printed size.
 */
public abstract class TasplaqImagePrintShot implements PrintShot {

	private final String title;
	private final PreviewImage previewImage;

	/** @param component drawn now, shown nowhere else (it is resized) */
	protected TasplaqImagePrintShot(final String title, final Component component) {
		this.title = title;
		final int width = PrintElementFactory.STANDARD_PRINTED_IMAGE_WIDTH;
		final int height = PrintElementFactory.STANDARD_PRINTED_IMAGE_HEIGHT;
		component.setSize(width, height);
		layOut(component);
		final BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		final Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, width, height);
		component.paint(g);
		g.dispose();
		previewImage = new PreviewImage(image);
	}

	private static void layOut(final Component component) {
		if (component instanceof Container) {
			((Container) component).doLayout();
			for (Component child : ((Container) component).getComponents()) {
				layOut(child);
			}
		}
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
