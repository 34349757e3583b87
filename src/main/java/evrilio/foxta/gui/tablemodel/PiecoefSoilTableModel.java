/*
 * Shows the variant's terrain layers through the soil-layer base table: number, editable name,
 * read-only top cotation and editable base cotation. These are followed by five layer values read
 * and written through the layer's getters and setters.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.GUIFactory;
import evrilio.foxta.business.module.piecoef.PiecoefSoilLayer;
import evrilio.foxta.business.module.piecoef.PiecoefVariant;

/**
 * Piecoef soil layers: 0 number, 1 name, 2 top cotation, 3 base cotation, 4-8 kf1, p1, kf2, p2, B (the columns the
 * CPT wizard fills).
 */
public class PiecoefSoilTableModel extends SoilLayerTableModel<PiecoefSoilLayer> {
	public PiecoefSoilTableModel(final PiecoefVariant variant) {
		super(variant.getTerrain());
		buildColumns();
	}

	@Override
	protected PiecoefSoilLayer createLayer(final String name, final double cotation) {
		// Used by the base table's addDefaultRow, which names the layer after the count and bases
		// it 1 below the previous base.
		return new PiecoefSoilLayer(name, cotation);
	}

	@Override
	protected void buildColumns() {
		addRowNumberColumn();
		addNameColumn(true);
		addTopCotationColumn();
		addBaseCotationColumn(true);
		// Each setter gets the cell value through number(value) from the base class.
		addNumberColumn("kf1 (kPa/m)", GUIFactory.SCIENTIFIC_FORMATTER_00E00, row -> layer(row).getKf1(),
				(row, value) -> layer(row).setKf1(number(value)));
		addNumberColumn("p1 (kPa)", GUIFactory.DECIMAL_FORMATTER_00, row -> layer(row).getP1(),
				(row, value) -> layer(row).setP1(number(value)));
		addNumberColumn("kf2 (kPa/m)", GUIFactory.SCIENTIFIC_FORMATTER_00E00, row -> layer(row).getKf2(),
				(row, value) -> layer(row).setKf2(number(value)));
		addNumberColumn("p2 (kPa)", GUIFactory.DECIMAL_FORMATTER_00, row -> layer(row).getP2(),
				(row, value) -> layer(row).setP2(number(value)));
		addNumberColumn("B (m)", GUIFactory.DECIMAL_FORMATTER_00, row -> layer(row).getB(),
				(row, value) -> layer(row).setB(number(value)));
	}
}
