/*
 * Draws the imposed settlement of the soil beside the pile: a black vertical axis from the
 * reference cotation down to the cotation of the last layer, then an orange polyline through the
 * variant's {cotation, settlement} points, scaled so that the largest absolute settlement lies
 * WIDTH m from the axis.
 */
package evrilio.foxta.business.module.taspie;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;

import evrilio.common.Resource;
import evrilio.foxta.business.foxtaobject.FoxtaObject;

/**
 * The imposed settlement of the soil against the cotation, drawn on the right of the pile: its axis at x =
 * {@link #AXIS_X}, the largest settlement {@link #WIDTH} m away from it.
 */
public class TaspieSettlementCurve implements FoxtaObject {
	public static final double AXIS_X = TaspiePile.HEAD_X + 8.67;
	public static final double WIDTH = 6;

	private final TaspieVariant variant;

	TaspieSettlementCurve(final TaspieVariant variant) {
		this.variant = variant;
	}

	@Override
	public String getName() {
		return Resource.getLabel("tassement_impose_txt");
	}

	@Override
	public void draw(final Graphics2D g, final AffineTransform transform) {
		// Stays 0 when there is no point or every settlement is 0.
		double max = 0;
		for (double[] point : variant.getTassementsImposes())
			max = Math.max(max, Math.abs(point[1]));
		g.setColor(Color.BLACK);
		g.setStroke(new BasicStroke(1f));
		final double top = variant.getTerrain().getReferenceCotation();
		// With no layer the axis shrinks to a single point at the reference cotation.
		final double bottom = variant.getTerrain().isEmpty() ? top
				: variant.getTerrain().getCotationAt(variant.getTerrain().getSoilLayerCount() - 1);
		g.draw(transform.createTransformedShape(new Line2D.Double(AXIS_X, top, AXIS_X, bottom)));
		if (variant.getTassementsImposes().isEmpty())
			return;
		final Path2D curve = new Path2D.Double();
		for (double[] point : variant.getTassementsImposes()) {
			// Example: with a largest settlement of 0.04 m, a point at 0.02 m lands 3 m right of
			// the axis and a negative one goes left; with max at 0 every point sits on the axis,
			// avoiding a division by zero.
			final double x = AXIS_X + (max == 0 ? 0 : WIDTH * point[1] / max);
			if (curve.getCurrentPoint() == null)
				curve.moveTo(x, point[0]);
			else
				curve.lineTo(x, point[0]);
		}
		g.setColor(Color.ORANGE.darker());
		g.setStroke(new BasicStroke(2f));
		g.draw(transform.createTransformedShape(curve));
	}
}
