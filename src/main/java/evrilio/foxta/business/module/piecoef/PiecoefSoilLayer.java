/*
 * Extends the base soil layer with a bilinear lateral reaction law, given as two slopes with their
 * pressure limits, and a width. The setters mark the layer modified only when a value changes.
 * writeAttributes and readAttributes add the five law values to the base class's XML attributes,
 * calling the base method first each time.
 */
package evrilio.foxta.business.module.piecoef;

import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.foxta.business.foxtaobject.SoilLayer;

/**
 * A soil layer of Piecoef: its lateral reaction law, kf1 (kPa/m) up to p1 (kPa), then kf2 up to p2, for a width B (m).
 */
public class PiecoefSoilLayer extends SoilLayer {
	/**
	 * Defaults for a new layer: kf1 = 10000 kPa/m up to p1 = 200 kPa, reached at 200 / 10000 =
	 * 0.02 m, then kf2 = 5000 kPa/m up to p2 = 400 kPa, for B = 0.6 m.
	 */
	private double kf1 = 10000;
	private double p1 = 200;
	private double kf2 = 5000;
	private double p2 = 400;
	private double b = 0.6;

	public PiecoefSoilLayer() {
	}

	/**
	 * The name and cotation go to SoilLayer, and the law values keep the field defaults.
	 */
	public PiecoefSoilLayer(final String name, final double cotation) {
		super(name, cotation);
	}

	public double getKf1() {
		return kf1;
	}

	public void setKf1(final double kf1) {
		if (this.kf1 != kf1)
			setAsModified(this);
		this.kf1 = kf1;
	}

	public double getP1() {
		return p1;
	}

	public void setP1(final double p1) {
		if (this.p1 != p1)
			setAsModified(this);
		this.p1 = p1;
	}

	public double getKf2() {
		return kf2;
	}

	public void setKf2(final double kf2) {
		if (this.kf2 != kf2)
			setAsModified(this);
		this.kf2 = kf2;
	}

	public double getP2() {
		return p2;
	}

	public void setP2(final double p2) {
		if (this.p2 != p2)
			setAsModified(this);
		this.p2 = p2;
	}

	public double getB() {
		return b;
	}

	public void setB(final double b) {
		if (this.b != b)
			setAsModified(this);
		this.b = b;
	}

	@Override
	protected void writeAttributes(final SmartElement element) {
		// The base attributes are written first, and these five names must match the ones
		// readAttributes reads.
		super.writeAttributes(element);
		element.setAttribute2("kf1", kf1);
		element.setAttribute2("p1", p1);
		element.setAttribute2("kf2", kf2);
		element.setAttribute2("p2", p2);
		element.setAttribute2("b", b);
	}

	@Override
	protected void readAttributes(final SmartElement element) {
		super.readAttributes(element);
		// A missing attribute reads as 0.0, not as the field default, so an element without kf1
		// gives a zero slope instead of 10000.
		kf1 = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "kf1", 0.0);
		p1 = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "p1", 0.0);
		kf2 = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "kf2", 0.0);
		p2 = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "p2", 0.0);
		b = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "b", 0.0);
	}
}
