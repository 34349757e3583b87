/*
 * Gives the Tasplaq data panels their shared drawing and form helpers. The plate mode, read from
 * the variant on each call, picks what is bounded and drawn: entities when the mode is usable in
 * Tasplaq 3D, material zones and zone objects otherwise. Subclasses build their forms with
 * createForm and addRow, and bind fields to the variant through createSpinner, createCheckBox and
 * createTablePanel, each of which reaches notifyInputPanel after a change so the input panel sees
 * every edit. These panels report themselves always correctly filled.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.function.Consumer;
import java.util.function.DoubleConsumer;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import evrilio.common.DefaultGraphicalBounds;
import evrilio.common.GUIFactory;
import evrilio.common.GUIFactory.PJSpinner;
import evrilio.common.GUIFactory.SmartNumberFormatter;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.ZoneValue;
import evrilio.foxta.business.entity.Entity;
import evrilio.foxta.business.entity.geometry.Discretizable;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.Punctual;
import evrilio.foxta.business.entity.geometry.discretized.Discretized;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfoBuilder;
import evrilio.foxta.business.foxtaobject.DefaultFoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.FoxtaObject;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.TasplaqGraphicsPrintShot;
import evrilio.foxta.gui.wizard.ClipboardInputWizard;

/**
 * Base of the Tasplaq data panels: the plan of the plate (its entities, or its zones along the x axis in the
 * Tasdisq and Tasplan modes) and the helpers that lay out the fields of a panel.
 */
public abstract class AbstractTasplaqDataPanel extends AbstractDataPanel<TasplaqVariant> {

	/**
	 * The base constructor adds only the title; the subclass must put its own content in the
	 * centre.
	 */
	protected AbstractTasplaqDataPanel(final String title, final TasplaqVariant variant) {
		super(title, variant);
	}

