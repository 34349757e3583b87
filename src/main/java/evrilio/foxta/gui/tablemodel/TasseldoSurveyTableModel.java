/*
 * Lists the variant's surveys as an editable five-column table, one row per survey: name, x, y,
 * ground cotation and groundwater cotation. Every edit writes to the Survey object, marks the
 * variant as modified and fires a cell update. Rows are added, removed or cleared through the
 * variant, and each change is followed by the matching table event.
 */
package evrilio.foxta.gui.tablemodel;

import javax.swing.table.AbstractTableModel;

import evrilio.common.GUIFactory;
import evrilio.common.GUIFactory.SmartNumberFormatter;
import evrilio.common.Resource;
import evrilio.foxta.business.module.tasseldo.Survey;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.gui.datapanel.DynamicTableModel;

/**
 * The surveys of a Tasseldo variant: name, x, y, cotation of the ground, cotation of the groundwater.
 */
public class TasseldoSurveyTableModel extends AbstractTableModel implements DynamicTableModel {

	private final TasseldoVariant variant;

	public TasseldoSurveyTableModel(final TasseldoVariant variant) {
		this.variant = variant;
	}

	@Override
	public int getRowCount() {
		// Row i here is the survey shown in column i + 2 of TasseldoSurveyModeSoilTableModel.
		return variant.getSurveyCount();
	}

	@Override
	public int getColumnCount() {
		return 5;
	}

	@Override
	public String getColumnName(final int column) {
		switch (column) {
		case 0:
			return Resource.getLabel("tasseldo_nom_sondage");
		case 1:
			return "x (m)";
		case 2:
			return "y (m)";
		case 3:
			return Resource.getLabel("tasseldo_cote_terrain_m");
		default:
			return Resource.getLabel("cote_nappe");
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
		final Survey survey = variant.getSurvey(row);
		switch (column) {
		case 0:
			return survey.getName();
		case 1:
			return survey.getX();
		case 2:
			return survey.getY();
		case 3:
			return survey.getTopCotation();
		default:
			return survey.getGroundwaterCotation();
		}
	}

	@Override
	public void setValueAt(final Object value, final int row, final int column) {
		final Survey survey = variant.getSurvey(row);
		switch (column) {
		case 0:
			survey.setName((String) value);
			break;
		case 1:
			survey.setX(((Number) value).doubleValue());
			break;
		case 2:
			survey.setY(((Number) value).doubleValue());
			break;
		case 3:
			survey.setTopCotation(((Number) value).doubleValue());
			break;
		default:
			survey.setGroundwaterCotation(((Number) value).doubleValue());
		}
		// Called for every column, the name included, after the survey has been changed.
		variant.setAsModified(variant);
		fireTableCellUpdated(row, column);
	}

	@Override
	public SmartNumberFormatter getColumnFormatter(final int column) {
		return GUIFactory.DECIMAL_FORMATTER_00;
	}

	/** Appends a survey at the origin, with the ground and groundwater of the layers mode. */
	@Override
	public void addDefaultRow() {
		// The survey is named from the next row number, so the fourth survey gets 4 for %n. It
		// starts at x = 0, y = 0, with the terrain's reference cotation as ground and the
		// variant's current groundwater cotation.
		variant.addSurvey(Resource.getLabel("tasseldo_sondage_n", "%n", String.valueOf(getRowCount() + 1)), 0, 0,
				variant.getTerrain().getReferenceCotation(), variant.groundwaterProperty().get().cotationProperty().get());
		fireTableRowsInserted(getRowCount() - 1, getRowCount() - 1);
	}

	@Override
	public void removeRow(final int row) {
		variant.removeSurveyAt(row);
		fireTableRowsDeleted(row, row);
	}

	@Override
	public void removeAllRows() {
		// Removes index 0 until no survey is left, then fires a single data-changed event.
		while (getRowCount() > 0)
			variant.removeSurveyAt(0);
		fireTableDataChanged();
	}
}
