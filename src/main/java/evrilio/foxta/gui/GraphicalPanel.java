/*
 * Draws the current data panel's objects. updateAll picks up the input panel's current data panel
 * and its visibility list for the view. paintComponent fits the coordinate system's bounds into
 * the panel and draws each visible object through that fit combined with the data panel's local
 * transform, then the axes and any hover text. The mouse listener inverts the transform kept from
 * the last paint to turn the pointer into model coordinates for the data panel's hover text.
 */
package evrilio.foxta.gui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;

import javax.swing.JPanel;

import evrilio.common.GraphicalBounds;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo.HorizontalCoordinateSystemType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo.VerticalCoordinateSystemType;
import evrilio.foxta.business.foxtaobject.FoxtaObject;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.gui.datapanel.AbstractDataPanel;

/**
 * The drawing of the current data panel: the objects it shows in its view, scaled to fit, with the axes of its
 * coordinate system. What the data panel says of the point under the mouse shows beside the pointer (a temporary
 * object).
 */
public class GraphicalPanel extends JPanel implements VisibilityProvider
{
	/**
	 * Pixels left free on each side of the fitted bounds, where the axes, their graduations and
	 * their labels are drawn.
	 */
	private static final int MARGIN = 45;

	private AbstractDataPanel<?> dataPanel;
	private ViewType viewType;
	private Sequence<FoxtaObjectVisibility> visibilities = new SmartList<>();
	private CoordinateSystemInfo coordinateSystemInfo;
	/**
	 * Reset at the start of every paint and rebuilt only when a data panel is drawn, so it is null
	 * until then, and mouse moves before that get no hover info.
	 */
	private AffineTransform transform;
	private Point mousePoint;
	private MouseHoverInfo mouseHoverInfo;

	public GraphicalPanel()
	{
		setBackground(Color.WHITE);
		final MouseAdapter mouseAdapter = new MouseAdapter()
		{
			@Override
			public void mouseMoved(final MouseEvent e)
			{
				mousePoint = e.getPoint();
				try
				{
					// The pointer is passed both in pixels and, inverted through the last painted
					// transform, in model coordinates; with no transform yet or no data panel
					// there is nothing to ask.
					mouseHoverInfo = transform == null || dataPanel == null ? null : dataPanel.getMouseHoverInfo(mousePoint, transform.inverseTransform(mousePoint, null), viewType);
				}
				catch (final NoninvertibleTransformException nte)
				{
					// A singular transform cannot be inverted, so the hover text is dropped rather
					// than shown for a wrong point.
					mouseHoverInfo = null;
				}
				repaint();
			}

			@Override
			public void mouseExited(final MouseEvent e)
			{
				clearTemporaryObjects();
			}
		};
		addMouseMotionListener(mouseAdapter);
		addMouseListener(mouseAdapter);
	}

	/** Takes the objects of the current data panel of the input panel. */
	public void updateAll()
	{
		final AbstractDataPanel<?> current = MainFrame.getMainFrame().getInputPanel().getCurrentDataPanel();
		// The view type is reset to the default only when the data panel changes, whereas the
		// visibility list is fetched again on every call.
		if (current != dataPanel)
		{
			dataPanel = current;
			viewType = current == null ? null : current.getDefaultViewType();
		}
		visibilities = dataPanel == null ? new SmartList<>() : dataPanel.getFoxtaObjectVisibilities(viewType);
		repaint();
	}

	/** Forgets the drawing (the module is left). */
	public void clean()
	{
		dataPanel = null;
		viewType = null;
		visibilities = new SmartList<>();
		coordinateSystemInfo = null;
		transform = null;
		mouseHoverInfo = null;
		repaint();
	}

	public void clearTemporaryObjects()
	{
		mouseHoverInfo = null;
		repaint();
	}

	public ViewType getViewType()
	{
		return viewType;
	}

	public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities()
	{
		return visibilities;
	}

