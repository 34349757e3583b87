/*
 * Shows the same terrain layers as the frontal table, with name and base cotation read-only. These
 * are followed by the four tangential law values kt1, qs1, kt2 and qs2, read and written by field
 * index.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.GUIFactory;
import evrilio.common.GUIFactory.SmartNumberFormatter;
import evrilio.foxta.business.module.semiprof.SemiprofSoilLayer;
import evrilio.foxta.business.module.semiprof.SemiprofVariant;

/**
 * Semiprof soil layers (named and placed by SemiprofSoilTableModel1) and their tangential reaction law.
 */
public class SemiprofSoilTableModel2 extends SoilLayerTableModel<SemiprofSoilLayer> {
	public SemiprofSoilTableModel2(final SemiprofVariant variant) {
		super(variant.getTerrain());
		buildColumns();
	}

	@Override
	protected SemiprofSoilLayer createLayer(final String name, final double cotation) {
		return new SemiprofSoilLayer(name, cotation);
	}

	@Override
	protected void buildColumns() {
		addRowNumberColumn();
		// Name and base stay read-only here, so this table can't rename or move a layer.
		addNameColumn(false);
		addTopCotationColumn();
		addBaseCotationColumn(false);
		addLawColumn("kt1 (kPa/m)", GUIFactory.SCIENTIFIC_FORMATTER_00E00, SemiprofSoilLayer.KT1);
		addLawColumn("qs1 (kPa)", GUIFactory.DECIMAL_FORMATTER_00, SemiprofSoilLayer.QS1);
		addLawColumn("kt2 (kPa/m)", GUIFactory.SCIENTIFIC_FORMATTER_00E00, SemiprofSoilLayer.KT2);
		addLawColumn("qs2 (kPa)", GUIFactory.DECIMAL_FORMATTER_00, SemiprofSoilLayer.QS2);
	}

	private void addLawColumn(final String name, final SmartNumberFormatter formatter, final int field) {
		// The helper is the same as in the frontal table, over the tangential field indexes.
		addNumberColumn(name, formatter, row -> layer(row).getValue(field), (row, value) -> layer(row).setValue(field, number(value)));
	}
}
