/*
 * Piecoef parameters panel: each field is bound at construction to a variant getter for its start
 * value and a setter for edits. showData copies the current variant values back into the title
 * field, the type combo box, both count spinners and the shear check box.
 */
package evrilio.foxta.gui.datapanel;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

import evrilio.common.GUIFactory.PJComboBox;
import evrilio.common.GUIFactory.PJSpinner;
import evrilio.common.Resource;
import evrilio.foxta.business.module.piecoef.PiecoefVariant;
import evrilio.foxta.business.module.piecoef.TypeCalcul;

/**
 * Piecoef: the title, the type of calculation and the solver's settings.
 */
public class PiecoefParametersDataPanel extends PiecoefDataPanel {
	private final JTextField titleField;
	private final PJComboBox<TypeCalcul> typeComboBox;
	private final PJSpinner incrementSpinner;
	private final PJSpinner iterationSpinner;
	private final JCheckBox shearCheckBox;

	public PiecoefParametersDataPanel(final PiecoefVariant variant) {
		super(Resource.getLabel("panel_data_parametres_titre"), variant, "tip_donnees_parametres");
		titleField = addTextField("titre_calcul", variant.getCalculationTitle(), variant::setCalculationTitle);
		typeComboBox = addComboBox("type_calcul", TypeCalcul.values(), variant.getTypeCalcul(), variant::setTypeCalcul);
		// Increments range from 1 to 1000; iterations per increment range from 1 to 10000.
		incrementSpinner = addIntegerSpinner("nb_increments", variant.getNombreIncrements(), 1, 1000, variant::setNombreIncrements);
		iterationSpinner = addIntegerSpinner("nb_iterations_par_increment", variant.getNombreIterations(), 1, 10000,
				variant::setNombreIterations);
		shearCheckBox = addCheckBox("deformations_effort_tranchant", variant.isShearDeformations(), variant::setShearDeformations);
	}

	@Override
	protected void showData() {
		// setText replaces the document, which moves the caret and fires document events, so it is
		// skipped when the text already matches.
		if (!titleField.getText().equals(variant.getCalculationTitle()))
			titleField.setText(variant.getCalculationTitle());
		typeComboBox.setSelectedItem2(variant.getTypeCalcul());
		incrementSpinner.setValueWithoutNotifyingChangeListeners(variant.getNombreIncrements());
		iterationSpinner.setValueWithoutNotifyingChangeListeners(variant.getNombreIterations());
		shearCheckBox.setSelected(variant.isShearDeformations());
	}

	@Override
	public boolean isCorrectlyFilled() {
		// This panel never reports missing or inconsistent data.
		return true;
	}
}
