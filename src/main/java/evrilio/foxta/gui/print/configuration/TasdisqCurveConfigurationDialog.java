package evrilio.foxta.gui.print.configuration;

import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.PrintElement;
import evrilio.foxta.gui.print.page.Page;
import evrilio.foxta.gui.resultpanel.TasdisqResultPanel;

/**
 * Chooses the results of a circular plate (Tasdisq) whose curves along the radius are printed, one page each.
 */
public class TasdisqCurveConfigurationDialog extends ItemsConfigurationDialog {

	public TasdisqCurveConfigurationDialog(final PrintElement element) {
		super(element, ((TasdisqResultPanel) MainFrame.getMainFrame().getResultPanel()).getQuantityNames());
	}

	@Override
	protected Page createPage(final int item) {
		return TasplaqCurveConfigurationDialog.shotPage(((TasdisqResultPanel) MainFrame.getMainFrame().getResultPanel()).getCurvePrintShot(item));
	}
}
