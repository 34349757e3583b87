package evrilio.foxta.gui.tablemodel;

import evrilio.foxta.business.module.taspie.FrottementPressio;
import evrilio.foxta.business.module.taspie.LateralFrictionMobilisationLaw;
import evrilio.foxta.business.module.taspie.SoilLawType;
import evrilio.foxta.business.module.taspie.TaspieSoilLayer;
import evrilio.foxta.business.module.taspie.TaspieVariant;
import evrilio.foxta.gui.datapanel.DynamicTableModel;

/**
 * The lateral friction law of each soil layer of a Taspie variant. With the assisted law: name, base cotation,
 * perimeter of the pile, kf1, qs1, kf2, qs2 (the columns the lateral friction law wizard fills); with the
 * pressiometric laws: name, base cotation, limit friction and kind of soil. The columns follow the law of the
 * variant (fireTableStructureChanged when it changes); adding or removing a row adds or removes a layer.
 */
public class TaspieFrictionWithPressiometricalDataTableModel extends AbstractTaspieTableModel implements DynamicTableModel {
	/**
	 * Keys and classes are parallel arrays and must keep the same length: 7 columns assisted, 4
	 * pressiometric.
	 */
	private static final String[] ASSISTED_KEYS = { "couche", "cote_base_m", "perimetre2", "kf1_kpa_m", "qs1_kpa", "kf2_kpa_m", "qs2_kpa" };
	private static final Class<?>[] ASSISTED_CLASSES = { String.class, Double.class, Double.class, Double.class, Double.class, Double.class, Double.class };
	private static final String[] PRESSIO_KEYS = { "couche", "cote_base_m", "frottement_limite_qsl_kpa", "type_sol" };
	private static final Class<?>[] PRESSIO_CLASSES = { String.class, Double.class, Double.class, SoilLawType.class };

	public TaspieFrictionWithPressiometricalDataTableModel(final TaspieVariant variant) {
		super(variant);
	}

	private boolean isAssisted() {
		// Only SAISIE_ASSISTEE uses the assisted columns; every other law uses the pressiometric
		// ones.
		return variant.getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.SAISIE_ASSISTEE;
	}

	@Override
	protected String[] getColumnKeys() {
		return isAssisted() ? ASSISTED_KEYS : PRESSIO_KEYS;
	}

	@Override
	protected Class<?>[] getColumnClasses() {
		return isAssisted() ? ASSISTED_CLASSES : PRESSIO_CLASSES;
	}

	@Override
	public int getRowCount() {
		return variant.getTerrain().getSoilLayerCount();
	}

	@Override
	public boolean isCellEditable(final int row, final int column) {
		// Name and base cotation are never editable; with the assisted law the perimeter (column
		// 2) neither, as it is read from the variant, not the layer.
		return column > (isAssisted() ? 2 : 1);
	}

	@Override
	public Object getValueAt(final int row, final int column) {
		final TaspieSoilLayer layer = variant.getTerrain().getSoilLayerAt(row);
		if (column == 0)
			return layer.getName();
		if (column == 1)
			return layer.getCotation();
		if (!isAssisted())
			return column == 2 ? layer.getFrottementPressio().getFrottement() : layer.getFrottementPressio().getSoilLawType();
		switch (column) {
		case 2:
			return variant.getEffectivePerimeter(row);
		case 3:
			return layer.getKf1();
		case 4:
			return layer.getQs1();
		case 5:
			return layer.getKf2();
		default:
			// Column 6, qs2.
			return layer.getQs2();
		}
	}

	@Override
	public void setValueAt(final Object value, final int row, final int column) {
		final TaspieSoilLayer layer = variant.getTerrain().getSoilLayerAt(row);
		if (!isAssisted()) {
			final FrottementPressio frottement = layer.getFrottementPressio();
			// In pressiometric mode other columns change nothing, yet the row update below still
			// fires.
			if (column == 2)
				frottement.setFrottement((Double) value);
			else if (column == 3)
				frottement.setSoilLawType((SoilLawType) value);
		} else {
			switch (column) {
			case 3:
				layer.setKf1((Double) value);
				break;
			case 4:
				layer.setQs1((Double) value);
				break;
			case 5:
				layer.setKf2((Double) value);
				break;
			case 6:
				layer.setQs2((Double) value);
				break;
			default:
				// Assisted columns 0 to 2 are not stored and fire no event.
				return;
			}
		}
		fireTableRowsUpdated(row, row);
	}

	@Override
	public void addDefaultRow() {
		variant.addSoilLayer();
		modified();
	}

	@Override
	public void removeRow(final int row) {
		variant.removeSoilLayerAt(row);
		modified();
	}

	/** Removes every layer but the first (the pile crosses at least one layer). */
	@Override
	public void removeAllRows() {
		// Removing at index 1 each time keeps the first layer; with one layer or none nothing is
		// removed, but modified() still runs.
		while (variant.getTerrain().getSoilLayerCount() > 1)
			variant.removeSoilLayerAt(1);
		modified();
	}
}
