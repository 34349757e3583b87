/*
 * Binds the variant's own soil-deforming rows to a numbered table of a cotation and the two
 * displacement components gx and gy, each tied to a GroupieVariant field index.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.module.groupie.GroupieVariant;

/**
 * Groupie+ simplified mode: the imposed soil displacement.
 */
public class GroupiePlusSoilDeformingTableModel extends DataRowsTableModel {
	public GroupiePlusSoilDeformingTableModel(final GroupieVariant variant) {
		// This store belongs to the variant, apart from the per-family stores.
		super(variant.getSoilDeforming());
		buildColumns();
	}

	@Override
	protected void buildColumns() {
		addRowNumberColumn();
		addFieldColumn(Resource.getLabel("cote_m"), GUIFactory.DECIMAL_FORMATTER_00, GroupieVariant.DEFORMING_COTATION);
		addFieldColumn("gx (m)", GUIFactory.DECIMAL_FORMATTER_00000, GroupieVariant.DEFORMING_GX);
		addFieldColumn("gy (m)", GUIFactory.DECIMAL_FORMATTER_00000, GroupieVariant.DEFORMING_GY);
	}
}
