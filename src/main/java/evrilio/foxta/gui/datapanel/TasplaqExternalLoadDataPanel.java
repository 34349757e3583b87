package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.foxta.business.foxtaobject.SoilDistributedLoad;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.gui.tablemodel.ColumnTableModel;

/**
 * The loads on the soil beside the plate (Tasdisq, Tasplan): whether they are taken into account, and their table
 * (corner, cotation, lengths along x and y, orientation, pressure).
 */
public class TasplaqExternalLoadDataPanel extends AbstractTasplaqDataPanel {

	private final LoadTableModel tableModel = new LoadTableModel();

	public TasplaqExternalLoadDataPanel(final TasplaqVariant variant) {
		super(Resource.getLabel("panel_data_charges_exterieures_titre"), variant);
		final JPanel main = new JPanel(new BorderLayout());
		main.add(GUIFactory.createPanel(createCheckBox("prendre_en_compte_charges_exterieures", variant.isExternalLoadsEnabled(),
				variant::setExternalLoadsEnabled)), BorderLayout.NORTH);
		main.add(createTablePanel("charges_exterieures", tableModel), BorderLayout.CENTER);
		add(main, BorderLayout.CENTER);
	}

	@Override
	public void updateDataPanel() {
		tableModel.fireTableDataChanged();
	}

	/** Every load of a positive extent. */
	@Override
	public boolean isCorrectlyFilled() {
		for (int i = 0; i < variant.getExternalLoadCount(); i++) {
			if (variant.getExternalLoad(i).getXLength() <= 0 || variant.getExternalLoad(i).getYWidth() <= 0) {
				return false;
			}
		}
		return true;
	}

	@Override
	public String getErrorTooltip() {
		return Resource.getLabel("tip_tasplaq_charges_exterieures");
	}

	/** The loads of the variant; a load is changed by replacing it (the loads keep their order). */
	private class LoadTableModel extends ColumnTableModel {
		private static final long serialVersionUID = 1L;

		LoadTableModel() {
			buildColumns();
		}

		@Override
		protected void buildColumns() {
			addNumberColumn("X (m)", GUIFactory.DECIMAL_FORMATTER_00, row -> load(row).getCoordinates().getX(),
					(row, value) -> replace(row, number(value), 0));
			addNumberColumn("Y (m)", GUIFactory.DECIMAL_FORMATTER_00, row -> load(row).getCoordinates().getY(),
					(row, value) -> replace(row, number(value), 1));
			addNumberColumn("Z (m)", GUIFactory.DECIMAL_FORMATTER_00, row -> load(row).getZHeight(), (row, value) -> replace(row, number(value), 2));
			addNumberColumn("Lx (m)", GUIFactory.DECIMAL_FORMATTER_00, row -> load(row).getXLength(), (row, value) -> replace(row, number(value), 3));
			addNumberColumn("Ly (m)", GUIFactory.DECIMAL_FORMATTER_00, row -> load(row).getYWidth(), (row, value) -> replace(row, number(value), 4));
			addNumberColumn("θ (°)", GUIFactory.DECIMAL_FORMATTER_00, row -> load(row).getOrientation(), (row, value) -> replace(row, number(value), 5));
			addNumberColumn("q (kPa)", GUIFactory.DECIMAL_FORMATTER_00, row -> load(row).getCharge(), (row, value) -> replace(row, number(value), 6));
		}

		private SoilDistributedLoad load(final int row) {
			return variant.getExternalLoad(row);
		}

		/** Replaces the load of a row with one whose value of that index (x, y, z, lx, ly, orientation, q) is changed. */
		private void replace(final int row, final double value, final int index) {
			final SoilDistributedLoad load = load(row);
			final double[] values = { load.getCoordinates().getX(), load.getCoordinates().getY(), load.getZHeight(), load.getXLength(),
					load.getYWidth(), load.getOrientation(), load.getCharge() };
			values[index] = value;
			final List2<SoilDistributedLoad> loads = new SmartList<>();
			for (int i = 0; i < variant.getExternalLoadCount(); i++) {
				loads.add(i == row ? new SoilDistributedLoad(values[0], values[1], values[2], values[3], values[4], values[5], values[6])
						: variant.getExternalLoad(i));
			}
			variant.clearExternalLoads();
			for (SoilDistributedLoad each : loads) {
				variant.addExternalLoad(each);
			}
		}

		@Override
		public int getRowCount() {
			return variant.getExternalLoadCount();
		}

		/** A load of 1 m by 1 m at the base of the plate. */
		@Override
		public void addDefaultRow() {
			variant.addExternalLoad(new SoilDistributedLoad(0, 0, variant.getZP(), 1, 1, 0, 0));
			fireTableRowsInserted(getRowCount() - 1, getRowCount() - 1);
		}

		@Override
		public void removeRow(final int row) {
			variant.removeExternalLoad(row);
			fireTableRowsDeleted(row, row);
		}

		@Override
		public void removeAllRows() {
			variant.clearExternalLoads();
			fireTableDataChanged();
		}
	}
}
