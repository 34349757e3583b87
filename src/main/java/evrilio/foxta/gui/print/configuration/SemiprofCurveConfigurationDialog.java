/*
 * Offers the load cases of the main frame's Semiprof result panel as items, and prints each chosen
 * case as a page of its curve pictures, four side by side.
 */
package evrilio.foxta.gui.print.configuration;

import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.PrintElement;
import evrilio.foxta.gui.print.page.Format;
import evrilio.foxta.gui.print.page.Page;
import evrilio.foxta.gui.resultpanel.SemiprofResultPanel;

/**
 * Chooses the load cases whose curves (deflection, moment, shear force, soil reaction) are printed, a page each.
 */
public class SemiprofCurveConfigurationDialog extends ItemsConfigurationDialog {
	public SemiprofCurveConfigurationDialog(final PrintElement element) {
		super(element, getCases());
	}

	private static SemiprofResultPanel getResultPanel() {
		return (SemiprofResultPanel) MainFrame.getMainFrame().getResultPanel();
	}

	/**
	 * Static because it runs inside the super call. The title at index i is item i, the same index
	 * that createPage later passes back to the panel.
	 */
	private static String[] getCases() {
		final String[] cases = new String[getResultPanel().getCaseCount()];
		for (int i = 0; i < cases.length; i++)
			cases[i] = getResultPanel().getCaseTitle(i);
		return cases;
	}

	@Override
	protected Page createPage(final int item) {
		return curvePage(getResultPanel().getCurvesTitle(item), getResultPanel().getCurveImages(item), Format.QUATRE_EN_LONG);
	}
}
