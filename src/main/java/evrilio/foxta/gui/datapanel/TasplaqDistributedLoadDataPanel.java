/*
 * Lists the distributed-load zones of the plate in a table, redraws it on each update, and accepts
 * the tab only when areZonesOrdered accepts the zone list.
 */
package evrilio.foxta.gui.datapanel;

import evrilio.common.Resource;
import evrilio.foxta.business.ZoneValue.ValueType;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.gui.tablemodel.TasplaqZoneTableModel;

/**
 * The zones of distributed load and stiffness of a Tasdisq or Tasplan plate along the x axis.
 */
public class TasplaqDistributedLoadDataPanel extends AbstractTasplaqDataPanel {

	private final TasplaqZoneTableModel tableModel;

	public TasplaqDistributedLoadDataPanel(final TasplaqVariant variant) {
		super(Resource.getLabel("panel_data_chargements_titre"), variant);
		// There are two value columns, load then surface stiffness. Types and header keys are
		// matched by position, so both arrays must keep the same order and length.
		tableModel = new TasplaqZoneTableModel(variant.getPlate().getZonesChargementsRepartis(), false,
				new ValueType[] { ValueType.CHARGE_ZONE, ValueType.RAIDEUR_SURF_ZONE }, new String[] { "charge_repartie_kpa", "raideur_surfacique" });
		add(createTablePanel("charges_reparties", tableModel));
	}

	@Override
	public void updateDataPanel() {
		tableModel.fireTableDataChanged();
	}

	@Override
	public boolean isCorrectlyFilled() {
		return areZonesOrdered(variant.getPlate().getZonesChargementsRepartis());
	}

	@Override
	public String getErrorTooltip() {
		return Resource.getLabel("tip_tasplaq_zones_ordonnees");
	}
}
