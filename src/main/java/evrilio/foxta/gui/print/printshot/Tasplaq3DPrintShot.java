package evrilio.foxta.gui.print.printshot;

import java.awt.Component;

/**
 * A view in perspective of the settled plate (Tasplaq), taken by the user, for printing.
 */
public class Tasplaq3DPrintShot extends TasplaqImagePrintShot {

	public Tasplaq3DPrintShot(final String title, final Component component) {
		super(title, component);
	}
}
