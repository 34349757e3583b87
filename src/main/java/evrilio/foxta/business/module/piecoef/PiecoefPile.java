package evrilio.foxta.business.module.piecoef;

import evrilio.foxta.business.AbstractModifiable;

/**
 * The pile of a Piecoef variant: its inclination and its sections from the head down, each a row
 * (base cotation (m), number of elements, EI (kN.m²), shear stiffness GS (kN)).
 */
public class PiecoefPile extends AbstractModifiable {
	public static final int BASE_COTATION = 0;
	public static final int ELEMENT_COUNT = 1;
	public static final int EI = 2;
	public static final int GS = 3;

	private double inclinaison;
	private final DataRows sections = new DataRows(-10, 20, 100000, 1000000);

	/** Inclination of the pile on the vertical (°). */
	public double getInclinaison() {
		return inclinaison;
	}

	public void setInclinaison(final double inclinaison) {
		if (this.inclinaison != inclinaison)
			setAsModified(this);
		this.inclinaison = inclinaison;
	}

	public DataRows getSections() {
		return sections;
	}
}
