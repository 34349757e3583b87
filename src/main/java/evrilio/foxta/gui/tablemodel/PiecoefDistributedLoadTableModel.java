/*
 * Binds the variant's distributed-load rows to a numbered table. Each row gives a top and a base
 * cotation and the load value at each of them, all tied to PiecoefVariant field indexes.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.module.piecoef.PiecoefVariant;

/**
 * Piecoef distributed loads, linear between two cotations.
 */
public class PiecoefDistributedLoadTableModel extends DataRowsTableModel {
	public PiecoefDistributedLoadTableModel(final PiecoefVariant variant) {
		super(variant.getDistributedLoads());
		buildColumns();
	}

	@Override
	protected void buildColumns() {
		addRowNumberColumn();
		// Top and base are both entered per row; the table doesn't derive one from another row.
		addFieldColumn(Resource.getLabel("cote_toit_m"), GUIFactory.DECIMAL_FORMATTER_00, PiecoefVariant.DISTRIBUTED_TOP_COTATION);
		addFieldColumn(Resource.getLabel("cote_base_m"), GUIFactory.DECIMAL_FORMATTER_00, PiecoefVariant.DISTRIBUTED_BASE_COTATION);
		addFieldColumn(Resource.getLabel("q_toit_kn_m"), GUIFactory.DECIMAL_FORMATTER_00, PiecoefVariant.DISTRIBUTED_TOP_VALUE);
		addFieldColumn(Resource.getLabel("q_base_kn_m"), GUIFactory.DECIMAL_FORMATTER_00, PiecoefVariant.DISTRIBUTED_BASE_VALUE);
	}
}
