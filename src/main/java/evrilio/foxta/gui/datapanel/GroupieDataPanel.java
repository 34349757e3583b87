/*
 * Base of the Groupie data panels, which share one plan drawing: a light grey cap rectangle around
 * every pile head, a red cross at the origin, and each pile as a dark disc numbered from 1. The
 * cap outline is computed again from the variant's pile rows at each draw and at each request for
 * the coordinate system, so the drawing follows edits with no cached state. The view bounds widen
 * that outline by the margin a second time.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import evrilio.common.DefaultGraphicalBounds;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfoBuilder;
import evrilio.foxta.business.foxtaobject.FoxtaObject;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.groupie.GroupieVariant;

/**
 * The data panels of Groupie, which draw the cap and the pile heads in plan, with the origin of the loads.
 */
public abstract class GroupieDataPanel extends ModuleDataPanel<GroupieVariant> {
	/**
	 * Added once around the pile heads for the cap, then once more around the cap for the view
	 * bounds, in the piles' coordinate units.
	 */
	private static final double MARGIN = 1;

	protected GroupieDataPanel(final String title, final GroupieVariant variant, final String errorTooltipKey) {
		super(title, variant, errorTooltipKey);
	}

	/** The piles' heads and the origin, widened by a margin: the outline of the cap. */
	private Rectangle2D getCapOutline() {
		// The empty rectangle starts at (0,0) and each head is joined to it, so the origin is
		// always inside; with no piles the cap is the square from -1 to 1 on both axes. Example:
		// heads (2,3) and (4,-1) give x 0..4 and y -1..3, widened to x -1..5 and y -2..4.
		final Rectangle2D outline = new Rectangle2D.Double();
		for (int i = 0; i < variant.getPiles().size(); i++)
			outline.add(new Point2D.Double(variant.getPiles().get(i, GroupieVariant.PILE_X), variant.getPiles().get(i, GroupieVariant.PILE_Y)));
		return new Rectangle2D.Double(outline.getX() - MARGIN, outline.getY() - MARGIN, outline.getWidth() + 2 * MARGIN,
				outline.getHeight() + 2 * MARGIN);
	}

	private double getPileRadius(final int pile) {
		// In simplified Groupie+ mode the disc's radius is half the pile's PILE_B value; in
		// classic and advanced modes every disc has a radius of 0.3.
		return variant.isPlusMode() && !variant.isAdvancedMode() ? variant.getPiles().get(pile, GroupieVariant.PILE_B) / 2 : 0.3;
	}

	@Override
	protected Sequence<FoxtaObject> getDrawnObjects() {
		return new SmartList<FoxtaObject>().add2(new FoxtaObject() {
			@Override
			public String getName() {
				return Resource.getLabel("semelle");
			}

			@Override
			public void draw(final Graphics2D g, final AffineTransform transform) {
				g.setStroke(new BasicStroke(1.5f));
				g.setColor(new Color(230, 230, 230));
				g.fill(transform.createTransformedShape(getCapOutline()));
				g.setColor(Color.GRAY);
				g.draw(transform.createTransformedShape(getCapOutline()));
				g.setColor(Color.RED);
				// Each arm of the origin cross runs from -0.5 to 0.5 along its axis.
				g.draw(transform.createTransformedShape(new Line2D.Double(-0.5, 0, 0.5, 0)));
				g.draw(transform.createTransformedShape(new Line2D.Double(0, -0.5, 0, 0.5)));
			}
		}).add2(new FoxtaObject() {
			@Override
			public String getName() {
				return Resource.getLabel("pieux");
			}

			@Override
			public void draw(final Graphics2D g, final AffineTransform transform) {
				for (int i = 0; i < variant.getPiles().size(); i++) {
					final double x = variant.getPiles().get(i, GroupieVariant.PILE_X);
					final double y = variant.getPiles().get(i, GroupieVariant.PILE_Y);
					final double r = getPileRadius(i);
					g.setColor(Color.DARK_GRAY);
					g.fill(transform.createTransformedShape(new Ellipse2D.Double(x - r, y - r, 2 * r, 2 * r)));
					// The number is anchored at the corner (x+r, y+r) of the disc's square, mapped
					// to the screen, then moved 2 pixels in x and -2 in y so it stays clear of the
					// disc.
					final Point2D label = transform.transform(new Point2D.Double(x + r, y + r), null);
					g.setColor(Color.BLACK);
					// Rows are 0-based but shown from 1, which is the numbering the external loads
					// use when the loads panel checks their pile (1 to the pile count).
					g.drawString(String.valueOf(i + 1), (float) label.getX() + 2, (float) label.getY() - 2);
				}
			}
		});
	}

	@Override
	public CoordinateSystemInfo getCoordinateSystemInfo(final ViewType viewType, final VisibilityProvider visibilityProvider) {
		// The view spans the cap plus the margin again: with the example above, x -2..6 and y
		// -3..5.
		final Rectangle2D outline = getCapOutline();
		return CoordinateSystemInfoBuilder.instance().setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL)
				.setVerticalLabel("Y").setGraphicalBounds(new DefaultGraphicalBounds(outline.getMinX() - MARGIN, outline.getMaxX() + MARGIN,
						outline.getMinY() - MARGIN, outline.getMaxY() + MARGIN)).build();
	}
}
