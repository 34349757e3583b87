/*
 * Shows, stacked in two equal halves, the zones of the plate's unstuck nodes and those of its
 * plasticized nodes, each table model working on the plate's own list of zones. The panel counts
 * as correct only when both lists pass the inherited areZonesOrdered check, and updateDataPanel
 * reloads both tables.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.GridLayout;

import javax.swing.JPanel;

import evrilio.common.Resource;
import evrilio.foxta.business.ZoneValue.ValueType;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.gui.tablemodel.TasplaqZoneTableModel;

/**
 * The zones of the nodes given as unstuck and as plasticized (manual unsticking and plasticization, Tasdisq and
 * Tasplan).
 */
public class TasplaqUnstuckAndPlasticizedNodeDataPanel extends AbstractTasplaqDataPanel {

	private final TasplaqZoneTableModel unstuckTableModel;
	private final TasplaqZoneTableModel plasticizedTableModel;

	public TasplaqUnstuckAndPlasticizedNodeDataPanel(final TasplaqVariant variant) {
		super(Resource.getLabel("panel_data_decollement_plastification"), variant);
		// Both models get empty arrays of value types and label keys, where the plate panel passes
		// three of each.
		unstuckTableModel = new TasplaqZoneTableModel(variant.getPlate().getZonesNoeudsDecolles(), false, new ValueType[0], new String[0]);
		plasticizedTableModel = new TasplaqZoneTableModel(variant.getPlate().getZonesNoeudsPlastifies(), false, new ValueType[0], new String[0]);
		final JPanel main = new JPanel(new GridLayout(2, 1));
		main.add(createTablePanel("decollement", unstuckTableModel));
		main.add(createTablePanel("plastification", plasticizedTableModel));
		add(main);
	}

	@Override
	public void updateDataPanel() {
		unstuckTableModel.fireTableDataChanged();
		plasticizedTableModel.fireTableDataChanged();
	}

	@Override
	public boolean isCorrectlyFilled() {
		// One unordered list is enough to fail the panel, with a single tooltip asking for ordered
		// zones.
		return areZonesOrdered(variant.getPlate().getZonesNoeudsDecolles()) && areZonesOrdered(variant.getPlate().getZonesNoeudsPlastifies());
	}

	@Override
	public String getErrorTooltip() {
		return Resource.getLabel("tip_tasplaq_zones_ordonnees");
	}
}
