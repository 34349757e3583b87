package evrilio.foxta.gui.print.printshot;

import java.awt.image.BufferedImage;

/**
 * The consolidation degrees of Tasseldo in time under a calculation point.
 */
public class TasseldoConsolidationDegreePrintShot extends TasseldoResultPrintShot {

	private final int calculationPointIndex;

	public TasseldoConsolidationDegreePrintShot(final String title, final BufferedImage image, final int calculationPointIndex) {
		super(title, image);
		this.calculationPointIndex = calculationPointIndex;
	}

	public int getCalculationPointIndex() {
		return calculationPointIndex;
	}
}
