/*
 * Shows the calculation points of a Tasseldo variant in a table with buttons that add and remove
 * rows. The panel is correct once at least one point exists, and updateDataPanel first refreshes
 * the base-class fields, then reloads the table.
 */
package evrilio.foxta.gui.datapanel;

import evrilio.common.Resource;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.gui.tablemodel.TasseldoCalculationPointTableModel;

/**
 * The calculation points of a Tasseldo variant.
 */
public class TasseldoCalculationPointDataPanel extends TasseldoDataPanel {

	private final TasseldoCalculationPointTableModel model;

	public TasseldoCalculationPointDataPanel(final TasseldoVariant variant) {
		super(Resource.getLabel("tasseldo_onglet_points"), variant);
		model = new TasseldoCalculationPointTableModel(variant);
		final VerticalStackPanel panel = new VerticalStackPanel();
		// Being a DynamicXTable, the table gets row buttons from createTablePanel, whose actions
		// also call rowsChanged so the other panels follow the new point count.
		panel.add(createTablePanel("table_points_calcul", new DynamicXTable(model)));
		addCentralPanel(panel);
	}

	@Override
	public void updateDataPanel() {
		super.updateDataPanel();
		model.fireTableDataChanged();
	}

	@Override
	public boolean isCorrectlyFilled() {
		return variant.getCalculationPointCount() > 0;
	}

	@Override
	public String getErrorTooltip() {
		return Resource.getLabel("tasseldo_erreur_points");
	}
}
