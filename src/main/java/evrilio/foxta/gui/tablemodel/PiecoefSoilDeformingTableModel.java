/*
 * Binds the variant's soil-deforming rows to a numbered table of a cotation and one displacement
 * g, both tied to PiecoefVariant field indexes.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.module.piecoef.PiecoefVariant;

/**
 * Piecoef imposed soil displacement.
 */
public class PiecoefSoilDeformingTableModel extends DataRowsTableModel {
	public PiecoefSoilDeformingTableModel(final PiecoefVariant variant) {
		super(variant.getSoilDeforming());
		buildColumns();
	}

	@Override
	protected void buildColumns() {
		addRowNumberColumn();
		addFieldColumn(Resource.getLabel("cote_m"), GUIFactory.DECIMAL_FORMATTER_00, PiecoefVariant.DEFORMING_COTATION);
		// There is one component only, unlike the gx and gy pair of the Groupie tables.
		addFieldColumn("g (m)", GUIFactory.DECIMAL_FORMATTER_00000, PiecoefVariant.DEFORMING_VALUE);
	}
}
