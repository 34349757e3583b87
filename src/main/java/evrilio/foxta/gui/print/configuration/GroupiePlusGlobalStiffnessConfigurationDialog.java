/*
 * Offers one item for each load case of the result panel, labelled with that case's loads from the
 * current variant. Each chosen case becomes a page holding its stiffness matrix image, with the
 * load string as both page title and picture caption.
 */
package evrilio.foxta.gui.print.configuration;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.PrintElement;
import evrilio.foxta.gui.print.block.Block;
import evrilio.foxta.gui.print.block.PictureBlock;
import evrilio.foxta.gui.print.page.CurvePage;
import evrilio.foxta.gui.print.page.Format;
import evrilio.foxta.gui.print.page.Page;
import evrilio.foxta.gui.resultpanel.GroupiePlusResultPanel;

/**
 * Chooses the load cases whose global stiffness matrix is printed, a page each.
 */
public class GroupiePlusGlobalStiffnessConfigurationDialog extends ItemsConfigurationDialog {
	/**
	 * The six load components: three forces, written in kN, then three moments, written in kN.m.
	 */
	private static final String[] NAMES = { "Fx", "Fy", "Fz", "Mx", "My", "Mz" };

	public GroupiePlusGlobalStiffnessConfigurationDialog(final PrintElement element) {
		super(element, getLoadStrings());
	}

	private static GroupiePlusResultPanel getResultPanel() {
		return (GroupiePlusResultPanel) MainFrame.getMainFrame().getResultPanel();
	}

	private static String[] getLoadStrings() {
		final GroupieVariant variant = (GroupieVariant) MainFrame.getMainFrame().getInputPanel().getCurrentVariant();
		// The count comes from the result panel, not from the variant's loads, so a case may have
		// no load row.
		final String[] loads = new String[getResultPanel().getCaseCount()];
		for (int i = 0; i < loads.length; i++)
			loads[i] = getLoadString(i, variant);
		return loads;
	}

	/** The name of a load case with its loads at the origin, e.g. "Load case 1 : Fx = 0.00 kN, ..., Mz = 0.00 kN.m". */
	public static String getLoadString(final int loadCase, final GroupieVariant variant) {
		String text = Resource.getLabel("cas_de_charge") + " " + (loadCase + 1);
		// A case with no load row in the variant keeps only its label and number.
		if (loadCase < variant.getLoads().size()) {
			// The first component follows " : ", the next ones ", ", giving "... : Fx = a kN, Fy =
			// b kN, ..., Mz = f kN.m".
			for (int i = 0; i < NAMES.length; i++)
				text += (i == 0 ? " : " : ", ") + NAMES[i] + " = "
						+ Tools.formatValue(variant.getLoads().get(loadCase, i), GUIFactory.DECIMAL_FORMATTER_00) + (i < 3 ? " kN" : " kN.m");
		}
		return text;
	}

	@Override
	protected Page createPage(final int item) {
		// The current variant is read again when the page is made, for the same label as the item.
		final String title = getLoadString(item, (GroupieVariant) MainFrame.getMainFrame().getInputPanel().getCurrentVariant());
		return new CurvePage(title, new SmartList<Block>().add2(new PictureBlock(title, getResultPanel().getStiffnessImage(item))),
				Format.UNE_IMAGE, 20);
	}
}
