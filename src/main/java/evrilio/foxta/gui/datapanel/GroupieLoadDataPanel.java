package evrilio.foxta.gui.datapanel;

import evrilio.common.Resource;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.gui.tablemodel.GroupieLoadAtOriginTableModel;
import evrilio.foxta.gui.tablemodel.GroupieMovementAtOriginTableModel;
import evrilio.foxta.gui.tablemodel.GroupieSockLoadTableModel;

/**
 * Groupie: the load cases at the origin, the displacements imposed to it (classic mode) and the external loads on
 * given piles.
 */
public class GroupieLoadDataPanel extends GroupieDataPanel {
	private final DynamicXTable movementTable;

	public GroupieLoadDataPanel(final GroupieVariant variant) {
		super(Resource.getLabel("panel_data_chargements_titre"), variant, "tip_donnees_chargements_groupie");
		addTable("efforts_origine", new GroupieLoadAtOriginTableModel(variant));
		movementTable = addTable("deplacements_origine", new GroupieMovementAtOriginTableModel(variant));
		addTable("efforts_exterieurs", new GroupieSockLoadTableModel(variant));
		updateDataPanel();
	}

	@Override
	protected void showData() {
		tablePanel(movementTable).setVisible(!variant.isPlusMode() && variant.isRaideurDeplacements());
		revalidate();
	}

	/** At least one load case; the external loads on existing piles. */
	@Override
	public boolean isCorrectlyFilled() {
		for (int i = 0; i < variant.getSockLoads().size(); i++) {
			final double pile = variant.getSockLoads().get(i, GroupieVariant.SOCK_PILE);
			if (pile < 1 || pile > variant.getPiles().size())
				return false;
		}
		return variant.getLoads().size() > 0;
	}
}
