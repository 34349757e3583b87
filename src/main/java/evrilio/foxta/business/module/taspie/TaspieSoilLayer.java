package evrilio.foxta.business.module.taspie;

import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.foxta.business.foxtaobject.SoilLayer;

/**
 * A soil layer of a Taspie terrain, with the data of the pile in the layer (diameter, perimeter, section, number of
 * elements) and the lateral friction laws of the layer.
 */
public class TaspieSoilLayer extends SoilLayer {
	// soil
	private double volumicWeight = 20;
	private double pressiometricModulus = 10000;
	private double alpha = 0.5;
	// pile in the layer
	private double pileDiameter = 0.5;
	private double pilePerimeter = Math.PI * 0.5;
	private double pileSection = Math.PI * 0.5 * 0.5 / 4;
	private int elementCount = 10;
	// friction laws
	private final FrottementPressio frottementPressio = new FrottementPressio();
	private double kf1 = 40000;
	private double qs1 = 25;
	private double kf2 = 8000;
	private double qs2 = 50;
	// points {Integer number, Double displacement (m), Double friction (kPa)}
	private final List2<Object[]> frottementsPpP = new SmartList<>();
	// negative friction coefficient K.tan(delta)
	private double kTanDelta = 0.15;

	public TaspieSoilLayer() {
	}

	public TaspieSoilLayer(final String name, final double cotation) {
		super(name, cotation);
	}

	/** Volumic weight γ (kN/m³). */
	public double getVolumicWeight() {
		return volumicWeight;
	}

	public void setVolumicWeight(final double volumicWeight) {
		if (this.volumicWeight != volumicWeight)
			setAsModified(this);
		this.volumicWeight = volumicWeight;
	}

	/** Pressiometric modulus EM (kPa). */
	public double getPressiometricModulus() {
		return pressiometricModulus;
	}

	public void setPressiometricModulus(final double pressiometricModulus) {
		if (this.pressiometricModulus != pressiometricModulus)
			setAsModified(this);
		this.pressiometricModulus = pressiometricModulus;
	}

	/** Rheological coefficient α. */
	public double getAlpha() {
		return alpha;
	}

	public void setAlpha(final double alpha) {
		if (this.alpha != alpha)
			setAsModified(this);
		this.alpha = alpha;
	}

	/** Diameter of the pile in the layer (m), for a circular pile. */
	public double getPileDiameter() {
		return pileDiameter;
	}

	public void setPileDiameter(final double pileDiameter) {
		if (this.pileDiameter != pileDiameter)
			setAsModified(this);
		this.pileDiameter = pileDiameter;
	}

	/** Perimeter of the pile in the layer (m), for a pile of any section. */
	public double getPilePerimeter() {
		return pilePerimeter;
	}

	public void setPilePerimeter(final double pilePerimeter) {
		if (this.pilePerimeter != pilePerimeter)
			setAsModified(this);
		this.pilePerimeter = pilePerimeter;
	}

	/** Section of the pile in the layer (m²), for a pile of any section. */
	public double getPileSection() {
		return pileSection;
	}

	public void setPileSection(final double pileSection) {
		if (this.pileSection != pileSection)
			setAsModified(this);
		this.pileSection = pileSection;
	}

	/** Number of elements of the pile in the layer. */
	public int getElementCount() {
		return elementCount;
	}

	public void setElementCount(final int elementCount) {
		if (this.elementCount != elementCount)
			setAsModified(this);
		this.elementCount = elementCount;
	}

	public FrottementPressio getFrottementPressio() {
		return frottementPressio;
	}

	/** Slope of the first part of the assisted friction law (kPa/m). */
	public double getKf1() {
		return kf1;
	}

	public void setKf1(final double kf1) {
		if (this.kf1 != kf1)
			setAsModified(this);
		this.kf1 = kf1;
	}

	/** Friction at the end of the first part of the assisted friction law (kPa). */
	public double getQs1() {
		return qs1;
	}

	public void setQs1(final double qs1) {
		if (this.qs1 != qs1)
			setAsModified(this);
		this.qs1 = qs1;
	}

	/** Slope of the second part of the assisted friction law (kPa/m). */
	public double getKf2() {
		return kf2;
	}

	public void setKf2(final double kf2) {
		if (this.kf2 != kf2)
			setAsModified(this);
		this.kf2 = kf2;
	}

	/** Limit friction, at the end of the second part of the assisted friction law (kPa). */
	public double getQs2() {
		return qs2;
	}

	public void setQs2(final double qs2) {
		if (this.qs2 != qs2)
			setAsModified(this);
		this.qs2 = qs2;
	}

	/** The points of the friction law given point by point: {Integer number, Double displacement (m), Double friction (kPa)}. */
	public List2<Object[]> getFrottementsPpP() {
		return frottementsPpP;
	}

	/** Coefficient K.tan(δ) of the negative friction in the layer. */
	public double getKTanDelta() {
		return kTanDelta;
	}

	public void setKTanDelta(final double kTanDelta) {
		if (this.kTanDelta != kTanDelta)
			setAsModified(this);
		this.kTanDelta = kTanDelta;
	}

	@Override
	protected void writeAttributes(final SmartElement element) {
		super.writeAttributes(element);
		element.setAttribute2("volumicWeight", volumicWeight);
		element.setAttribute2("pressiometricModulus", pressiometricModulus);
		element.setAttribute2("alpha", alpha);
		element.setAttribute2("pileDiameter", pileDiameter);
		element.setAttribute2("pilePerimeter", pilePerimeter);
		element.setAttribute2("pileSection", pileSection);
		element.setAttribute2("elementCount", elementCount);
		element.setAttribute2("frottement", frottementPressio.getFrottement());
		element.setAttribute2("soilLawType", frottementPressio.getSoilLawType());
		element.setAttribute2("kf1", kf1);
		element.setAttribute2("qs1", qs1);
		element.setAttribute2("kf2", kf2);
		element.setAttribute2("qs2", qs2);
		element.setAttribute2("kTanDelta", kTanDelta);
		for (Object[] point : frottementsPpP)
			element.addContent2(new DefaultSmartElement("pointPpP").setAttribute2("displacement", (Double) point[1])
					.setAttribute2("friction", (Double) point[2]));
	}

	@Override
	protected void readAttributes(final SmartElement element) {
		super.readAttributes(element);
		volumicWeight = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "volumicWeight", 20.0);
		pressiometricModulus = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "pressiometricModulus", 10000.0);
		alpha = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "alpha", 0.5);
		pileDiameter = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "pileDiameter", 0.5);
		pilePerimeter = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "pilePerimeter", Math.PI * 0.5);
		pileSection = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "pileSection", Math.PI * 0.5 * 0.5 / 4);
		elementCount = element.getAttributeValue2(XMLExportablePrototype.INTEGER, "elementCount", 10);
		frottementPressio.setFrottement(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "frottement", 50.0));
		frottementPressio.setSoilLawType(element.getAttributeValue2(SoilLawType.class, "soilLawType", SoilLawType.FINE_SOIL));
		kf1 = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "kf1", 40000.0);
		qs1 = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "qs1", 25.0);
		kf2 = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "kf2", 8000.0);
		qs2 = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "qs2", 50.0);
		kTanDelta = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "kTanDelta", 0.15);
		for (SmartElement point : element.getChildren2("pointPpP"))
			frottementsPpP.add(new Object[] { frottementsPpP.size() + 1,
					point.getAttributeValue2(XMLExportablePrototype.DOUBLE, "displacement"),
					point.getAttributeValue2(XMLExportablePrototype.DOUBLE, "friction") });
	}
}
