/*
 * Edits the Groupie+ soil. The upper rows serve simplified mode: the reference cotation, the
 * mobilization and stress types, and the layer, law and imposed displacement tables. Below them, a
 * family selector with add and remove buttons drives the name, the angle and cotation spinners,
 * the link, the point law and three tables bound to the selected family. familyIndex is the only
 * selection state; family() clamps it, and showData rebuilds the family list, fills the family
 * fields and gives the tables fresh models from it each time. getLaws keeps only the laws of the
 * current mode, so every law list here shows only those.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;

import evrilio.common.GUIFactory;
import evrilio.common.GUIFactory.PJComboBox;
import evrilio.common.GUIFactory.PJSpinner;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.foxta.business.module.groupie.Family;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.business.module.groupie.Law;
import evrilio.foxta.business.module.groupie.LawType;
import evrilio.foxta.business.module.groupie.LinkType;
import evrilio.foxta.business.module.groupie.MobilizationType;
import evrilio.foxta.business.module.piecoef.TypeSollicitation;
import evrilio.foxta.gui.tablemodel.ColumnTableModel;
import evrilio.foxta.gui.tablemodel.GroupiePlusAdvancedSoilDeformingTableModel;
import evrilio.foxta.gui.tablemodel.GroupiePlusAdvancedSoilTableModel;
import evrilio.foxta.gui.tablemodel.GroupiePlusAdvancedStiffnessTableModel;
import evrilio.foxta.gui.tablemodel.GroupiePlusSoilDeformingTableModel;
import evrilio.foxta.gui.tablemodel.GroupiePlusSoilTableModel;

/**
 * Groupie+: the soil. In simplified mode the layers (pressuremeter data or laws), the laws and the imposed soil
 * displacement; in advanced mode the laws and, family by family, the orientation, link and head cotation of its
 * piles, the layers along them, their point law, point springs and imposed soil displacement. Nothing in classic mode.
 */
public class GroupieSoilDataPanel extends GroupieDataPanel {
	/**
	 * In classic mode this label is the only row shown.
	 */
	private final JLabel classicLabel = new JLabel(Resource.getLabel("sol_mode_groupie_plus"));
	private final PJSpinner referenceSpinner;
	private final PJComboBox<MobilizationType> mobilizationComboBox;
	private final PJComboBox<TypeSollicitation> stressComboBox;
	private final GroupiePlusSoilTableModel soilModel;
	private final DynamicXTable soilTable;
	private final LawTableModel lawModel;
	private final DynamicXTable lawTable;
	private final DynamicXTable deformingTable;
	private final PJComboBox<Family> familyComboBox;
	private final JTextField familyNameField;
	private final PJSpinner[] familySpinners;
	private final PJComboBox<LinkType> linkComboBox;
	private final PJComboBox<Law> pointLawComboBox;
	private final DynamicXTable familySoilTable;
	private final JCheckBox stiffnessCheckBox;
	private final DynamicXTable stiffnessTable;
	private final JCheckBox familyDeformingCheckBox;
	private final DynamicXTable familyDeformingTable;
	/**
	 * Index of the edited family, set by the selector, the add button and the remove button; it
	 * can exceed the family count after a removal, and family() and showData clamp it.
	 */
	private int familyIndex;