	@Override
	public boolean isFoxtaObjectVisible(final FoxtaObject foxtaObject)
	{
		// Objects are matched by identity, not equals, and an object absent from the list counts
		// as hidden.
		for (final FoxtaObjectVisibility visibility : visibilities)
		{
			if (visibility.getFoxtaObject() == foxtaObject)
			{
				return visibility.isVisible();
			}
		}
		return false;
	}

	@Override
	protected void paintComponent(final Graphics graphics)
	{
		super.paintComponent(graphics);
		// Cleared first, so that with no data panel mouse moves find no transform to invert.
		transform = null;
		if (dataPanel == null)
		{
			return;
		}
		final Graphics2D g = (Graphics2D) graphics.create();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		coordinateSystemInfo = dataPanel.getCoordinateSystemInfo(viewType, this);
		final GraphicalBounds bounds = coordinateSystemInfo.getGraphicalBounds();
		// A zero width or height, from a single point or a flat set of bounds, is raised to 1e-9
		// so the division below stays finite.
		final double width = Math.max(bounds.getXMax() - bounds.getXMin(), 1e-9);
		final double height = Math.max(bounds.getYMax() - bounds.getYMin(), 1e-9);
		// The smaller ratio makes the bounds fit both ways with one scale. For example, a 600 by
		// 400 panel and bounds 10 wide and 2 high give min(510/10, 310/2) = min(51, 155) = 51
		// pixels a unit. The 1e-9 floor keeps a panel smaller than its margins from getting a zero
		// or negative scale.
		final double scale = Math.max(Math.min((getWidth() - 2 * MARGIN) / width, (getHeight() - 2 * MARGIN) / height), 1e-9);

		// the bounds, same scale on both axes, centred; y upwards
		final AffineTransform fit = new AffineTransform();
		// The operations act on points in reverse order: shift (xMin, yMin) to zero, scale with y
		// flipped, then move. In the example above, xMin lands at (600 − 510)/2 = 45 and yMin at
		// (400 + 102)/2 = 251, the bottom edge of the centred bounds.
		fit.translate((getWidth() - width * scale) / 2, (getHeight() + height * scale) / 2);
		fit.scale(scale, -scale);
		fit.translate(-bounds.getXMin(), -bounds.getYMin());

		transform = new AffineTransform(fit);
		// The local transform acts on object coordinates before the fit, so objects go through
		// both, while the axes use the fit alone and stay graduated in bounds units.
		transform.concatenate(dataPanel.getLocalTransformSpecification(viewType).getTransform());
		for (final FoxtaObjectVisibility visibility : visibilities)
		{
			if (visibility.isVisible())
			{
				// Each object draws on its own copy of the graphics, so a colour, stroke or clip
				// it sets does not carry over to the next object or to the axes.
				final Graphics2D objectGraphics = (Graphics2D) g.create();
				visibility.getFoxtaObject().draw(objectGraphics, transform);
				objectGraphics.dispose();
			}
		}
		drawAxes(g, fit, bounds);

		if (mouseHoverInfo != null)
		{
			// The box sits 12 pixels right of and below the pointer, with 4 pixels of padding left
			// and right and 2 above and below; the baseline is one ascent below the inner top.
			final int textWidth = g.getFontMetrics().stringWidth(mouseHoverInfo.getText());
			final int textHeight = g.getFontMetrics().getHeight();
			g.setColor(new Color(255, 255, 225));
			g.fillRect(mousePoint.x + 12, mousePoint.y + 12, textWidth + 8, textHeight + 4);
			g.setColor(Color.DARK_GRAY);
			g.drawRect(mousePoint.x + 12, mousePoint.y + 12, textWidth + 8, textHeight + 4);
			g.drawString(mouseHoverInfo.getText(), mousePoint.x + 16, mousePoint.y + 14 + g.getFontMetrics().getAscent());
		}
		g.dispose();
	}

