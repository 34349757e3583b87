/*
 * Binds the variant's distributed-load rows to a numbered table. Each row gives a top and a base
 * cotation and the load value at each of them, all tied to SemiprofVariant field indexes.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.module.semiprof.SemiprofVariant;

/**
 * Semiprof distributed loads, linear between two cotations.
 */
public class SemiprofDistributedLoadTableModel extends DataRowsTableModel {
	public SemiprofDistributedLoadTableModel(final SemiprofVariant variant) {
		super(variant.getDistributedLoads());
		buildColumns();
	}

	@Override
	protected void buildColumns() {
		addRowNumberColumn();
		// The layout is the same as the Piecoef distributed-load table, over the Semiprof field
		// indexes.
		addFieldColumn(Resource.getLabel("cote_toit_m"), GUIFactory.DECIMAL_FORMATTER_00, SemiprofVariant.DISTRIBUTED_TOP_COTATION);
		addFieldColumn(Resource.getLabel("cote_base_m"), GUIFactory.DECIMAL_FORMATTER_00, SemiprofVariant.DISTRIBUTED_BASE_COTATION);
		addFieldColumn(Resource.getLabel("q_toit_kn_m"), GUIFactory.DECIMAL_FORMATTER_00, SemiprofVariant.DISTRIBUTED_TOP_VALUE);
		addFieldColumn(Resource.getLabel("q_base_kn_m"), GUIFactory.DECIMAL_FORMATTER_00, SemiprofVariant.DISTRIBUTED_BASE_VALUE);
	}
}
