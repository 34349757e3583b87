/*
 * Binds the variant's imposed-movement rows to a numbered table of three translations and three
 * rotations, all shown with one formatter.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.GUIFactory;
import evrilio.foxta.business.module.groupie.GroupieVariant;

/**
 * Classic Groupie: displacements imposed to the origin of the cap.
 */
public class GroupieMovementAtOriginTableModel extends DataRowsTableModel {
	public GroupieMovementAtOriginTableModel(final GroupieVariant variant) {
		super(variant.getMovements());
		buildColumns();
	}

	@Override
	protected void buildColumns() {
		addRowNumberColumn();
		// The displacement columns reuse the load field indexes FX to MZ, so ux lives in the Fx
		// field of each row and rz in its Mz field.
		addFieldColumn("ux (m)", GUIFactory.DECIMAL_FORMATTER_00000, GroupieVariant.FX);
		addFieldColumn("uy (m)", GUIFactory.DECIMAL_FORMATTER_00000, GroupieVariant.FY);
		addFieldColumn("uz (m)", GUIFactory.DECIMAL_FORMATTER_00000, GroupieVariant.FZ);
		addFieldColumn("rx (rad)", GUIFactory.DECIMAL_FORMATTER_00000, GroupieVariant.MX);
		addFieldColumn("ry (rad)", GUIFactory.DECIMAL_FORMATTER_00000, GroupieVariant.MY);
		addFieldColumn("rz (rad)", GUIFactory.DECIMAL_FORMATTER_00000, GroupieVariant.MZ);
	}
}
