/*
 * Base of the Semiprof panels: it draws the terrain plus a filled, outlined rectangle for the
 * foundation, and it sizes a vertical coordinate window around them. The foundation's width is the
 * variant width for a rectangular shape and the diameter otherwise. Its depth runs from the
 * reference cotation down to the cotation of the last layer.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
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
import evrilio.foxta.business.module.semiprof.FoundationShape;
import evrilio.foxta.business.module.semiprof.SemiprofVariant;

/**
 * The data panels of Semiprof, which draw the foundation in its layers (vertical section across its width).
 */
public abstract class SemiprofDataPanel extends ModuleDataPanel<SemiprofVariant> {
	protected SemiprofDataPanel(final String title, final SemiprofVariant variant, final String errorTooltipKey) {
		super(title, variant, errorTooltipKey);
	}

	private double getFoundationWidth() {
		// Every shape other than RECTANGULAR uses the diameter.
		return variant.getFoundationShape() == FoundationShape.RECTANGULAR ? variant.getWidth() : variant.getDiameter();
	}

	/** The base of the foundation: the base of the last layer. */
	private double getBaseCotation() {
		// With no layers the base equals the top, so the foundation block has zero height.
		return variant.getTerrain().isEmpty() ? variant.getTerrain().getReferenceCotation()
				: variant.getTerrain().getCotationAt(variant.getTerrain().getSoilLayerCount() - 1);
	}

	@Override
	protected Sequence<FoxtaObject> getDrawnObjects() {
		return new SmartList<FoxtaObject>().add2(variant.getTerrain()).add2(new FoxtaObject() {
			@Override
			public String getName() {
				return Resource.getLabel("fondation");
			}

			@Override
			public void draw(final Graphics2D g, final AffineTransform transform) {
				final double top = variant.getTerrain().getReferenceCotation();
				final double width = getFoundationWidth();
				// The block is centred on x = 0 and spans from the base up to the reference
				// cotation.
				final Rectangle2D block = new Rectangle2D.Double(-width / 2, getBaseCotation(), width, top - getBaseCotation());
				g.setColor(Color.LIGHT_GRAY);
				g.fill(transform.createTransformedShape(block));
				g.setColor(Color.DARK_GRAY);
				g.setStroke(new BasicStroke(2f));
				g.draw(transform.createTransformedShape(block));
			}
		});
	}

	@Override
	public CoordinateSystemInfo getCoordinateSystemInfo(final ViewType viewType, final VisibilityProvider visibilityProvider) {
		final double top = variant.getTerrain().getReferenceCotation();
		// The half-size of the window is the larger of the depth (at least 1) and twice the width.
		// For example, top 0, base -3 and width 2 give size max(3, 4) = 4, so x runs from -4 to 4
		// and y from -4.8 to 0.8.
		final double size = Math.max(Math.max(1, top - getBaseCotation()), 2 * getFoundationWidth());
		return CoordinateSystemInfoBuilder.instance().setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.VERTICAL)
				.setGraphicalBounds(new DefaultGraphicalBounds(-size, size, top - 1.2 * size, top + size / 5)).build();
	}
}