	/** The graduated axes along the left and bottom sides of the bounds. */
	private void drawAxes(final Graphics2D g, final AffineTransform fit, final GraphicalBounds bounds)
	{
		// Pixel positions of the lower-left and upper-right corners of the bounds; because y is
		// flipped, origin has the larger pixel y.
		final Point2D origin = fit.transform(new Point2D.Double(bounds.getXMin(), bounds.getYMin()), null);
		final Point2D corner = fit.transform(new Point2D.Double(bounds.getXMax(), bounds.getYMax()), null);
		g.setColor(Color.GRAY);

		if (coordinateSystemInfo.getVerticalCoordinateSystemType() == VerticalCoordinateSystemType.INCREASING_AXIS)
		{
			// The vertical axis stands 5 pixels left of the bounds, its ticks reach 4 more pixels
			// left, and its labels end 6 pixels left of the axis.
			final int x = (int) origin.getX() - 5;
			g.drawLine(x, (int) origin.getY(), x, (int) corner.getY());
			g.drawString(coordinateSystemInfo.getVerticalLabel(), x - 4, (int) corner.getY() - 8);
			final double step = getStep(bounds.getYMax() - bounds.getYMin());
			// Graduations start at the first multiple of the step at or above the minimum, and the
			// step/1000 slack keeps the maximum itself despite rounding from repeated addition.
			// Bounds from −3 to 12 with step 2 give −2, 0, … 12.
			for (double y = Math.ceil(bounds.getYMin() / step) * step; y <= bounds.getYMax() + step / 1000; y += step)
			{
				final int py = (int) fit.transform(new Point2D.Double(bounds.getXMin(), y), null).getY();
				g.drawLine(x - 4, py, x, py);
				final String label = format(y, step);
				g.drawString(label, x - 6 - g.getFontMetrics().stringWidth(label), py + 4);
			}
		}
		if (coordinateSystemInfo.getHorizontalCoordinateSystemType() == HorizontalCoordinateSystemType.INCREASING_AXIS)
		{
			final int y = (int) origin.getY() + 5;
			g.drawLine((int) origin.getX(), y, (int) corner.getX(), y);
			g.drawString(coordinateSystemInfo.getHorizontalLabel(), (int) corner.getX() + 8, y + 4);
			final double step = getStep(bounds.getXMax() - bounds.getXMin());
			for (double x = Math.ceil(bounds.getXMin() / step) * step; x <= bounds.getXMax() + step / 1000; x += step)
			{
				final int px = (int) fit.transform(new Point2D.Double(x, bounds.getYMin()), null).getX();
				g.drawLine(px, y, px, y + 4);
				final String label = format(x, step);
				g.drawString(label, px - g.getFontMetrics().stringWidth(label) / 2, y + 16);
			}
		}
	}

	/** A round step (1, 2 or 5 times a power of ten) giving about eight graduations over <code>range</code>. */
	private static double getStep(final double range)
	{
		// Range 15 gives raw 1.875, power 1 and fraction 1.875, so step 2; range 0.9 gives raw
		// 0.1125, power 0.1 and fraction 1.125, so step 0.1. A fraction of 7.5 or more moves up to
		// the next power of ten, and a zero range is floored at 1e-9.
		final double raw = Math.max(range, 1e-9) / 8;
		final double power = Math.pow(10, Math.floor(Math.log10(raw)));
		final double fraction = raw / power;
		return (fraction < 1.5 ? 1 : fraction < 3.5 ? 2 : fraction < 7.5 ? 5 : 10) * power;
	}

	private static String format(final double value, final double step)
	{
		// Decimals follow the step: a step of 0.1 gives one decimal, 0.05 gives two because
		// floor(log10) is −2, and 2 or 10 give none. A value within a thousandth of a step of zero
		// prints as 0, so drift from repeated addition does not show as a tiny value.
		return String.format("%." + Math.max(0, (int) -Math.floor(Math.log10(step))) + "f", Math.abs(value) < step / 1000 ? 0.0 : value);
	}
}
