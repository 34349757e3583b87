/*
 * Gives the Taspie data panels what they share: the vertical-section bounds, the objects drawn and
 * the print shot, plus helpers that build titled tables and rows of components. An edit flows from
 * a table model listener into dataChanged. dataChanged recalculates EQpieu and YpMax on the
 * variant, shows this panel again, refreshes the other panels and tells the input panel. The
 * updating flag is shared with subclasses and blocks that path while they show the data again.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.geom.Point2D;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import evrilio.common.DefaultGraphicalBounds;
import evrilio.common.GraphicalBounds;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfoBuilder;
import evrilio.foxta.business.foxtaobject.DefaultFoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.taspie.PileMode;
import evrilio.foxta.business.module.taspie.TaspiePile;
import evrilio.foxta.business.module.taspie.TaspieSettlementCurve;
import evrilio.foxta.business.module.taspie.TaspieVariant;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.TaspieGraphicsPrintShot;

/**
 * Base of the Taspie data panels: they all show the soil layers, the pile and the imposed settlement of the variant
 * in a vertical section. While {@link #updating} is set (the panel shows the variant's data again), the listeners of
 * the panel's fields do nothing.
 */
abstract class AbstractTaspieDataPanel extends AbstractDataPanel<TaspieVariant> {
	protected boolean updating;

	protected AbstractTaspieDataPanel(final String title, final TaspieVariant variant) {
		super(title, variant);
	}

	/** After a change of the data: the automatic EQpieu and YpMax again, every panel shown again, the input panel told. */
	protected void dataChanged() {
		// The guard keeps the events raised while the panel shows its data again from counting as
		// user edits and recalculating the variant.
		if (updating)
			return;
		// Both results are recalculated before any panel is shown again, so the refreshed panels
		// read the new values.
		variant.calculateEQPieu();
		variant.calculateYpMax();
		updateDataPanel();
		// This panel, just updated above, is left out of the refresh of the others; the input
		// panel is told last.
		MainFrame.getMainFrame().getInputPanel().updateAllWithoutDataPanel(this);
		notifyInputPanel();
	}

	/** A table in a scroll pane, titled, with its renderers and editors, and with the row buttons of a dynamic table if asked. */
	protected JPanel createTablePanel(final XTable table, final String titleKey, final boolean rowButtons) {
		final FormattedTableModel model = table.getDirectTableModel();
		table.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(model));
		table.setDefaultRenderer(Integer.class, new ColumnedFormattedRenderer(model));
		table.setDefaultEditor(Double.class, new SmartCellEditor());
		// Every change of the model, whether a cell edit or a row button, goes through
		// dataChanged.
		model.addTableModelListener(e -> dataChanged());
		final JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.setPreferredSize(new Dimension(550, 150));
		final JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel(titleKey)));
		panel.add(scrollPane, BorderLayout.CENTER);
		if (rowButtons) {
			// With rowButtons set, the table's model must be a DynamicTableModel, or this cast
			// throws ClassCastException.
			final DynamicTableModel dynamicModel = (DynamicTableModel) model;
			final ARMIEButtonsPanel buttons = new ARMIEButtonsPanel(FlowLayout.RIGHT, false, true, true, false);
			buttons.setTable(table, Resource.getLabel(titleKey));
			buttons.addActionListener(ARMIEButtonsPanel.ARMIEButton.ADD_ROW, e -> dynamicModel.addDefaultRow());
			buttons.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ROW, e -> {
				// getSelectedRow gives -1 when no row is selected, and then Delete row does
				// nothing.
				if (table.getSelectedRow() != -1)
					dynamicModel.removeRow(table.getSelectedRow());
			});
			buttons.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ALL_ROWS, e -> dynamicModel.removeAllRows());
			panel.add(buttons, BorderLayout.SOUTH);
		}
		return panel;
	}

	/** The components in a row, on the left. */
	protected static JPanel createRowPanel(final Component... components) {
		final JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		for (final Component component : components)
			panel.add(component);
		return panel;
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

	// the terrain 6.67 m on each side of the pile head (widened by the inclined pile), with room for the imposed settlement on the right
	@Override
	public CoordinateSystemInfo getCoordinateSystemInfo(final ViewType viewType, final VisibilityProvider visibilityProvider) {
		final double top = variant.getTerrain().getReferenceCotation();
		final double bottom = variant.getTerrain().isEmpty() ? top
				: variant.getTerrain().getCotationAt(variant.getTerrain().getSoilLayerCount() - 1);
		// shift is the horizontal offset of the pile toe from its head. For example, a reference
		// cotation of 0, a last layer at -20 and an inclination of 10 degrees give shift = 20 ×
		// tan 10° ≈ 3.53, so xmax grows by 3.53. A negative inclination gives a negative shift,
		// which widens xmin instead.
		final double shift = (top - bottom) * Math.tan(Math.toRadians(variant.getPile().getInclinaison()));
		final double xmin = TaspiePile.HEAD_X - 6.67 - Math.max(0, -shift) - 2;
		final double xmax = TaspieSettlementCurve.AXIS_X + TaspieSettlementCurve.WIDTH + 2 + Math.max(0, shift);
		// With no soil layer, bottom equals top, so the top is raised by 1 m to keep a non-zero
		// height.
		final GraphicalBounds bounds = new DefaultGraphicalBounds(xmin, xmax, bottom, top == bottom ? top + 1 : top);
		return CoordinateSystemInfoBuilder.instance().setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.VERTICAL)
				.setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.N_A)
				.setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS).setHorizontalLabel("X")
				.setVerticalLabel("Z").setGraphicalBounds(bounds).build();
	}

	@Override
	public LocalTransformSpecification getLocalTransformSpecification(final ViewType viewType) {
		return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
	}

	@Override
	public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(final ViewType viewType) {
		final List2<FoxtaObjectVisibility> list = new SmartList<>();
		list.add(new DefaultFoxtaObjectVisibility(variant.getTerrain(), true));
		list.add(new DefaultFoxtaObjectVisibility(variant.getPile(), true));
		// The subdivision of the pile is listed with false, unlike the other objects.
		list.add(new DefaultFoxtaObjectVisibility(variant.getPile().getSubdivisioning(), false));
		// The settlement curve is listed only when imposed settlement is active and the pile mode
		// is not a pile on an infinite network.
		if (variant.getPileMode() != PileMode.PILE_ON_INFINITE_NETWORK && variant.isTassementImposeActive())
			list.add(new DefaultFoxtaObjectVisibility(variant.getSettlementCurve(), true));
		return list;
	}

	@Override
	public GraphicsPrintShot<TaspieVariant> getGraphicsPrintShot() {
		// The print shot takes the visibilities and view type that the graphical panel currently
		// shows, not those this panel returns.
		return new TaspieGraphicsPrintShot(variant, this, MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(),
				MainFrame.getMainFrame().getGraphicalPanel().getViewType());
	}

	@Override
	public MouseHoverInfo getMouseHoverInfo(final Point componentLocation, final Point2D actualLocation, final ViewType viewType) {
		return null;
	}

	@Override
	public JPanel getConfigurationPanel(final ViewType viewType) {
		return null;
	}
}
