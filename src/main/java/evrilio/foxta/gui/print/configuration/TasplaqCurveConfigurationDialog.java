package evrilio.foxta.gui.print.configuration;

import evrilio.common.SmartList;
import evrilio.foxta.file.RES01Decoder.Quantity;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.PrintElement;
import evrilio.foxta.gui.print.block.Block;
import evrilio.foxta.gui.print.block.PictureBlock;
import evrilio.foxta.gui.print.page.CurvePage;
import evrilio.foxta.gui.print.page.Format;
import evrilio.foxta.gui.print.page.Page;
import evrilio.foxta.gui.print.printshot.PrintShot;
import evrilio.foxta.gui.resultpanel.TasplaqResultPanel;

/**
 * Chooses the results of a Tasplaq plate whose curves along the cut of the result panel are printed, one page each.
 */
public class TasplaqCurveConfigurationDialog extends ItemsConfigurationDialog {

	public TasplaqCurveConfigurationDialog(final PrintElement element) {
		// Items are the Quantity constants in declaration order. createPage() maps an item back by
		// that same index.
		super(element, names(Quantity.values()));
	}

	/**
	 * Each name is the item's toString(). One name per item, same order.
	 */
	static String[] names(final Object[] items) {
		final String[] names = new String[items.length];
		for (int i = 0; i < items.length; i++) {
			names[i] = items[i].toString();
		}
		return names;
	}

	/** A page holding the picture of a shot. */
	static Page shotPage(final PrintShot shot) {
		// The shot title serves as both the page title and the picture caption. One picture per
		// page.
		return new CurvePage(shot.getTitle(), new SmartList<Block>().add2(new PictureBlock(shot.getTitle(), shot.getPreviewImage().getBufferedImage())),
				Format.UNE_IMAGE);
	}

	@Override
	protected Page createPage(final int item) {
		return shotPage(((TasplaqResultPanel) MainFrame.getMainFrame().getResultPanel()).getCurvePanel()
				.getCurvePrintShot(Quantity.values()[item]));
	}
}
