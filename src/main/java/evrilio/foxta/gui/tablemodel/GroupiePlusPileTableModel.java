/*
 * Binds the variant's pile rows to a table whose columns depend on the variant's mode, read once
 * when the columns are built. Advanced mode adds a family column that keeps a family index in the
 * row. Simplified mode adds angle, base cotation, section and link columns, with the azimuth
 * column only when the variant uses it.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.module.groupie.Family;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.business.module.groupie.LinkType;

/**
 * Groupie+ piles: head position, then their family (advanced mode) or their orientation, length, section and link
 * (simplified mode); {@link #refresh()} after a change of mode.
 */
public class GroupiePlusPileTableModel extends DataRowsTableModel {
	private final GroupieVariant variant;

	public GroupiePlusPileTableModel(final GroupieVariant variant) {
		super(variant.getPiles());
		this.variant = variant;
		// The columns are built after the variant is set, since buildColumns reads its mode flags.
		buildColumns();
	}

	@Override
	protected void buildColumns() {
		addRowNumberColumn();
		addFieldColumn("X (m)", GUIFactory.DECIMAL_FORMATTER_00, GroupieVariant.PILE_X);
		addFieldColumn("Y (m)", GUIFactory.DECIMAL_FORMATTER_00, GroupieVariant.PILE_Y);
		if (variant.isAdvancedMode()) {
			addColumn(Resource.getLabel("famille"), Family.class, null, row -> family(row),
					(row, value) -> rows.set(row, GroupieVariant.PILE_FAMILY, variant.getFamilies().indexOf2((Family) value)));
		} else {
			addFieldColumn(Resource.getLabel("inclinaison_alpha"), GUIFactory.DECIMAL_FORMATTER_0, GroupieVariant.PILE_ALPHA);
			// Without azimuth the beta column is left out, so every later column moves one place
			// left.
			if (variant.isUseAzimuth())
				addFieldColumn(Resource.getLabel("orientation_beta"), GUIFactory.DECIMAL_FORMATTER_0, GroupieVariant.PILE_BETA);
			addFieldColumn(Resource.getLabel("cote_base_m"), GUIFactory.DECIMAL_FORMATTER_00, GroupieVariant.PILE_BASE_COTATION);
			addFieldColumn("B (m)", GUIFactory.DECIMAL_FORMATTER_00, GroupieVariant.PILE_B);
			addFieldColumn("EI (kN.m²)", GUIFactory.SCIENTIFIC_FORMATTER_00E00, GroupieVariant.PILE_EI);
			addFieldColumn("ES (kN)", GUIFactory.SCIENTIFIC_FORMATTER_00E00, GroupieVariant.PILE_ES);
			// The link type is kept as an ordinal: a stored 1.0 shows the second LinkType
			// constant, and a chosen constant stores its ordinal.
			addColumn(Resource.getLabel("type_liaison_groupie"), LinkType.class, null,
					row -> LinkType.values()[(int) rows.get(row, GroupieVariant.PILE_LINK)],
					(row, value) -> rows.set(row, GroupieVariant.PILE_LINK, ((LinkType) value).ordinal()));
		}
	}

	private Family family(final int row) {
		final int index = (int) rows.get(row, GroupieVariant.PILE_FAMILY);
		// An index at or past the family count shows as no family (null) instead of failing.
		return index < variant.getFamilyCount() ? variant.getFamily(index) : null;
	}
}
