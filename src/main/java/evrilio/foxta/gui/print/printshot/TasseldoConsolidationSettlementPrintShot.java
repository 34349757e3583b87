package evrilio.foxta.gui.print.printshot;

import java.awt.image.BufferedImage;

/**
 * The consolidation settlements of Tasseldo in time under a calculation point, of one layer or (-1) of all.
 */
public class TasseldoConsolidationSettlementPrintShot extends TasseldoResultPrintShot {

	private final int calculationPointIndex;
	private final int selectedSoilLayer;

	public TasseldoConsolidationSettlementPrintShot(final String title, final BufferedImage image, final int calculationPointIndex,
			final int selectedSoilLayer) {
		super(title, image);
		this.calculationPointIndex = calculationPointIndex;
		this.selectedSoilLayer = selectedSoilLayer;
	}

	public int getCalculationPointIndex() {
		return calculationPointIndex;
	}

	/** The index of the layer shown, -1 for all the layers. */
	public int getSelectedSoilLayer() {
		return selectedSoilLayer;
	}
}
