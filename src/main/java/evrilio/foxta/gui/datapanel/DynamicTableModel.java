package evrilio.foxta.gui.datapanel;

/**
 * A table model whose rows the user adds and removes (through {@link DynamicXTable}); each operation changes the
 * variant's data and fires the matching TableModelEvent.
 */
public interface DynamicTableModel extends FormattedTableModel
{
	/** Appends a row of default values. */
	void addDefaultRow();

	void removeRow(int row);

	void removeAllRows();
}
