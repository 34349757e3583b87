/*
 * Edits the piles through four table models over the same pile rows: the classic position and
 * stiffness tables, the Groupie+ table and the point stiffness table. linkModels makes a change in
 * any model refresh the other three, so the tables of one mode stay in step. showData picks the
 * tables by mode: classic shows the first two, Groupie+ the plus table, and simplified Groupie+
 * also the point stiffness switch and, when that switch is on, its table. isCorrectlyFilled checks
 * each pile against the rule of the current mode.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTable;

import evrilio.common.Resource;
import evrilio.foxta.business.module.groupie.Family;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.business.module.groupie.LinkType;
import evrilio.foxta.gui.tablemodel.GroupiePileTableModel;
import evrilio.foxta.gui.tablemodel.GroupiePlusPileTableModel;
import evrilio.foxta.gui.tablemodel.GroupiePlusStiffnessTableModel;
import evrilio.foxta.gui.tablemodel.GroupieStiffnessTableModel;

/**
 * Groupie: the piles; in classic mode their position and head stiffnesses, in Groupie+ mode their position and family
 * (advanced) or their geometry, section and own point law (simplified). All tables show the same piles.
 */
public class GroupiePileDataPanel extends GroupieDataPanel {
	private final GroupiePlusPileTableModel plusModel;
	private final DynamicXTable pileTable;
	private final DynamicXTable stiffnessTable;
	private final DynamicXTable plusTable;
	private final JCheckBox pointCheckBox;
	private final DynamicXTable pointTable;

	public GroupiePileDataPanel(final GroupieVariant variant) {
		super(Resource.getLabel("panel_data_pieux_titre"), variant, "tip_donnees_pieux");
		final GroupiePileTableModel pileModel = new GroupiePileTableModel(variant);
		final GroupieStiffnessTableModel stiffnessModel = new GroupieStiffnessTableModel(variant);
		plusModel = new GroupiePlusPileTableModel(variant);
		final GroupiePlusStiffnessTableModel pointModel = new GroupiePlusStiffnessTableModel(variant);
		// The models are linked before addTable is called, so every edit through any of the tables
		// reaches the others.
		linkModels(pileModel, stiffnessModel, plusModel, pointModel);
		pileTable = addTable("definition_pieux", pileModel);
		stiffnessTable = addTable("definition_pieux_etendue", stiffnessModel);
		plusTable = addTable("definition_pieux", plusModel);
		// Link type cells choose from all LinkType constants, and the list is fixed when the panel
		// is built.
		plusTable.setDefaultEditor(LinkType.class, new DefaultCellEditor(new JComboBox<LinkType>(LinkType.values())));
		final JComboBox<Family> familyComboBox = new JComboBox<Family>();
		// The family list is filled again from the variant each time a cell starts editing, so
		// families added or removed on the soil panel appear without building the table again.
		plusTable.setDefaultEditor(Family.class, new DefaultCellEditor(familyComboBox) {
			@Override
			public Component getTableCellEditorComponent(final JTable table, final Object value, final boolean isSelected,
					final int row, final int column) {
				familyComboBox.removeAllItems();
				for (final Family family : variant.getFamilies())
					familyComboBox.addItem(family);
				return super.getTableCellEditorComponent(table, value, isSelected, row, column);
			}
		});
		pointCheckBox = addCheckBox("raideurs_specifiques_pointe_pieux", variant.isPointStiffnessDefined(),
				variant::setPointStiffnessDefined);
		pointTable = addTable("raideurs_pointe", pointModel);
		updateDataPanel();
	}

	@Override
	protected void showData() {
		final boolean plus = variant.isPlusMode();
		final boolean simplified = plus && !variant.isAdvancedMode();
		// Of the four models, only the Groupie+ one is refreshed here, before the tables are shown
		// or hidden.
		plusModel.refresh();
		pointCheckBox.setSelected(variant.isPointStiffnessDefined());
		tablePanel(pileTable).setVisible(!plus);
		tablePanel(stiffnessTable).setVisible(!plus);
		tablePanel(plusTable).setVisible(plus);
		pointCheckBox.getParent().setVisible(simplified);
		// The point stiffness table needs simplified mode and the switch; the switch itself is
		// hidden in classic and advanced modes.
		tablePanel(pointTable).setVisible(simplified && variant.isPointStiffnessDefined());
		revalidate();
		repaint();
	}

	/** At least one pile; in advanced mode each of a family, in simplified mode each under the reference cotation. */
	@Override
	public boolean isCorrectlyFilled() {
		for (int i = 0; i < variant.getPiles().size(); i++) {
			// In advanced Groupie+ a pile's family column is an index into the families. With 2
			// families, a pile with family 2 fails the check.
			if (variant.isPlusMode() && variant.isAdvancedMode()
					&& variant.getPiles().get(i, GroupieVariant.PILE_FAMILY) >= variant.getFamilyCount())
				return false;
			// In simplified Groupie+ each pile's base cotation must lie strictly below the
			// reference cotation: with a reference of 0, a base of 0 fails and a base of -12
			// passes.
			if (variant.isPlusMode() && !variant.isAdvancedMode()
					&& variant.getPiles().get(i, GroupieVariant.PILE_BASE_COTATION) >= variant.getTerrain().getReferenceCotation())
				return false;
		}
		// With no piles the panel fails in every mode, even though no rule for a single pile has
		// run.
		return variant.getPiles().size() > 0;
	}
}
