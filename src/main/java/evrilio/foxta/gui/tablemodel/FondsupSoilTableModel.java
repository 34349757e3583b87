/*
 * Presents a Fondsup variant's soil layers as an editable Swing table whose columns follow the
 * variant's dimensioning data origin. Columns 0 to 2 are name, base cotation and volumic weight.
 * From column 3, the getter and setter map each column to a method-specific layer field, with a
 * factor of 1000 on the Young modulus. Row additions and removals act on the terrain directly and
 * then fire the matching table events.
 */
package evrilio.foxta.gui.tablemodel;

import javax.swing.table.AbstractTableModel;

import evrilio.common.GUIFactory;
import evrilio.common.GUIFactory.SmartNumberFormatter;
import evrilio.common.Resource;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.business.module.fondsup.DimensioningDataOrigin;
import evrilio.foxta.business.module.fondsup.FondsupSoilLayer;
import evrilio.foxta.business.module.fondsup.FondsupVariant;
import evrilio.foxta.gui.datapanel.DynamicTableModel;

/**
 * The soil layers of a Fondsup variant: name, base cotation, volumic weight, then the data of the dimensioning
 * method: EM and pl* (pressuremeter), qc and EM (penetrometer), or c', phi' and E (shearing properties).
 * The columns follow the method of the variant (fireTableStructureChanged when it changes).
 */
public class FondsupSoilTableModel extends AbstractTableModel implements DynamicTableModel {

	/**
	 * This is the only link to the data and nothing is cached, so a change of method or of layers
	 * shows on the next query.
	 */
	private final FondsupVariant variant;

	public FondsupSoilTableModel(final FondsupVariant variant) {
		this.variant = variant;
	}

	@SuppressWarnings("rawtypes")
	private Terrain getTerrain() {
		return variant.getTerrain();
	}

	private FondsupSoilLayer getLayer(final int row) {
		// The terrain is used raw, so each layer is cast here; a layer of another class would
		// throw ClassCastException.
		return (FondsupSoilLayer) getTerrain().getSoilLayerAt(row);
	}

	@Override
	public int getRowCount() {
		return getTerrain().getSoilLayerCount();
	}

	@Override
	public int getColumnCount() {
		// There are six columns only for shearing properties, whose extra column 5 is E; any other
		// origin gives five.
		return variant.getDimensioningDataOrigin() == DimensioningDataOrigin.SHEARING_PROPERTIES ? 6 : 5;
	}

	@Override
	public String getColumnName(final int column) {
		switch (column) {
			case 0: return Resource.getLabel("nom_couche");
			case 1: return Resource.getLabel("cote_base_m");
			case 2: return "γ (kN/m³)";
			default:
				switch (variant.getDimensioningDataOrigin()) {
					case PRESSUREMETER: return column == 3 ? "EM (MPa)" : "pl* (MPa)";
					case PENETROMETER: return column == 3 ? "qc (MPa)" : "EM (MPa)";
					default: return column == 3 ? "c' (kPa)" : column == 4 ? "φ' (°)" : "E (MPa)";
				}
		}
	}

	@Override
	public Class<?> getColumnClass(final int column) {
		return column == 0 ? String.class : Double.class;
	}

	@Override
	public boolean isCellEditable(final int row, final int column) {
		// Only the base cotation locks, and only while the variant is database synchronized; the
		// name and all data columns stay editable.
		return column != 1 || !variant.isDatabaseSynchronized();
	}

	@Override
	public Object getValueAt(final int row, final int column) {
		final FondsupSoilLayer layer = getLayer(row);
		switch (column) {
			case 0: return layer.getName();
			case 1: return layer.getCotation();
			case 2: return layer.getVolumicWeight();
			default:
				switch (variant.getDimensioningDataOrigin()) {
					case PRESSUREMETER: return column == 3 ? layer.getPressiometricModulus() : layer.getLimitPressure();
					case PENETROMETER: return column == 3 ? layer.getConeResistance() : layer.getPressiometricModulus();
					// E is shown divided by 1000, so a stored 25000 reads 25 under the MPa header.
					default: return column == 3 ? layer.getCohesion() : column == 4 ? layer.getFrictionAngle() : layer.getYoungModulus() / 1000;
				}
		}
	}

	@Override
	public void setValueAt(final Object value, final int row, final int column) {
		final FondsupSoilLayer layer = getLayer(row);
		if (column == 0) {
			layer.setName((String) value);
		} else {
			final double v = ((Number) value).doubleValue();
			switch (column) {
				case 1: layer.setCotation(v); break;
				case 2: layer.setVolumicWeight(v); break;
				default:
					switch (variant.getDimensioningDataOrigin()) {
						case PRESSUREMETER:
							if (column == 3) layer.setPressiometricModulus(v); else layer.setLimitPressure(v);
							break;
						case PENETROMETER:
							if (column == 3) layer.setConeResistance(v); else layer.setPressiometricModulus(v);
							break;
						default:
							// This is the inverse of the read: typing 30 in the E column stores
							// 30000.
							if (column == 3) layer.setCohesion(v); else if (column == 4) layer.setFrictionAngle(v); else layer.setYoungModulus(v * 1000);
							break;
					}
			}
		}
		fireTableCellUpdated(row, column);
	}

	@Override
	public SmartNumberFormatter getColumnFormatter(final int column) {
		return GUIFactory.DECIMAL_FORMATTER_00;
	}

	/** Appends a layer one metre under the last one (or under the reference cotation). */
	@SuppressWarnings("unchecked")
	@Override
	public void addDefaultRow() {
		final int count = getRowCount();
		final double top = count == 0 ? getTerrain().getReferenceCotation() : getTerrain().getCotationAt(count - 1);
		// The new layer's base lies 1 below the top. With a reference cotation of 0 and no layers,
		// the layer is named with the label and 1 and based at -1; the next one is based at -2.
		getTerrain().addSoilLayer(new FondsupSoilLayer(Resource.getLabel("couche") + " " + (count + 1), top - 1));
		fireTableRowsInserted(count, count);
	}

	@Override
	public void removeRow(final int row) {
		getTerrain().removeSoilLayerAt(row);
		fireTableRowsDeleted(row, row);
	}

	@Override
	public void removeAllRows() {
		// Layers go one by one from index 0, and a single data-changed event follows instead of
		// one per row.
		while (getRowCount() > 0) {
			getTerrain().removeSoilLayerAt(0);
		}
		fireTableDataChanged();
	}
}
