/*
 * Binds the variant's pile rows, the same store as the pile table, to a numbered table of two
 * stiffness and load pairs per pile, so edits here change those pile rows.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.GUIFactory;
import evrilio.foxta.business.module.groupie.GroupieVariant;

/**
 * Groupie+ simplified mode: the own point law of each pile.
 */
public class GroupiePlusStiffnessTableModel extends DataRowsTableModel {
	public GroupiePlusStiffnessTableModel(final GroupieVariant variant) {
		// The rows are the piles themselves, one row per pile.
		super(variant.getPiles());
		buildColumns();
	}

	@Override
	protected void buildColumns() {
		addRowNumberColumn();
		addFieldColumn("kp1 (kN/m)", GUIFactory.SCIENTIFIC_FORMATTER_00E00, GroupieVariant.PILE_KP1);
		addFieldColumn("qp1 (kN)", GUIFactory.DECIMAL_FORMATTER_00, GroupieVariant.PILE_QP1);
		addFieldColumn("kp2 (kN/m)", GUIFactory.SCIENTIFIC_FORMATTER_00E00, GroupieVariant.PILE_KP2);
		addFieldColumn("qp2 (kN)", GUIFactory.DECIMAL_FORMATTER_00, GroupieVariant.PILE_QP2);
	}
}
