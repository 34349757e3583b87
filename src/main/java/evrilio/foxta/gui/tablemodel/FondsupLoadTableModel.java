/*
 * Shows the load cases of a Fondsup variant in an editable Swing table, one row per load. Column 0
 * numbers the rows from 1, columns 1 to 6 map to load components 0 to 5, and the last column holds
 * the combination. Every edit marks the variant modified before firing the cell event, and row
 * additions and removals go through the variant's load list.
 */
package evrilio.foxta.gui.tablemodel;

import javax.swing.table.AbstractTableModel;

import evrilio.common.GUIFactory;
import evrilio.common.GUIFactory.SmartNumberFormatter;
import evrilio.common.Resource;
import evrilio.foxta.business.module.fondsup.Combination;
import evrilio.foxta.business.module.fondsup.FondsupVariant;
import evrilio.foxta.business.module.fondsup.Load;
import evrilio.foxta.gui.datapanel.DynamicTableModel;

/**
 * The load cases of a Fondsup variant: number, forces Fx Fy Fz, moments Mx My Mz and combination (last column).
 */
public class FondsupLoadTableModel extends AbstractTableModel implements DynamicTableModel {

	/**
	 * Its length fixes the component columns, and its order gives the component index (column
	 * minus 1) passed to Load.
	 */
	private static final String[] COMPONENT_NAMES = { "Fx (kN)", "Fy (kN)", "Fz (kN)", "Mx (kN.m)", "My (kN.m)", "Mz (kN.m)" };

	private final FondsupVariant variant;

	public FondsupLoadTableModel(final FondsupVariant variant) {
		this.variant = variant;
	}

	@Override
	public int getRowCount() {
		return variant.getNbChargements();
	}

	@Override
	public int getColumnCount() {
		// Six components plus the number and combination columns, giving 8 columns with the
		// combination at index 7.
		return COMPONENT_NAMES.length + 2;
	}

	@Override
	public String getColumnName(final int column) {
		if (column == 0) {
			return Resource.getLabel("numero_cas_charge_impression");
		}
		// The combination column is found by position from the end, so adding a name to
		// COMPONENT_NAMES keeps it last.
		if (column == getColumnCount() - 1) {
			return Resource.getLabel("combinaison");
		}
		return COMPONENT_NAMES[column - 1];
	}

	@Override
	public Class<?> getColumnClass(final int column) {
		if (column == 0) {
			return Integer.class;
		}
		return column == getColumnCount() - 1 ? Combination.class : Double.class;
	}

	@Override
	public boolean isCellEditable(final int row, final int column) {
		// Column 0 is derived from the row index, so only that column is read-only.
		return column > 0;
	}

	@Override
	public Object getValueAt(final int row, final int column) {
		final Load load = variant.getChargement(row);
		if (column == 0) {
			// The row number is computed from the row index, not stored, so it renumbers itself
			// after a removal.
			return row + 1;
		}
		if (column == getColumnCount() - 1) {
			return load.getCombination();
		}
		return load.getComponent(column - 1);
	}

	@Override
	public void setValueAt(final Object value, final int row, final int column) {
		final Load load = variant.getChargement(row);
		if (column == getColumnCount() - 1) {
			load.setCombination((Combination) value);
		} else {
			// Any column other than the last is a component here; column 0 never reaches this
			// point because it is not editable.
			load.setComponent(column - 1, ((Number) value).doubleValue());
		}
		variant.setAsModified(variant);
		fireTableCellUpdated(row, column);
	}

	@Override
	public SmartNumberFormatter getColumnFormatter(final int column) {
		return column == 0 ? GUIFactory.INTEGER_FORMATTER : GUIFactory.DECIMAL_FORMATTER_00;
	}

	@Override
	public void addDefaultRow() {
		variant.addChargement(0, 0, 0, 0, 0, 0, null);
		// The event reports the last row, which relies on addChargement appending the new load at
		// the end of the list.
		fireTableRowsInserted(getRowCount() - 1, getRowCount() - 1);
	}

	@Override
	public void removeRow(final int row) {
		variant.removeChargementAt(row);
		fireTableRowsDeleted(row, row);
	}

	@Override
	public void removeAllRows() {
		variant.removeAllChargements();
		fireTableDataChanged();
	}
}
