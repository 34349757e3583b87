/*
 * Offers the Quantity values of the RES01 decoder as items, named by
 * TasplaqCurveConfigurationDialog.names, and prints each chosen quantity as the isovalue picture
 * of the Tasplaq result panel.
 */
package evrilio.foxta.gui.print.configuration;

import evrilio.foxta.file.RES01Decoder.Quantity;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.PrintElement;
import evrilio.foxta.gui.print.page.Page;
import evrilio.foxta.gui.resultpanel.TasplaqResultPanel;

/**
 * Chooses the results of a Tasplaq plate whose isovalues are printed, one page each.
 */
public class TasplaqIsovaluesConfigurationDialog extends ItemsConfigurationDialog {

	public TasplaqIsovaluesConfigurationDialog(final PrintElement element) {
		super(element, TasplaqCurveConfigurationDialog.names(Quantity.values()));
	}

	@Override
	protected Page createPage(final int item) {
		// Item i maps back to Quantity.values()[i], the same order that was used to build the
		// names.
		return TasplaqCurveConfigurationDialog.shotPage(((TasplaqResultPanel) MainFrame.getMainFrame().getResultPanel()).getIsovalueResultPanel()
				.getIsovaluesPrintShot(Quantity.values()[item]));
	}
}
