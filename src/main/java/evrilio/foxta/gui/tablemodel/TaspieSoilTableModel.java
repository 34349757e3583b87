/*
 * Edits the soil layers of a Taspie variant, one row per layer, reading and writing each field on
 * the layer object fetched for the row. Adding and removing rows go through the addSoilLayer and
 * removeSoilLayerAt methods of the variant rather than through the terrain list. Clearing the
 * table keeps the first layer.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.foxta.business.module.taspie.TaspieSoilLayer;
import evrilio.foxta.business.module.taspie.TaspieVariant;
import evrilio.foxta.gui.datapanel.DynamicTableModel;

/**
 * The soil layers of a Taspie variant: name, base cotation, volumic weight, pressiometric modulus, rheological coefficient.
 */
public class TaspieSoilTableModel extends AbstractTaspieTableModel implements DynamicTableModel {
	private static final String[] KEYS = { "couche", "cote_base_m", "taspie_gamma_kn_m3", "module_pressiometrique_kpa", "taspie_alpha" };
	private static final Class<?>[] CLASSES = { String.class, Double.class, Double.class, Double.class, Double.class };

	public TaspieSoilTableModel(final TaspieVariant variant) {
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
		// Every column is editable, the name included.
		return true;
	}

	@Override
	public Object getValueAt(final int row, final int column) {
		final TaspieSoilLayer layer = variant.getTerrain().getSoilLayerAt(row);
		switch (column) {
		case 0:
			return layer.getName();
		case 1:
			return layer.getCotation();
		case 2:
			return layer.getVolumicWeight();
		case 3:
			return layer.getPressiometricModulus();
		default:
			// Column 4, the last one, is the rheological coefficient alpha.
			return layer.getAlpha();
		}
	}

	@Override
	public void setValueAt(final Object value, final int row, final int column) {
		final TaspieSoilLayer layer = variant.getTerrain().getSoilLayerAt(row);
		// Each column casts the value to its declared column class: String for the name, Double
		// for the others.
		switch (column) {
		case 0:
			layer.setName((String) value);
			break;
		case 1:
			layer.setCotation((Double) value);
			break;
		case 2:
			layer.setVolumicWeight((Double) value);
			break;
		case 3:
			layer.setPressiometricModulus((Double) value);
			break;
		default:
			layer.setAlpha((Double) value);
		}
		// The whole row is redrawn after any single field changes.
		fireTableRowsUpdated(row, row);
	}

	@Override
	public void addDefaultRow() {
		// The variant creates the new layer, so its default values are set there.
		variant.addSoilLayer();
		modified();
	}

	@Override
	public void removeRow(final int row) {
		variant.removeSoilLayerAt(row);
		modified();
	}

	/** Removes every layer but the first (the pile crosses at least one layer). */
	@Override
	public void removeAllRows() {
		// Always removes index 1, so with 4 layers three removals leave layer 0; with one layer or
		// none, nothing is removed.
		while (variant.getTerrain().getSoilLayerCount() > 1)
			variant.removeSoilLayerAt(1);
		modified();
	}
}
