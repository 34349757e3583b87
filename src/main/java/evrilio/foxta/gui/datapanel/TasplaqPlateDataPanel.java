package evrilio.foxta.gui.datapanel;

import evrilio.common.Resource;
import evrilio.foxta.business.ZoneValue;
import evrilio.foxta.business.ZoneValue.ValueType;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.gui.tablemodel.TasplaqZoneTableModel;

/**
 * The zones of material of a Tasdisq or Tasplan plate along the x axis: Young modulus, Poisson ratio, thickness.
 */
public class TasplaqPlateDataPanel extends AbstractTasplaqDataPanel {

	private final TasplaqZoneTableModel tableModel;

	public TasplaqPlateDataPanel(final TasplaqVariant variant) {
		super(Resource.getLabel("panel_data_caracs_plaque_titre"), variant);
		tableModel = new TasplaqZoneTableModel(variant.getPlate().getZonesMateriau(), false,
				new ValueType[] { ValueType.MODULE_ZONE, ValueType.NU_ZONE, ValueType.EPAISSEUR_ZONE },
				new String[] { "module_young_kpa", "coefficient_poisson", "epaisseur_m" });
		add(createTablePanel("zones_caracteristiques", tableModel));
	}

	@Override
	public void updateDataPanel() {
		tableModel.fireTableDataChanged();
	}

	/** At least one zone; each of a positive length, modulus and thickness. */
	@Override
	public boolean isCorrectlyFilled() {
		for (ZoneValue zone : variant.getPlate().getZonesMateriau()) {
			if (zone.getMaxX() <= zone.getMinX() || zone.get(ValueType.MODULE_ZONE) <= 0 || zone.get(ValueType.EPAISSEUR_ZONE) <= 0) {
				return false;
			}
		}
		return !variant.getPlate().getZonesMateriau().isEmpty();
	}

	@Override
	public String getErrorTooltip() {
		return Resource.getLabel("tip_tasplaq_onglet_plaque");
	}
}
