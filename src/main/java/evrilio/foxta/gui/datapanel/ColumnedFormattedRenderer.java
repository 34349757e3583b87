package evrilio.foxta.gui.datapanel;

import java.awt.Component;
import java.text.ParseException;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders the numbers of each column with that column's format, given by the table model.
 */
public class ColumnedFormattedRenderer extends DefaultTableCellRenderer
{
	private final FormattedTableModel model;

	public ColumnedFormattedRenderer(final FormattedTableModel model)
	{
		this.model = model;
		setHorizontalAlignment(SwingConstants.RIGHT);
	}

	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus,
		final int row, final int column)
	{
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		setText(format(model, value, table.convertColumnIndexToModel(column)));
		return this;
	}

	/** The text of a cell as this renderer shows it ("-" for NaN); the exports write the same. */
	public static String format(final FormattedTableModel model, final Object value, final int modelColumn)
	{
		if (!(value instanceof Number))
			return value == null ? "" : value.toString();
		if (Double.isNaN(((Number) value).doubleValue()))
			return "-";
		try
		{
			return model.getColumnFormatter(modelColumn).valueToString(value);
		}
		catch (final ParseException e)
		{
			return value.toString();
		}
	}
}
