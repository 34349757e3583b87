package evrilio.foxta.gui.print.configuration;

import evrilio.foxta.gui.print.PrintElement;
import evrilio.foxta.gui.resultpanel.ResultType;

/**
 * Chooses the piles and load cases whose additional results (rotation, lateral soil reaction) curves are printed.
 */
public class GroupiePlusAdditionalResultsConfigurationDialog extends GroupiePlusCurvesConfigurationDialog {
	public GroupiePlusAdditionalResultsConfigurationDialog(final PrintElement element) {
		super(element, ResultType.GROUPIE_COURBES_3, "label_resultats_complementaires_groupie_plus");
	}
}
