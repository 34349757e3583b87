/*
 * Adds the single NF P 94-262 soil class column (index 3 of the table) to the Fondprof soil table.
 * Its class, value and setter all switch on variant.isPressio(), so the column holds a
 * pressuremeter or penetrometer soil type depending on the variant's method.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Resource;
import evrilio.foxta.business.module.fondprof.EC7PenetrometricalSoilType;
import evrilio.foxta.business.module.fondprof.EC7PressiometricalSoilType;
import evrilio.foxta.business.module.fondprof.FondprofSoilLayer;
import evrilio.foxta.business.module.fondprof.FondprofVariant;

/**
 * The soil layers of a Fondprof variant under NF P 94-262: the soil type of the method (pressuremeter or
 * penetrometer) of each layer.
 */
public class FondprofEC7SoilTableModel extends AbstractFondprofSoilTableModel {

	public FondprofEC7SoilTableModel(final FondprofVariant variant) {
		super(variant);
	}

	@Override
	protected int getSoilTypeColumnCount() {
		return 1;
	}

	@Override
	protected String getSoilTypeColumnName(final int index) {
		return Resource.getLabel("classe_sol_ec7_fondprof");
	}

	@Override
	protected Class<?> getSoilTypeColumnClass(final int index) {
		// The class chooses the cell editor and renderer, so it must match the enum written in
		// setSoilTypeValue for the same method.
		return variant.isPressio() ? EC7PressiometricalSoilType.class : EC7PenetrometricalSoilType.class;
	}

	@Override
	protected Object getSoilTypeValue(final FondprofSoilLayer layer, final int index) {
		// Each layer keeps both soil types; only the one of the current method is shown, and the
		// other stays untouched.
		return variant.isPressio() ? layer.getPressiometricalSoilType() : layer.getPenetrometricalSoilType();
	}

	@Override
	protected void setSoilTypeValue(final FondprofSoilLayer layer, final int index, final Object value) {
		// The cast fails with a ClassCastException if the value is not of the enum chosen by
		// getSoilTypeColumnClass.
		if (variant.isPressio()) {
			layer.setPressiometricalSoilType((EC7PressiometricalSoilType) value);
		} else {
			layer.setPenetrometricalSoilType((EC7PenetrometricalSoilType) value);
		}
	}
}
