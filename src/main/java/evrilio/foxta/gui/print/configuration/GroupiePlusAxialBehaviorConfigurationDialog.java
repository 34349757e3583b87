package evrilio.foxta.gui.print.configuration;

import evrilio.foxta.gui.print.PrintElement;
import evrilio.foxta.gui.resultpanel.ResultType;

/**
 * Chooses the piles and load cases whose axial behaviour (axial displacement, axial force, friction) curves are printed.
 */
public class GroupiePlusAxialBehaviorConfigurationDialog extends GroupiePlusCurvesConfigurationDialog {
	public GroupiePlusAxialBehaviorConfigurationDialog(final PrintElement element) {
		super(element, ResultType.GROUPIE_COURBES_2, "label_comportement_axial_groupie_plus");
	}
}
