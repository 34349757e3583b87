package evrilio.foxta.gui.tablemodel;

import javax.swing.table.AbstractTableModel;

import evrilio.common.GUIFactory;
import evrilio.common.GUIFactory.SmartNumberFormatter;
import evrilio.common.Resource;
import evrilio.foxta.business.module.taspie.TaspieVariant;
import evrilio.foxta.gui.datapanel.FormattedTableModel;

/**
 * Base of the Taspie data tables: columns named by label keys, with their class and number format.
 */
abstract class AbstractTaspieTableModel extends AbstractTableModel implements FormattedTableModel {
	protected final TaspieVariant variant;

	protected AbstractTaspieTableModel(final TaspieVariant variant) {
		this.variant = variant;
	}

	/** The label keys of the columns. */
	protected abstract String[] getColumnKeys();

	/** The classes of the columns. */
	protected abstract Class<?>[] getColumnClasses();

	@Override
	public int getColumnCount() {
		return getColumnKeys().length;
	}

	@Override
	public String getColumnName(final int column) {
		return Resource.getLabel(getColumnKeys()[column]);
	}

	@Override
	public Class<?> getColumnClass(final int column) {
		return getColumnClasses()[column];
	}

	/** Integers as integers, other numbers with two decimals. */
	@Override
	public SmartNumberFormatter getColumnFormatter(final int column) {
		return getColumnClass(column) == Integer.class ? GUIFactory.INTEGER_FORMATTER : GUIFactory.DECIMAL_FORMATTER_00;
	}

	/** Marks the variant modified and shows its rows again. */
	protected void modified() {
		variant.setAsModified(variant);
		fireTableDataChanged();
	}
}
