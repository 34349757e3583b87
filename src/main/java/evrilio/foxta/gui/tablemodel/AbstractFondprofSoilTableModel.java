/*
 * Shows the soil layers of a Fondprof variant's terrain in a Swing table, one row per layer.
 * Columns 0 to 2 are handled here: name, base cotation, and pl* or qc as variant.isPressio()
 * selects. Every column from 3 on goes to the subclass hooks with its index shifted down by 3.
 * Each read or write fetches the layer by row from the terrain at call time, so nothing is cached
 * between calls.
 */
package evrilio.foxta.gui.tablemodel;

import javax.swing.table.AbstractTableModel;

import evrilio.common.GUIFactory;
import evrilio.common.GUIFactory.SmartNumberFormatter;
import evrilio.common.Resource;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.business.module.fondprof.FondprofSoilLayer;
import evrilio.foxta.business.module.fondprof.FondprofVariant;
import evrilio.foxta.gui.datapanel.DynamicTableModel;

/**
 * The soil layers of a Fondprof variant: name, base cotation, pl* or qc as the method of the variant, then the
 * soil type columns of the framework (subclasses, from column 3).
 */
public abstract class AbstractFondprofSoilTableModel extends AbstractTableModel implements DynamicTableModel {

	/**
	 * Shared with subclasses, which read its method through isPressio() to pick their soil type
	 * columns.
	 */
	protected final FondprofVariant variant;

	protected AbstractFondprofSoilTableModel(final FondprofVariant variant) {
		this.variant = variant;
	}

	protected Terrain<FondprofSoilLayer> getTerrain() {
		return variant.getTerrain();
	}

	/** The number of the soil type columns. */
	protected abstract int getSoilTypeColumnCount();

	protected abstract String getSoilTypeColumnName(int index);

	protected abstract Class<?> getSoilTypeColumnClass(int index);

	protected abstract Object getSoilTypeValue(FondprofSoilLayer layer, int index);

	protected abstract void setSoilTypeValue(FondprofSoilLayer layer, int index, Object value);

	@Override
	public int getRowCount() {
		return getTerrain().getSoilLayerCount();
	}

	@Override
	public int getColumnCount() {
		// Three fixed columns plus the subclass's ones, e.g. 3 + 2 = 5 for a subclass with two
		// soil type columns.
		return 3 + getSoilTypeColumnCount();
	}

	@Override
	public String getColumnName(final int column) {
		switch (column) {
			case 0: return Resource.getLabel("nom_couche");
			case 1: return Resource.getLabel("cote_base_m");
			// The header follows the method at call time, so a table that has already read it
			// needs a structure change event after the method changes.
			case 2: return variant.isPressio() ? "pl* (MPa)" : "qc (MPa)";
			// Column 4 becomes subclass index 1.
			default: return getSoilTypeColumnName(column - 3);
		}
	}

	@Override
	public Class<?> getColumnClass(final int column) {
		switch (column) {
			case 0: return String.class;
			case 1:
			case 2: return Double.class;
			default: return getSoilTypeColumnClass(column - 3);
		}
	}

	@Override
	public boolean isCellEditable(final int row, final int column) {
		// Only the base cotation column can be locked: it is read-only while the variant reports
		// itself database-synchronized, and every other cell stays editable.
		return column != 1 || !variant.isDatabaseSynchronized();
	}

	@Override
	public Object getValueAt(final int row, final int column) {
		final FondprofSoilLayer layer = getTerrain().getSoilLayerAt(row);
		switch (column) {
			case 0: return layer.getName();
			case 1: return layer.getCotation();
			// Must choose the same quantity as the header and setValueAt, or a cell would show one
			// value and write another.
			case 2: return variant.isPressio() ? layer.getLimitPressure() : layer.getConeResistance();
			default: return getSoilTypeValue(layer, column - 3);
		}
	}

	@Override
	public void setValueAt(final Object value, final int row, final int column) {
		final FondprofSoilLayer layer = getTerrain().getSoilLayerAt(row);
		switch (column) {
			case 0:
				layer.setName((String) value);
				break;
			case 1:
				layer.setCotation(((Number) value).doubleValue());
				break;
			case 2:
				if (variant.isPressio()) {
					layer.setLimitPressure(((Number) value).doubleValue());
				} else {
					layer.setConeResistance(((Number) value).doubleValue());
				}
				break;
			default:
				setSoilTypeValue(layer, column - 3, value);
		}
		// The event covers this one cell only, so neighbouring cells derived from the layer are
		// not repainted by it.
		fireTableCellUpdated(row, column);
	}

	@Override
	public SmartNumberFormatter getColumnFormatter(final int column) {
		// The same two-decimal formatter serves every column, including the name and soil type
		// ones.
		return GUIFactory.DECIMAL_FORMATTER_00;
	}

	/** Appends a layer one metre under the last one (or under the reference cotation). */
	@Override
	public void addDefaultRow() {
		final int count = getRowCount();
		// With no layer the new one hangs under the terrain's reference cotation; otherwise it
		// goes under the last layer's cotation. For example, a reference of 10.0 gives a first
		// base of 9.0, and the next row then gets 8.0.
		final double top = count == 0 ? getTerrain().getReferenceCotation() : getTerrain().getCotationAt(count - 1);
		// The default name numbers the new row from 1, so a table holding 2 rows names the new one
		// with suffix 3.
		getTerrain().addSoilLayer(new FondprofSoilLayer(Resource.getLabel("couche") + " " + (count + 1), top - 1));
		fireTableRowsInserted(count, count);
	}

	@Override
	public void removeRow(final int row) {
		getTerrain().removeSoilLayerAt(row);
		fireTableRowsDeleted(row, row);
	}

	@Override
	public void removeAllRows() {
		// Always removes index 0 until the count reaches zero, then sends one data change event
		// rather than one event per row.
		while (getRowCount() > 0) {
			getTerrain().removeSoilLayerAt(0);
		}
		fireTableDataChanged();
	}
}
