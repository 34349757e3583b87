/*
 * Base of the Tasseldo data panels: it builds fields and table panels bound to the variant's
 * properties, and the one front view they share, drawn by the inner Section. Each field helper
 * writes user changes to its JavaFX property, notifies the input panel and registers a refresher;
 * updateDataPanel runs the refreshers so fields show values set elsewhere, and subclasses call it
 * before their own reload. getCoordinateSystemInfo fits the view to the loads, the calculation
 * points and either the surveys or the terrain, depending on the stratigraphy mode, and Section
 * draws its full-width and full-height lines within those same bounds. Load extents are worked out
 * again from the variant's entities at each call.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TableModelEvent;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ObjectProperty;

import evrilio.common.DefaultGraphicalBounds;
import evrilio.common.GUIFactory;
import evrilio.common.GraphicalBounds;
import evrilio.common.GUIFactory.PJComboBox;
import evrilio.common.GUIFactory.PJSpinner;
import evrilio.common.GUIFactory.SmartNumberFormatter;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.entity.AloneEntity;
import evrilio.foxta.business.entity.Entity;
import evrilio.foxta.business.entity.geometry.Circle;
import evrilio.foxta.business.entity.geometry.Rectangle;
import evrilio.foxta.business.entity.role.ExternalLoad;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfoBuilder;
import evrilio.foxta.business.foxtaobject.DefaultFoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.FoxtaObject;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.tasseldo.BehaviorLawType;
import evrilio.foxta.business.module.tasseldo.StratigraphyDefinitionType;
import evrilio.foxta.business.module.tasseldo.Survey;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.file.TasseldoTSOEncoder;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.TasseldoGraphicsPrintShot;

/**
 * Base of the Tasseldo data panels: they all show the same drawing, a vertical section in the plane (x, z) of the
 * stratigraphy, the groundwater, the loads and the calculation points; and they build their fields on the
 * variant's properties (each change goes to the property and tells the input panel).
 */
public abstract class TasseldoDataPanel extends AbstractDataPanel<TasseldoVariant> {

	/**
	 * A single Section, returned as the only visible object of every view.
	 */
	private final FoxtaObject section = new Section();
	/**
	 * One refresher per field built by the helpers, run in creation order by updateDataPanel.
	 */
	private final List2<Runnable> refreshers = new SmartList<Runnable>();

	protected TasseldoDataPanel(final String title, final TasseldoVariant variant) {
		super(title, variant);
	}

	/** A spinner of the property's value. */
	protected PJSpinner createSpinner(final DoubleProperty property, final double min, final double max, final SmartNumberFormatter formatter) {
		// The spinner steps by 1 whatever its range.
		final PJSpinner spinner = GUIFactory.createSpinnerNum(property.get(), min, max, 1, 90, formatter);
		spinner.addChangeListener(e -> {
			// The value is read as a Number, so an integer or decimal value both reach the
			// property as a double.
			property.set(((Number) spinner.getValue()).doubleValue());
			notifyInputPanel();
		});
		// Refreshing sets the value without notifying the change listeners, so showing a property
		// again neither writes it back nor tells the input panel of a change.
		refreshers.add(() -> spinner.setValueWithoutNotifyingChangeListeners(property.get()));
		return spinner;
	}

	/** A check box of the property's value; <code>then</code> runs after each change. */
	protected JCheckBox createCheckBox(final String labelKey, final BooleanProperty property, final Runnable then) {
		final JCheckBox checkBox = new JCheckBox(Resource.getLabel(labelKey), property.get());
		// The property is set before then runs, so a then such as the consolidation panel's
		// enableFields reads the new value; the input panel is notified last.
		checkBox.addActionListener(e -> {
			property.set(checkBox.isSelected());
			then.run();
			notifyInputPanel();
		});
		// setSelected does not fire action events, so a refresh does not loop back into this
		// listener.
		refreshers.add(() -> checkBox.setSelected(property.get()));
		return checkBox;
	}

	/** A combo box of the constants of an enum for the property; <code>then</code> runs after each change. */
	protected <E extends Enum<E>> PJComboBox<E> createComboBox(final Class<E> enumClass, final ObjectProperty<E> property, final Runnable then) {
		final PJComboBox<E> comboBox = GUIFactory.createComboBox(enumClass);
		comboBox.setSelectedItem2(property.get());
		comboBox.addActionListener(e -> {
			// A selection equal to the property's value changes nothing and notifies nobody.
			if (comboBox.getSelectedItem2() != property.get()) {
				property.set(comboBox.getSelectedItem2());
				then.run();
				notifyInputPanel();
			}
		});
		refreshers.add(() -> comboBox.setSelectedItem2(property.get()));
		return comboBox;
	}

