/*
 * Binds the variant's sock-load rows to a table of a pile number and three forces, each tied to a
 * GroupieVariant field index.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.module.groupie.GroupieVariant;

/**
 * Groupie external loads on the heads of given piles.
 */
public class GroupieSockLoadTableModel extends DataRowsTableModel {
	public GroupieSockLoadTableModel(final GroupieVariant variant) {
		super(variant.getSockLoads());
		buildColumns();
	}

	@Override
	protected void buildColumns() {
		// There is no row number column: the first column is an integer field naming the loaded
		// pile.
		addIntegerFieldColumn(Resource.getLabel("numero_pieu"), GUIFactory.INTEGER_FORMATTER, GroupieVariant.SOCK_PILE);
		addFieldColumn("Fx (kN)", GUIFactory.DECIMAL_FORMATTER_00, GroupieVariant.SOCK_FX);
		addFieldColumn("Fy (kN)", GUIFactory.DECIMAL_FORMATTER_00, GroupieVariant.SOCK_FY);
		addFieldColumn("Fz (kN)", GUIFactory.DECIMAL_FORMATTER_00, GroupieVariant.SOCK_FZ);
	}
}
