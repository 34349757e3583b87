/*
 * Adds two soil columns to the Fondprof soil table, the soil type at index 0 and the soil class at
 * index 1. These are table columns 3 and 4, and neither depends on the variant's method.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Resource;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.business.module.fondprof.FondprofSoilLayer;
import evrilio.foxta.business.module.fondprof.FondprofVariant;

/**
 * The soil layers of a Fondprof variant under the Fascicule 62 or the DTU 13.2: soil type and class of each layer.
 */
public class FondprofSoilTableModel extends AbstractFondprofSoilTableModel {

	public FondprofSoilTableModel(final FondprofVariant variant) {
		super(variant);
	}

	@Override
	protected int getSoilTypeColumnCount() {
		return 2;
	}

	@Override
	protected String getSoilTypeColumnName(final int index) {
		return Resource.getLabel(index == 0 ? "type_sol_fondsup" : "classe_sol_fondsup");
	}

	@Override
	protected Class<?> getSoilTypeColumnClass(final int index) {
		// Index 0 maps to Terrain.SoilType and index 1 to Terrain.SoilClass, the same split used
		// by the getter and setter below.
		return index == 0 ? Terrain.SoilType.class : Terrain.SoilClass.class;
	}

	@Override
	protected Object getSoilTypeValue(final FondprofSoilLayer layer, final int index) {
		return index == 0 ? layer.getSoilType() : layer.getSoilClass();
	}

	@Override
	protected void setSoilTypeValue(final FondprofSoilLayer layer, final int index, final Object value) {
		if (index == 0) {
			layer.setSoilType((Terrain.SoilType) value);
		} else {
			layer.setSoilClass((Terrain.SoilClass) value);
		}
	}
}
