/*
 * Shows the same soil layers as the layers-mode table, with one extra column per survey holding
 * that layer's base cotation at the survey, so the column count grows and shrinks with the
 * variant's surveys. Name and volumic weight are stored on the layer, and the per-survey cotations
 * on the survey, indexed by layer row. Adding a row reuses TasseldoSoilTableModel.addLayer.
 */
package evrilio.foxta.gui.tablemodel;

import javax.swing.table.AbstractTableModel;

import evrilio.common.GUIFactory;
import evrilio.common.GUIFactory.SmartNumberFormatter;
import evrilio.common.Resource;
import evrilio.foxta.business.module.tasseldo.TasseldoSoilLayer;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.gui.datapanel.DynamicTableModel;

/**
 * The soil layers of a Tasseldo variant in the survey mode: name, volumic weight, then the base cotation of the
 * layer at each survey (one column a survey, under its name).
 */
public class TasseldoSurveyModeSoilTableModel extends AbstractTableModel implements DynamicTableModel {

	private final TasseldoVariant variant;

	public TasseldoSurveyModeSoilTableModel(final TasseldoVariant variant) {
		this.variant = variant;
	}

	@Override
	public int getRowCount() {
		return variant.getTerrain().getSoilLayerCount();
	}

	@Override
	public int getColumnCount() {
		// Example: with three surveys there are five columns, with survey 0 in column 2 and survey
		// 2 in column 4.
		return 2 + variant.getSurveyCount();
	}

	@Override
	public String getColumnName(final int column) {
		switch (column) {
		case 0:
			return Resource.getLabel("tasseldo_nom_couche");
		case 1:
			return "γ (kN/m³)";
		default:
			// Each survey column is titled with the survey's name given for %s in the label.
			return Resource.getLabel("tasseldo_cote_base_sondage", "%s", variant.getSurvey(column - 2).getName());
		}
	}

	@Override
	public Class<?> getColumnClass(final int column) {
		return column == 0 ? String.class : Double.class;
	}

	@Override
	public boolean isCellEditable(final int row, final int column) {
		return true;
	}

	@Override
	public Object getValueAt(final int row, final int column) {
		final TasseldoSoilLayer layer = variant.getTerrain().getSoilLayerAt(row);
		switch (column) {
		case 0:
			return layer.getName();
		case 1:
			return layer.getVolumicWeight();
		default:
			// The survey keeps one cotation per layer index, so the table row is also the layer
			// index.
			return variant.getSurvey(column - 2).getLayerCotation(row);
		}
	}

	@Override
	public void setValueAt(final Object value, final int row, final int column) {
		final TasseldoSoilLayer layer = variant.getTerrain().getSoilLayerAt(row);
		switch (column) {
		case 0:
			layer.setName((String) value);
			break;
		case 1:
			layer.setVolumicWeight(((Number) value).doubleValue());
			break;
		default:
			variant.getSurvey(column - 2).setLayerCotation(row, ((Number) value).doubleValue());
			variant.setAsModified(variant);
		}
		fireTableCellUpdated(row, column);
	}

	@Override
	public SmartNumberFormatter getColumnFormatter(final int column) {
		return GUIFactory.DECIMAL_FORMATTER_00;
	}

	@Override
	public void addDefaultRow() {
		// Uses the same default name and base cotation rule as the layers-mode table, so a layer
		// added in either mode gets the same defaults.
		TasseldoSoilTableModel.addLayer(variant);
		fireTableRowsInserted(getRowCount() - 1, getRowCount() - 1);
	}

	@Override
	public void removeRow(final int row) {
		variant.removeSoilLayerAt(row);
		fireTableRowsDeleted(row, row);
	}

	@Override
	public void removeAllRows() {
		while (getRowCount() > 0)
			variant.removeSoilLayerAt(0);
		fireTableDataChanged();
	}
}
