package evrilio.foxta.gui.tablemodel.utilities;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import evrilio.common.GUIFactory.SmartNumberFormatter;
import evrilio.foxta.gui.datapanel.FormattedTableModel;

/**
 * A read-only table of result columns, built column by column (e.g. one column a decoded quantity): number columns
 * (Double, with their format) and text columns. A column shorter than the others leaves its last cells empty.
 */
public class StandardResultTableModel extends AbstractTableModel implements FormattedTableModel
{
	private final List<String> names = new ArrayList<>();

	private final List<SmartNumberFormatter> formatters = new ArrayList<>();

	private final List<Object[]> columns = new ArrayList<>();

	/** Appends a column of numbers shown with the formatter. */
	public StandardResultTableModel addColumn(final String name, final SmartNumberFormatter formatter, final double[] values)
	{
		final Double[] cells = new Double[values.length];
		for (int i = 0; i < values.length; i++)
			cells[i] = values[i];
		return add(name, formatter, cells);
	}

	/** Appends a column of texts. */
	public StandardResultTableModel addTextColumn(final String name, final String[] values)
	{
		return add(name, null, values.clone());
	}

	private StandardResultTableModel add(final String name, final SmartNumberFormatter formatter, final Object[] cells)
	{
		names.add(name);
		formatters.add(formatter);
		columns.add(cells);
		fireTableStructureChanged();
		return this;
	}

	@Override
	public int getRowCount()
	{
		int rowCount = 0;
		for (final Object[] column : columns)
			rowCount = Math.max(rowCount, column.length);
		return rowCount;
	}

	@Override
	public int getColumnCount()
	{
		return columns.size();
	}

	@Override
	public String getColumnName(final int column)
	{
		return names.get(column);
	}

	@Override
	public Class<?> getColumnClass(final int column)
	{
		return formatters.get(column) == null ? String.class : Double.class;
	}

	@Override
	public Object getValueAt(final int row, final int column)
	{
		final Object[] cells = columns.get(column);
		return row < cells.length ? cells[row] : null;
	}

	/** The format of a number column, null for a text column. */
	@Override
	public SmartNumberFormatter getColumnFormatter(final int column)
	{
		return formatters.get(column);
	}
}
