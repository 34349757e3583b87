/*
 * Shows the soil layers of a variant's terrain as an editable three-column table, one row per
 * layer. It reads and writes the layer objects on each call instead of keeping a copy. The add and
 * remove methods change the variant first and then fire the matching Swing event. The static
 * addLayer helper, which the survey-mode layer table also calls, chooses a new layer's default
 * name and base cotation.
 */
package evrilio.foxta.gui.tablemodel;

import javax.swing.table.AbstractTableModel;

import evrilio.common.GUIFactory;
import evrilio.common.GUIFactory.SmartNumberFormatter;
import evrilio.common.Resource;
import evrilio.foxta.business.module.tasseldo.TasseldoSoilLayer;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.gui.datapanel.DynamicTableModel;

/**
 * The soil layers of a Tasseldo variant in the layers mode: name, base cotation, volumic weight.
 */
public class TasseldoSoilTableModel extends AbstractTableModel implements DynamicTableModel {

	/**
	 * Read on every call, so the rows follow the terrain's current layers.
	 */
	private final TasseldoVariant variant;

	public TasseldoSoilTableModel(final TasseldoVariant variant) {
		this.variant = variant;
	}

	@Override
	public int getRowCount() {
		return variant.getTerrain().getSoilLayerCount();
	}

	@Override
	public int getColumnCount() {
		return 3;
	}

	@Override
	public String getColumnName(final int column) {
		switch (column) {
		case 0:
			return Resource.getLabel("tasseldo_nom_couche");
		case 1:
			return Resource.getLabel("tasseldo_cote_base_m");
		default:
			return "γ (kN/m³)";
		}
	}

	@Override
	public Class<?> getColumnClass(final int column) {
		// Column 0 holds text and the other two hold Double; ClipboardInputWizard.paste reads
		// these classes to turn pasted text into values.
		return column == 0 ? String.class : Double.class;
	}

	@Override
	public boolean isCellEditable(final int row, final int column) {
		return true;
	}

	@Override
	public Object getValueAt(final int row, final int column) {
		final TasseldoSoilLayer layer = variant.getTerrain().getSoilLayerAt(row);
		switch (column) {
		case 0:
			return layer.getName();
		case 1:
			return layer.getCotation();
		default:
			return layer.getVolumicWeight();
		}
	}

	@Override
	public void setValueAt(final Object value, final int row, final int column) {
		final TasseldoSoilLayer layer = variant.getTerrain().getSoilLayerAt(row);
		switch (column) {
		case 0:
			layer.setName((String) value);
			break;
		case 1:
			layer.setCotation(((Number) value).doubleValue());
			break;
		default:
			layer.setVolumicWeight(((Number) value).doubleValue());
		}
		fireTableCellUpdated(row, column);
	}

	@Override
	public SmartNumberFormatter getColumnFormatter(final int column) {
		return GUIFactory.DECIMAL_FORMATTER_00;
	}

	/** Appends a layer one metre under the last one (or under the reference cotation). */
	@Override
	public void addDefaultRow() {
		addLayer(variant);
		// Fired after adding, so getRowCount already counts the new layer; the index used assumes
		// addSoilLayer puts it last.
		fireTableRowsInserted(getRowCount() - 1, getRowCount() - 1);
	}

	/** Appends a layer one metre under the last one (or under the reference cotation), with the defaults. */
	static void addLayer(final TasseldoVariant variant) {
		final int count = variant.getTerrain().getSoilLayerCount();
		// Example: with no layer and a reference cotation of 10, the new layer's base is at 9;
		// with two layers whose last base is at 7, the third layer's base is at 6.
		final double top = count == 0 ? variant.getTerrain().getReferenceCotation() : variant.getTerrain().getCotationAt(count - 1);
		variant.addSoilLayer(new TasseldoSoilLayer(Resource.getLabel("tasseldo_couche_n", "%n", String.valueOf(count + 1)), top - 1));
	}

	@Override
	public void removeRow(final int row) {
		variant.removeSoilLayerAt(row);
		fireTableRowsDeleted(row, row);
	}

	@Override
	public void removeAllRows() {
		// Removes index 0 until the terrain is empty, then sends one event for the whole table
		// instead of one per row.
		while (getRowCount() > 0)
			variant.removeSoilLayerAt(0);
		fireTableDataChanged();
	}
}
