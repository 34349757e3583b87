/*
 * Tests that DynamicXTable drops an edit in progress when rows of its model are removed, and that
 * it tells its listeners when the model's columns change. ListModel is a small list-backed
 * DynamicTableModel, also used by the wizard tests. Its rows hold a row number, a text and a
 * number, and the number column is read-only. Each change fires the matching table event, which is
 * how the table hears of it.
 */
package evrilio.foxta.gui.datapanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.junit.Test;

import evrilio.common.GUIFactory;
import evrilio.common.GUIFactory.SmartNumberFormatter;

public class DynamicXTableTest
{
	/** Rows of (number, text, value); the number column is not editable. */
	public static class ListModel extends AbstractTableModel implements DynamicTableModel
	{
		/**
		 * Public so tests can read it directly; each array keeps three cells whatever columnCount
		 * is.
		 */
		public final List<Object[]> rows = new ArrayList<>();

		/**
		 * Mutable so a test can shrink the column count and then fire a structure change.
		 */
		public int columnCount = 3;

		@Override
		public void addDefaultRow()
		{
			// Numbers the row from 1, so the second row added gets 2.
			rows.add(new Object[] { rows.size() + 1, "", 0.0 });
			// Fired for the one new last index, so a listening table adds just that row.
			fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
		}

		@Override
		public void removeRow(final int row)
		{
			rows.remove(row);
			fireTableRowsDeleted(row, row);
		}

		@Override
		public void removeAllRows()
		{
			rows.clear();
			fireTableDataChanged();
		}

		@Override
		public SmartNumberFormatter getColumnFormatter(final int column)
		{
			return GUIFactory.DECIMAL_FORMATTER_00;
		}

		@Override
		public int getRowCount()
		{
			return rows.size();
		}

		@Override
		public int getColumnCount()
		{
			return columnCount;
		}

		@Override
		public Class<?> getColumnClass(final int column)
		{
			return column == 0 ? Integer.class : column == 1 ? String.class : Double.class;
		}

		@Override
		public boolean isCellEditable(final int row, final int column)
		{
			// Column 0, the row number, is the only column that cannot be edited.
			return column > 0;
		}

		@Override
		public Object getValueAt(final int row, final int column)
		{
			return rows.get(row)[column];
		}

		@Override
		public void setValueAt(final Object value, final int row, final int column)
		{
			rows.get(row)[column] = value;
			fireTableCellUpdated(row, column);
		}
	}

	@Test
	public void anEditInProgressIsDroppedWhenRowsAreRemoved()
	{
		final ListModel model = new ListModel();
		final DynamicXTable table = new DynamicXTable(model);
		model.addDefaultRow();
		model.addDefaultRow();
		table.editCellAt(0, 2);
		((javax.swing.JTextField) table.getEditorComponent()).setText("7");
		model.removeRow(0);
		assertFalse(table.isEditing());
		// The old row 1 is now at index 0 and still holds 0.0, so the typed 7 was dropped rather
		// than written into a neighbour.
		assertEquals(0.0, model.getValueAt(0, 2));

		table.editCellAt(0, 1);
		model.removeAllRows();
		assertFalse(table.isEditing());
	}

	@Test
	public void listenersHearWhenTheColumnsAreRebuilt()
	{
		final ListModel model = new ListModel();
		final DynamicXTable table = new DynamicXTable(model);
		final int[] updates = new int[1];
		table.addColumnsUpdateListener(e -> updates[0]++);
		model.addDefaultRow();
		// Adding a row is not a column change, so no update is counted.
		assertEquals(0, updates[0]);
		model.columnCount = 2;
		// The structure event rebuilds the columns from the model, now 2 of them, and notifies the
		// listener once.
		model.fireTableStructureChanged();
		assertEquals(1, updates[0]);
		assertEquals(2, table.getColumnCount());
	}
}
