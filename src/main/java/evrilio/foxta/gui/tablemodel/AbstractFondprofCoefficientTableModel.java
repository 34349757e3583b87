package evrilio.foxta.gui.tablemodel;

import javax.swing.table.AbstractTableModel;

import evrilio.common.GUIFactory;
import evrilio.common.GUIFactory.SmartNumberFormatter;
import evrilio.foxta.business.module.fondprof.EC7Combination;
import evrilio.foxta.business.module.fondprof.FondprofVariant;
import evrilio.foxta.gui.datapanel.FormattedTableModel;

/**
 * The safety coefficients of a Fondprof variant, one row a combination (unnamed first column: the combination),
 * then the coefficients of the compression and of the traction. A subclass says which coefficients and how they
 * are named.
 */
public abstract class AbstractFondprofCoefficientTableModel extends AbstractTableModel implements FormattedTableModel {

	protected final FondprofVariant variant;

	protected AbstractFondprofCoefficientTableModel(final FondprofVariant variant) {
		this.variant = variant;
	}

	/**
	 * Here column 0 is the compression and 1 the traction, one less than the table column; row is
	 * the index in EC7Combination.values().
	 */
	protected abstract double getCoefficient(int row, int column);

	protected abstract void setCoefficient(int row, int column, double value);

	/** The name of the compression (0) or traction (1) column. */
	protected abstract String getCoefficientName(int column);

	@Override
	public int getRowCount() {
		// One row per EC7Combination, in declaration order, so adding a combination adds a row.
		return EC7Combination.values().length;
	}

	@Override
	public int getColumnCount() {
		return 3;
	}

	@Override
	public String getColumnName(final int column) {
		// The combination column has no header (null); table columns 1 and 2 map to coefficient
		// names 0 and 1.
		return column == 0 ? null : getCoefficientName(column - 1);
	}

	@Override
	public Class<?> getColumnClass(final int column) {
		return column == 0 ? String.class : Double.class;
	}

	@Override
	public boolean isCellEditable(final int row, final int column) {
		return column > 0;
	}

	@Override
	public Object getValueAt(final int row, final int column) {
		return column == 0 ? EC7Combination.values()[row].toString() : getCoefficient(row, column - 1);
	}

	@Override
	public void setValueAt(final Object value, final int row, final int column) {
		// Only columns 1 and 2 are editable, so column - 1 is always 0 or 1 here; the value is
		// read as any Number.
		setCoefficient(row, column - 1, ((Number) value).doubleValue());
		fireTableCellUpdated(row, column);
	}

	@Override
	public SmartNumberFormatter getColumnFormatter(final int column) {
		return GUIFactory.DECIMAL_FORMATTER_00;
	}
}
