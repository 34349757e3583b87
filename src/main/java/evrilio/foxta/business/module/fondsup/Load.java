package evrilio.foxta.business.module.fondsup;

import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;

/**
 * A load case applied to a shallow foundation at the load level: forces (kN) and moments (kN.m) along the axes
 * x (width B), y (length L) and z (vertical, downwards positive), and its combination (Eurocode 7; null when not chosen).
 */
public class Load implements XMLExportable<Load, Load.LoadImporter> {

	private double fx;
	private double fy;
	private double fz;
	private double mx;
	private double my;
	private double mz;
	private Combination combination;

	public Load(double fx, double fy, double fz, double mx, double my, double mz, Combination combination) {
		this.fx = fx;
		this.fy = fy;
		this.fz = fz;
		this.mx = mx;
		this.my = my;
		this.mz = mz;
		this.combination = combination;
	}

	/** The value of a component: 0 fx, 1 fy, 2 fz, 3 mx, 4 my, 5 mz. */
	public double getComponent(int index) {
		switch (index) {
			case 0: return fx;
			case 1: return fy;
			case 2: return fz;
			case 3: return mx;
			case 4: return my;
			default: return mz;
		}
	}

	public void setComponent(int index, double value) {
		switch (index) {
			case 0: fx = value; break;
			case 1: fy = value; break;
			case 2: fz = value; break;
			case 3: mx = value; break;
			case 4: my = value; break;
			default: mz = value; break;
		}
	}

	/** The vertical load Vd (kN). */
	public double getVd() {
		return fz;
	}

	/** The moment Mb (kN.m) that moves the resultant along the width B: the moment about y. */
	public double getMbd() {
		return my;
	}

	/** The moment Ml (kN.m) that moves the resultant along the length L: the moment about x. */
	public double getMld() {
		return mx;
	}

	public Combination getCombination() {
		return combination;
	}

	public void setCombination(Combination combination) {
		this.combination = combination;
	}

	public SmartElement exportToXML(String name) {
		SmartElement element = new DefaultSmartElement(name)
				.setAttribute2("fx", fx).setAttribute2("fy", fy).setAttribute2("fz", fz)
				.setAttribute2("mx", mx).setAttribute2("my", my).setAttribute2("mz", mz);
		if (combination != null) {
			element.setAttribute2("combination", combination);
		}
		return element;
	}

	public static class LoadImporter implements XMLImporter<Load> {
		public Load importFromXML(SmartElement element, ReferenceContainer referenceContainer) {
			return new Load(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "fx", 0.0),
					element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "fy", 0.0),
					element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "fz", 0.0),
					element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "mx", 0.0),
					element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "my", 0.0),
					element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "mz", 0.0),
					element.getAttributeValue2(Combination.class, "combination", null));
		}
	}
}
