/*
 * Keeps a list view of the variant's entities and lets the user add, edit and remove them through
 * dialogs. updateDataPanel rebuilds the list model from entitiesProperty while keeping the
 * selection, and the renderer shows each entry as the text built by describe. Adding asks for a
 * role and then for a geometry that fits it, attaches both to a new entity in the variant, and
 * opens the edit dialog. Editing writes every value to the model as it changes, and changed then
 * repaints the list and notifies the input panel.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.Map;
import java.util.function.Supplier;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import evrilio.common.GUIFactory;
import evrilio.common.GUIFactory.PJComboBox;
import evrilio.common.GUIFactory.PJSpinner;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.foxta.business.entity.AloneEntity;
import evrilio.foxta.business.entity.Entity;
import evrilio.foxta.business.entity.PropertyPresenter;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.Line;
import evrilio.foxta.business.entity.geometry.Quadrilateral;
import evrilio.foxta.business.entity.geometry.Rectangle;
import evrilio.foxta.business.entity.geometry.StandardCircle;
import evrilio.foxta.business.entity.geometry.StandardLine;
import evrilio.foxta.business.entity.geometry.StandardPoint;
import evrilio.foxta.business.entity.geometry.StandardQuadrilateral;
import evrilio.foxta.business.entity.geometry.StandardRectangle;
import evrilio.foxta.business.entity.role.Material;
import evrilio.foxta.business.entity.role.PathRole;
import evrilio.foxta.business.entity.role.PunctualRole;
import evrilio.foxta.business.entity.role.Role;
import evrilio.foxta.business.entity.role.StandardDistributedLoad;
import evrilio.foxta.business.entity.role.StandardDistributedStiffness;
import evrilio.foxta.business.entity.role.StandardExternalLoad;
import evrilio.foxta.business.entity.role.StandardImposedEdge;
import evrilio.foxta.business.entity.role.StandardImposedMeshDensityNode;
import evrilio.foxta.business.entity.role.StandardImposedNode;
import evrilio.foxta.business.entity.role.StandardLineicLoad;
import evrilio.foxta.business.entity.role.StandardLineicStiffness;
import evrilio.foxta.business.entity.role.StandardLocalizedLoad;
import evrilio.foxta.business.entity.role.StandardLocalizedStiffness;
import evrilio.foxta.business.entity.role.StandardMaterial;
import evrilio.foxta.business.entity.role.StandardNothing;
import evrilio.foxta.business.entity.role.StandardPlasticization;
import evrilio.foxta.business.entity.role.StandardRefinement;
import evrilio.foxta.business.entity.role.StandardSoilFreeDisplacement;
import evrilio.foxta.business.entity.role.StandardUnsticking;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.tablemodel.EntityTableModel;
import evrilio.property.DoubleProperty;
import evrilio.property.Property;

/**
 * The 3D model of a Tasplaq plate: the list of its entities (role, geometry and values); the user adds an entity
 * (a role and a geometry that suits it), edits the values of its geometries and, through the presenters of its role,
 * the values of its role, or removes it.
 */
public class TasplaqEntityDataPanel extends AbstractTasplaqDataPanel {

	/** The roles an entity may take, surface roles first, then path roles, then punctual roles. */
	private static final Supplier<?>[] ROLES = { StandardMaterial::new, StandardNothing::new, StandardDistributedLoad::new,
			StandardDistributedStiffness::new, StandardExternalLoad::new, StandardUnsticking::new, StandardPlasticization::new,
			StandardRefinement::new, StandardLineicLoad::new, StandardLineicStiffness::new, StandardImposedEdge::new,
			StandardLocalizedLoad::new, StandardLocalizedStiffness::new, StandardImposedNode::new, StandardSoilFreeDisplacement::new,
			StandardImposedMeshDensityNode::new };

	/**
	 * Rebuilt from the variant by updateDataPanel; the variant's entity list is the source and
	 * this model only mirrors it.
	 */
	private final DefaultListModel<Entity> listModel = new DefaultListModel<>();
	private final JList<Entity> list = new JList<>(listModel);

