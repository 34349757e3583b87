/*
 * Binds the variant's pile rows to a numbered table of the head coordinates X and Y and two
 * angles, each column tied to a GroupieVariant field index.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.module.groupie.GroupieVariant;

/**
 * Classic Groupie piles: head position and orientation.
 */
public class GroupiePileTableModel extends DataRowsTableModel {
	public GroupiePileTableModel(final GroupieVariant variant) {
		super(variant.getPiles());
		buildColumns();
	}

	@Override
	protected void buildColumns() {
		addRowNumberColumn();
		addFieldColumn("X (m)", GUIFactory.DECIMAL_FORMATTER_00, GroupieVariant.PILE_X);
		addFieldColumn("Y (m)", GUIFactory.DECIMAL_FORMATTER_00, GroupieVariant.PILE_Y);
		// The angle headers come from labels looked up by key, unlike the fixed coordinate
		// headers.
		addFieldColumn(Resource.getLabel("inclinaison_alpha"), GUIFactory.DECIMAL_FORMATTER_0, GroupieVariant.PILE_ALPHA);
		addFieldColumn(Resource.getLabel("orientation_beta"), GUIFactory.DECIMAL_FORMATTER_0, GroupieVariant.PILE_BETA);
	}
}
