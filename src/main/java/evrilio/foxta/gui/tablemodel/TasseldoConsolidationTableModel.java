/*
 * Shows each soil layer of a Tasseldo variant with its name, and edits its vertical and horizontal
 * consolidation coefficients on the layer object. Rows follow the layer count of the terrain, and
 * each cell edit fires a single-cell update.
 */
package evrilio.foxta.gui.tablemodel;

import javax.swing.table.AbstractTableModel;

import evrilio.common.GUIFactory;
import evrilio.common.GUIFactory.SmartNumberFormatter;
import evrilio.common.Resource;
import evrilio.foxta.business.module.tasseldo.TasseldoSoilLayer;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.gui.datapanel.FormattedTableModel;

/**
 * The consolidation coefficients of the soil layers of a Tasseldo variant: name, cv and ch (m²/day).
 */
public class TasseldoConsolidationTableModel extends AbstractTableModel implements FormattedTableModel {

	private final TasseldoVariant variant;

	public TasseldoConsolidationTableModel(final TasseldoVariant variant) {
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
		// Column 0 carries a translated label; the cv and ch titles are fixed strings holding
		// their units.
		switch (column) {
		case 0:
			return Resource.getLabel("tasseldo_nom_couche");
		case 1:
			return "cv (m²/j)";
		default:
			return "ch (m²/j)";
		}
	}

	@Override
	public Class<?> getColumnClass(final int column) {
		return column == 0 ? String.class : Double.class;
	}

	@Override
	public boolean isCellEditable(final int row, final int column) {
		// The layer name is read only in this table.
		return column > 0;
	}

	@Override
	public Object getValueAt(final int row, final int column) {
		final TasseldoSoilLayer layer = variant.getTerrain().getSoilLayerAt(row);
		switch (column) {
		case 0:
			return layer.getName();
		case 1:
			return layer.getVerticalConsolidationCoefficient();
		default:
			return layer.getHorizontalConsolidationCoefficient();
		}
	}

	@Override
	public void setValueAt(final Object value, final int row, final int column) {
		final TasseldoSoilLayer layer = variant.getTerrain().getSoilLayerAt(row);
		// Column 1 sets cv, and every other editable column, that is column 2, sets ch. Values are
		// accepted as any Number.
		if (column == 1)
			layer.setVerticalConsolidationCoefficient(((Number) value).doubleValue());
		else
			layer.setHorizontalConsolidationCoefficient(((Number) value).doubleValue());
		fireTableCellUpdated(row, column);
	}

	@Override
	public SmartNumberFormatter getColumnFormatter(final int column) {
		// The same scientific formatter is returned for every column, whatever its index.
		return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
	}
}
