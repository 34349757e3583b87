/*
 * Lists every soil layer of the Taspie variant with its name and base cotation, both read only,
 * and lets the K.tan(δ) coefficient be edited in place on the layer.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.foxta.business.module.taspie.TaspieVariant;

/**
 * The negative friction coefficient K.tan(δ) of each soil layer of a Taspie variant.
 */
public class TaspieNegativefrictionTableModel extends AbstractTaspieTableModel {
	private static final String[] KEYS = { "couche", "cote_base_m", "taspie_ktandelta" };
	private static final Class<?>[] CLASSES = { String.class, Double.class, Double.class };

	public TaspieNegativefrictionTableModel(final TaspieVariant variant) {
		super(variant);
	}

	@Override
	protected String[] getColumnKeys() {
		return KEYS;
	}

	@Override
	protected Class<?>[] getColumnClasses() {
		return CLASSES;
	}

	@Override
	public int getRowCount() {
		return variant.getTerrain().getSoilLayerCount();
	}

	@Override
	public boolean isCellEditable(final int row, final int column) {
		// Only K.tan(δ) is editable, so setValueAt can ignore the column it is given.
		return column == 2;
	}

	@Override
	public Object getValueAt(final int row, final int column) {
		switch (column) {
		case 0:
			return variant.getTerrain().getSoilLayerAt(row).getName();
		case 1:
			return variant.getTerrain().getSoilLayerAt(row).getCotation();
		// Column 2, the only one left, gives K.tan(δ).
		default:
			return variant.getTerrain().getSoilLayerAt(row).getKTanDelta();
		}
	}

	@Override
	public void setValueAt(final Object value, final int row, final int column) {
		// The edited value arrives as a Double and is unboxed for the layer.
		variant.getTerrain().getSoilLayerAt(row).setKTanDelta((Double) value);
		fireTableRowsUpdated(row, row);
	}
}
