/*
 * Base of the Piecoef panels: it supplies the scene to draw (the terrain plus a straight line for
 * the pile), the vertical coordinate bounds around it, and a layer-order check that subclasses use
 * in their validation. The drawing and the bounds both take the pile base from the base cotation
 * of the last section. When there are no sections, the terrain's reference cotation is used
 * instead.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;

import evrilio.common.DefaultGraphicalBounds;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfoBuilder;
import evrilio.foxta.business.foxtaobject.FoxtaObject;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.piecoef.PiecoefPile;
import evrilio.foxta.business.module.piecoef.PiecoefVariant;

/**
 * The data panels of Piecoef, which draw the pile in its layers (vertical section).
 */
public abstract class PiecoefDataPanel extends ModuleDataPanel<PiecoefVariant> {
	protected PiecoefDataPanel(final String title, final PiecoefVariant variant, final String errorTooltipKey) {
		super(title, variant, errorTooltipKey);
	}

	/** The cotation of the pile's base: the base of its last section. */
	private double getPileBaseCotation() {
		// With no sections the base equals the top, so the pile becomes a zero-length line and the
		// bounds rest on the layers or on the minimum height of 1.
		final int count = variant.getPile().getSections().size();
		return count == 0 ? variant.getTerrain().getReferenceCotation()
				: variant.getPile().getSections().get(count - 1, PiecoefPile.BASE_COTATION);
	}

	@Override
	protected Sequence<FoxtaObject> getDrawnObjects() {
		return new SmartList<FoxtaObject>().add2(variant.getTerrain()).add2(new FoxtaObject() {
			@Override
			public String getName() {
				return Resource.getLabel("pieu");
			}

			@Override
			public void draw(final Graphics2D g, final AffineTransform transform) {
				final double top = variant.getTerrain().getReferenceCotation();
				final double base = getPileBaseCotation();
				// The tip's horizontal offset comes from the inclination in degrees. For example,
				// top 0, base -10 and inclination 10° give x = 10·tan(10°) ≈ 1.76. The head stays
				// at x = 0.
				final double x = (top - base) * Math.tan(Math.toRadians(variant.getPile().getInclinaison()));
				g.setColor(Color.DARK_GRAY);
				g.setStroke(new BasicStroke(5f));
				g.draw(transform.createTransformedShape(new Line2D.Double(0, top, x, base)));
			}
		});
	}

	@Override
	public CoordinateSystemInfo getCoordinateSystemInfo(final ViewType viewType, final VisibilityProvider visibilityProvider) {
		final double top = variant.getTerrain().getReferenceCotation();
		double bottom = getPileBaseCotation();
		// The bottom is lowered to the last layer's cotation when that layer lies below the pile
		// base, so the whole soil column stays in view.
		if (!variant.getTerrain().isEmpty())
			bottom = Math.min(bottom, variant.getTerrain().getCotationAt(variant.getTerrain().getSoilLayerCount() - 1));
		// The height is at least 1, so the bounds never collapse. For example, top 0 and bottom
		// -20 give height 20, x from -10 to 10 and y from -22 to 2.
		final double height = Math.max(1, top - bottom);
		return CoordinateSystemInfoBuilder.instance().setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.VERTICAL)
				.setGraphicalBounds(new DefaultGraphicalBounds(-height / 2, height / 2, bottom - height / 10, top + height / 10)).build();
	}

	/** The layers go down from the reference cotation. */
	protected boolean areLayersCorrect() {
		double top = variant.getTerrain().getReferenceCotation();
		for (int i = 0; i < variant.getTerrain().getSoilLayerCount(); i++) {
			// Each layer cotation must lie strictly below the one before it, and the first must
			// lie below the reference cotation; two equal cotations fail.
			if (variant.getTerrain().getCotationAt(i) >= top)
				return false;
			top = variant.getTerrain().getCotationAt(i);
		}
		// With no layers the loop passes, but the terrain is still rejected here.
		return !variant.getTerrain().isEmpty();
	}
}
