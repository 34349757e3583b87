/*
 * Edits the imposed soil settlement of a Taspie variant as rows {cotation, settlement}, stored as
 * double arrays in the list of the variant. Every read and write goes to that list. Cell edits
 * call setAsModified on the variant, and new rows continue one metre below the last one.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.GUIFactory;
import evrilio.common.GUIFactory.SmartNumberFormatter;
import evrilio.foxta.business.module.taspie.TaspieVariant;
import evrilio.foxta.gui.datapanel.DynamicTableModel;

/**
 * The imposed settlement of the soil of a Taspie variant: cotation and settlement of each point, from the top down.
 */
public class TaspieSettlementTableModel extends AbstractTaspieTableModel implements DynamicTableModel {
	private static final String[] KEYS = { "cote_m", "tassement_m" };
	private static final Class<?>[] CLASSES = { Double.class, Double.class };

	public TaspieSettlementTableModel(final TaspieVariant variant) {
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
		// Settlement is shown in scientific notation; the cotation keeps the inherited formatter.
		return column == 1 ? GUIFactory.SCIENTIFIC_FORMATTER_00E00 : super.getColumnFormatter(column);
	}

	@Override
	public int getRowCount() {
		return variant.getTassementsImposes().size();
	}

	@Override
	public boolean isCellEditable(final int row, final int column) {
		// Both the cotation and the settlement can be edited.
		return true;
	}

	@Override
	public Object getValueAt(final int row, final int column) {
		return variant.getTassementsImposes().get(row)[column];
	}

	@Override
	public void setValueAt(final Object value, final int row, final int column) {
		// The Double is unboxed into the primitive array slot.
		variant.getTassementsImposes().get(row)[column] = (Double) value;
		variant.setAsModified(variant);
		fireTableRowsUpdated(row, row);
	}

	/** Appends a point 1 m under the last one (the reference cotation for the first), with the same settlement. */
	@Override
	public void addDefaultRow() {
		final int size = variant.getTassementsImposes().size();
		// With an empty list the seed cotation is the reference plus 1, so the first point lands
		// on the reference cotation with zero settlement; after {-2.0, 0.005} the next point is
		// {-3.0, 0.005}.
		final double[] last = size == 0 ? new double[] { variant.getTerrain().getReferenceCotation() + 1, 0 }
				: variant.getTassementsImposes().get(size - 1);
		variant.getTassementsImposes().add(new double[] { last[0] - 1, last[1] });
		modified();
	}

	@Override
	public void removeRow(final int row) {
		variant.getTassementsImposes().remove(row);
		modified();
	}

	@Override
	public void removeAllRows() {
		variant.getTassementsImposes().clear();
		modified();
	}
}
