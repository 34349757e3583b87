package evrilio.foxta.gui.datapanel;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import javax.swing.event.TableModelEvent;

/**
 * A table whose rows are added and removed through its {@link DynamicTableModel}. An edit in progress is cancelled
 * when rows are inserted or deleted (it would be written to another row); listeners hear when the columns are rebuilt
 * after a change of the model's structure (column widths must then be set again).
 */
public class DynamicXTable extends XTable
{
	/** Hears that the table rebuilt its columns. */
	public interface ColumnsUpdateListener
	{
		void columnsUpdated(ColumnsUpdateEvent e);
	}

	public static class ColumnsUpdateEvent extends EventObject
	{
		public ColumnsUpdateEvent(final DynamicXTable source)
		{
			super(source);
		}
	}

	private List<ColumnsUpdateListener> columnsUpdateListeners;

	public DynamicXTable(final DynamicTableModel model)
	{
		super(model);
		columnsUpdateListeners = new ArrayList<>();
	}

	@Override
	public DynamicTableModel getDirectTableModel()
	{
		return (DynamicTableModel) getModel();
	}

	public void addColumnsUpdateListener(final ColumnsUpdateListener listener)
	{
		columnsUpdateListeners.add(listener);
	}

	@Override
	public void tableChanged(final TableModelEvent e)
	{
		final boolean structureChanged = e == null || e.getFirstRow() == TableModelEvent.HEADER_ROW;
		// rows inserted, deleted or all changed: the edit would be written to another row
		if (isEditing() && (structureChanged || e.getType() != TableModelEvent.UPDATE || e.getLastRow() == Integer.MAX_VALUE))
			getCellEditor().cancelCellEditing();
		super.tableChanged(e);
		// the JTable constructor calls tableChanged before the listener list exists
		if (structureChanged && columnsUpdateListeners != null)
			for (final ColumnsUpdateListener listener : new ArrayList<>(columnsUpdateListeners))
				listener.columnsUpdated(new ColumnsUpdateEvent(this));
	}
}
