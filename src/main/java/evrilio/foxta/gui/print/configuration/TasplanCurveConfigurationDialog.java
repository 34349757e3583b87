package evrilio.foxta.gui.print.configuration;

import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.PrintElement;
import evrilio.foxta.gui.print.page.Page;
import evrilio.foxta.gui.resultpanel.TasplanResultPanel;

/**
 * Chooses the results of a plate in plane strain (Tasplan) whose curves along the x axis are printed, one page each.
 */
public class TasplanCurveConfigurationDialog extends ItemsConfigurationDialog {

	public TasplanCurveConfigurationDialog(final PrintElement element) {
		super(element, ((TasplanResultPanel) MainFrame.getMainFrame().getResultPanel()).getQuantityNames());
	}

	@Override
	protected Page createPage(final int item) {
		return TasplaqCurveConfigurationDialog.shotPage(((TasplanResultPanel) MainFrame.getMainFrame().getResultPanel()).getCurvePrintShot(item));
	}
}
