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
 * The pile of a Taspie variant: its head load, its inclination and its section type; it goes from the reference
 * cotation down through every soil layer, with the diameter, perimeter and section of each layer. Drawn in the
 * vertical section with its head at x = {@link #HEAD_X}.
 */
public class TaspiePile implements FoxtaObject {
	/** Abscissa of the pile head in the drawing (m). */
	public static final double HEAD_X = 8.67;

	private static final Color PILE_COLOR = new Color(160, 160, 160);

	private final TaspieVariant variant;
	private double headLoad = 100;
	private double inclinaison;
	private boolean circular = true;
	private double youngModulus = 2.0e7;
	private final Subdivisioning subdivisioning = new Subdivisioning();

	TaspiePile(final TaspieVariant variant) {
		this.variant = variant;
	}

	/** The mean load applied at the pile head (kN). */
	public double getHeadLoad() {
		return headLoad;
	}

	public void setHeadLoad(final double headLoad) {
		if (this.headLoad != headLoad)
			variant.setAsModified(variant);
		this.headLoad = headLoad;
	}

	/** Inclination of the pile on the vertical (°), positive to the right. */
	public double getInclinaison() {
		return inclinaison;
	}

	public void setInclinaison(final double inclinaison) {
		if (this.inclinaison != inclinaison)
			variant.setAsModified(variant);
		this.inclinaison = inclinaison;
	}

	/** True for a circular section (given by its diameter), false for a section of any shape (perimeter and area). */
	public boolean isCircular() {
		return circular;
	}

	public void setCircular(final boolean circular) {
		if (this.circular != circular)
			variant.setAsModified(variant);
		this.circular = circular;
	}

	/** Young modulus of the pile material (kPa). */
	public double getYoungModulus() {
		return youngModulus;
	}

	public void setYoungModulus(final double youngModulus) {
		if (this.youngModulus != youngModulus)
			variant.setAsModified(variant);
		this.youngModulus = youngModulus;
	}

	/** The elements the pile is cut into, drawn as marks across the pile. */
	public FoxtaObject getSubdivisioning() {
		return subdivisioning;
	}

	@Override
	public String getName() {
		return Resource.getLabel("taspie_pieu");
	}

	/** Abscissa of the pile axis at a cotation. */
	private double axisX(final double cotation) {
		return HEAD_X + (variant.getTerrain().getReferenceCotation() - cotation) * Math.tan(Math.toRadians(inclinaison));
	}

	@Override
	public void draw(final Graphics2D g, final AffineTransform transform) {
		double top = variant.getTerrain().getReferenceCotation();
		for (int i = 0; i < variant.getTerrain().getSoilLayerCount(); i++) {
			final double bottom = variant.getTerrain().getCotationAt(i);
			final double halfWidth = variant.getEffectiveDiameter(i) / 2;
			final Path2D segment = new Path2D.Double();
			segment.moveTo(axisX(top) - halfWidth, top);
			segment.lineTo(axisX(top) + halfWidth, top);
			segment.lineTo(axisX(bottom) + halfWidth, bottom);
			segment.lineTo(axisX(bottom) - halfWidth, bottom);
			segment.closePath();
			g.setColor(PILE_COLOR);
			g.fill(transform.createTransformedShape(segment));
			g.setColor(Color.BLACK);
			g.setStroke(new BasicStroke(1f));
			g.draw(transform.createTransformedShape(segment));
			top = bottom;
		}
	}

	/** The elements of the pile: a mark across the pile at each boundary between two elements. */
	private class Subdivisioning implements FoxtaObject {
		@Override
		public String getName() {
			return Resource.getLabel("taspie_subdivision_pieu");
		}

		@Override
		public void draw(final Graphics2D g, final AffineTransform transform) {
			g.setColor(Color.RED);
			g.setStroke(new BasicStroke(1f));
			double top = variant.getTerrain().getReferenceCotation();
			for (int i = 0; i < variant.getTerrain().getSoilLayerCount(); i++) {
				final TaspieSoilLayer layer = variant.getTerrain().getSoilLayerAt(i);
				final double halfWidth = variant.getEffectiveDiameter(i) / 2 + 0.2;
				for (int e = 0; e <= layer.getElementCount(); e++) {
					final double z = top + (layer.getCotation() - top) * e / Math.max(1, layer.getElementCount());
					g.draw(transform.createTransformedShape(new Line2D.Double(axisX(z) - halfWidth, z, axisX(z) + halfWidth, z)));
				}
				top = layer.getCotation();
			}
		}
	}
}
