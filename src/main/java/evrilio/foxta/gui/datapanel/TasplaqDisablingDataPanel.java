/*
 * Lists the disabled zones of the plate in a table with no value columns, as the empty type and
 * name arrays give, and redraws it from the zone list on each update. The tab is correct only when
 * areZonesOrdered accepts that list.
 */
package evrilio.foxta.gui.datapanel;

import evrilio.common.Resource;
import evrilio.foxta.business.ZoneValue.ValueType;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.gui.tablemodel.TasplaqZoneTableModel;

/**
 * The disabled zones of a Tasdisq or Tasplan plate along the x axis: the elements without plate.
 */
public class TasplaqDisablingDataPanel extends AbstractTasplaqDataPanel {

	private final TasplaqZoneTableModel tableModel;

	public TasplaqDisablingDataPanel(final TasplaqVariant variant) {
		super(Resource.getLabel("panel_data_desactivation_elts_titre"), variant);
		tableModel = new TasplaqZoneTableModel(variant.getPlate().getZonesDesactivees(), false, new ValueType[0], new String[0]);
		add(createTablePanel("zones_desactivees", tableModel));
	}

	@Override
	public void updateDataPanel() {
		// The model reads the plate's zone list, so firing makes the table show its current
		// content.
		tableModel.fireTableDataChanged();
	}

	@Override
	public boolean isCorrectlyFilled() {
		return areZonesOrdered(variant.getPlate().getZonesDesactivees());
	}

	@Override
	public String getErrorTooltip() {
		return Resource.getLabel("tip_tasplaq_zones_ordonnees");
	}
}
