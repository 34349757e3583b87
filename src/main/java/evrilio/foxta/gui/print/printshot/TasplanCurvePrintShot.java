package evrilio.foxta.gui.print.printshot;

import java.awt.Component;

/**
 * A curve of the results of a plate in plane strain (Tasplan) along the x axis, for printing.
 */
public class TasplanCurvePrintShot extends TasplaqImagePrintShot {

	public TasplanCurvePrintShot(final String title, final Component component) {
		super(title, component);
	}
}
