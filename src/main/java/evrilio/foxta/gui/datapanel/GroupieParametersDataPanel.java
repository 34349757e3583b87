/*
 * Edits the calculation title, the choice between classic and Groupie+ mode, and the solver's
 * settings; each field writes straight to the variant through the setter it was built with.
 * showData copies the variant back into every field and then hides the rows that do not apply.
 * Classic mode shows only the movement option. Groupie+ shows the advanced mode, the maximal step
 * and the advanced-parameters switch, and the increment, tolerance, iteration, azimuth and
 * optimised-algorithm rows appear only once that switch is on. The check boxes go through
 * dataChanged, which runs showData again, so switching mode changes the visible rows at once.
 */
package evrilio.foxta.gui.datapanel;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

import evrilio.common.GUIFactory;
import evrilio.common.GUIFactory.PJSpinner;
import evrilio.common.Resource;
import evrilio.foxta.business.module.groupie.GroupieVariant;

/**
 * Groupie: the title, the mode (classic or Groupie+, simplified or advanced) and the solver's settings.
 */
public class GroupieParametersDataPanel extends GroupieDataPanel {
	private final JTextField titleField;
	private final JCheckBox plusCheckBox;
	private final JCheckBox advancedCheckBox;
	private final JCheckBox movementCheckBox;
	private final PJSpinner stepSpinner;
	private final JCheckBox parametersCheckBox;
	private final PJSpinner incrementSpinner;
	private final PJSpinner toleranceSpinner;
	private final PJSpinner iterationSpinner;
	private final JCheckBox azimuthCheckBox;
	private final JCheckBox optimizedCheckBox;

	public GroupieParametersDataPanel(final GroupieVariant variant) {
		super(Resource.getLabel("panel_data_parametres_titre"), variant, "tip_donnees_parametres");
		titleField = addTextField("titre_calcul", variant.getCalculationTitle(), variant::setCalculationTitle);
		plusCheckBox = addCheckBox("mode_groupie_plus", variant.isPlusMode(), variant::setPlusMode);
		// Rows appear on screen in the order they are added, so the movement option sits between
		// the Groupie+ switch and the advanced-mode option; showData shows one of these two and
		// hides the other.
		movementCheckBox = addCheckBox("raideur_deplacements", variant.isRaideurDeplacements(), variant::setRaideurDeplacements);
		advancedCheckBox = addCheckBox("mode_avance_groupie_plus", variant.isAdvancedMode(), variant::setAdvancedMode);
		// The maximal step is bounded to 0.01..100, and the arrows move it by 0.1.
		stepSpinner = addSpinner("pas_maximal", variant.getMaximalStep(), 0.01, 100, 0.1, GUIFactory.DECIMAL_FORMATTER_00,
				variant::setMaximalStep);
		parametersCheckBox = addCheckBox("modifier_parametres_avances", variant.isAdvancedParametersModified(),
				variant::setAdvancedParametersModified);
		incrementSpinner = addIntegerSpinner("nombre_increments", variant.getIncrementCount(), 1, 1000, variant::setIncrementCount);
		// The relative tolerance is bounded to 1e-12..1, with steps of 1e-5, and is shown in
		// scientific notation.
		toleranceSpinner = addSpinner("tolerance_relative", variant.getRelativeTolerance(), 1e-12, 1, 1e-5,
				GUIFactory.SCIENTIFIC_FORMATTER_00E00, variant::setRelativeTolerance);
		iterationSpinner = addIntegerSpinner("nombre_maximal_iterations", variant.getMaximalIterationCount(), 1, 100000,
				variant::setMaximalIterationCount);
		azimuthCheckBox = addCheckBox("utiliser_azimut", variant.isUseAzimuth(), variant::setUseAzimuth);
		optimizedCheckBox = addCheckBox("utiliser_algorithme_optimise_groupie_plus", variant.getUseOptimizedAlgorithm(),
				variant::setUseOptimizedAlgorithm);
		updateDataPanel();
	}

	@Override
	protected void showData() {
		// The title is set again only when it differs, since setText replaces the whole document
		// and moves the caret; showData can run while the user is typing in this field.
		if (!titleField.getText().equals(variant.getCalculationTitle()))
			titleField.setText(variant.getCalculationTitle());
		plusCheckBox.setSelected(variant.isPlusMode());
		advancedCheckBox.setSelected(variant.isAdvancedMode());
		movementCheckBox.setSelected(variant.isRaideurDeplacements());
		parametersCheckBox.setSelected(variant.isAdvancedParametersModified());
		azimuthCheckBox.setSelected(variant.isUseAzimuth());
		optimizedCheckBox.setSelected(variant.getUseOptimizedAlgorithm());
		// Setting the spinners notifies no listener, so showing the data writes nothing back to
		// the variant; the showing flag set by updateDataPanel would mute them too.
		stepSpinner.setValueWithoutNotifyingChangeListeners(variant.getMaximalStep());
		incrementSpinner.setValueWithoutNotifyingChangeListeners(variant.getIncrementCount());
		toleranceSpinner.setValueWithoutNotifyingChangeListeners(variant.getRelativeTolerance());
		iterationSpinner.setValueWithoutNotifyingChangeListeners(variant.getMaximalIterationCount());

		final boolean plus = variant.isPlusMode();
		// Example: in classic mode with the advanced-parameters flag still stored as true, the
		// solver rows stay hidden, and the flag is kept in the variant for a later return to
		// Groupie+.
		final boolean parameters = plus && variant.isAdvancedParametersModified();
		// The parent is the row panel made by addRow, so the field's label hides with it.
		movementCheckBox.getParent().setVisible(!plus);
		advancedCheckBox.getParent().setVisible(plus);
		stepSpinner.getParent().setVisible(plus);
		parametersCheckBox.getParent().setVisible(plus);
		incrementSpinner.getParent().setVisible(parameters);
		toleranceSpinner.getParent().setVisible(parameters);
		iterationSpinner.getParent().setVisible(parameters);
		// Azimuth is offered only in simplified Groupie+ (not advanced), and only once the
		// advanced parameters are on.
		azimuthCheckBox.getParent().setVisible(parameters && !variant.isAdvancedMode());
		optimizedCheckBox.getParent().setVisible(parameters);
		revalidate();
	}

	@Override
	public boolean isCorrectlyFilled() {
		// No rule here: every combination is accepted, and the spinners' bounds limit the numbers.
		return true;
	}
}
