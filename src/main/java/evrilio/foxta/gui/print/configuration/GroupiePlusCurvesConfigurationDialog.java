/*
 * Offers one item for each pair of load case and pile, ordered case by case, and maps a chosen
 * item back to its case and pile to fetch that pair's curve images from the result panel.
 * Subclasses only fix the result type and the title key.
 */
package evrilio.foxta.gui.print.configuration;

import evrilio.common.Resource;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.PrintElement;
import evrilio.foxta.gui.print.page.Format;
import evrilio.foxta.gui.print.page.Page;
import evrilio.foxta.gui.resultpanel.GroupiePlusResultPanel;
import evrilio.foxta.gui.resultpanel.ResultType;

/**
 * Chooses the piles and load cases whose curves of a kind are printed, a page for each pile under each case.
 */
public abstract class GroupiePlusCurvesConfigurationDialog extends ItemsConfigurationDialog {
	private final ResultType resultType;
	private final String titleKey;

	protected GroupiePlusCurvesConfigurationDialog(final PrintElement element, final ResultType resultType, final String titleKey) {
		// getItems is static because the items are needed by the superclass constructor, before
		// resultType and titleKey are set.
		super(element, getItems());
		this.resultType = resultType;
		this.titleKey = titleKey;
	}

	private static GroupiePlusResultPanel getResultPanel() {
		return (GroupiePlusResultPanel) MainFrame.getMainFrame().getResultPanel();
	}

	/** Each pile under each load case. */
	private static String[] getItems() {
		final int pileCount = getResultPanel().getPileCount();
		// Case-major order: with 3 piles, item 4 reads case 4 / 3 + 1 = 2, pile 4 % 3 + 1 = 2.
		final String[] items = new String[getResultPanel().getCaseCount() * pileCount];
		for (int i = 0; i < items.length; i++)
			items[i] = Resource.getLabel("cas_de_charge") + " " + (i / pileCount + 1) + " - " + Resource.getLabel("numero_pieu") + " "
					+ (i % pileCount + 1);
		return items;
	}

	@Override
	protected Page createPage(final int item) {
		final int pileCount = getResultPanel().getPileCount();
		// The same division turns the item into a 0-based case and pile: with 3 piles, item 4
		// gives case 1, pile 1; the title repeats the item's label.
		return curvePage(Resource.getLabel(titleKey) + " - " + getItems()[item],
				getResultPanel().getCurveImages(resultType, item / pileCount, item % pileCount), Format.TROIS_EN_LONG);
	}
}
