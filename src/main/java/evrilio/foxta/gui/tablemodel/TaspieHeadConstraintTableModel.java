/*
 * Shows a Taspie variant's tip stress law given point by point, each point a two-value array of
 * displacement and stress in the variant's list. Column 0 is a read-only number computed from the
 * row, and columns 1 and 2 index into the array. Each add or removal ends with the parent's
 * modified().
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.GUIFactory;
import evrilio.common.GUIFactory.SmartNumberFormatter;
import evrilio.foxta.business.module.taspie.TaspieVariant;
import evrilio.foxta.gui.datapanel.DynamicTableModel;

/**
 * The tip stress law given point by point of a Taspie variant: number, displacement and stress of each point.
 */
public class TaspieHeadConstraintTableModel extends AbstractTaspieTableModel implements DynamicTableModel {
	private static final String[] KEYS = { "taspie_numero", "deplacement_m", "contrainte_kpa" };
	private static final Class<?>[] CLASSES = { Integer.class, Double.class, Double.class };

	public TaspieHeadConstraintTableModel(final TaspieVariant variant) {
		super(variant);
	}

	@Override
	protected String[] getColumnKeys() {
		return KEYS;
	}

	@Override
	protected Class<?>[] getColumnClasses() {
		return CLASSES;
	}

	@Override
	public SmartNumberFormatter getColumnFormatter(final int column) {
		return column == 1 ? GUIFactory.SCIENTIFIC_FORMATTER_00E00 : super.getColumnFormatter(column);
	}

	@Override
	public int getRowCount() {
		return variant.getNbContraintesPpP();
	}

	@Override
	public boolean isCellEditable(final int row, final int column) {
		return column > 0;
	}

	@Override
	public Object getValueAt(final int row, final int column) {
		// Row 0 shows number 1, and columns 1 and 2 read array indexes 0 and 1.
		return column == 0 ? (Object) (row + 1) : variant.getContraintePpPAt(row)[column - 1];
	}

	@Override
	public void setValueAt(final Object value, final int row, final int column) {
		// The cast needs a Double, which the Double column class supplies. The variant is then
		// flagged modified and listeners are told the row changed.
		variant.getContraintePpPAt(row)[column - 1] = (Double) value;
		variant.setAsModified(variant);
		fireTableRowsUpdated(row, row);
	}

	/** Appends a point after the last one: 1 cm more displacement, the same stress. */
	@Override
	public void addDefaultRow() {
		final double[] last = variant.getContraintePpPAt(variant.getNbContraintesPpP() - 1);
		// With a last point of 0.02 and 150 the new point is 0.03 and 150; a null last point gives
		// 0 and 0.
		variant.getContraintesPpP().add(last == null ? new double[] { 0, 0 } : new double[] { last[0] + 0.01, last[1] });
		modified();
	}

	@Override
	public void removeRow(final int row) {
		variant.getContraintesPpP().remove(row);
		modified();
	}

	@Override
	public void removeAllRows() {
		variant.getContraintesPpP().clear();
		modified();
	}
}
