/*
 * Lists the soil layers of a Tasplaq variant through the column helpers of SoilLayerTableModel.
 * Each column is declared once with a label, a formatter, a getter by row and a setter that
 * converts the edited value with number.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.foxtaobject.SoilLayer;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;

/**
 * The soil layers of a Tasplaq variant: name, base cotation, Young modulus, Poisson ratio and the slopes of the base
 * of the layer along x and y (Tasplaq plate only).
 */
public class TasplaqSoilTableModel extends SoilLayerTableModel<SoilLayer> {

	/**
	 * The terrain of the variant is cast to Terrain<SoilLayer> without a type check, hence the
	 * suppressed warning.
	 */
	@SuppressWarnings("unchecked")
	public TasplaqSoilTableModel(final TasplaqVariant variant) {
		super((Terrain<SoilLayer>) variant.getTerrain());
		// Columns are declared here, once the terrain has been handed to the superclass.
		buildColumns();
	}

	@Override
	protected SoilLayer createLayer(final String name, final double cotation) {
		return new SoilLayer(name, cotation);
	}

	@Override
	protected void buildColumns() {
		addNameColumn(true);
		addBaseCotationColumn(true);
		addNumberColumn(Resource.getLabel("module_young_kpa"), GUIFactory.DECIMAL_FORMATTER_00, row -> layer(row).getYoungModulus(),
				(row, value) -> layer(row).setYoungModulus(number(value)));
		addNumberColumn(Resource.getLabel("coefficient_poisson"), GUIFactory.DECIMAL_FORMATTER_00, row -> layer(row).getPoissonCoefficient(),
				(row, value) -> layer(row).setPoissonCoefficient(number(value)));
		// The two slope columns read and write the x and y slopes of the layer base.
		addNumberColumn(Resource.getLabel("pente_base_x"), GUIFactory.DECIMAL_FORMATTER_00, row -> layer(row).getXSlope(),
				(row, value) -> layer(row).setXSlope(number(value)));
		addNumberColumn(Resource.getLabel("pente_base_y"), GUIFactory.DECIMAL_FORMATTER_00, row -> layer(row).getYSlope(),
				(row, value) -> layer(row).setYSlope(number(value)));
	}
}
