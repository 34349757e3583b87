/*
 * Binds a family's layer rows to a numbered table of base cotation, two law columns and the
 * section data B, EI and ES. The law columns keep a law index in the row and show the matching Law
 * of the family's variant.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.module.groupie.Family;
import evrilio.foxta.business.module.groupie.Law;

/**
 * Groupie+ advanced mode: the layers along the piles of a family, with their laws and the section of the piles.
 */
public class GroupiePlusAdvancedSoilTableModel extends DataRowsTableModel {
	private final Family family;

	public GroupiePlusAdvancedSoilTableModel(final Family family) {
		super(family.getLayers());
		this.family = family;
		buildColumns();
	}

	@Override
	protected void buildColumns() {
		addRowNumberColumn();
		addFieldColumn(Resource.getLabel("cote_base_m"), GUIFactory.DECIMAL_FORMATTER_00, Family.LAYER_BASE_COTATION);
		addLawColumn(Resource.getLabel("loi_laterale"), Family.LAYER_LATERAL_LAW);
		addLawColumn(Resource.getLabel("loi_frottement"), Family.LAYER_FRICTION_LAW);
		addFieldColumn("B (m)", GUIFactory.DECIMAL_FORMATTER_00, Family.LAYER_B);
		addFieldColumn("EI (kN.m²)", GUIFactory.SCIENTIFIC_FORMATTER_00E00, Family.LAYER_EI);
		addFieldColumn("ES (kN)", GUIFactory.SCIENTIFIC_FORMATTER_00E00, Family.LAYER_ES);
	}

	private void addLawColumn(final String name, final int field) {
		// Reading casts the stored field to int and asks the variant for that law, so a stored 2.0
		// shows law 2. Writing stores the chosen law's index from getLawIndex.
		addColumn(name, Law.class, null, row -> family.getVariant().getLaw((int) rows.get(row, field)),
				(row, value) -> rows.set(row, field, family.getVariant().getLawIndex((Law) value)));
	}
}
