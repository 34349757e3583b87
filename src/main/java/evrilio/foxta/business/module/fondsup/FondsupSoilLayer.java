/*
 * Holds one soil layer's Fondsup data on top of SoilLayer: the volumic weight plus the inputs of
 * the pressuremeter, penetrometer and shearing-property methods. Each setter calls setAsModified
 * only when the new value differs from the stored one. writeAttributes and readAttributes save and
 * restore the six values as XML attributes after the inherited ones, using the same defaults as
 * the field initializers.
 */
package evrilio.foxta.business.module.fondsup;

import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.foxta.business.foxtaobject.SoilLayer;

/**
 * A soil layer of Fondsup: its volumic weight and the data of the three dimensioning methods (pressuremeter,
 * penetrometer, shearing properties).
 */
public class FondsupSoilLayer extends SoilLayer {

	/**
	 * The 20 kN/m3 here and the 20.0 fallback in readAttributes must stay equal, so that a new
	 * layer and a layer read without this attribute match.
	 */
	private double volumicWeight = 20;        // kN/m3
	private double pressiometricModulus;      // EM (MPa)
	private double limitPressure;             // pl* (MPa)
	private double coneResistance;            // qc (MPa)
	private double cohesion;                  // c' (kPa)
	/**
	 * Default of 30 degrees, matched by the 30.0 fallback in readAttributes; the other four values
	 * default to zero both here and there.
	 */
	private double frictionAngle = 30;        // phi' (degrees)

	public FondsupSoilLayer() {
	}

	public FondsupSoilLayer(String name, double cotation) {
		super(name, cotation);
	}

	public double getVolumicWeight() {
		return volumicWeight;
	}

	public void setVolumicWeight(double volumicWeight) {
		// The values are compared with !=, so setting -0.0 over 0.0 does not mark the layer as
		// modified, while setting NaN over NaN marks it every time, because NaN never equals
		// itself.
		if (this.volumicWeight != volumicWeight) {
			setAsModified(this);
		}
		this.volumicWeight = volumicWeight;
	}

	public double getPressiometricModulus() {
		return pressiometricModulus;
	}

	public void setPressiometricModulus(double pressiometricModulus) {
		if (this.pressiometricModulus != pressiometricModulus) {
			setAsModified(this);
		}
		this.pressiometricModulus = pressiometricModulus;
	}

	public double getLimitPressure() {
		return limitPressure;
	}

	public void setLimitPressure(double limitPressure) {
		if (this.limitPressure != limitPressure) {
			setAsModified(this);
		}
		this.limitPressure = limitPressure;
	}

	public double getConeResistance() {
		return coneResistance;
	}

	public void setConeResistance(double coneResistance) {
		if (this.coneResistance != coneResistance) {
			setAsModified(this);
		}
		this.coneResistance = coneResistance;
	}

	public double getCohesion() {
		return cohesion;
	}

	public void setCohesion(double cohesion) {
		if (this.cohesion != cohesion) {
			setAsModified(this);
		}
		this.cohesion = cohesion;
	}

	public double getFrictionAngle() {
		return frictionAngle;
	}

	public void setFrictionAngle(double frictionAngle) {
		if (this.frictionAngle != frictionAngle) {
			setAsModified(this);
		}
		this.frictionAngle = frictionAngle;
	}

	@Override
	protected void writeAttributes(SmartElement element) {
		// The SoilLayer attributes are written before the six of this layer, and readAttributes
		// reads them in the same order.
		super.writeAttributes(element);
		element.setAttribute2("volumicWeight", volumicWeight);
		element.setAttribute2("pressiometricModulus", pressiometricModulus);
		element.setAttribute2("limitPressure", limitPressure);
		element.setAttribute2("coneResistance", coneResistance);
		element.setAttribute2("cohesion", cohesion);
		element.setAttribute2("frictionAngle", frictionAngle);
	}

	@Override
	protected void readAttributes(SmartElement element) {
		super.readAttributes(element);
		// Fields are assigned directly rather than through the setters, so reading a layer never
		// calls setAsModified.
		volumicWeight = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "volumicWeight", 20.0);
		pressiometricModulus = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "pressiometricModulus", 0.0);
		limitPressure = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "limitPressure", 0.0);
		coneResistance = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "coneResistance", 0.0);
		cohesion = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "cohesion", 0.0);
		frictionAngle = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "frictionAngle", 30.0);
	}
}
