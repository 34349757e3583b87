package evrilio.foxta.gui.datapanel;

import evrilio.common.Resource;
import evrilio.foxta.business.ZoneValue.ValueType;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.gui.tablemodel.TasplaqZoneTableModel;

/**
 * The loads and stiffnesses at the nodes of a Tasdisq or Tasplan plate (lineic along the plate's width, or along the
 * circle of its radius): force, moment, stiffness, rotational stiffness.
 */
public class TasplaqConcentratedLoadDataPanel extends AbstractTasplaqDataPanel {

	private final TasplaqZoneTableModel tableModel;

	public TasplaqConcentratedLoadDataPanel(final TasplaqVariant variant) {
		super(Resource.getLabel("panel_data_charges_lineiques_titre"), variant);
		tableModel = new TasplaqZoneTableModel(variant.getPlate().getZonesChargementsNoeuds(), true,
				new ValueType[] { ValueType.EFFORT_NOEUD, ValueType.MX_NOEUD, ValueType.RAIDEUR_NOEUD, ValueType.CX_NOEUD },
				new String[] { "effort_lineique", "moment_lineique", "raideur_lineique", "raideur_rotation_lineique" });
		add(createTablePanel("charges_lineiques", tableModel));
	}

	@Override
	public void updateDataPanel() {
		tableModel.fireTableDataChanged();
	}
}
