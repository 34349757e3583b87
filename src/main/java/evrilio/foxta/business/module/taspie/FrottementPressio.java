package evrilio.foxta.business.module.taspie;

import evrilio.foxta.business.AbstractModifiable;

/**
 * The data of a soil layer for the pressiometric friction laws (Monnet, Frank and Zhao): the limit lateral
 * friction and the kind of soil the law is taken for.
 */
public class FrottementPressio extends AbstractModifiable {
	private double frottement = 50;
	private SoilLawType soilLawType = SoilLawType.FINE_SOIL;

	/** The limit lateral friction qs (kPa). */
	public double getFrottement() {
		return frottement;
	}

	public void setFrottement(final double frottement) {
		if (this.frottement != frottement)
			setAsModified(this);
		this.frottement = frottement;
	}

	public SoilLawType getSoilLawType() {
		return soilLawType;
	}

	public void setSoilLawType(final SoilLawType soilLawType) {
		if (this.soilLawType != soilLawType)
			setAsModified(this);
		this.soilLawType = soilLawType;
	}
}
