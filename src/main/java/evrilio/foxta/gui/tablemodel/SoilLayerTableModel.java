package evrilio.foxta.gui.tablemodel;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.foxtaobject.SoilLayer;
import evrilio.foxta.business.foxtaobject.Terrain;

/**
 * A data table over the layers of a terrain, from the top down; a new layer is 1 m thick, under the last one.
 */
public abstract class SoilLayerTableModel<L extends SoilLayer> extends ColumnTableModel {
	protected final Terrain<L> terrain;

	protected SoilLayerTableModel(final Terrain<L> terrain) {
		this.terrain = terrain;
	}

	/** A new layer of the module. */
	protected abstract L createLayer(String name, double cotation);

	protected L layer(final int row) {
		return terrain.getSoilLayerAt(row);
	}

	/** The name column, editable or not. */
	protected void addNameColumn(final boolean editable) {
		addColumn(Resource.getLabel("nom"), String.class, null, row -> layer(row).getName(),
				editable ? (row, value) -> layer(row).setName((String) value) : null);
	}

	/** The read-only column of the top cotations (the reference cotation, then the base of the layer above). */
	protected void addTopCotationColumn() {
		addNumberColumn(Resource.getLabel("cote_toit_m"), GUIFactory.DECIMAL_FORMATTER_00,
				row -> row == 0 ? terrain.getReferenceCotation() : terrain.getCotationAt(row - 1), null);
	}

	/** The column of the base cotations, editable or not. */
	protected void addBaseCotationColumn(final boolean editable) {
		addNumberColumn(Resource.getLabel("cote_base_m"), GUIFactory.DECIMAL_FORMATTER_00, row -> layer(row).getCotation(),
				editable ? (row, value) -> layer(row).setCotation(number(value)) : null);
	}

	@Override
	public int getRowCount() {
		return terrain.getSoilLayerCount();
	}

	@Override
	public void addDefaultRow() {
		final int count = terrain.getSoilLayerCount();
		terrain.addSoilLayer(createLayer(Resource.getLabel("couche") + " " + (count + 1),
				(count == 0 ? terrain.getReferenceCotation() : terrain.getCotationAt(count - 1)) - 1));
		fireTableRowsInserted(count, count);
	}

	@Override
	public void removeRow(final int row) {
		terrain.removeSoilLayerAt(row);
		fireTableRowsDeleted(row, row);
	}

	@Override
	public void removeAllRows() {
		while (!terrain.isEmpty())
			terrain.removeSoilLayerAt(0);
		fireTableDataChanged();
	}
}
