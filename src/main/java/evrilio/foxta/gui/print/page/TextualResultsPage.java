package evrilio.foxta.gui.print.page;

import java.awt.Graphics2D;

import evrilio.foxta.gui.print.PrintConstants;

/**
 * A portrait page of raw text in a fixed-width font: up to 86 lines, one a line of the text.
 */
public class TextualResultsPage extends AbstractPage {

	private static final int LINES_PER_PAGE = 86;
	private static final int TOP = MARGIN_Y_PORTRAIT + 5;
	/** Height of a line, so that LINES_PER_PAGE lines fit between the top of the frame and the title block. */
	private static final int LINE_HEIGHT = (PRINTABLE_HEIGHT_PORTRAIT - CARTOUCHE_HEIGHT_PORTRAIT - TOP - 5) / LINES_PER_PAGE;

	private final String[] lines;

	public TextualResultsPage(final String text) {
		this.lines = text.split("\n");
	}

	public int getOrientation() {
		return PORTRAIT;
	}

	@Override
	protected void draw(final Graphics2D g2d) {
		g2d.setFont(PrintConstants.COURIER_PLAIN_9);
		for (int i = 0; i < lines.length; i++) {
			g2d.drawString(lines[i], MARGIN_X_PORTRAIT + 5, TOP + (i + 1) * LINE_HEIGHT);
		}
	}
}