	/** A line of the form: the label, then the component. */
	protected static JPanel createLine(final String labelKey, final JComponent component) {
		// Left-aligned, with gaps of 5 pixels between components and 2 above and below.
		final JPanel line = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 2));
		line.add(new JLabel(Resource.getLabel(labelKey)));
		line.add(component);
		return line;
	}

	/** A titled table; a dynamic table gets the buttons that add and remove rows. */
	protected JPanel createTablePanel(final String titleKey, final XTable table) {
		// Double cells are shown through the model's column formats and edited with
		// SmartCellEditor; behaviour-law cells are edited with a combo box of all the law types.
		table.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(table.getDirectTableModel()));
		table.setDefaultEditor(Double.class, new SmartCellEditor());
		table.setDefaultEditor(BehaviorLawType.class, new DefaultCellEditor(GUIFactory.createComboBox(BehaviorLawType.values())));
		// a cell edited by the user (the rows added or removed are told by rowsChanged)
		table.getModel().addTableModelListener(e -> {
			// A reload fired by fireTableDataChanged has a last row of Integer.MAX_VALUE and a
			// structure change a first row of HEADER_ROW, so the refreshes done by updateDataPanel
			// do not mark the variant as changed.
			if (e.getFirstRow() != TableModelEvent.HEADER_ROW && e.getLastRow() != Integer.MAX_VALUE)
				notifyInputPanel();
		});
		final JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.setPreferredSize(new Dimension(400, 150));
		final JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel(titleKey)));
		panel.add(scrollPane, BorderLayout.CENTER);
		final ARMIEButtonsPanel buttons = new ARMIEButtonsPanel(FlowLayout.RIGHT, false, true, table instanceof DynamicXTable, false);
		buttons.setTable(table, Resource.getLabel(titleKey));
		if (table instanceof DynamicXTable) {
			final DynamicTableModel model = ((DynamicXTable) table).getDirectTableModel();
			buttons.addActionListener(ARMIEButtonsPanel.ARMIEButton.ADD_ROW, e -> {
				model.addDefaultRow();
				rowsChanged();
			});
			buttons.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ROW, e -> {
				// −1 is the table's value for no selected row, when deleting does nothing.
				if (table.getSelectedRow() != -1) {
					model.removeRow(table.getSelectedRow());
					rowsChanged();
				}
			});
			buttons.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ALL_ROWS, e -> {
				model.removeAllRows();
				rowsChanged();
			});
		}
		panel.add(buttons, BorderLayout.SOUTH);
		return panel;
	}

	/** After rows were added or removed: the other panels show the variant again (their tables may follow these rows). */
	protected void rowsChanged() {
		notifyInputPanel();
		// This panel is left out because its own model already fired the row events.
		MainFrame.getMainFrame().getInputPanel().updateAllWithoutDataPanel(this);
	}

	/** Shows the variant's values again in the fields made by this class; a subclass adds its own refresh. */
	@Override
	public void updateDataPanel() {
		for (final Runnable refresher : refreshers)
			refresher.run();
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

	/** The section from the leftmost to the rightmost of the loads, points and surveys, from under the deepest layer to above the loads. */
	@Override
	public CoordinateSystemInfo getCoordinateSystemInfo(final ViewType viewType, final VisibilityProvider visibilityProvider) {
		// Each extreme starts inverted, so the first value found sets it and the checks below can
		// tell that nothing was found.
		double xMin = Double.MAX_VALUE, xMax = -Double.MAX_VALUE;
		double zMin = Double.MAX_VALUE, zMax = -Double.MAX_VALUE;
		for (final double[] load : getLoadExtents()) {
			xMin = Math.min(xMin, load[0]);
			xMax = Math.max(xMax, load[1]);
			// A load raises the top with its cotation, but only soil cotations lower the bottom.
			zMax = Math.max(zMax, load[2]);
		}
		for (int i = 0; i < variant.getCalculationPointCount(); i++) {
			xMin = Math.min(xMin, variant.getCalculationPoint(i).getX());
			xMax = Math.max(xMax, variant.getCalculationPoint(i).getX());
		}
		// In survey mode each survey gives its x, its top cotation and its layer cotations;
		// otherwise the terrain gives its reference cotation and its layer cotations.
		if (isSurveyMode()) {
			for (int i = 0; i < variant.getSurveyCount(); i++) {
				final Survey survey = variant.getSurvey(i);
				xMin = Math.min(xMin, survey.getX());
				xMax = Math.max(xMax, survey.getX());
				zMax = Math.max(zMax, survey.getTopCotation());
				for (int j = 0; j < variant.getTerrain().getSoilLayerCount(); j++)
					zMin = Math.min(zMin, survey.getLayerCotation(j));
			}
		} else {
			zMax = Math.max(zMax, variant.getTerrain().getReferenceCotation());
			for (final double cotation : variant.getTerrain().getCotationList())
				zMin = Math.min(zMin, cotation);
		}
		// With nothing placed along x, the view spans 0 to 10.
		if (xMin > xMax) {
			xMin = 0;
			xMax = 10;
		}
		if (zMax == -Double.MAX_VALUE)
			zMax = 0;
		// A bottom less than 1 below the top, or none found, becomes 10 below the top: with a top
		// of 0 and a bottom of −0.5, the bottom becomes −10.
		if (zMin > zMax - 1)
			zMin = zMax - 10;
		// The margins are a fifth of the width and a tenth of the height, at least 1 each, with
		// twice the margin on top for the load labels: x from 0 to 20 gives −4 to 24, z from −10
		// to 0 gives −11 to 2.
		final double xMargin = Math.max(1, (xMax - xMin) / 5);
		final double zMargin = Math.max(1, (zMax - zMin) / 10);
		return CoordinateSystemInfoBuilder.instance()
				.setGraphicalBounds(new DefaultGraphicalBounds(xMin - xMargin, xMax + xMargin, zMin - zMargin, zMax + 2 * zMargin))
				.build();
	}

	@Override
	public LocalTransformSpecification getLocalTransformSpecification(final ViewType viewType) {
		return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
	}

	@Override
	public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(final ViewType viewType) {
		return new SmartList<FoxtaObjectVisibility>().add2(new DefaultFoxtaObjectVisibility(section, true));
	}

	@Override
	public GraphicsPrintShot<TasseldoVariant> getGraphicsPrintShot() {
		return new TasseldoGraphicsPrintShot(variant, this, MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(),
				MainFrame.getMainFrame().getGraphicalPanel().getViewType());
	}

	@Override
	public MouseHoverInfo getMouseHoverInfo(final Point componentLocation, final Point2D actualLocation, final ViewType viewType) {
		// This view gives no hover information and no configuration panel; callers get null.
		return null;
	}

	@Override
	public JPanel getConfigurationPanel(final ViewType viewType) {
		return null;
	}

	protected boolean isSurveyMode() {
		return variant.stratigraphyDefinitionTypeProperty().get() == StratigraphyDefinitionType.BY_SURVEYS;
	}

	/** For each load: its extent along x, its cotation and its density. */
	private List2<double[]> getLoadExtents() {
		final List2<double[]> extents = new SmartList<double[]>();
		for (final Entity entity : variant.entitiesProperty()) {
			// Only the entities that TasseldoTSOEncoder counts as loads are kept.
			if (!TasseldoTSOEncoder.isLoad(entity))
				continue;
			final ExternalLoad load = (ExternalLoad) entity.getRole();
			double min, max;
			if (((AloneEntity) entity).getGeometry() instanceof Rectangle) {
				final Rectangle rectangle = (Rectangle) ((AloneEntity) entity).getGeometry();
				// A rectangle's extent along x adds the negative and positive projections of its
				// two sides, the width by cos θ and the height by −sin θ. With x = 2, width 4 and
				// height 2, θ = 0 gives 2 to 6 and θ = 90° gives 0 to 2.
				final double angle = Math.toRadians(rectangle.orientationProperty().get());
				final double x = rectangle.xProperty().get();
				final double dxWidth = rectangle.widthProperty().get() * Math.cos(angle);
				final double dxHeight = -rectangle.heightProperty().get() * Math.sin(angle);
				min = x + Math.min(0, dxWidth) + Math.min(0, dxHeight);
				max = x + Math.max(0, dxWidth) + Math.max(0, dxHeight);
			} else {
				final Circle circle = (Circle) ((AloneEntity) entity).getGeometry();
				min = circle.centerXProperty().get() - circle.radiusProperty().get();
				max = circle.centerXProperty().get() + circle.radiusProperty().get();
			}
			extents.add(new double[] { min, max, load.zProperty().get(), load.densityProperty().get() });
		}
		return extents;
	}

	/** The drawing of the variant's data in the section. */
	private class Section implements FoxtaObject {

		@Override
		public String getName() {
			return Resource.getLabel("tasseldo_coupe");
		}

		@Override
		public void draw(final Graphics2D g, final AffineTransform transform) {
			// In survey mode the surveys replace both the terrain and its single groundwater line.
			if (isSurveyMode())
				drawSurveys(g, transform);
			else {
				variant.getTerrain().draw(g, transform);
				final Rectangle2D bounds = getCoordinateSystemInfoBounds();
				g.setColor(Color.BLUE);
				g.setStroke(new BasicStroke(2f));
				final double cotation = variant.groundwaterProperty().get().cotationProperty().get();
				// The groundwater line runs across the whole width of the view at the variant's
				// cotation.
				g.draw(transform.createTransformedShape(new Line2D.Double(bounds.getMinX(), cotation, bounds.getMaxX(), cotation)));
			}
			for (final double[] load : getLoadExtents()) {
				// Each load is a band 0.5 high rising from its cotation, filled in translucent red
				// and outlined in red, with its density in kPa written just above.
				final Rectangle2D band = new Rectangle2D.Double(load[0], load[2], load[1] - load[0], 0.5);
				g.setColor(new Color(255, 0, 0, 90));
				g.fill(transform.createTransformedShape(band));
				g.setColor(Color.RED);
				g.setStroke(new BasicStroke(1f));
				g.draw(transform.createTransformedShape(band));
				final Point2D text = transform.transform(new Point2D.Double(load[0], load[2] + 0.5), null);
				g.drawString(Tools.formatValue(load[3], GUIFactory.DECIMAL_FORMATTER_0) + " kPa", (float) text.getX(), (float) text.getY() - 3);
			}
			final Rectangle2D bounds = getCoordinateSystemInfoBounds();
			g.setColor(Color.BLACK);
			g.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] { 5f, 4f }, 0f));
			// Calculation points are dashed vertical lines over the full height of the view,
			// labelled P1, P2 and so on in their order, near the top.
			for (int i = 0; i < variant.getCalculationPointCount(); i++) {
				final double x = variant.getCalculationPoint(i).getX();
				g.draw(transform.createTransformedShape(new Line2D.Double(x, bounds.getMinY(), x, bounds.getMaxY())));
				final Point2D text = transform.transform(new Point2D.Double(x, bounds.getMaxY()), null);
				g.drawString("P" + (i + 1), (float) text.getX() + 3, (float) text.getY() + 12);
			}
		}

		private Rectangle2D getCoordinateSystemInfoBounds() {
			// Recomputed at each call so the drawing follows the current data; this class's
			// getCoordinateSystemInfo ignores the view type and the null provider.
			final GraphicalBounds bounds = getCoordinateSystemInfo(ViewType.GLOBAL_FRONT_REAL_VIEW, null).getGraphicalBounds();
			return new Rectangle2D.Double(bounds.getXMin(), bounds.getYMin(), bounds.getXMax() - bounds.getXMin(), bounds.getYMax() - bounds.getYMin());
		}

		/** Each survey as a column of its layers, with its groundwater. */
		private void drawSurveys(final Graphics2D g, final AffineTransform transform) {
			// Each survey column is a fortieth of the view's width.
			final double width = getCoordinateSystemInfoBounds().getWidth() / 40;
			for (int i = 0; i < variant.getSurveyCount(); i++) {
				final Survey survey = variant.getSurvey(i);
				double top = survey.getTopCotation();
				// Each layer runs from the base of the layer above, or the survey top, down to its
				// own cotation, the layers alternating between two browns.
				for (int j = 0; j < variant.getTerrain().getSoilLayerCount(); j++) {
					final Rectangle2D band = new Rectangle2D.Double(survey.getX() - width / 2, survey.getLayerCotation(j), width, top - survey.getLayerCotation(j));
					g.setColor(j % 2 == 0 ? new Color(222, 196, 150) : new Color(196, 164, 118));
					g.fill(transform.createTransformedShape(band));
					g.setColor(Color.DARK_GRAY);
					g.setStroke(new BasicStroke(1f));
					g.draw(transform.createTransformedShape(band));
					top = survey.getLayerCotation(j);
				}
				g.setColor(Color.BLUE);
				g.setStroke(new BasicStroke(2f));
				// The survey's groundwater is a blue dash twice the column's width, centred on it.
				g.draw(transform.createTransformedShape(new Line2D.Double(survey.getX() - width, survey.getGroundwaterCotation(),
						survey.getX() + width, survey.getGroundwaterCotation())));
				g.setColor(Color.BLACK);
				final Point2D text = transform.transform(new Point2D.Double(survey.getX(), survey.getTopCotation()), null);
				// The survey's name is written just above its top.
				g.drawString(survey.getName(), (float) text.getX() - 10, (float) text.getY() - 3);
			}
		}
	}
}
