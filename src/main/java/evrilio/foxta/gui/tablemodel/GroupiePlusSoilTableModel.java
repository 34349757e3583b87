/*
 * Shows the variant's terrain layers through the soil-layer base table: number, name, read-only
 * top cotation and editable base cotation. These are followed by columns chosen by the
 * mobilization type when the columns are built. The pressiometrical type gives EM, pl and α, read
 * and written on the layer. Any other type gives two law columns that keep a law index on the
 * layer and show the variant's Law.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.module.groupie.GroupieSoilLayer;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.business.module.groupie.Law;
import evrilio.foxta.business.module.groupie.MobilizationType;

/**
 * Groupie+ simplified mode soil layers: their pressuremeter data, or their lateral and friction laws when the laws
 * are given point by point; {@link #refresh()} after a change of mobilization type.
 */
public class GroupiePlusSoilTableModel extends SoilLayerTableModel<GroupieSoilLayer> {
	private final GroupieVariant variant;

	public GroupiePlusSoilTableModel(final GroupieVariant variant) {
		super(variant.getTerrain());
		// The variant is set before buildColumns, which reads the mobilization type and the laws.
		this.variant = variant;
		buildColumns();
	}

	@Override
	protected GroupieSoilLayer createLayer(final String name, final double cotation) {
		// The base table's addDefaultRow calls this with a numbered name and a base 1 below the
		// previous base.
		return new GroupieSoilLayer(name, cotation);
	}

	@Override
	protected void buildColumns() {
		addRowNumberColumn();
		addNameColumn(true);
		addTopCotationColumn();
		addBaseCotationColumn(true);
		if (variant.getMobilizationType() == MobilizationType.PRESSIOMETRICAL) {
			addNumberColumn("EM (kPa)", GUIFactory.SCIENTIFIC_FORMATTER_00E00, row -> layer(row).getEm(),
					(row, value) -> layer(row).setEm(number(value)));
			addNumberColumn("pl (kPa)", GUIFactory.DECIMAL_FORMATTER_00, row -> layer(row).getPl(),
					(row, value) -> layer(row).setPl(number(value)));
			addNumberColumn("α", GUIFactory.DECIMAL_FORMATTER_00, row -> layer(row).getAlpha(),
					(row, value) -> layer(row).setAlpha(number(value)));
		} else {
			// Writing converts the chosen Law back through getLawIndex, so the layer stores only
			// the index.
			addColumn(Resource.getLabel("loi_laterale"), Law.class, null, row -> variant.getLaw(layer(row).getLateralLaw()),
					(row, value) -> layer(row).setLateralLaw(variant.getLawIndex((Law) value)));
			addColumn(Resource.getLabel("loi_frottement"), Law.class, null, row -> variant.getLaw(layer(row).getFrictionLaw()),
					(row, value) -> layer(row).setFrictionLaw(variant.getLawIndex((Law) value)));
		}
	}
}
