/*
 * Binds the variant's load rows to a numbered table of three forces and three moments, each column
 * tied to a GroupieVariant field index and shown with the same decimal formatter.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.GUIFactory;
import evrilio.foxta.business.module.groupie.GroupieVariant;

/**
 * Groupie load cases at the origin of the cap.
 */
public class GroupieLoadAtOriginTableModel extends DataRowsTableModel {
	public GroupieLoadAtOriginTableModel(final GroupieVariant variant) {
		super(variant.getLoads());
		// Columns are built only once the super constructor holds the row store.
		buildColumns();
	}

	@Override
	protected void buildColumns() {
		addRowNumberColumn();
		addFieldColumn("Fx (kN)", GUIFactory.DECIMAL_FORMATTER_00, GroupieVariant.FX);
		addFieldColumn("Fy (kN)", GUIFactory.DECIMAL_FORMATTER_00, GroupieVariant.FY);
		addFieldColumn("Fz (kN)", GUIFactory.DECIMAL_FORMATTER_00, GroupieVariant.FZ);
		addFieldColumn("Mx (kN.m)", GUIFactory.DECIMAL_FORMATTER_00, GroupieVariant.MX);
		addFieldColumn("My (kN.m)", GUIFactory.DECIMAL_FORMATTER_00, GroupieVariant.MY);
		addFieldColumn("Mz (kN.m)", GUIFactory.DECIMAL_FORMATTER_00, GroupieVariant.MZ);
	}
}
