package evrilio.foxta.business.foxtaobject;

import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.AbstractModifiable;

/**
 * A soil layer of a terrain: its name, its base cotation (the layer goes from the base of the layer above, or from
 * the reference cotation for the first one, down to it) and the elastic data every module may read.
 * A module that needs more data per layer extends this class (with a no-argument constructor) and overrides
 * {@link #writeAttributes(SmartElement)} and {@link #readAttributes(SmartElement)}: {@link SoilLayerImporter} then
 * rebuilds the subclass from the class name the element records.
 */
public class SoilLayer extends AbstractModifiable implements XMLExportable<SoilLayer, SoilLayer.SoilLayerImporter> {

	private String name = "";
	private double cotation;
	private double youngModulus;
	private double poissonCoefficient = 0.33;
	private double xSlope;
	private double ySlope;

	public SoilLayer() {
	}

	public SoilLayer(String name, double cotation) {
		this.name = name;
		this.cotation = cotation;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		if (!this.name.equals(name))
			setAsModified(this);
		this.name = name;
	}

	/** The cotation of the base of the layer (m). */
	public double getCotation() {
		return cotation;
	}

	public void setCotation(double cotation) {
		if (this.cotation != cotation)
			setAsModified(this);
		this.cotation = cotation;
	}

	/** Young modulus (kPa). */
	public double getYoungModulus() {
		return youngModulus;
	}

	public void setYoungModulus(double youngModulus) {
		if (this.youngModulus != youngModulus)
			setAsModified(this);
		this.youngModulus = youngModulus;
	}

	public double getPoissonCoefficient() {
		return poissonCoefficient;
	}

	public void setPoissonCoefficient(double poissonCoefficient) {
		if (this.poissonCoefficient != poissonCoefficient)
			setAsModified(this);
		this.poissonCoefficient = poissonCoefficient;
	}

	/** Slope of the base of the layer along x (Tasplaq). */
	public double getXSlope() {
		return xSlope;
	}

	public void setXSlope(double xSlope) {
		if (this.xSlope != xSlope)
			setAsModified(this);
		this.xSlope = xSlope;
	}

	/** Slope of the base of the layer along y (Tasplaq). */
	public double getYSlope() {
		return ySlope;
	}

	public void setYSlope(double ySlope) {
		if (this.ySlope != ySlope)
			setAsModified(this);
		this.ySlope = ySlope;
	}

	/** Writes the data of the layer as attributes; a subclass adds its own after calling this. */
	protected void writeAttributes(SmartElement element) {
		element.setAttribute2("name", name);
		element.setAttribute2("cotation", cotation);
		element.setAttribute2("youngModulus", youngModulus);
		element.setAttribute2("poissonCoefficient", poissonCoefficient);
		element.setAttribute2("xSlope", xSlope);
		element.setAttribute2("ySlope", ySlope);
	}

	/** Reads what {@link #writeAttributes(SmartElement)} wrote; a subclass reads its own after calling this. */
	protected void readAttributes(SmartElement element) {
		name = element.getAttributeValue2("name", "");
		cotation = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "cotation", 0.0);
		youngModulus = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "youngModulus", 0.0);
		poissonCoefficient = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "poissonCoefficient", 0.33);
		xSlope = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "xSlope", 0.0);
		ySlope = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "ySlope", 0.0);
	}

	/** The element records the full class name of the layer in its attribute type. */
	@Override
	public SmartElement exportToXML(String childElementName) {
		SmartElement element = new DefaultSmartElement(childElementName);
		element.setAttribute2("type", getClass().getName());
		writeAttributes(element);
		return element;
	}

	/**
	 * Reads a layer of the class the element names (SoilLayer when it names none).
	 */
	public static class SoilLayerImporter implements XMLImporter<SoilLayer> {
		@Override
		public SoilLayer importFromXML(SmartElement element, ReferenceContainer referenceContainer) throws Exception {
			SoilLayer layer = Class.forName(element.getAttributeValue2("type", SoilLayer.class.getName()))
					.asSubclass(SoilLayer.class).getDeclaredConstructor().newInstance();
			layer.readAttributes(element);
			return layer;
		}
	}
}
