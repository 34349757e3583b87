package evrilio.foxta.gui.print.printshot;

import java.awt.Component;

/**
 * A curve of the results of a circular plate (Tasdisq) along its radius, for printing.
 */
public class TasdisqCurvePrintShot extends TasplaqImagePrintShot {

	public TasdisqCurvePrintShot(final String title, final Component component) {
		super(title, component);
	}
}
