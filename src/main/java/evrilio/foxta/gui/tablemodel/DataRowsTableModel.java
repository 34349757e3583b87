package evrilio.foxta.gui.tablemodel;

import evrilio.common.GUIFactory.SmartNumberFormatter;
import evrilio.foxta.business.module.piecoef.DataRows;

/**
 * A data table over {@link DataRows}: one table row a data row, the columns showing fields of the rows.
 */
public abstract class DataRowsTableModel extends ColumnTableModel {
	protected final DataRows rows;

	protected DataRowsTableModel(final DataRows rows) {
		this.rows = rows;
	}

	/** An editable column of a field. */
	protected void addFieldColumn(final String name, final SmartNumberFormatter formatter, final int field) {
		addNumberColumn(name, formatter, row -> rows.get(row, field), (row, value) -> rows.set(row, field, number(value)));
	}

	/** An editable column of a field holding whole numbers. */
	protected void addIntegerFieldColumn(final String name, final SmartNumberFormatter formatter, final int field) {
		addColumn(name, Integer.class, formatter, row -> (int) rows.get(row, field), (row, value) -> rows.set(row, field, number(value)));
	}

	@Override
	public int getRowCount() {
		return rows.size();
	}

	@Override
	public void addDefaultRow() {
		rows.addDefaultRow();
		fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
	}

	@Override
	public void removeRow(final int row) {
		rows.remove(row);
		fireTableRowsDeleted(row, row);
	}

	@Override
	public void removeAllRows() {
		rows.clear();
		fireTableDataChanged();
	}
}
