package evrilio.foxta.gui.print;

import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.Printable;

import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.foxta.gui.print.page.Page;

/**
 * The pages of the chosen elements, in order, numbered from 0 through the whole report: what a PrinterJob prints.
 */
public class Report implements Pageable {

	private final List2<Page> pages = new SmartList<Page>();

	public Report(final Iterable<PrintElement> elements) {
		for (final PrintElement element : elements) {
			for (final Page page : element.getPages()) {
				pages.add(page);
				page.setReport(this);
			}
		}
	}

	public int getNumberOfPages() {
		return pages.size();
	}

	public Page getPage(final int pageIndex) {
		return pages.get(pageIndex);
	}

	/**
	 * An A4 sheet printable to its edges. AbstractPage.print turns a landscape page a quarter turn onto a portrait
	 * sheet, and AbstractPage.drawContent turns a portrait page a quarter turn: it goes onto a landscape sheet.
	 */
	public PageFormat getPageFormat(final int pageIndex) {
		final Paper paper = new Paper();
		paper.setSize(PrintConstants.fromCm72dpi(21), PrintConstants.fromCm72dpi(29.7));
		paper.setImageableArea(0, 0, paper.getWidth(), paper.getHeight());
		final PageFormat pageFormat = new PageFormat();
		pageFormat.setPaper(paper);
		pageFormat.setOrientation(getPage(pageIndex).getOrientation() == Page.PORTRAIT ? PageFormat.LANDSCAPE
				: PageFormat.PORTRAIT);
		return pageFormat;
	}

	public Printable getPrintable(final int pageIndex) {
		return getPage(pageIndex);
	}
}