	public GroupieSoilDataPanel(final GroupieVariant variant) {
		super(Resource.getLabel("panel_data_sol_groupie_titre"), variant, "tip_donnees_sol_groupie");
		addRow(classicLabel);
		// Bounded to -10000..10000, with steps of 1; the terrain is fetched from the variant at
		// each change.
		referenceSpinner = addSpinner("cote_reference_pieu", variant.getTerrain().getReferenceCotation(), -10000, 10000, 1,
				GUIFactory.DECIMAL_FORMATTER_00, value -> variant.getTerrain().setReferenceCotation(value));
		mobilizationComboBox = addComboBox("type_courbe_reaction", MobilizationType.values(), variant.getMobilizationType(),
				variant::setMobilizationType);
		stressComboBox = addComboBox("type_sollicitation_laterale", TypeSollicitation.values(), variant.getStressType(),
				variant::setStressType);
		soilModel = new GroupiePlusSoilTableModel(variant);
		soilTable = addTable("definition_sol", soilModel);
		// In the layer table, Law cells get a chooser listing only the current mode's laws of the
		// column's type.
		soilTable.setDefaultEditor(Law.class, new LawCellEditor());
		lawModel = new LawTableModel();
		lawTable = addTable("lois_sol", lawModel);
		lawTable.setDefaultEditor(LawType.class, new DefaultCellEditor(new JComboBox<LawType>(LawType.values())));
		// Any change to the laws (name, type, added or removed) redraws the layer table, so its
		// law cells show the change.
		lawModel.addTableModelListener(e -> soilModel.fireTableDataChanged());
		deformingTable = addTable("deformee_imposee", new GroupiePlusSoilDeformingTableModel(variant));

		// The chosen family is turned into an index in the variant's list; a negative result from
		// indexOf2 becomes 0. When showData empties and refills this list, the showing flag mutes
		// this setter, so the index survives.
		familyComboBox = addComboBox("famille", variant.getFamilies().stream().toArray(Family[]::new), null, family -> familyIndex = Math.max(0, variant.getFamilies().indexOf2(family)));
		final JButton addButton = GUIFactory.createButton("ajouter_famille");
		addButton.addActionListener(e -> {
			// A new family gets one default layer, so it meets the rule that each family needs a
			// layer; it then becomes the selected family.
			variant.addFamily().getLayers().addDefaultRow();
			familyIndex = variant.getFamilyCount() - 1;
			dataChanged();
		});
		final JButton removeButton = GUIFactory.createButton("supprimer_famille");
		removeButton.addActionListener(e -> {
			// The last family cannot be removed; after a removal, the first family is selected.
			if (variant.getFamilyCount() > 1) {
				variant.removeFamily(familyIndex);
				familyIndex = 0;
				dataChanged();
			}
		});
		familyComboBox.getParent().add(addButton);
		familyComboBox.getParent().add(removeButton);
		// The name starts empty and the spinners start at 0; updateDataPanel at the end of the
		// constructor fills them from family().
		familyNameField = addTextField("nom", "", name -> family().setUserName(name));
		familySpinners = new PJSpinner[] {
				addSpinner("inclinaison_alpha", 0, -90, 90, 1, GUIFactory.DECIMAL_FORMATTER_0, value -> family().setAlpha(value)),
				addSpinner("orientation_beta", 0, -360, 360, 1, GUIFactory.DECIMAL_FORMATTER_0, value -> family().setBeta(value)),
				addSpinner("gamma_groupie", 0, -360, 360, 1, GUIFactory.DECIMAL_FORMATTER_00, value -> family().setGamma(value)),
				addSpinner("cote_tetes_pieux", 0, -10000, 10000, 1, GUIFactory.DECIMAL_FORMATTER_00, value -> family().setZp(value)) };
		linkComboBox = addComboBox("type_liaison_groupie", LinkType.values(), LinkType.ENCASTREMENT, link -> family().setLinkType(link));
		// The only choice at first is null (no point law); showData fills in the real list. The
		// chosen law is stored as its index in the variant's full law list.
		pointLawComboBox = addComboBox("loi_pointe", new Law[] { null }, null,
				law -> family().setPointLawIndex(variant.getLawIndex(law)));
		// The family tables start on the family selected when the panel is built; showData
		// replaces their models each time.
		familySoilTable = addTable("definition_sol", new GroupiePlusAdvancedSoilTableModel(family()));
		familySoilTable.setDefaultEditor(Law.class, new LawCellEditor());
		stiffnessCheckBox = addCheckBox("raideurs_rappel_ponctuelles", false, defined -> family().setStiffnessDefined(defined));
		stiffnessTable = addTable("raideurs_rappel_ponctuelles", new GroupiePlusAdvancedStiffnessTableModel(family(), variant));
		familyDeformingCheckBox = addCheckBox("deformee_imposee", false, defined -> family().setSoilDeformingDefined(defined));
		familyDeformingTable = addTable("deformee_imposee", new GroupiePlusAdvancedSoilDeformingTableModel(family(), variant));
		updateDataPanel();
	}

	/** The family shown. */
	private Family family() {
		// Example: familyIndex 3 with 2 families gives family 1. At least one family must exist,
		// and the remove button never goes below one.
		return variant.getFamily(Math.min(familyIndex, variant.getFamilyCount() - 1));
	}

