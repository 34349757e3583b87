/*
 * Edits the behaviour law and parameters of each soil layer of a Tasseldo variant, one row per
 * layer. The chosen law decides which parameter cells are editable: σref only under the non linear
 * elastic law, and Cc, Cs, e0 and σ'p only under the oedometric law, while the law, E0 and ν stay
 * editable. Changing the law redraws the row, so the new set of editable cells shows at once.
 */
package evrilio.foxta.gui.tablemodel;

import javax.swing.table.AbstractTableModel;

import evrilio.common.GUIFactory;
import evrilio.common.GUIFactory.SmartNumberFormatter;
import evrilio.common.Resource;
import evrilio.foxta.business.module.tasseldo.BehaviorLawType;
import evrilio.foxta.business.module.tasseldo.TasseldoSoilLayer;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.gui.datapanel.FormattedTableModel;

/**
 * The behaviour of the soil layers of a Tasseldo variant: name, law, E0, ν, then the parameters of the non linear
 * elastic law (σref) and of the oedometric law (Cc, Cs, e0, σ'p), editable for the layers of that law.
 */
public class TasseldoSoilBehaviorTableModel extends AbstractTableModel implements FormattedTableModel {

	/**
	 * Column titles by index. The first two are null because getColumnName takes them from
	 * resource labels, and the array length sets the count of nine columns.
	 */
	private static final String[] COLUMNS = { null, null, "E0 (kPa)", "ν", "σref (kPa)", "Cc", "Cs", "e0", "σ'p (kPa)" };

	private final TasseldoVariant variant;

	public TasseldoSoilBehaviorTableModel(final TasseldoVariant variant) {
		this.variant = variant;
	}

	@Override
	public int getRowCount() {
		return variant.getTerrain().getSoilLayerCount();
	}

	@Override
	public int getColumnCount() {
		return COLUMNS.length;
	}

	@Override
	public String getColumnName(final int column) {
		switch (column) {
		case 0:
			return Resource.getLabel("tasseldo_nom_couche");
		case 1:
			return Resource.getLabel("tasseldo_loi_comportement");
		default:
			return COLUMNS[column];
		}
	}

	@Override
	public Class<?> getColumnClass(final int column) {
		// The law column is typed BehaviorLawType; the parameter columns are typed Double.
		return column == 0 ? String.class : column == 1 ? BehaviorLawType.class : Double.class;
	}

	@Override
	public boolean isCellEditable(final int row, final int column) {
		final BehaviorLawType law = variant.getTerrain().getSoilLayerAt(row).getBehaviorLawType();
		// Trace: for an oedometric layer, column 4 is locked while columns 5 to 8 are open; for a
		// non linear elastic layer, column 4 is open and columns 5 to 8 are locked. Columns 1 to 3
		// are open under any law, and column 0 never is.
		return column > 0 && (column < 4 || column == 4 && law == BehaviorLawType.NON_LINEAR_ELASTICAL || column > 4 && law == BehaviorLawType.OEDOMETRICAL);
	}

	@Override
	public Object getValueAt(final int row, final int column) {
		final TasseldoSoilLayer layer = variant.getTerrain().getSoilLayerAt(row);
		switch (column) {
		case 0:
			return layer.getName();
		case 1:
			return layer.getBehaviorLawType();
		case 2:
			return layer.getYoungModulus();
		case 3:
			return layer.getPoissonCoefficient();
		case 4:
			// σref is held on the layer as its degradation constraint.
			return layer.getDegradationConstraint();
		case 5:
			return layer.getCompressionIndex();
		case 6:
			return layer.getSwellingIndex();
		case 7:
			return layer.getInitialVoidRatio();
		default:
			// Column 8, the last one, is σ'p, the preconsolidation constraint.
			return layer.getPreconsolidationConstraint();
		}
	}

	@Override
	public void setValueAt(final Object value, final int row, final int column) {
		final TasseldoSoilLayer layer = variant.getTerrain().getSoilLayerAt(row);
		// The law is handled first because its value is a BehaviorLawType, not a Number. The whole
		// row is redrawn because the editable cells depend on the law.
		if (column == 1) {
			layer.setBehaviorLawType((BehaviorLawType) value);
			fireTableRowsUpdated(row, row);
			return;
		}
		// Every other column takes a number, accepted as any Number subtype.
		final double v = ((Number) value).doubleValue();
		switch (column) {
		case 2:
			layer.setYoungModulus(v);
			break;
		case 3:
			layer.setPoissonCoefficient(v);
			break;
		case 4:
			layer.setDegradationConstraint(v);
			break;
		case 5:
			layer.setCompressionIndex(v);
			break;
		case 6:
			layer.setSwellingIndex(v);
			break;
		case 7:
			layer.setInitialVoidRatio(v);
			break;
		default:
			layer.setPreconsolidationConstraint(v);
		}
		fireTableCellUpdated(row, column);
	}

	@Override
	public SmartNumberFormatter getColumnFormatter(final int column) {
		// ν, Cc, Cs and e0 get three decimals; E0, σref, σ'p and any other column get one.
		return column == 3 || column == 5 || column == 6 || column == 7 ? GUIFactory.DECIMAL_FORMATTER_000 : GUIFactory.DECIMAL_FORMATTER_0;
	}
}
