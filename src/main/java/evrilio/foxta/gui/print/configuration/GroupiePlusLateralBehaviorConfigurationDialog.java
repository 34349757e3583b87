package evrilio.foxta.gui.print.configuration;

import evrilio.foxta.gui.print.PrintElement;
import evrilio.foxta.gui.resultpanel.ResultType;

/**
 * Chooses the piles and load cases whose lateral behaviour (deflection, moment, shear force) curves are printed.
 */
public class GroupiePlusLateralBehaviorConfigurationDialog extends GroupiePlusCurvesConfigurationDialog {
	public GroupiePlusLateralBehaviorConfigurationDialog(final PrintElement element) {
		super(element, ResultType.GROUPIE_COURBES_1, "label_comportement_lateral_groupie_plus");
	}
}
