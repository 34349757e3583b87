package evrilio.foxta.business.module.tasseldo;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;

/**
 * The groundwater of a Tasseldo variant: its cotation (the layers mode; each survey has its own) and the volumic
 * weight of its water.
 */
public class Groundwater {

	private final DoubleProperty cotation;
	private final DoubleProperty volumicWeight;

	public Groundwater(final double cotation, final double volumicWeight) {
		this.cotation = new SimpleDoubleProperty(cotation);
		this.volumicWeight = new SimpleDoubleProperty(volumicWeight);
	}

	/** Cotation (m). */
	public DoubleProperty cotationProperty() {
		return cotation;
	}

	/** Volumic weight of the water (kN/m³). */
	public DoubleProperty volumicWeightProperty() {
		return volumicWeight;
	}
}
