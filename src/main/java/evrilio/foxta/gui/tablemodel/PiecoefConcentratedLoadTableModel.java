/*
 * Binds the variant's concentrated-load rows to a numbered table of a cotation and the three
 * values T, M and N, each tied to a PiecoefVariant field index.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.module.piecoef.PiecoefVariant;

/**
 * Piecoef concentrated loads (or head load cases).
 */
public class PiecoefConcentratedLoadTableModel extends DataRowsTableModel {
	public PiecoefConcentratedLoadTableModel(final PiecoefVariant variant) {
		super(variant.getConcentratedLoads());
		buildColumns();
	}

	@Override
	protected void buildColumns() {
		addRowNumberColumn();
		// The cotation header is a label looked up by key, while the load headers are fixed.
		addFieldColumn(Resource.getLabel("cote_m"), GUIFactory.DECIMAL_FORMATTER_00, PiecoefVariant.LOAD_COTATION);
		addFieldColumn("T (kN)", GUIFactory.DECIMAL_FORMATTER_00, PiecoefVariant.LOAD_T);
		addFieldColumn("M (kN.m)", GUIFactory.DECIMAL_FORMATTER_00, PiecoefVariant.LOAD_M);
		addFieldColumn("N (kN)", GUIFactory.DECIMAL_FORMATTER_00, PiecoefVariant.LOAD_N);
	}
}
