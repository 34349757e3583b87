/*
 * Piecoef soil and pile panel: a reference cotation spinner, the soil layer table with a CPT
 * wizard button, an inclination spinner and the pile section table, each writing into the
 * variant's terrain or pile. showData refreshes the two spinners and both table models from the
 * variant. Validation walks the sections top-down from the reference cotation and reuses the
 * inherited layer check.
 */
package evrilio.foxta.gui.datapanel;

import javax.swing.JButton;

import evrilio.common.GUIFactory;
import evrilio.common.GUIFactory.PJSpinner;
import evrilio.common.Resource;
import evrilio.foxta.business.WizardDataBank;
import evrilio.foxta.business.module.piecoef.PiecoefPile;
import evrilio.foxta.business.module.piecoef.PiecoefVariant;
import evrilio.foxta.gui.tablemodel.PiecoefPileTableModel;
import evrilio.foxta.gui.tablemodel.PiecoefSoilTableModel;
import evrilio.foxta.gui.wizard.PiecoefCPTWizard;

/**
 * Piecoef: the reference cotation, the soil layers (with the CPT wizard) and the pile (inclination, sections).
 */
public class PiecoefSoilDataPanel extends PiecoefDataPanel {
	/**
	 * One data bank exists per panel; it is kept across openings and handed to every wizard
	 * started from the button.
	 */
	private final WizardDataBank wizardDataBank = new WizardDataBank();
	private final PJSpinner referenceSpinner;
	private final PJSpinner inclinationSpinner;
	private final PiecoefSoilTableModel soilModel;
	private final PiecoefPileTableModel pileModel;

	public PiecoefSoilDataPanel(final PiecoefVariant variant) {
		super(Resource.getLabel("panel_data_sol_pieu_titre"), variant, "tip_donnees_sol_pieu");
		referenceSpinner = addSpinner("cote_reference_pieu", variant.getTerrain().getReferenceCotation(), -10000, 10000, 1,
				GUIFactory.DECIMAL_FORMATTER_00, value -> variant.getTerrain().setReferenceCotation(value));
		soilModel = new PiecoefSoilTableModel(variant);
		final DynamicXTable soilTable = addTable("definition_couches_sol", soilModel);
		final JButton wizardButton = GUIFactory.createButton("assistant_cpt");
		wizardButton.addActionListener(e -> {
			// Stopping the editor commits a half-typed cell value before the wizard opens on the
			// same table.
			if (soilTable.isEditing())
				soilTable.getCellEditor().stopCellEditing();
			new PiecoefCPTWizard(soilTable, wizardDataBank);
		});
		addRow(wizardButton);
		// The inclination is in degrees, from -90 to 90; the base class converts it with toRadians
		// for the drawing.
		inclinationSpinner = addSpinner("inclinaison_txt", variant.getPile().getInclinaison(), -90, 90, 1, GUIFactory.DECIMAL_FORMATTER_0,
				variant.getPile()::setInclinaison);
		pileModel = new PiecoefPileTableModel(variant);
		addTable("discretisation", pileModel);
	}

	@Override
	protected void showData() {
		referenceSpinner.setValueWithoutNotifyingChangeListeners(variant.getTerrain().getReferenceCotation());
		inclinationSpinner.setValueWithoutNotifyingChangeListeners(variant.getPile().getInclinaison());
		soilModel.fireTableDataChanged();
		pileModel.fireTableDataChanged();
	}

	/** Layers going down from the reference cotation, sections going down from it too. */
	@Override
	public boolean isCorrectlyFilled() {
		double top = variant.getTerrain().getReferenceCotation();
		// Each section's base must lie strictly below the previous base (the first below the
		// reference cotation), and each section needs at least one element. For example, with
		// reference 0, bases -5 and -5 fail on the second section.
		for (int i = 0; i < variant.getPile().getSections().size(); i++) {
			if (variant.getPile().getSections().get(i, PiecoefPile.BASE_COTATION) >= top
					|| variant.getPile().getSections().get(i, PiecoefPile.ELEMENT_COUNT) < 1)
				return false;
			top = variant.getPile().getSections().get(i, PiecoefPile.BASE_COTATION);
		}
		// An empty section list passes the loop but is rejected here, and the layers must pass the
		// inherited check as well.
		return areLayersCorrect() && variant.getPile().getSections().size() > 0;
	}
}
