/*
 * Edits the calculation points of a Tasseldo variant as rows {number, x, y}, directly on
 * AbstractTableModel. The number is not stored; it is derived from the row. Each change fires the
 * narrowest event that covers it: one cell, one inserted or deleted row, or the whole table when
 * cleared.
 */
package evrilio.foxta.gui.tablemodel;

import javax.swing.table.AbstractTableModel;

import evrilio.common.GUIFactory;
import evrilio.common.GUIFactory.SmartNumberFormatter;
import evrilio.common.Resource;
import evrilio.foxta.business.module.tasseldo.CalculationPoint;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.gui.datapanel.DynamicTableModel;

/**
 * The calculation points of a Tasseldo variant: number, x, y.
 */
public class TasseldoCalculationPointTableModel extends AbstractTableModel implements DynamicTableModel {

	private final TasseldoVariant variant;

	public TasseldoCalculationPointTableModel(final TasseldoVariant variant) {
		this.variant = variant;
	}

	@Override
	public int getRowCount() {
		return variant.getCalculationPointCount();
	}

	@Override
	public int getColumnCount() {
		return 3;
	}

	@Override
	public String getColumnName(final int column) {
		// Only the number title is a translated label; the x and y titles are fixed strings.
		return column == 0 ? Resource.getLabel("tasseldo_numero_point") : column == 1 ? "x (m)" : "y (m)";
	}

	@Override
	public Class<?> getColumnClass(final int column) {
		return column == 0 ? Integer.class : Double.class;
	}

	@Override
	public boolean isCellEditable(final int row, final int column) {
		// The number column is derived, so only x and y are editable.
		return column > 0;
	}

	@Override
	public Object getValueAt(final int row, final int column) {
		final CalculationPoint point = variant.getCalculationPoint(row);
		// The cast to Object keeps the number an Integer, where the mixed conditional would
		// otherwise promote it to a double. Row 0 shows number 1, and after a removal the numbers
		// below shift up by one.
		return column == 0 ? (Object) (row + 1) : column == 1 ? point.getX() : point.getY();
	}

	@Override
	public void setValueAt(final Object value, final int row, final int column) {
		final CalculationPoint point = variant.getCalculationPoint(row);
		// Any number type is accepted through Number. Column 1 sets x and anything else sets y;
		// column 0 never reaches here because it is not editable.
		if (column == 1)
			point.setX(((Number) value).doubleValue());
		else
			point.setY(((Number) value).doubleValue());
		variant.setAsModified(variant);
		fireTableCellUpdated(row, column);
	}

	@Override
	public SmartNumberFormatter getColumnFormatter(final int column) {
		// Numbers are shown as integers and coordinates with two decimals.
		return column == 0 ? GUIFactory.INTEGER_FORMATTER : GUIFactory.DECIMAL_FORMATTER_00;
	}

	/** Appends a point at the origin. */
	@Override
	public void addDefaultRow() {
		variant.addCalculationPoint(0, 0);
		// The new point is taken to be appended last, so the inserted row is the final one.
		fireTableRowsInserted(getRowCount() - 1, getRowCount() - 1);
	}

	@Override
	public void removeRow(final int row) {
		variant.removeCalculationPointAt(row);
		fireTableRowsDeleted(row, row);
	}

	@Override
	public void removeAllRows() {
		// Removes the head until the list is empty, then fires a single event at the end.
		while (getRowCount() > 0)
			variant.removeCalculationPointAt(0);
		fireTableDataChanged();
	}
}
