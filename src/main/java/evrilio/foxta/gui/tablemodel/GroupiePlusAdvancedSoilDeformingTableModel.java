/*
 * Binds a family's soil-deforming rows to a numbered table of a cotation and two displacement
 * components, each tied to a Family field index.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.module.groupie.Family;
import evrilio.foxta.business.module.groupie.GroupieVariant;

/**
 * Groupie+ advanced mode: the imposed soil displacement along the piles of a family.
 */
public class GroupiePlusAdvancedSoilDeformingTableModel extends DataRowsTableModel {
	public GroupiePlusAdvancedSoilDeformingTableModel(final Family family, final GroupieVariant variant) {
		// Rows come from the family's own store, so each family has its own table.
		super(family.getSoilDeforming());
		buildColumns();
	}

	@Override
	protected void buildColumns() {
		addRowNumberColumn();
		addFieldColumn(Resource.getLabel("cote_m"), GUIFactory.DECIMAL_FORMATTER_00, Family.DEFORMING_COTATION);
		addFieldColumn("gx (m)", GUIFactory.DECIMAL_FORMATTER_00000, Family.DEFORMING_GX);
		addFieldColumn("gy (m)", GUIFactory.DECIMAL_FORMATTER_00000, Family.DEFORMING_GY);
	}
}