	public TasplaqEntityDataPanel(final TasplaqVariant variant) {
		super(Resource.getLabel("panel_data_entite_titre"), variant);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The renderer hands the describe text to the default renderer in place of the entity, so
		// the entity's own toString is never shown.
		list.setCellRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getListCellRendererComponent(final JList<?> jList, final Object value, final int index, final boolean isSelected,
					final boolean cellHasFocus) {
				return super.getListCellRendererComponent(jList, describe((Entity) value), index, isSelected, cellHasFocus);
			}
		});
		final JScrollPane scrollPane = new JScrollPane(list);
		scrollPane.setPreferredSize(new Dimension(450, 300));

		final JButton addButton = GUIFactory.createButton("ajouter_entite");
		addButton.addActionListener(e -> addEntity());
		final JButton editButton = GUIFactory.createButton("modifier_entite");
		editButton.addActionListener(e -> {
			// With nothing selected, the edit and remove buttons do nothing.
			if (list.getSelectedValue() != null) {
				edit(list.getSelectedValue());
			}
		});
		final JButton removeButton = GUIFactory.createButton("supprimer_entite");
		removeButton.addActionListener(e -> {
			if (list.getSelectedValue() != null) {
				// After removal, updateDataPanel cannot restore the removed entry, so the
				// selection is cleared.
				variant.entitiesProperty().remove(list.getSelectedValue());
				updateDataPanel();
				notifyInputPanel();
			}
		});

		final JPanel panel = createForm("entites");
		panel.add(scrollPane);
		panel.add(GUIFactory.createPanel(addButton, editButton, removeButton));
		add(panel, BorderLayout.CENTER);
		updateDataPanel();
	}

	/** The role, the geometries and their values. */
	private static String describe(final Entity entity) {
		// The text is the role name, then for each geometry " - name (n1 = v1, n2 = v2)", then " ;
		// label = value" for each role property that has a presenter.
		final StringBuilder text = new StringBuilder(entity.getRole().getTypeName());
		for (Geometry geometry : entity.getGeometries()) {
			text.append(" - ").append(geometry.getTypeName()).append(" (");
			final List2<DoubleProperty> properties = EntityTableModel.getGeometryProperties(geometry);
			final List2<String> names = EntityTableModel.getGeometryPropertyNames(geometry);
			for (int i = 0; i < properties.size(); i++) {
				// The pattern removes everything from the first " (" to the last ")", so a name
				// such as "x1 (m)" shows as "x1".
				text.append(i == 0 ? "" : ", ").append(names.get(i).replaceAll(" \\(.*\\)", "")).append(" = ")
						.append(Tools.formatValue(properties.get(i).get(), GUIFactory.DECIMAL_FORMATTER_00));
			}
			text.append(")");
		}
		final Map<Property, PropertyPresenter> presenters = entity.getRole().getPropertyPresenters();
		for (Property property : entity.getRole().getProperties()) {
			// Role properties follow getProperties order, and those without a presenter are left
			// out.
			if (presenters.containsKey(property)) {
				text.append(" ; ").append(presenters.get(property).getLabel()).append(" = ").append(presenters.get(property).getValueText());
			}
		}
		return text.toString();
	}

	/** Asks for a role and a geometry that suits it, adds the entity, then edits it. */
	private void addEntity() {
		// Fresh roles are built from every supplier on each call; the chosen one becomes the
		// entity's role and the rest are dropped. Names are filled in the same order, so the combo
		// index picks the matching role.
		final Role[] roles = new Role[ROLES.length];
		final String[] names = new String[ROLES.length];
		for (int i = 0; i < roles.length; i++) {
			roles[i] = (Role) ROLES[i].get();
			names[i] = roles[i].getTypeName();
		}
		final PJComboBox<String> roleComboBox = GUIFactory.createComboBox(names);
		// Cancelling or closing the dialog leaves the variant unchanged.
		if (JOptionPane.showConfirmDialog(MainFrame.getMainFrame(), roleComboBox, Resource.getLabel("ajouter_entite"),
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
			return;
		}
		final Role role = roles[roleComboBox.getSelectedIndex()];
		final Geometry[] geometries;
		// A punctual role gets a point and a path role gets a line with x2 set to 1, with no
		// second question. Any other role is taken as a surface and offered three shapes whose
		// sizes or coordinates are set to 1.
		if (role instanceof PunctualRole) {
			geometries = new Geometry[] { new StandardPoint() };
		} else if (role instanceof PathRole) {
			final Line line = new StandardLine();
			line.x2Property().set(1);
			geometries = new Geometry[] { line };
		} else {
			final Rectangle rectangle = new StandardRectangle();
			rectangle.widthProperty().set(1);
			rectangle.heightProperty().set(1);
			final StandardCircle circle = new StandardCircle();
			circle.radiusProperty().set(1);
			final Quadrilateral quadrilateral = new StandardQuadrilateral();
			quadrilateral.x2Property().set(1);
			quadrilateral.x3Property().set(1);
			quadrilateral.y3Property().set(1);
			quadrilateral.y4Property().set(1);
			geometries = new Geometry[] { rectangle, circle, quadrilateral };
		}
		Geometry geometry = geometries[0];
		// Only surface roles reach this second dialog, and cancelling it also adds nothing.
		if (geometries.length > 1) {
			final String[] geometryNames = new String[geometries.length];
			for (int i = 0; i < geometries.length; i++) {
				geometryNames[i] = geometries[i].getTypeName();
			}
			final PJComboBox<String> geometryComboBox = GUIFactory.createComboBox(geometryNames);
			if (JOptionPane.showConfirmDialog(MainFrame.getMainFrame(), geometryComboBox, Resource.getLabel("ajouter_entite"),
					JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
				return;
			}
			geometry = geometries[geometryComboBox.getSelectedIndex()];
		}
		// A new material starts with its base cotation at the value of getZP().
		if (role instanceof Material) {
			((Material) role).baseCotationProperty().set(variant.getZP());
		}
		final AloneEntity entity = new AloneEntity();
		// The role and the geometry are parented to the entity, and the entity is parented to the
		// variant before it joins the variant's entity list.
		entity.setRole(role.setParentModifiable(entity));
		entity.setGeometry(geometry.setParentModifiable(entity));
		variant.entitiesProperty().add(entity.setParentModifiable(variant));
		// The list is rebuilt before selecting, because otherwise the new entity would not be in
		// the model to select; true scrolls it into view.
		updateDataPanel();
		list.setSelectedValue(entity, true);
		notifyInputPanel();
		edit(entity);
	}

	/** The values of the geometries of the entity, then those of its role, each changed as the user types it. */
	private void edit(final Entity entity) {
		// Geometry values come first, each in a spinner bounded to ±1e6 that writes to its
		// property on every change.
		final JPanel panel = createForm("modifier_entite");
		for (Geometry geometry : entity.getGeometries()) {
			final List2<DoubleProperty> properties = EntityTableModel.getGeometryProperties(geometry);
			final List2<String> names = EntityTableModel.getGeometryPropertyNames(geometry);
			for (int i = 0; i < properties.size(); i++) {
				final DoubleProperty property = properties.get(i);
				final PJSpinner spinner = GUIFactory.createSpinnerNum(property.get(), -1e6, 1e6, 0.1, 110, GUIFactory.DECIMAL_FORMATTER_000);
				// No copy is made: each change is applied at once, so closing the dialog keeps
				// every value typed and nothing reverts it.
				spinner.addChangeListener(e -> {
					property.set((Double) spinner.getValue());
					changed();
				});
				panel.add(GUIFactory.createPanel(label(geometry.getTypeName() + " " + names.get(i), null), spinner));
			}
		}
		final Map<Property, PropertyPresenter> presenters = entity.getRole().getPropertyPresenters();
		for (Property property : entity.getRole().getProperties()) {
			final PropertyPresenter presenter = presenters.get(property);
			if (presenter != null) {
				final JComponent editor = presenter.createEditor();
				// Presenter editors are watched through their "value" property, so only editors
				// that fire that property refresh the list while the dialog is open.
				editor.addPropertyChangeListener("value", e -> changed());
				panel.add(GUIFactory.createPanel(label(presenter.getLabel(), presenter.getTooltip()), editor));
			}
		}
		JOptionPane.showMessageDialog(MainFrame.getMainFrame(), panel, entity.getRole().getTypeName(), JOptionPane.PLAIN_MESSAGE);
		// Runs once more after the dialog closes, so the list and the input panel see the final
		// values even if no listener fired.
		changed();
	}

	private static JLabel label(final String text, final String tooltip) {
		final JLabel label = new JLabel(text);
		label.setToolTipText(tooltip);
		label.setPreferredSize(new Dimension(250, 24));
		return label;
	}

	private void changed() {
		// The renderer calls describe on each paint, so a repaint is enough to show the new
		// values.
		list.repaint();
		notifyInputPanel();
	}

	@Override
	public void updateDataPanel() {
		// clear() drops the selection, so the selection is saved first and restored afterwards; if
		// that entity is gone, setSelectedValue leaves nothing selected.
		final Entity selected = list.getSelectedValue();
		listModel.clear();
		for (Entity entity : variant.entitiesProperty()) {
			listModel.addElement(entity);
		}
		list.setSelectedValue(selected, false);
	}

	/** At least one entity of material, and every role valid. */
	@Override
	public boolean isCorrectlyFilled() {
		// Returns false at the first invalid role; an empty list has no material and also fails.
		boolean material = false;
		for (Entity entity : variant.entitiesProperty()) {
			if (!entity.getRole().isValid()) {
				return false;
			}
			// The flag stays true once any material has been seen.
			material |= entity.getRole() instanceof Material;
		}
		return material;
	}

	@Override
	public String getErrorTooltip() {
		return Resource.getLabel("tip_tasplaq_onglet_entites");
	}
}
