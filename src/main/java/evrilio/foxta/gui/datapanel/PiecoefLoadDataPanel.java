/*
 * Piecoef loads panel: the constructor binds each widget to a variant getter for its start value
 * and a setter for edits. showData copies the variant back into the widgets and decides which rows
 * show. For a buckling calculation it hides every row except the concentrated load table. Outside
 * buckling, the forced displacement spinners and the distributed and imposed-deformation tables
 * also need their own flag set. Validity needs a concentrated load or, outside buckling, a forced
 * head displacement.
 */
package evrilio.foxta.gui.datapanel;

import javax.swing.JCheckBox;

import evrilio.common.GUIFactory;
import evrilio.common.GUIFactory.PJSpinner;
import evrilio.common.Resource;
import evrilio.foxta.business.module.piecoef.PiecoefVariant;
import evrilio.foxta.gui.tablemodel.PiecoefConcentratedLoadTableModel;
import evrilio.foxta.gui.tablemodel.PiecoefDistributedLoadTableModel;
import evrilio.foxta.gui.tablemodel.PiecoefSoilDeformingTableModel;

/**
 * Piecoef: the concentrated loads (or head load cases), the forced head displacements, the distributed loads and the
 * imposed soil displacement; a buckling calculation only reads the concentrated loads.
 */
public class PiecoefLoadDataPanel extends PiecoefDataPanel {
	private final JCheckBox multipleCheckBox;
	private final PJSpinner translationSpinner;
	private final PJSpinner rotationSpinner;
	private final JCheckBox translationCheckBox;
	private final JCheckBox rotationCheckBox;
	private final JCheckBox distributedCheckBox;
	private final JCheckBox deformingCheckBox;
	private final DynamicXTable loadTable;
	private final DynamicXTable distributedTable;
	private final DynamicXTable deformingTable;

	public PiecoefLoadDataPanel(final PiecoefVariant variant) {
		super(Resource.getLabel("panel_data_chargements_titre"), variant, "tip_donnees_chargements");
		multipleCheckBox = addCheckBox("chargement_multiple_en_tete", variant.isMultipleHeadLoads(), variant::setMultipleHeadLoads);
		loadTable = addTable("charges_ponctuelles", new PiecoefConcentratedLoadTableModel(variant));
		translationCheckBox = addCheckBox("translation_imposee", variant.isTranslationForced(), variant::setTranslationForced);
		// Translation values range from -100 to 100 in steps of 0.001; rotation values range from
		// -10 to 10.
		translationSpinner = addSpinner("translation_imposee_m", variant.getTranslationForcedValue(), -100, 100, 0.001,
				GUIFactory.DECIMAL_FORMATTER_00000, variant::setTranslationForcedValue);
		rotationCheckBox = addCheckBox("rotation_imposee", variant.isRotationForced(), variant::setRotationForced);
		rotationSpinner = addSpinner("rotation_imposee_rad", variant.getRotationForcedValue(), -10, 10, 0.001,
				GUIFactory.DECIMAL_FORMATTER_00000, variant::setRotationForcedValue);
		distributedCheckBox = addCheckBox("charges_reparties", variant.isChargesRepartiesActivated(), variant::setChargesRepartiesActivated);
		distributedTable = addTable("charges_reparties", new PiecoefDistributedLoadTableModel(variant));
		deformingCheckBox = addCheckBox("deformee_imposee", variant.isDeformeeImposeeActivated(), variant::setDeformeeImposeeActivated);
		deformingTable = addTable("deformee_imposee", new PiecoefSoilDeformingTableModel(variant));
		// This runs only after every field is assigned, so whatever it triggers finds all the
		// widgets built.
		updateDataPanel();
	}

	@Override
	protected void showData() {
		final boolean buckling = variant.getTypeCalcul().isFlambement();
		multipleCheckBox.setSelected(variant.isMultipleHeadLoads());
		translationCheckBox.setSelected(variant.isTranslationForced());
		rotationCheckBox.setSelected(variant.isRotationForced());
		distributedCheckBox.setSelected(variant.isChargesRepartiesActivated());
		deformingCheckBox.setSelected(variant.isDeformeeImposeeActivated());
		// Unlike the check boxes, the spinners are set through their non-notifying setter, so the
		// listeners bound to the variant setters are not fired by this refresh.
		translationSpinner.setValueWithoutNotifyingChangeListeners(variant.getTranslationForcedValue());
		rotationSpinner.setValueWithoutNotifyingChangeListeners(variant.getRotationForcedValue());
		// This hides the widget's parent container, not just the widget itself.
		multipleCheckBox.getParent().setVisible(!buckling);
		translationCheckBox.getParent().setVisible(!buckling);
		// Both conditions must hold: under buckling the spinner stays hidden even when a
		// translation is forced.
		translationSpinner.getParent().setVisible(!buckling && variant.isTranslationForced());
		rotationCheckBox.getParent().setVisible(!buckling);
		rotationSpinner.getParent().setVisible(!buckling && variant.isRotationForced());
		distributedCheckBox.getParent().setVisible(!buckling);
		tablePanel(distributedTable).setVisible(!buckling && variant.isChargesRepartiesActivated());
		deformingCheckBox.getParent().setVisible(!buckling);
		tablePanel(deformingTable).setVisible(!buckling && variant.isDeformeeImposeeActivated());
		((PiecoefConcentratedLoadTableModel) loadTable.getModel()).fireTableDataChanged();
		// Visibility has just changed, so the layout is redone before repainting.
		revalidate();
		repaint();
	}

	/** At least one load, or a forced head displacement. */
	@Override
	public boolean isCorrectlyFilled() {
		// && binds tighter than ||, so one concentrated load is enough even under buckling. With
		// no loads, a forced translation or rotation counts only outside buckling.
		return variant.getConcentratedLoads().size() > 0
				|| !variant.getTypeCalcul().isFlambement() && (variant.isTranslationForced() || variant.isRotationForced());
	}
}
