/*
 * Keeps the calculation point indices and the constraints-and-settlements type chosen when the
 * picture was taken, next to the title and picture held by the Tasseldo result base, so they can
 * be read back with the picture.
 */
package evrilio.foxta.gui.print.printshot;

import java.awt.image.BufferedImage;

import evrilio.foxta.gui.resultpanel.TasseldoResultPanel.FinalConstraintsAndSettlementsType;

/**
 * The final constraints and settlements of Tasseldo under the chosen calculation points.
 */
public class TasseldoFinalConstraintsAndSettlementsPrintShot extends TasseldoResultPrintShot {

	private final int[] calculationPointsIndices;
	private final FinalConstraintsAndSettlementsType finalConstraintsAndSettlementsType;

	public TasseldoFinalConstraintsAndSettlementsPrintShot(final String title, final BufferedImage image, final int[] calculationPointsIndices,
			final FinalConstraintsAndSettlementsType finalConstraintsAndSettlementsType) {
		super(title, image);
		this.calculationPointsIndices = calculationPointsIndices;
		this.finalConstraintsAndSettlementsType = finalConstraintsAndSettlementsType;
	}

	/**
	 * Returns the array given to the constructor itself, so a later change to it by the caller
	 * shows here.
	 */
	public int[] getCalculationPointsIndices() {
		return calculationPointsIndices;
	}

	public FinalConstraintsAndSettlementsType getFinalConstraintsAndSettlementsType() {
		return finalConstraintsAndSettlementsType;
	}
}
