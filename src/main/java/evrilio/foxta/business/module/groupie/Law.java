/*
 * Holds one bilinear soil reaction law: its kind, its display name, two slopes with their
 * thresholds, and a mode flag that is fixed once the law is built. Each setter marks the law
 * modified through AbstractModifiable only when the new value differs from the stored one, so
 * setting an equal value leaves the modified state alone. exportToXML writes every field as an
 * attribute of one element, and LawImporter reads those attributes back, using a default for any
 * that is missing.
 */
package evrilio.foxta.business.module.groupie;

import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.AbstractModifiable;

/**
 * A bilinear soil reaction law of Groupie+: slope k1 up to p1, then k2 up to p2 (lateral: kPa/m and kPa, friction:
 * kPa/m and kPa, point: kN/m and kN). A law belongs to the simplified or to the advanced mode it was made in.
 */
public class Law extends AbstractModifiable implements XMLExportable<Law, Law.LawImporter> {
	private LawType lawType;
	private String userName;
	private double k1;
	private double p1;
	private double k2;
	private double p2;
	/**
	 * There is no setter for this flag, so only the constructor and the importer ever set it.
	 */
	private boolean advancedModeLaw;

	/**
	 * k1, p1, k2 and p2 start at 0.0 until a setter or the importer assigns them.
	 */
	public Law(final LawType lawType, final String userName, final boolean advancedModeLaw) {
		this.lawType = lawType;
		this.userName = userName;
		this.advancedModeLaw = advancedModeLaw;
	}

	public LawType getLawType() {
		return lawType;
	}

	public void setLawType(final LawType lawType) {
		if (this.lawType != lawType)
			setAsModified(this);
		this.lawType = lawType;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(final String userName) {
		// Compares the strings' contents with equals, not their identity, so an equal new name
		// does not mark the law modified.
		if (!this.userName.equals(userName))
			setAsModified(this);
		this.userName = userName;
	}

	public double getK1() {
		return k1;
	}

	public void setK1(final double k1) {
		if (this.k1 != k1)
			setAsModified(this);
		this.k1 = k1;
	}

	public double getP1() {
		return p1;
	}

	public void setP1(final double p1) {
		if (this.p1 != p1)
			setAsModified(this);
		this.p1 = p1;
	}

	public double getK2() {
		return k2;
	}

	public void setK2(final double k2) {
		if (this.k2 != k2)
			setAsModified(this);
		this.k2 = k2;
	}

	public double getP2() {
		return p2;
	}

	public void setP2(final double p2) {
		if (this.p2 != p2)
			setAsModified(this);
		this.p2 = p2;
	}

	public boolean isAdvancedModeLaw() {
		return advancedModeLaw;
	}

	/** The name, as the law is shown in the lists of the tables. */
	@Override
	public String toString() {
		return userName;
	}

	@Override
	public SmartElement exportToXML(final String name) {
		// These attribute names must match the ones LawImporter reads, or the values fall back to
		// their import defaults.
		return new DefaultSmartElement(name).setAttribute2("lawType", lawType).setAttribute2("userName", userName)
				.setAttribute2("k1", k1).setAttribute2("p1", p1).setAttribute2("k2", k2).setAttribute2("p2", p2)
				.setAttribute2("advancedModeLaw", advancedModeLaw);
	}

	public static class LawImporter implements XMLImporter<Law> {
		@Override
		public Law importFromXML(final SmartElement element, final ReferenceContainer referenceContainer) {
			// A missing kind reads as LATERAL_LAW, a missing name as an empty string, and a
			// missing mode flag as false.
			final Law law = new Law(element.getAttributeValue2(LawType.class, "lawType", LawType.LATERAL_LAW),
					element.getAttributeValue2("userName", ""),
					element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "advancedModeLaw", false));
			// Assigns the fields directly instead of calling the setters, so reading these values
			// makes no setAsModified call.
			law.k1 = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "k1", 0.0);
			law.p1 = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "p1", 0.0);
			law.k2 = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "k2", 0.0);
			law.p2 = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "p2", 0.0);
			return law;
		}
	}
}
