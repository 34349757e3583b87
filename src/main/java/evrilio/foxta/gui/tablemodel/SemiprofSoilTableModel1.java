/*
 * Shows the variant's terrain layers through the soil-layer base table with editable name and base
 * cotation, then the four frontal law values kf1, p1, kf2 and p2. Each law column reads and writes
 * a layer field by its index through getValue and setValue.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.GUIFactory;
import evrilio.common.GUIFactory.SmartNumberFormatter;
import evrilio.foxta.business.module.semiprof.SemiprofSoilLayer;
import evrilio.foxta.business.module.semiprof.SemiprofVariant;

/**
 * Semiprof soil layers and their frontal reaction law.
 */
public class SemiprofSoilTableModel1 extends SoilLayerTableModel<SemiprofSoilLayer> {
	public SemiprofSoilTableModel1(final SemiprofVariant variant) {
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
		addNameColumn(true);
		addTopCotationColumn();
		addBaseCotationColumn(true);
		addLawColumn("kf1 (kPa/m)", GUIFactory.SCIENTIFIC_FORMATTER_00E00, SemiprofSoilLayer.KF1);
		addLawColumn("p1 (kPa)", GUIFactory.DECIMAL_FORMATTER_00, SemiprofSoilLayer.P1);
		addLawColumn("kf2 (kPa/m)", GUIFactory.SCIENTIFIC_FORMATTER_00E00, SemiprofSoilLayer.KF2);
		addLawColumn("p2 (kPa)", GUIFactory.DECIMAL_FORMATTER_00, SemiprofSoilLayer.P2);
	}

	private void addLawColumn(final String name, final SmartNumberFormatter formatter, final int field) {
		// One helper serves the four columns: the column for SemiprofSoilLayer.P1 reads
		// getValue(P1) and writes setValue(P1, number(value)).
		addNumberColumn(name, formatter, row -> layer(row).getValue(field), (row, value) -> layer(row).setValue(field, number(value)));
	}
}
