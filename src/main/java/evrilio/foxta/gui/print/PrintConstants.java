package evrilio.foxta.gui.print;

import java.awt.Font;

/**
 * Units and fonts of the printed pages. Pages are drawn in units of 1/{@link #DPI} inch; AbstractPage.print scales
 * them to the 1/72 inch of java.awt.print.
 */
public final class PrintConstants {

	/** Resolution of the drawing of the pages (that of the screen preview). */
	public static final double DPI = 96;

	public static final Font ARIAL_GRAS_15 = new Font("Arial", Font.BOLD, 15);
	public static final Font ARIAL_GRAS_10 = new Font("Arial", Font.BOLD, 10);
	public static final Font ARIAL_PLAIN_10 = new Font("Arial", Font.PLAIN, 10);
	public static final Font ARIAL_PLAIN_7 = new Font("Arial", Font.PLAIN, 7);
	public static final Font COURIER_PLAIN_9 = new Font(Font.MONOSPACED, Font.PLAIN, 9);

	private PrintConstants() {
	}

	/** A length in centimetres, in units of the page drawing (1/DPI inch). */
	public static double fromCmTodpi(final double cm) {
		return cm / 2.54 * DPI;
	}

	/** A length in centimetres, in points (1/72 inch), the unit of java.awt.print. */
	public static double fromCm72dpi(final double cm) {
		return cm / 2.54 * 72;
	}
}
