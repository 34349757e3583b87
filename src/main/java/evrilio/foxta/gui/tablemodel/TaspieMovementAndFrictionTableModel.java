/*
 * Exposes the point-by-point friction law of one soil layer as an editable table of rows {number,
 * displacement, friction}. Each call fetches the Object[] list of the current layer afresh from
 * the variant, so reads and edits always act on the layer chosen by the last setCurrentSoilIndex
 * call. Cell edits write straight into the row arrays. Adding and removing rows keep the first
 * column numbered from 1 in order.
 */
package evrilio.foxta.gui.tablemodel;

import java.util.List;

import evrilio.common.GUIFactory;
import evrilio.common.GUIFactory.SmartNumberFormatter;
import evrilio.foxta.business.module.taspie.TaspieVariant;
import evrilio.foxta.gui.datapanel.DynamicTableModel;

/**
 * The friction law given point by point of one soil layer of a Taspie variant (the current soil index): number,
 * displacement and friction of each point.
 */
public class TaspieMovementAndFrictionTableModel extends AbstractTaspieTableModel implements DynamicTableModel {
	private static final String[] KEYS = { "taspie_numero", "deplacement_m", "frottement_kpa" };
	private static final Class<?>[] CLASSES = { Integer.class, Double.class, Double.class };

	/**
	 * Index of the soil layer shown; it is 0, the first layer, until setCurrentSoilIndex changes
	 * it.
	 */
	private int currentSoilIndex;

	public TaspieMovementAndFrictionTableModel(final TaspieVariant variant) {
		super(variant);
	}

	/** Shows the points of another layer. */
	public void setCurrentSoilIndex(final int currentSoilIndex) {
		this.currentSoilIndex = currentSoilIndex;
		// Whole-table change event, since the new layer may hold a different number of points.
		fireTableDataChanged();
	}

	private List<Object[]> getPoints() {
		return variant.getFrottementPpPAt(currentSoilIndex);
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
		// An index at or past the layer count yields no rows instead of asking the variant for a
		// missing layer: index 3 gives 0 rows once the terrain holds 3 layers.
		return currentSoilIndex < variant.getTerrain().getSoilLayerCount() ? getPoints().size() : 0;
	}

	@Override
	public boolean isCellEditable(final int row, final int column) {
		// The number column is kept by the model itself, so only displacement and friction are
		// editable.
		return column > 0;
	}

	@Override
	public Object getValueAt(final int row, final int column) {
		return getPoints().get(row)[column];
	}

	@Override
	public void setValueAt(final Object value, final int row, final int column) {
		getPoints().get(row)[column] = value;
		variant.setAsModified(variant);
		fireTableRowsUpdated(row, row);
	}

	/** Appends a point after the last one: 1 cm more displacement, the same friction. */
	@Override
	public void addDefaultRow() {
		final List<Object[]> points = getPoints();
		final Object[] last = points.isEmpty() ? new Object[] { 0, 0.0, 0.0 } : points.get(points.size() - 1);
		// With no point yet the new row is {1, 0.0, 0.0}; after {3, 0.02, 50.0} it is {4, 0.03,
		// 50.0}. Size and isEmpty are both read before add runs, because the arguments are
		// evaluated first.
		points.add(new Object[] { points.size() + 1, points.isEmpty() ? 0.0 : (Double) last[1] + 0.01, last[2] });
		modified();
	}

	@Override
	public void removeRow(final int row) {
		final List<Object[]> points = getPoints();
		points.remove(row);
		// Renumbers from 1 so the numbers stay consecutive: removing row 1 of 1, 2, 3 leaves 1, 2.
		for (int i = 0; i < points.size(); i++)
			points.get(i)[0] = i + 1;
		modified();
	}

	@Override
	public void removeAllRows() {
		getPoints().clear();
		modified();
	}
}
