package evrilio.foxta.gui.print.printshot;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import evrilio.common.GraphicalBounds;
import evrilio.common.Sequence;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.AbstractDataPanel;
import evrilio.foxta.gui.print.PrintElementFactory;

/**
 * A picture of the graphic of a data panel, taken when the shot is created: the visible objects of the view, fitted
 * to the view's bounds, on a white picture of the standard printed size. Each shot is kept by the
 * {@link PrintShotManager}, from which the GraphicsConfigurationDialog offers it again. A module's subclass gives
 * the title and calls the constructor.
 *
 * @param <V> the type of the variant the graphic shows
 */
public abstract class GraphicsPrintShot<V> implements PrintShot {

	private static final int MARGIN = 20;

	private final String title;
	private final V variant;
	private final PreviewImage previewImage;

	/**
	 * @param dataPanel gives the bounds of the view and its local transform
	 * @param visibilities the objects of the view, drawn when visible
	 */
	protected GraphicsPrintShot(final String title, final V variant, final AbstractDataPanel<?> dataPanel,
			final Sequence<FoxtaObjectVisibility> visibilities, final ViewType viewType) {
		this.title = title;
		this.variant = variant;

		final int width = PrintElementFactory.STANDARD_PRINTED_IMAGE_WIDTH;
		final int height = PrintElementFactory.STANDARD_PRINTED_IMAGE_HEIGHT;
		final BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		final Graphics2D g2d = image.createGraphics();
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setColor(Color.WHITE);
		g2d.fillRect(0, 0, width, height);
		g2d.setColor(Color.BLACK);

		final GraphicalBounds bounds = dataPanel.getCoordinateSystemInfo(viewType,
				foxtaObject -> visibilities.stream().anyMatch(v -> v.getFoxtaObject() == foxtaObject && v.isVisible()))
				.getGraphicalBounds();
		final double scale = Math.min((width - 2 * MARGIN) / (bounds.getXMax() - bounds.getXMin()),
				(height - 2 * MARGIN) / (bounds.getYMax() - bounds.getYMin()));
		final AffineTransform transform = AffineTransform.getTranslateInstance(width / 2., height / 2.);
		transform.scale(scale, -scale);
		transform.translate(-(bounds.getXMin() + bounds.getXMax()) / 2, -(bounds.getYMin() + bounds.getYMax()) / 2);
		transform.concatenate(dataPanel.getLocalTransformSpecification(viewType).getTransform());
		for (final FoxtaObjectVisibility visibility : visibilities) {
			if (visibility.isVisible()) {
				visibility.getFoxtaObject().draw(g2d, transform);
			}
		}
		g2d.dispose();
		previewImage = new PreviewImage(image);

		MainFrame.getMainFrame().getPrintShotManager().addPrintShot(this);
	}

	public String getTitle() {
		return title;
	}

	public V getVariant() {
		return variant;
	}

	public PreviewImage getPreviewImage() {
		return previewImage;
	}
}
