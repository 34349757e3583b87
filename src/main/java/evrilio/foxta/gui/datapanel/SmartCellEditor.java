package evrilio.foxta.gui.datapanel;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Editor of Double cells: reads a decimal comma as a point and keeps the cell open, framed in red, until the text is
 * a number.
 */
public class SmartCellEditor extends DefaultCellEditor
{
	private final JTextField field;

	public SmartCellEditor()
	{
		super(new JTextField());
		field = (JTextField) getComponent();
		field.setHorizontalAlignment(SwingConstants.RIGHT);
	}

	@Override
	public Component getTableCellEditorComponent(final JTable table, final Object value, final boolean isSelected, final int row, final int column)
	{
		field.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		return super.getTableCellEditorComponent(table, value, isSelected, row, column);
	}

	@Override
	public Object getCellEditorValue()
	{
		return parse(field.getText());
	}

	@Override
	public boolean stopCellEditing()
	{
		if (parse(field.getText()) == null)
		{
			field.setBorder(BorderFactory.createLineBorder(Color.RED));
			return false;
		}
		return super.stopCellEditing();
	}

	/** The number written in text, or null if it is not one. */
	static Double parse(final String text)
	{
		try
		{
			return Double.valueOf(text.trim().replace(',', '.'));
		}
		catch (final NumberFormatException e)
		{
			return null;
		}
	}
}
