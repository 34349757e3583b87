/*
 * Checks the print layout in two ways. The first test draws a textual results page of n lines onto
 * an image of portrait page size and finds the lowest drawn row. It shows that 86 lines still
 * reach lower than 85, yet stay above the title block at the bottom of the page. The second test
 * builds a report from two print elements and checks page numbering across the elements, each
 * page's link back to the report, and the orientation given to each page.
 */
package evrilio.foxta.gui.print.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;

import org.junit.Test;

import evrilio.common.SmartList;
import evrilio.foxta.gui.print.DefaultPrintElement;
import evrilio.foxta.gui.print.PrintElement;
import evrilio.foxta.gui.print.Report;

public class PrintPagingTest {

	@Test
	public void aTextualResultsPageHolds86LinesAboveTheTitleBlock() {
		final int bottom86 = lowestInkRow(86);
		// If 86 lines ended on the same row as 85, the 86th would have been cut off.
		assertTrue(bottom86 > lowestInkRow(85));
		assertTrue(bottom86 < Page.PRINTABLE_HEIGHT_PORTRAIT - AbstractPage.CARTOUCHE_HEIGHT_PORTRAIT);
	}

	private static int lowestInkRow(final int lineCount) {
		final BufferedImage image = new BufferedImage(Page.TOTAL_WIDTH_PORTRAIT, Page.TOTAL_HEIGHT_PORTRAIT,
				BufferedImage.TYPE_INT_RGB);
		final Graphics2D g2d = image.createGraphics();
		// The image starts black, so any pixel whose RGB is not zero counts as drawn.
		g2d.setColor(Color.WHITE);
		new TextualResultsPage("W\n".repeat(lineCount)).draw(g2d);
		g2d.dispose();
		// Scans from the bottom up and returns the first row with ink, or -1 if nothing was drawn.
		for (int y = image.getHeight() - 1; y >= 0; y--) {
			for (int x = 0; x < image.getWidth(); x++) {
				if ((image.getRGB(x, y) & 0xFFFFFF) != 0) {
					return y;
				}
			}
		}
		return -1;
	}

	@Test
	public void aReportNumbersThePagesOfTheChosenElementsInOrder() {
		final AbstractPage text1 = new TextualResultsPage("a");
		final AbstractPage text2 = new TextualResultsPage("b");
		final AbstractPage curves = new DefaultPage("courbes");
		final Report report = new Report(new SmartList<PrintElement>()
				.add2(new DefaultPrintElement("1", new Page[] { text1, text2 }))
				.add2(new DefaultPrintElement("2", new Page[] { curves })));

		// Pages are numbered from 0 across the elements in order: text1 is 0, text2 is 1 and
		// curves is 2.
		assertEquals(3, report.getNumberOfPages());
		assertSame(text2, report.getPrintable(1));
		assertSame(curves, report.getPrintable(2));
		assertSame(report, curves.report);
		// AbstractPage turns a portrait page onto a landscape sheet, and a landscape page onto a portrait one
		assertEquals(PageFormat.LANDSCAPE, report.getPageFormat(0).getOrientation());
		assertEquals(PageFormat.PORTRAIT, report.getPageFormat(2).getOrientation());
	}
}
