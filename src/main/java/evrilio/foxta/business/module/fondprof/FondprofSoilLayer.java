/*
 * Extends the generic soil layer with the Fondprof inputs of both frameworks, so a layer keeps its
 * Fascicule 62 and NF P 94-262 descriptions side by side and switching framework loses neither.
 * Each setter flags the layer modified only on a real change, then stores the value. XML
 * persistence hooks into the parent's writeAttributes and readAttributes, calling super first so
 * the base fields are handled before these.
 */
package evrilio.foxta.business.module.fondprof;

import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.foxta.business.foxtaobject.SoilLayer;
import evrilio.foxta.business.foxtaobject.Terrain;

/**
 * A soil layer of Fondprof: its test result (net limit pressure or cone resistance) and its soil type in each
 * framework (Fascicule 62: type and class; NF P 94-262: type of the pressuremeter or penetrometer method).
 */
public class FondprofSoilLayer extends SoilLayer {

	/**
	 * Both test values are stored whatever method the variant selects, so switching between
	 * pressuremeter and penetrometer keeps the other value.
	 */
	private double limitPressure = 1;          // pl* (MPa)
	private double coneResistance = 5;         // qc (MPa)
	private Terrain.SoilType soilType = Terrain.SoilType.ARGILES_LIMONS;
	private Terrain.SoilClass soilClass = Terrain.SoilClass.A;
	/**
	 * Both EC7 soil types are kept at once; the variant's pressio flag chooses the method, and the
	 * type of the other method waits for a switch back.
	 */
	private EC7PressiometricalSoilType pressiometricalSoilType = EC7PressiometricalSoilType.ARGILE_LIMON;
	private EC7PenetrometricalSoilType penetrometricalSoilType = EC7PenetrometricalSoilType.ARGILE_LIMON;

	public FondprofSoilLayer() {
	}

	public FondprofSoilLayer(String name, double cotation) {
		super(name, cotation);
	}

	public double getLimitPressure() {
		return limitPressure;
	}

	public void setLimitPressure(double limitPressure) {
		// Exact double comparison: storing an equal value again does not mark the layer modified.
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

	public Terrain.SoilType getSoilType() {
		return soilType;
	}

	public void setSoilType(Terrain.SoilType soilType) {
		if (this.soilType != soilType) {
			setAsModified(this);
		}
		this.soilType = soilType;
	}

	public Terrain.SoilClass getSoilClass() {
		return soilClass;
	}

	public void setSoilClass(Terrain.SoilClass soilClass) {
		if (this.soilClass != soilClass) {
			setAsModified(this);
		}
		this.soilClass = soilClass;
	}

	public EC7PressiometricalSoilType getPressiometricalSoilType() {
		return pressiometricalSoilType;
	}

	public void setPressiometricalSoilType(EC7PressiometricalSoilType pressiometricalSoilType) {
		if (this.pressiometricalSoilType != pressiometricalSoilType) {
			setAsModified(this);
		}
		this.pressiometricalSoilType = pressiometricalSoilType;
	}

	public EC7PenetrometricalSoilType getPenetrometricalSoilType() {
		return penetrometricalSoilType;
	}

	public void setPenetrometricalSoilType(EC7PenetrometricalSoilType penetrometricalSoilType) {
		if (this.penetrometricalSoilType != penetrometricalSoilType) {
			setAsModified(this);
		}
		this.penetrometricalSoilType = penetrometricalSoilType;
	}

	@Override
	protected void writeAttributes(SmartElement element) {
		// The attribute names here must match those read in readAttributes, or the saved values
		// fall back to defaults on load.
		super.writeAttributes(element);
		element.setAttribute2("limitPressure", limitPressure);
		element.setAttribute2("coneResistance", coneResistance);
		element.setAttribute2("soilType", soilType);
		element.setAttribute2("soilClass", soilClass);
		element.setAttribute2("pressiometricalSoilType", pressiometricalSoilType);
		element.setAttribute2("penetrometricalSoilType", penetrometricalSoilType);
	}

	@Override
	protected void readAttributes(SmartElement element) {
		super.readAttributes(element);
		// Each default equals the field initialiser, so a file without these attributes loads a
		// layer like a new one; values are assigned directly, not through the setters, so loading
		// marks nothing modified.
		limitPressure = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "limitPressure", 1.0);
		coneResistance = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "coneResistance", 5.0);
		soilType = element.getAttributeValue2(Terrain.SoilType.class, "soilType", Terrain.SoilType.ARGILES_LIMONS);
		soilClass = element.getAttributeValue2(Terrain.SoilClass.class, "soilClass", Terrain.SoilClass.A);
		pressiometricalSoilType = element.getAttributeValue2(EC7PressiometricalSoilType.class, "pressiometricalSoilType", EC7PressiometricalSoilType.ARGILE_LIMON);
		penetrometricalSoilType = element.getAttributeValue2(EC7PenetrometricalSoilType.class, "penetrometricalSoilType", EC7PenetrometricalSoilType.ARGILE_LIMON);
	}
}
