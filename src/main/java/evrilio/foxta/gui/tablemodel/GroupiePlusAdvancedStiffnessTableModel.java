/*
 * Binds a family's stiffness rows to a numbered table of a cotation and three spring stiffnesses,
 * kx, ky and kz, each tied to a Family field index.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.module.groupie.Family;
import evrilio.foxta.business.module.groupie.GroupieVariant;

/**
 * Groupie+ advanced mode: the point springs along the piles of a family.
 */
public class GroupiePlusAdvancedStiffnessTableModel extends DataRowsTableModel {
	public GroupiePlusAdvancedStiffnessTableModel(final Family family, final GroupieVariant variant) {
		// The rows are the family's store, so each family edits its own springs.
		super(family.getStiffness());
		buildColumns();
	}

	@Override
	protected void buildColumns() {
		addRowNumberColumn();
		addFieldColumn(Resource.getLabel("cote_m"), GUIFactory.DECIMAL_FORMATTER_00, Family.SPRING_COTATION);
		addFieldColumn("kx (kN/m)", GUIFactory.SCIENTIFIC_FORMATTER_00E00, Family.SPRING_KX);
		addFieldColumn("ky (kN/m)", GUIFactory.SCIENTIFIC_FORMATTER_00E00, Family.SPRING_KY);
		addFieldColumn("kz (kN/m)", GUIFactory.SCIENTIFIC_FORMATTER_00E00, Family.SPRING_KZ);
	}
}
