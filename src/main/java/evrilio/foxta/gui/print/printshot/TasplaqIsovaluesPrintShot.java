package evrilio.foxta.gui.print.printshot;

import java.awt.Component;

/**
 * The isovalues of a result of a Tasplaq plate over its mesh, for printing.
 */
public class TasplaqIsovaluesPrintShot extends TasplaqImagePrintShot {

	public TasplaqIsovaluesPrintShot(final String title, final Component component) {
		super(title, component);
	}
}
