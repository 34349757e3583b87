/*
 * Semiprof loads panel: the head load table is always shown, while the distributed load table
 * shows only when the variant's distributed-load flag is set. The panel is valid once at least one
 * head load case exists.
 */
package evrilio.foxta.gui.datapanel;

import javax.swing.JCheckBox;

import evrilio.common.Resource;
import evrilio.foxta.business.module.semiprof.SemiprofVariant;
import evrilio.foxta.gui.tablemodel.SemiprofDistributedLoadTableModel;
import evrilio.foxta.gui.tablemodel.SemiprofHeadLoadTableModel;

/**
 * Semiprof: the head load cases and the distributed loads.
 */
public class SemiprofLoadDataPanel extends SemiprofDataPanel {
	private final JCheckBox distributedCheckBox;
	private final DynamicXTable distributedTable;

	public SemiprofLoadDataPanel(final SemiprofVariant variant) {
		super(Resource.getLabel("panel_data_chargements_titre"), variant, "tip_donnees_chargements");
		// No field keeps this table, and showData does not refresh it.
		addTable("chargement_multiple_en_tete", new SemiprofHeadLoadTableModel(variant));
		distributedCheckBox = addCheckBox("charges_reparties", variant.isDistributedLoadEnabled(), variant::setDistributedLoadEnabled);
		distributedTable = addTable("charges_reparties", new SemiprofDistributedLoadTableModel(variant));
		updateDataPanel();
	}

	@Override
	protected void showData() {
		distributedCheckBox.setSelected(variant.isDistributedLoadEnabled());
		tablePanel(distributedTable).setVisible(variant.isDistributedLoadEnabled());
		// The distributed table may have just appeared or vanished, so the layout is redone.
		revalidate();
	}

	/** At least one head load case. */
	@Override
	public boolean isCorrectlyFilled() {
		return variant.getHeadLoads().size() > 0;
	}
}