	@Override
	protected void showData() {
		final boolean plus = variant.isPlusMode();
		final boolean simplified = plus && !variant.isAdvancedMode();
		final boolean advanced = plus && variant.isAdvancedMode();
		// Example: simplified mode with pressuremeter mobilization hides the law table and shows
		// the stress type instead; point-by-point mobilization does the opposite.
		final boolean laws = advanced || simplified && variant.getMobilizationType() == MobilizationType.POINT_BY_POINT;

		classicLabel.getParent().setVisible(!plus);
		referenceSpinner.setValueWithoutNotifyingChangeListeners(variant.getTerrain().getReferenceCotation());
		referenceSpinner.getParent().setVisible(plus);
		mobilizationComboBox.setSelectedItem2(variant.getMobilizationType());
		mobilizationComboBox.getParent().setVisible(simplified);
		stressComboBox.setSelectedItem2(variant.getStressType());
		stressComboBox.getParent().setVisible(simplified && variant.getMobilizationType() == MobilizationType.PRESSIOMETRICAL);
		soilModel.refresh();
		tablePanel(soilTable).setVisible(simplified);
		// The law model has no stored rows, so firing a change is enough for it to read the
		// filtered laws again.
		lawModel.fireTableDataChanged();
		tablePanel(lawTable).setVisible(laws);
		tablePanel(deformingTable).setVisible(simplified);

		familyComboBox.removeAllItems();
		for (final Family family : variant.getFamilies())
			familyComboBox.addItem(family);
		// The selection is clamped in the same way as family(), so a stale index after a removal
		// still shows a real family.
		familyComboBox.setSelectedIndex(Math.min(familyIndex, variant.getFamilyCount() - 1));
		familyNameField.setText(family().getUserName());
		// The order matches familySpinners: alpha, beta, gamma, then the head cotation.
		final double[] values = { family().getAlpha(), family().getBeta(), family().getGamma(), family().getZp() };
		for (int i = 0; i < familySpinners.length; i++) {
			familySpinners[i].setValueWithoutNotifyingChangeListeners(values[i]);
			familySpinners[i].getParent().setVisible(advanced);
		}
		linkComboBox.setSelectedItem2(family().getLinkType());
		// The point law list is rebuilt: first null (no law), then the current mode's point laws.
		pointLawComboBox.removeAllItems();
		pointLawComboBox.addItem(null);
		for (final Law law : getLaws(LawType.POINT_LAW))
			pointLawComboBox.addItem(law);
		pointLawComboBox.setSelectedItem2(family().getPointLaw());
		stiffnessCheckBox.setSelected(family().isStiffnessDefined());
		familyDeformingCheckBox.setSelected(family().isSoilDeformingDefined());
		// New models each time make the tables follow the selected family; setTableModel adds its
		// input panel listener to each new model.
		setTableModel(familySoilTable, new GroupiePlusAdvancedSoilTableModel(family()));
		setTableModel(stiffnessTable, new GroupiePlusAdvancedStiffnessTableModel(family(), variant));
		setTableModel(familyDeformingTable, new GroupiePlusAdvancedSoilDeformingTableModel(family(), variant));
		// The add and remove buttons were placed in the family selector's row, so they hide with
		// it outside advanced mode.
		for (final Component component : new Component[] { familyComboBox, familyNameField, linkComboBox, pointLawComboBox,
				stiffnessCheckBox, familyDeformingCheckBox })
			component.getParent().setVisible(advanced);
		tablePanel(familySoilTable).setVisible(advanced);
		tablePanel(stiffnessTable).setVisible(advanced && family().isStiffnessDefined());
		tablePanel(familyDeformingTable).setVisible(advanced && family().isSoilDeformingDefined());
		revalidate();
		repaint();
	}

	/** The laws of the current mode (simplified or advanced), of a type or all (null). */
	private List2<Law> getLaws(final LawType lawType) {
		final List2<Law> laws = new SmartList<Law>();
		// A law is kept when its advanced flag equals the variant's mode and, if a type is given,
		// when its type matches; a null type keeps every law of the mode.
		for (final Law law : variant.getLaws())
			if (law.isAdvancedModeLaw() == variant.isAdvancedMode() && (lawType == null || law.getLawType() == lawType))
				laws.add(law);
		// A new list on each call, so callers may remove laws from the variant while they loop
		// over it.
		return laws;
	}

