package evrilio.foxta.gui.print.page;

import java.awt.Graphics2D;
import java.awt.print.Printable;

import evrilio.foxta.gui.print.PrintConstants;
import evrilio.foxta.gui.print.Report;
import evrilio.foxta.gui.print.block.Block;

/**
 * A printed A4 page, drawn in units of 1/{@link PrintConstants#DPI} inch.
 */
public interface Page extends Printable {

	/** Orientations (the values of java.awt.print.PageFormat). */
	int LANDSCAPE = 0;
	int PORTRAIT = 1;

	int MARGIN_X_PORTRAIT = (int) PrintConstants.fromCmTodpi(1);
	int MARGIN_Y_PORTRAIT = (int) PrintConstants.fromCmTodpi(1);
	int TOTAL_WIDTH_PORTRAIT = (int) PrintConstants.fromCmTodpi(21);
	int TOTAL_HEIGHT_PORTRAIT = (int) PrintConstants.fromCmTodpi(29.7);
	int PRINTABLE_WIDTH_PORTRAIT = TOTAL_WIDTH_PORTRAIT - 2 * MARGIN_X_PORTRAIT;
	int PRINTABLE_HEIGHT_PORTRAIT = TOTAL_HEIGHT_PORTRAIT - 2 * MARGIN_Y_PORTRAIT;

	int MARGIN_X_LANDSCAPE = MARGIN_Y_PORTRAIT;
	int MARGIN_Y_LANDSCAPE = MARGIN_X_PORTRAIT;
	int TOTAL_WIDTH_LANDSCAPE = TOTAL_HEIGHT_PORTRAIT;
	int TOTAL_HEIGHT_LANDSCAPE = TOTAL_WIDTH_PORTRAIT;
	int PRINTABLE_WIDTH_LANDSCAPE = TOTAL_WIDTH_LANDSCAPE - 2 * MARGIN_X_LANDSCAPE;
	int PRINTABLE_HEIGHT_LANDSCAPE = TOTAL_HEIGHT_LANDSCAPE - 2 * MARGIN_Y_LANDSCAPE;

	/** {@link #LANDSCAPE} or {@link #PORTRAIT}. */
	int getOrientation();

	/**
	 * Draws the page. editMode: drawn as it is for the screen preview; otherwise turned and scaled for the printer.
	 */
	void drawContent(Graphics2D g2d, int pageIndex, int pageCount, boolean editMode);

	/** The report the page is printed in (for the page count). */
	void setReport(Report report);

	/** The block of the page at (x, y), null if none. */
	Block getBlocUnder(int x, int y);
}
