package evrilio.foxta.gui.tablemodel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import evrilio.common.GUIFactory;
import evrilio.common.GUIFactory.SmartNumberFormatter;
import evrilio.foxta.gui.datapanel.DynamicTableModel;

/**
 * A data table of a variant described column by column (name, class, format, how a cell is read and written), over
 * rows the subclass keeps. A subclass declares its columns in {@link #buildColumns()}, called by its constructor and
 * again by {@link #refresh()} when the columns depend on data that changed.
 */
public abstract class ColumnTableModel extends AbstractTableModel implements DynamicTableModel {
	/** Reads a cell of a column. */
	protected interface Getter {
		Object get(int row);
	}

	/** Writes a cell of a column. */
	protected interface Setter {
		void set(int row, Object value);
	}

	private static final class Column {
		private final String name;
		private final Class<?> type;
		private final SmartNumberFormatter formatter;
		private final Getter getter;
		private final Setter setter;

		private Column(final String name, final Class<?> type, final SmartNumberFormatter formatter, final Getter getter,
				final Setter setter) {
			this.name = name;
			this.type = type;
			this.formatter = formatter;
			this.getter = getter;
			this.setter = setter;
		}
	}

	private final List<Column> columns = new ArrayList<>();

	/** Declares the columns (with the add...Column methods). */
	protected abstract void buildColumns();

	/** Declares the columns again and tells the tables. */
	public void refresh() {
		columns.clear();
		buildColumns();
		fireTableStructureChanged();
	}

	/** A column; a null setter makes it read-only. */
	protected void addColumn(final String name, final Class<?> type, final SmartNumberFormatter formatter, final Getter getter,
			final Setter setter) {
		columns.add(new Column(name, type, formatter, getter, setter));
	}

	/** A read-only column numbering the rows from 1. */
	protected void addRowNumberColumn() {
		addColumn("N°", Integer.class, GUIFactory.INTEGER_FORMATTER, row -> row + 1, null);
	}

	/** A column of numbers (Double); a null setter makes it read-only. */
	protected void addNumberColumn(final String name, final SmartNumberFormatter formatter, final Getter getter, final Setter setter) {
		addColumn(name, Double.class, formatter, getter, setter);
	}

	/** The number written in a cell, as a double. */
	protected static double number(final Object value) {
		return ((Number) value).doubleValue();
	}

	@Override
	public int getColumnCount() {
		return columns.size();
	}

	@Override
	public String getColumnName(final int column) {
		return columns.get(column).name;
	}

	@Override
	public Class<?> getColumnClass(final int column) {
		return columns.get(column).type;
	}

	@Override
	public Object getValueAt(final int row, final int column) {
		return columns.get(column).getter.get(row);
	}

	@Override
	public boolean isCellEditable(final int row, final int column) {
		return columns.get(column).setter != null;
	}

	/** Writes the cell, then tells the tables that the row (whose other cells may follow it) changed. */
	@Override
	public void setValueAt(final Object value, final int row, final int column) {
		columns.get(column).setter.set(row, value);
		fireTableRowsUpdated(row, getRowCount() - 1);
	}

	@Override
	public SmartNumberFormatter getColumnFormatter(final int column) {
		return columns.get(column).formatter == null ? GUIFactory.DECIMAL_FORMATTER_00 : columns.get(column).formatter;
	}
}
