/*
 * Binds the variant's head-load rows to a numbered table of H, M and N, each tied to a
 * SemiprofVariant field index and shown with one decimal formatter.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.GUIFactory;
import evrilio.foxta.business.module.semiprof.SemiprofVariant;

/**
 * Semiprof head load cases.
 */
public class SemiprofHeadLoadTableModel extends DataRowsTableModel {
	public SemiprofHeadLoadTableModel(final SemiprofVariant variant) {
		super(variant.getHeadLoads());
		buildColumns();
	}

	@Override
	protected void buildColumns() {
		addRowNumberColumn();
		addFieldColumn("H (kN)", GUIFactory.DECIMAL_FORMATTER_00, SemiprofVariant.HEAD_H);
		addFieldColumn("M (kN.m)", GUIFactory.DECIMAL_FORMATTER_00, SemiprofVariant.HEAD_M);
		addFieldColumn("N (kN)", GUIFactory.DECIMAL_FORMATTER_00, SemiprofVariant.HEAD_N);
	}
}
