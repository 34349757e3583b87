package evrilio.foxta.gui.print.printshot;

import java.awt.image.BufferedImage;

/**
 * The Young moduli of Tasseldo before and after their degradation under a calculation point.
 */
public class TasseldoModulusDegradationPrintShot extends TasseldoResultPrintShot {

	private final int calculationPointIndex;

	public TasseldoModulusDegradationPrintShot(final String title, final BufferedImage image, final int calculationPointIndex) {
		super(title, image);
		this.calculationPointIndex = calculationPointIndex;
	}

	public int getCalculationPointIndex() {
		return calculationPointIndex;
	}
}