	/** In Groupie+ mode: layers going down from the reference cotation, each family with a layer. */
	@Override
	public boolean isCorrectlyFilled() {
		// Classic mode has no soil, so there is nothing to check.
		if (!variant.isPlusMode())
			return true;
		// In advanced mode every family needs a layer, and at least one family must exist.
		if (variant.isAdvancedMode()) {
			for (final Family family : variant.getFamilies())
				if (family.getLayers().size() == 0)
					return false;
			return variant.getFamilyCount() > 0;
		}
		// In simplified mode the layer cotations must fall strictly from the reference cotation:
		// with a reference of 0, layers at -2 and -5 pass, layers at -2 and -2 fail at the second,
		// and a first layer at 0 fails.
		double top = variant.getTerrain().getReferenceCotation();
		for (int i = 0; i < variant.getTerrain().getSoilLayerCount(); i++) {
			if (variant.getTerrain().getCotationAt(i) >= top)
				return false;
			top = variant.getTerrain().getCotationAt(i);
		}
		return !variant.getTerrain().isEmpty();
	}

	/** The laws of the current mode: name, type, k1, p1, k2, p2. */
	private class LawTableModel extends ColumnTableModel {
		LawTableModel() {
			buildColumns();
		}

		private Law law(final int row) {
			// The row is a position in the filtered list, not in the variant's list: with the laws
			// [simplified A, advanced B] in advanced mode, row 0 is B. The filter is computed
			// again on each access.
			return getLaws(null).get(row);
		}

		@Override
		protected void buildColumns() {
			addRowNumberColumn();
			addColumn(Resource.getLabel("nom"), String.class, null, row -> law(row).getUserName(),
					(row, value) -> law(row).setUserName((String) value));
			addColumn(Resource.getLabel("type"), LawType.class, null, row -> law(row).getLawType(),
					(row, value) -> law(row).setLawType((LawType) value));
			addNumberColumn("k1", GUIFactory.SCIENTIFIC_FORMATTER_00E00, row -> law(row).getK1(), (row, value) -> law(row).setK1(number(value)));
			addNumberColumn("p1", GUIFactory.DECIMAL_FORMATTER_00, row -> law(row).getP1(), (row, value) -> law(row).setP1(number(value)));
			addNumberColumn("k2", GUIFactory.SCIENTIFIC_FORMATTER_00E00, row -> law(row).getK2(), (row, value) -> law(row).setK2(number(value)));
			addNumberColumn("p2", GUIFactory.DECIMAL_FORMATTER_00, row -> law(row).getP2(), (row, value) -> law(row).setP2(number(value)));
		}

		@Override
		public int getRowCount() {
			return getLaws(null).size();
		}

		@Override
		public void addDefaultRow() {
			// The new law is lateral and carries the current mode's flag, so it appears in this
			// table; its number counts every law of both modes, so with three laws in the variant
			// the name ends in " 4".
			variant.addLaw(new Law(LawType.LATERAL_LAW, Resource.getLabel("loi") + " " + (variant.getLaws().length + 1),
					variant.isAdvancedMode()));
			fireTableDataChanged();
		}

		@Override
		public void removeRow(final int row) {
			// The row is mapped back to the law's index in the variant's full list before removal.
			variant.removeLaw(variant.getLawIndex(law(row)));
			fireTableDataChanged();
		}

		@Override
		public void removeAllRows() {
			// Only the current mode's laws are removed; the laws of the other mode stay.
			for (final Law law : getLaws(null))
				variant.removeLaw(variant.getLawIndex(law));
			fireTableDataChanged();
		}
	}

	/** Chooses a law of the column's type (lateral or friction) among those of the current mode, or none. */
	private class LawCellEditor extends DefaultCellEditor {
		private final JComboBox<Law> comboBox;

		@SuppressWarnings("unchecked")
		LawCellEditor() {
			super(new JComboBox<Law>());
			comboBox = (JComboBox<Law>) getComponent();
		}

		@Override
		public Component getTableCellEditorComponent(final JTable table, final Object value, final boolean isSelected, final int row,
				final int column) {
			// The law type comes from the column header: the column named with the "loi_laterale"
			// label gets lateral laws, and any other Law column gets friction laws.
			final LawType lawType = table.getColumnName(column).equals(Resource.getLabel("loi_laterale")) ? LawType.LATERAL_LAW
					: LawType.FRICTION_LAW;
			comboBox.removeAllItems();
			// A null first entry lets a layer have no law.
			comboBox.addItem(null);
			for (final Law law : getLaws(lawType))
				comboBox.addItem(law);
			return super.getTableCellEditorComponent(table, value, isSelected, row, column);
		}
	}
}
