package evrilio.foxta.gui.print.printshot;

import java.awt.Component;

/**
 * A curve of the results of a Tasplaq plate along a cut, for printing.
 */
public class TasplaqCurvePrintShot extends TasplaqImagePrintShot {

	public TasplaqCurvePrintShot(final String title, final Component component) {
		super(title, component);
	}
}
