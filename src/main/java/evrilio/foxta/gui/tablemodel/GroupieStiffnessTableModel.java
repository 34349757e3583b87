/*
 * Binds the variant's pile rows to a numbered table of four head stiffnesses, Ka, Kt, Kr and Ktr,
 * all shown with one scientific formatter.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.GUIFactory;
import evrilio.foxta.business.module.groupie.GroupieVariant;

/**
 * Classic Groupie piles: head stiffnesses.
 */
public class GroupieStiffnessTableModel extends DataRowsTableModel {
	public GroupieStiffnessTableModel(final GroupieVariant variant) {
		// The rows are the shared pile store, so they match the pile table row for row.
		super(variant.getPiles());
		buildColumns();
	}

	@Override
	protected void buildColumns() {
		addRowNumberColumn();
		addFieldColumn("Ka (kN/m)", GUIFactory.SCIENTIFIC_FORMATTER_00E00, GroupieVariant.PILE_KA);
		addFieldColumn("Kt (kN/m)", GUIFactory.SCIENTIFIC_FORMATTER_00E00, GroupieVariant.PILE_KT);
		addFieldColumn("Kr (kN.m/rad)", GUIFactory.SCIENTIFIC_FORMATTER_00E00, GroupieVariant.PILE_KR);
		addFieldColumn("Ktr (kN/rad)", GUIFactory.SCIENTIFIC_FORMATTER_00E00, GroupieVariant.PILE_KTR);
	}
}
