/*
 * Builds the soil tab of a Fondsup variant. It holds a parameters panel whose rows depend on the
 * regulatory framework, the dimensioning data origin, the behaviour type and the interface type,
 * plus a soil layer table with add, delete and edit buttons. Each field writes to the variant or
 * its terrain and notifies the input panel. A change of behaviour or interface schedules
 * updateDataPanel, which refreshes the table structure and rebuilds the parameters, so dependent
 * rows appear or vanish. The panel also supplies a single front view of the terrain and
 * foundation, with vertical bounds derived from the layer cotations.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.geom.Point2D;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import evrilio.common.DefaultGraphicalBounds;
import evrilio.common.GUIFactory;
import evrilio.common.GUIFactory.PJComboBox;
import evrilio.common.GUIFactory.PJSpinner;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfoBuilder;
import evrilio.foxta.business.foxtaobject.DefaultFoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.fondsup.DimensioningDataOrigin;
import evrilio.foxta.business.module.fondsup.EC7BehaviorType;
import evrilio.foxta.business.module.fondsup.EC7PressiometricalSoilCategory;
import evrilio.foxta.business.module.fondsup.FondsupVariant;
import evrilio.foxta.business.module.fondsup.InterfaceType;
import evrilio.foxta.business.module.fondsup.RegulatoryFramework;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.print.printshot.FondsupGraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.tablemodel.FondsupSoilTableModel;
import evrilio.foxta.gui.wizard.ClipboardInputWizard;

/**
 * Soil of a Fondsup variant: the soil parameters of the regulatory framework (F62: soil type, class and alpha;
 * EC7: soil category, behaviour and soil-foundation interface), the volumic weight of the additional layer and the
 * table of the soil layers.
 */
public class FondsupSoilDataPanel extends AbstractDataPanel<FondsupVariant> {

	/**
	 * Kept as a field so updateDataPanel can fire a structure change on it after the variant's
	 * settings change.
	 */
	private final FondsupSoilTableModel tableModel;
	/**
	 * Created at field initialisation so the constructor can set its layout and border before the
	 * first fill; fillParametersPanel empties and refills it.
	 */
	private final JPanel parametersPanel = new JPanel();

	public FondsupSoilDataPanel(final FondsupVariant variant) {
		super(Resource.getLabel("panel_data_couches_fondsup_titre"), variant);

		// Unlike the Fondprof panel, one model serves every framework, and the structure change in
		// updateDataPanel makes the table query its columns again.
		tableModel = new FondsupSoilTableModel(variant);
		tableModel.addTableModelListener(e -> notifyInputPanel());
		final DynamicXTable table = new DynamicXTable(tableModel);
		table.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(tableModel));
		table.setDefaultEditor(Double.class, new SmartCellEditor());
		final JScrollPane tableScrollPane = new JScrollPane(table);
		tableScrollPane.setPreferredSize(new Dimension(400, 200));