	/** A panel of rows, titled with the label of titleKey. */
	protected static JPanel createForm(final String titleKey) {
		// Rows stack top to bottom in the order addRow is called; titleKey is a resource key,
		// looked up for the border title.
		final JPanel form = new JPanel();
		form.setLayout(new BoxLayout(form, BoxLayout.PAGE_AXIS));
		form.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel(titleKey)));
		return form;
	}

	/** Adds a row: the label of labelKey, then the field. */
	protected static void addRow(final JPanel form, final String labelKey, final Component field) {
		final JLabel label = new JLabel(Resource.getLabel(labelKey));
		// The fixed 300-pixel label width lines up the fields of all rows of a form, whatever the
		// length of each label.
		label.setPreferredSize(new Dimension(300, 24));
		form.add(GUIFactory.createPanel(label, field));
	}

	/** A spinner of a value that the setter writes into the variant. */
	protected PJSpinner createSpinner(final double value, final double min, final double max, final double step,
			final SmartNumberFormatter formatter, final DoubleConsumer setter) {
		final PJSpinner spinner = GUIFactory.createSpinnerNum(value, min, max, step, 110, formatter);
		// The setter runs before notifyInputPanel, so the input panel checks the variant with the
		// new value already in it.
		spinner.addChangeListener(e -> {
			setter.accept((Double) spinner.getValue());
			notifyInputPanel();
		});
		return spinner;
	}

	/** A check box of a value that the setter writes into the variant. */
	protected JCheckBox createCheckBox(final String labelKey, final boolean selected, final Consumer<Boolean> setter) {
		final JCheckBox checkBox = GUIFactory.createCheckBox(labelKey, null, selected, null);
		// An ActionListener fires on user clicks, not on setSelected calls made in code, so
		// creating the box with its initial state writes nothing to the variant.
		checkBox.addActionListener(e -> {
			setter.accept(checkBox.isSelected());
			notifyInputPanel();
		});
		return checkBox;
	}

	/** A table of rows the user adds and removes, with its buttons, titled with the label of titleKey. */
	protected JPanel createTablePanel(final String titleKey, final DynamicTableModel model) {
		// Every model event, including the row additions and removals made by the buttons below,
		// reaches the input panel through this listener, so the button handlers need not notify it
		// themselves.
		model.addTableModelListener(e -> notifyInputPanel());
		final DynamicXTable table = new DynamicXTable(model);
		// Only Double columns get the per-column formatted renderer and the cell editor; columns
		// of other classes keep the table's defaults.
		table.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(model));
		table.setDefaultEditor(Double.class, new SmartCellEditor());
		final JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.setPreferredSize(new Dimension(450, 180));

		final ARMIEButtonsPanel buttons = new ARMIEButtonsPanel(FlowLayout.LEFT, false, true);
		buttons.setTable(table, Resource.getLabel(titleKey));
		buttons.addActionListener(ARMIEButtonsPanel.ARMIEButton.ADD_ROW, e -> model.addDefaultRow());
		buttons.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ROW, e -> {
			// getSelectedRow gives -1 when no row is selected, and the button then does nothing.
			if (table.getSelectedRow() != -1) {
				model.removeRow(table.getSelectedRow());
			}
		});
		buttons.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ALL_ROWS, e -> model.removeAllRows());
		// The editor is modal and shares this table's model, so its edits show here at once; its
		// constructor returns only when the user closes it.
		buttons.addActionListener(ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE, e -> new AdvancedTableEditor(MainFrame.getMainFrame(),
				table, this, editor -> new ClipboardInputWizard(editor)));

		// Table in the centre, buttons below, under the same localized title that names the table
		// for the button panel.
		final JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel(titleKey)));
		panel.add(scrollPane, BorderLayout.CENTER);
		panel.add(buttons, BorderLayout.SOUTH);
		return panel;
	}

	/** True when every zone goes from a smaller to a larger abscissa (or is a node). */
	protected static boolean areZonesOrdered(final Iterable<ZoneValue> zones) {
		// A zone with equal bounds passes, and an empty sequence counts as ordered.
		for (ZoneValue zone : zones) {
			if (zone.getMaxX() < zone.getMinX()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void clearSelections() {
	}

	@Override
	public Sequence<ViewType> getViewTypes() {
		return new SmartList<ViewType>().add2(ViewType.GLOBAL_FRONT_REAL_VIEW);
	}

	@Override
	public ViewType getDefaultViewType() {
		return ViewType.GLOBAL_FRONT_REAL_VIEW;
	}

	/** The plan of the plate: its entities, or its zones (a strip of 1 m along x in the Tasdisq and Tasplan modes). */
	@Override
	public CoordinateSystemInfo getCoordinateSystemInfo(final ViewType viewType, final VisibilityProvider visibilityProvider) {
		// Kept as minX, maxX, minY, maxY, each started at the opposite extreme so that the first
		// expanded point sets all four.
		final double[] bounds = { Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE };
		if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
			for (Entity entity : variant.entitiesProperty()) {
				for (Geometry geometry : entity.getGeometries()) {
					// Points add their own position; other discretizable geometries add every node
					// of their discretization, made with the variant's settings for that geometry.
					// Geometries of neither kind do not widen the view.
					if (geometry instanceof Punctual) {
						expand(bounds, ((Punctual) geometry).getX(), ((Punctual) geometry).getY());
					} else if (geometry instanceof Discretizable) {
						final Discretized discretized = ((Discretizable) geometry).discretize(variant.getDiscretizationInfoFor((Discretizable) geometry));
						for (int i = 0; i < discretized.getNodeCount(); i++) {
							expand(bounds, discretized.getX(i), discretized.getY(i));
						}
					}
				}
			}
		} else {
			// Each zone adds its x range on a strip from y = 0 to y = 1, and the origin is always
			// added, so this branch never leaves the bounds empty.
			for (ZoneValue zone : variant.getPlate().getZonesMateriau()) {
				expand(bounds, zone.getMinX(), 0);
				expand(bounds, zone.getMaxX(), 1);
			}
			expand(bounds, 0, 0);
		}
		// Reached only in the entity mode when no geometry gave a point; the view then falls back
		// to a 10 m square from the origin.
		if (bounds[0] > bounds[1]) {
			bounds[0] = bounds[2] = 0;
			bounds[1] = bounds[3] = 10;
		}
		// One tenth of the larger extent, but at least 1 m. For zones covering x from 0 to 30 the
		// bounds are 0..30 by 0..1, the margin is max(1, 3) = 3, and the view spans -3..33 by
		// -3..4.
		final double margin = Math.max(1, 0.1 * Math.max(bounds[1] - bounds[0], bounds[3] - bounds[2]));
		return CoordinateSystemInfoBuilder.instance()
				.setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL)
				.setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS)
				.setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS)
				.setHorizontalLabel("X")
				.setVerticalLabel("Y")
				.setGraphicalBounds(new DefaultGraphicalBounds(bounds[0] - margin, bounds[1] + margin, bounds[2] - margin, bounds[3] + margin))
				.build();
	}

	private static void expand(final double[] bounds, final double x, final double y) {
		bounds[0] = Math.min(bounds[0], x);
		bounds[1] = Math.max(bounds[1], x);
		bounds[2] = Math.min(bounds[2], y);
		bounds[3] = Math.max(bounds[3], y);
	}

	@Override
	public LocalTransformSpecification getLocalTransformSpecification(final ViewType viewType) {
		return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
	}

	/** Every object of the plate of the variant's mode, visible. */
	@Override
	public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(final ViewType viewType) {
		final SmartList<FoxtaObject> objects = new SmartList<>();
		// Same mode test as in getCoordinateSystemInfo, so the objects listed match the kind of
		// data the bounds were computed from.
		if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
			objects.add2(variant.getMaterialEntityFoxtaObject())
					.add2(variant.getNothingEntityFoxtaObject())
					.add2(variant.getRefinementEntityFoxtaObject())
					.add2(variant.getDistributedLoadEntityFoxtaObject())
					.add2(variant.getDistributedStiffnessEntityFoxtaObject())
					.add2(variant.getUnstickingEntityFoxtaObject())
					.add2(variant.getPlasticizationEntityFoxtaObject())
					.add2(variant.getExternalLoadEntityFoxtaObject())
					.add2(variant.getLineicLoadEntityFoxtaObject())
					.add2(variant.getLineicStiffnessEntityFoxtaObject())
					.add2(variant.getImposedEdgeEntityFoxtaObject())
					.add2(variant.getLocalizedLoadEntityFoxtaObject())
					.add2(variant.getLocalizedStiffnessEntityFoxtaObject())
					.add2(variant.getImposedNodeEntityFoxtaObject())
					.add2(variant.getSoilFreeDisplacementEntityFoxtaObject())
					.add2(variant.getImposedMeshNodeEntityFoxtaObject());
		} else {
			objects.add2(variant.getPlateZone())
					.add2(variant.getDisablingZone())
					.add2(variant.getDistributedLoadZone())
					.add2(variant.getConcentratedLoadZone())
					.add2(variant.getUnstuckNodeZone())
					.add2(variant.getPlasticizedNodeZone())
					.add2(variant.getExternalLoadsGroup());
		}
		final SmartList<FoxtaObjectVisibility> visibilities = new SmartList<>();
		// Each object is marked visible here, whatever the user chose in the graphical panel.
		for (FoxtaObject object : objects) {
			visibilities.add(new DefaultFoxtaObjectVisibility(object, true));
		}
		return visibilities;
	}

	@Override
	public GraphicsPrintShot<TasplaqVariant> getGraphicsPrintShot() {
		// Takes the graphical panel's current visibilities and view rather than
		// getFoxtaObjectVisibilities, so visibility changes made by the user carry into the print.
		return new TasplaqGraphicsPrintShot(variant, this, MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(),
				MainFrame.getMainFrame().getGraphicalPanel().getViewType());
	}

	/** The coordinates under the mouse. */
	@Override
	public MouseHoverInfo getMouseHoverInfo(final Point componentLocation, final Point2D actualLocation, final ViewType viewType) {
		// Both coordinates go through the two-decimal formatter, in metres.
		return new MouseHoverInfo("X = " + Tools.formatValue(actualLocation.getX(), GUIFactory.DECIMAL_FORMATTER_00) + " m ; Y = "
				+ Tools.formatValue(actualLocation.getY(), GUIFactory.DECIMAL_FORMATTER_00) + " m");
	}

	@Override
	public JPanel getConfigurationPanel(final ViewType viewType) {
		return null;
	}

	@Override
	public boolean isCorrectlyFilled() {
		// These panels never report a filling error, so their empty tooltip is not shown as one.
		return true;
	}

	@Override
	public String getErrorTooltip() {
		return "";
	}
}
