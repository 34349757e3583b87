package evrilio.foxta.gui.tablemodel;

import evrilio.foxta.business.module.taspie.TaspieSoilLayer;
import evrilio.foxta.business.module.taspie.TaspieVariant;

/**
 * The pile of a Taspie variant in each soil layer: diameter, perimeter and section as the calculation takes them,
 * and the number of elements. The diameter of a circular pile, or the perimeter and section of a pile of any
 * section, are edited here unless they are constant.
 */
public class TaspiePileTableModel extends AbstractTaspieTableModel {
	private static final String[] KEYS = { "couche", "cote_base_m", "diametre2", "perimetre2", "section2", "taspie_nombre_elements" };
	private static final Class<?>[] CLASSES = { String.class, Double.class, Double.class, Double.class, Double.class, Integer.class };

	public TaspiePileTableModel(final TaspieVariant variant) {
		super(variant);
	}

	@Override
	protected String[] getColumnKeys() {
		return KEYS;
	}

	@Override
	protected Class<?>[] getColumnClasses() {
		return CLASSES;
	}

	@Override
	public int getRowCount() {
		return variant.getTerrain().getSoilLayerCount();
	}

	@Override
	public boolean isCellEditable(final int row, final int column) {
		final boolean circular = variant.getPile().isCircular();
		switch (column) {
		case 2:
			return circular && !variant.isDiametreConstant();
		case 3:
			return !circular && !variant.isPerimetreConstant();
		case 4:
			return !circular && !variant.isSectionConstante();
		case 5:
			return true;
		default:
			return false;
		}
	}

	@Override
	public Object getValueAt(final int row, final int column) {
		final TaspieSoilLayer layer = variant.getTerrain().getSoilLayerAt(row);
		switch (column) {
		case 0:
			return layer.getName();
		case 1:
			return layer.getCotation();
		case 2:
			return variant.getEffectiveDiameter(row);
		case 3:
			return variant.getEffectivePerimeter(row);
		case 4:
			return variant.getEffectiveSection(row);
		default:
			return layer.getElementCount();
		}
	}

	@Override
	public void setValueAt(final Object value, final int row, final int column) {
		final TaspieSoilLayer layer = variant.getTerrain().getSoilLayerAt(row);
		switch (column) {
		case 2:
			layer.setPileDiameter((Double) value);
			break;
		case 3:
			layer.setPilePerimeter((Double) value);
			break;
		case 4:
			layer.setPileSection((Double) value);
			break;
		case 5:
			layer.setElementCount((Integer) value);
			break;
		default:
			return;
		}
		fireTableRowsUpdated(row, row);
	}
}