		final ARMIEButtonsPanel buttonsPanel = new ARMIEButtonsPanel(FlowLayout.LEFT, false, true);
		buttonsPanel.setTable(table, Resource.getLabel("panel_data_couches_fondsup_titre"));
		buttonsPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.ADD_ROW, e -> tableModel.addDefaultRow());
		buttonsPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ROW, e -> {
			// The -1 guard skips deletion when no row is selected.
			if (table.getSelectedRow() != -1) {
				tableModel.removeRow(table.getSelectedRow());
			}
		});
		buttonsPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ALL_ROWS, e -> tableModel.removeAllRows());
		buttonsPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE, e -> new AdvancedTableEditor(MainFrame.getMainFrame(),
				table, this, editor -> new ClipboardInputWizard(editor)));

		final JPanel tablePanel = new JPanel(new BorderLayout());
		tablePanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("couches_sol")));
		tablePanel.add(tableScrollPane, BorderLayout.CENTER);
		tablePanel.add(buttonsPanel, BorderLayout.SOUTH);

		parametersPanel.setLayout(new BoxLayout(parametersPanel, BoxLayout.PAGE_AXIS));
		parametersPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("parametres_sol")));
		// First fill of the parameters; every later fill comes through updateDataPanel.
		fillParametersPanel();

		final JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.add(parametersPanel, BorderLayout.NORTH);
		mainPanel.add(tablePanel, BorderLayout.CENTER);
		add(new JScrollPane(mainPanel), BorderLayout.CENTER);
	}

	/** Puts in the parameters panel the rows that apply to the variant's regulatory framework and method. */
	private void fillParametersPanel() {
		// Old rows are removed first, otherwise each rebuild would stack a new set under the
		// previous one.
		parametersPanel.removeAll();
		// F62 shows soil type, soil class and alpha (0 to 1 in steps of 0.05). Every other
		// framework takes the else branch.
		if (variant.getRegulatoryFramework() == RegulatoryFramework.F62) {
			final PJComboBox<Terrain.SoilType> soilTypeComboBox = GUIFactory.createComboBox(Terrain.SoilType.class);
			// The selection is set before the listener is attached, so showing the current value
			// writes nothing back to the terrain.
			soilTypeComboBox.setSelectedItem2(variant.getTerrain().getSoilType());
			soilTypeComboBox.addItemListener(e -> {
				variant.getTerrain().setSoilType(soilTypeComboBox.getSelectedItem2());
				notifyInputPanel();
			});
			addRow("type_sol_fondsup", soilTypeComboBox);
			final PJComboBox<Terrain.SoilClass> soilClassComboBox = GUIFactory.createComboBox(Terrain.SoilClass.class);
			soilClassComboBox.setSelectedItem2(variant.getTerrain().getSoilClass());
			soilClassComboBox.addItemListener(e -> {
				variant.getTerrain().setSoilClass(soilClassComboBox.getSelectedItem2());
				notifyInputPanel();
			});
			addRow("classe_sol_fondsup", soilClassComboBox);
			final PJSpinner alphaSpinner = GUIFactory.createSpinnerNum(variant.getAlpha(), 0, 1, 0.05, 100, GUIFactory.DECIMAL_FORMATTER_00);
			alphaSpinner.addChangeListener(e -> {
				variant.setAlpha((Double) alphaSpinner.getValue());
				notifyInputPanel();
			});
			addRow("coef_alpha_fondsup", alphaSpinner);
		} else {
			// With shearing properties, the pressiometric category row is left out and the
			// behaviour choices are drained or undrained. Otherwise the choices are rubbing or
			// intermediate behaviour.
			final boolean shearing = variant.getDimensioningDataOrigin() == DimensioningDataOrigin.SHEARING_PROPERTIES;
			if (!shearing) {
				final PJComboBox<EC7PressiometricalSoilCategory> categoryComboBox = GUIFactory.createComboBox(EC7PressiometricalSoilCategory.class);
				categoryComboBox.setSelectedItem2(variant.getPressiometricalSoilCategory());
				categoryComboBox.addItemListener(e -> {
					variant.setPressiometricalSoilCategory(categoryComboBox.getSelectedItem2());
					notifyInputPanel();
				});
				addRow("categorie_sol_fondsup", categoryComboBox);
			}
			final PJComboBox<EC7BehaviorType> behaviorComboBox = GUIFactory.createComboBox(shearing
					? new EC7BehaviorType[] { EC7BehaviorType.DRAINED, EC7BehaviorType.UNDRAINED }
					: new EC7BehaviorType[] { EC7BehaviorType.RUBBING_BEHAVIOR, EC7BehaviorType.INTERMEDIATE_BEHAVIOR });
			behaviorComboBox.setSelectedItem2(variant.getBehaviorType());
			behaviorComboBox.addItemListener(e -> {
				variant.setBehaviorType(behaviorComboBox.getSelectedItem2());
				notifyInputPanel();
				// The rebuild is deferred with invokeLater because rebuilding at once would remove
				// this combo box from its panel while its own item event is still being handled.
				SwingUtilities.invokeLater(this::updateDataPanel);
			});
			addRow("type_comportement", behaviorComboBox);
			// This test reads the variant's stored behaviour, so the cohesion (0 to 1e6), friction
			// angle (0 to 90) and net volumic weight (0 to 100) rows appear only after the
			// deferred rebuild.
			if (variant.getBehaviorType() == EC7BehaviorType.INTERMEDIATE_BEHAVIOR) {
				final PJSpinner cohesionSpinner = GUIFactory.createSpinnerNum(variant.getCohesion(), 0, 1e6, 1, 100, GUIFactory.DECIMAL_FORMATTER_00);
				cohesionSpinner.addChangeListener(e -> {
					variant.setCohesion((Double) cohesionSpinner.getValue());
					notifyInputPanel();
				});
				addRow("cohesion", cohesionSpinner);
				final PJSpinner frictionSpinner = GUIFactory.createSpinnerNum(variant.getFrictionAngle(), 0, 90, 1, 100, GUIFactory.DECIMAL_FORMATTER_0);
				frictionSpinner.addChangeListener(e -> {
					variant.setFrictionAngle((Double) frictionSpinner.getValue());
					notifyInputPanel();
				});
				addRow("angle_frottement", frictionSpinner);
				final PJSpinner weightSpinner = GUIFactory.createSpinnerNum(variant.getNetVolumicWeight(), 0, 100, 1, 100, GUIFactory.DECIMAL_FORMATTER_0);
				weightSpinner.addChangeListener(e -> {
					variant.setNetVolumicWeight((Double) weightSpinner.getValue());
					notifyInputPanel();
				});
				addRow("poids_volumique_net", weightSpinner);
			}
			final PJComboBox<InterfaceType> interfaceComboBox = GUIFactory.createComboBox(InterfaceType.class);
			interfaceComboBox.setSelectedItem2(variant.getInterfaceType());
			interfaceComboBox.addItemListener(e -> {
				variant.setInterfaceType(interfaceComboBox.getSelectedItem2());
				notifyInputPanel();
				SwingUtilities.invokeLater(this::updateDataPanel);
			});
			addRow("type_interface", interfaceComboBox);
			// A rubbing interface asks for a contact angle (0 to 90). Any other interface type
			// asks for an interface cohesion instead.
			if (variant.getInterfaceType() == InterfaceType.RUBBING) {
				final PJSpinner angleSpinner = GUIFactory.createSpinnerNum(variant.getInterfaceContactAngle(), 0, 90, 1, 100, GUIFactory.DECIMAL_FORMATTER_0);
				angleSpinner.addChangeListener(e -> {
					variant.setInterfaceContactAngle((Double) angleSpinner.getValue());
					notifyInputPanel();
				});
				addRow("angle_contact_interface", angleSpinner);
			} else {
				final PJSpinner interfaceCohesionSpinner = GUIFactory.createSpinnerNum(variant.getInterfaceCohesion(), 0, 1e6, 1, 100, GUIFactory.DECIMAL_FORMATTER_00);
				interfaceCohesionSpinner.addChangeListener(e -> {
					variant.setInterfaceCohesion((Double) interfaceCohesionSpinner.getValue());
					notifyInputPanel();
				});
				addRow("cohesion_interface", interfaceCohesionSpinner);
			}
		}
		// The additional layer's volumic weight row is added after either branch, so it is shown
		// for every framework.
		final PJSpinner additionalWeightSpinner = GUIFactory.createSpinnerNum(variant.getTerrain().getAdditionalLayerVolumicWeight(), 0, 100, 1, 100, GUIFactory.DECIMAL_FORMATTER_0);
		additionalWeightSpinner.addChangeListener(e -> {
			variant.getTerrain().setAdditionalLayerVolumicWeight((Double) additionalWeightSpinner.getValue());
			notifyInputPanel();
		});
		addRow("poids_volumique_couche_entre", additionalWeightSpinner);
		// Children are replaced after the panel may already be displayed, so layout and painting
		// must be redone explicitly.
		parametersPanel.revalidate();
		parametersPanel.repaint();
	}

	private void addRow(final String labelKey, final Component field) {
		final JLabel label = new JLabel(Resource.getLabel(labelKey));
		// The fixed 280×24 label size lines the fields up in one column.
		label.setPreferredSize(new Dimension(280, 24));
		parametersPanel.add(GUIFactory.createPanel(label, field));
	}

	@Override
	public void clearSelections() {
	}

	@Override
	public Sequence<ViewType> getViewTypes() {
		// A single view type is offered, and it is also the default one.
		return new SmartList<ViewType>().add2(ViewType.GLOBAL_FRONT_REAL_VIEW);
	}

	@Override
	public ViewType getDefaultViewType() {
		return ViewType.GLOBAL_FRONT_REAL_VIEW;
	}

	// the same view as the other Fondsup data panels
	@Override
	public CoordinateSystemInfo getCoordinateSystemInfo(final ViewType viewType, final VisibilityProvider visibilityProvider) {
		final Terrain<?> terrain = variant.getTerrain();
		// The bottom is the additional layer's initial cotation when there are no layers. With
		// shearing it is the cotation at index 0, otherwise the cotation of the last layer.
		final boolean shearing = variant.getDimensioningDataOrigin() == DimensioningDataOrigin.SHEARING_PROPERTIES;
		final double bottom = terrain.isEmpty() ? terrain.getAdditionalLayerInitialCotation()
				: shearing ? terrain.getCotationAt(0) : terrain.getCotationAt(terrain.getSoilLayerCount() - 1);
		// soilSpan runs from the bottom up to the additional layer's final cotation, and is 0 when
		// there are no layers.
		final double soilSpan = terrain.isEmpty() ? 0 : terrain.getAdditionalLayerFinalCotation() - bottom;
		// The top is the highest of the two additional-layer cotations and the foundation base
		// raised by a third (5/15) of soilSpan. For example, base 0, final cotation 0 and bottom
		// -9 give 0 + 9·5/15 = 3, so top is 3 unless an additional cotation is higher.
		final double top = Tools.max(terrain.getAdditionalLayerInitialCotation(), terrain.getAdditionalLayerFinalCotation(),
				variant.getFoundation().getBaseCotation() + soilSpan * 5 / 15d);
		// With layers, underTerrain is the final additional cotation minus the last layer's
		// cotation. For example, 0 and -9 give 9, making the second bound 27 + 9 = 36.
		final double underTerrain = terrain.isEmpty() ? terrain.getAdditionalLayerInitialCotation() - terrain.getReferenceCotation()
				: terrain.getAdditionalLayerFinalCotation() - terrain.getCotationAt(terrain.getSoilLayerCount() - 1);
		return CoordinateSystemInfoBuilder.instance()
				.setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.VERTICAL)
				.setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.N_A)
				.setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS)
				.setHorizontalLabel("X")
				.setVerticalLabel("Z")
				.setGraphicalBounds(new DefaultGraphicalBounds(0, 27 + underTerrain, bottom, top))
				.build();
	}

	@Override
	public LocalTransformSpecification getLocalTransformSpecification(final ViewType viewType) {
		return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
	}

	@Override
	public void updateDataPanel() {
		// The table structure is refreshed before the parameters are rebuilt, so both reflect the
		// variant's current settings.
		tableModel.fireTableStructureChanged();
		fillParametersPanel();
	}

	/** At least one layer, the bases going down from the reference cotation, the last one under the foundation. */
	@Override
	public boolean isCorrectlyFilled() {
		final Terrain<?> terrain = variant.getTerrain();
		if (terrain.isEmpty()) {
			return false;
		}
		// Same descent rule as the Fondprof tab: each layer cotation must be strictly below the
		// previous value, starting at the reference cotation.
		double top = terrain.getReferenceCotation();
		for (int i = 0; i < terrain.getSoilLayerCount(); i++) {
			if (terrain.getCotationAt(i) >= top) {
				return false;
			}
			top = terrain.getCotationAt(i);
		}
		// The last layer must also end below the foundation base. For example, reference 0 with
		// layers -2 and -6 passes for base -1, but fails for base -8.
		return top < variant.getFoundation().getBaseCotation();
	}

	@Override
	public String getErrorTooltip() {
		return Resource.getLabel("tip_fondsup_onglet_couches");
	}

	@Override
	public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(final ViewType viewType) {
		// Terrain and foundation are both visible for any view type; the argument is not used.
		return new SmartList<FoxtaObjectVisibility>()
				.add2(new DefaultFoxtaObjectVisibility(variant.getTerrain(), true))
				.add2(new DefaultFoxtaObjectVisibility(variant.getFoundation(), true));
	}

	@Override
	public GraphicsPrintShot<FondsupVariant> getGraphicsPrintShot() {
		// The print shot takes the graphical panel's current visibilities and view type, not the
		// list built by getFoxtaObjectVisibilities.
		return new FondsupGraphicsPrintShot(variant, this, MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(),
				MainFrame.getMainFrame().getGraphicalPanel().getViewType());
	}

	@Override
	public MouseHoverInfo getMouseHoverInfo(final Point componentLocation, final Point2D actualLocation, final ViewType viewType) {
		// No hover information is offered for this view, so callers receive null.
		return null;
	}

	@Override
	public JPanel getConfigurationPanel(final ViewType viewType) {
		// This view has no configuration panel, so null is returned.
		return null;
	}
}
