/*
 * Extends a soil layer with pressuremeter values and two law indices, marking the layer modified
 * from each setter only when a value changes. The five fields are added after the attributes the
 * superclass writes and reads.
 */
package evrilio.foxta.business.module.groupie;

import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.foxta.business.foxtaobject.SoilLayer;

/**
 * A soil layer of the Groupie+ simplified mode: its pressuremeter data (modulus EM (kPa), limit pressure pl (kPa),
 * rheological factor α), or the indices of its lateral and friction laws among the variant's laws (-1: none).
 */
public class GroupieSoilLayer extends SoilLayer {
	private double em = 10000;
	private double pl = 1000;
	private double alpha = 0.5;
	/**
	 * Indices into the variant's law list, -1 meaning none; GroupieVariant.removeLaw rewrites them
	 * when a law is removed.
	 */
	private int lateralLaw = -1;
	private int frictionLaw = -1;

	public GroupieSoilLayer() {
	}

	public GroupieSoilLayer(final String name, final double cotation) {
		super(name, cotation);
	}

	public double getEm() {
		return em;
	}

	public void setEm(final double em) {
		if (this.em != em)
			setAsModified(this);
		this.em = em;
	}

	public double getPl() {
		return pl;
	}

	public void setPl(final double pl) {
		if (this.pl != pl)
			setAsModified(this);
		this.pl = pl;
	}

	public double getAlpha() {
		return alpha;
	}

	public void setAlpha(final double alpha) {
		if (this.alpha != alpha)
			setAsModified(this);
		this.alpha = alpha;
	}

	public int getLateralLaw() {
		return lateralLaw;
	}

	public void setLateralLaw(final int lateralLaw) {
		if (this.lateralLaw != lateralLaw)
			setAsModified(this);
		this.lateralLaw = lateralLaw;
	}

	public int getFrictionLaw() {
		return frictionLaw;
	}

	public void setFrictionLaw(final int frictionLaw) {
		if (this.frictionLaw != frictionLaw)
			setAsModified(this);
		this.frictionLaw = frictionLaw;
	}

	@Override
	protected void writeAttributes(final SmartElement element) {
		// The superclass attributes come first, then the five fields under the names
		// readAttributes expects.
		super.writeAttributes(element);
		element.setAttribute2("em", em);
		element.setAttribute2("pl", pl);
		element.setAttribute2("alpha", alpha);
		element.setAttribute2("lateralLaw", lateralLaw);
		element.setAttribute2("frictionLaw", frictionLaw);
	}

	@Override
	protected void readAttributes(final SmartElement element) {
		super.readAttributes(element);
		// Absent attributes read as 0 for em and pl, not the 10000 and 1000 a new layer starts
		// with, while α falls back to 0.5 and both laws to -1. Fields are assigned directly, so
		// reading marks nothing modified.
		em = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "em", 0.0);
		pl = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "pl", 0.0);
		alpha = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "alpha", 0.5);
		lateralLaw = element.getAttributeValue2(XMLExportablePrototype.INTEGER, "lateralLaw", -1);
		frictionLaw = element.getAttributeValue2(XMLExportablePrototype.INTEGER, "frictionLaw", -1);
	}
}
