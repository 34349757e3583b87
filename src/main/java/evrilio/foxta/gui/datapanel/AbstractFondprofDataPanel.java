package evrilio.foxta.gui.datapanel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.event.ItemEvent;
import java.util.function.Consumer;
import java.util.function.DoubleConsumer;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import evrilio.common.DefaultGraphicalBounds;
import evrilio.common.GUIFactory;
import evrilio.common.GUIFactory.PJComboBox;
import evrilio.common.GUIFactory.PJSpinner;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfoBuilder;
import evrilio.foxta.business.foxtaobject.DefaultFoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.fondprof.FondprofPile;
import evrilio.foxta.business.module.fondprof.FondprofSoilLayer;
import evrilio.foxta.business.module.fondprof.FondprofVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.print.printshot.FondprofGraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;

/**
 * Base of the Fondprof data panels: the drawing of the soil layers and the pile in a vertical section, and a
 * column of labelled rows that a panel fills again when the data it shows change of kind.
 */
public abstract class AbstractFondprofDataPanel extends AbstractDataPanel<FondprofVariant> {

	protected final JPanel rowsPanel = new JPanel();

	protected AbstractFondprofDataPanel(final String title, final FondprofVariant variant) {
		super(title, variant);
		rowsPanel.setLayout(new BoxLayout(rowsPanel, BoxLayout.PAGE_AXIS));
	}

	/** Adds a row of a label and its components. */
	protected void addRow(final String labelKey, final Component... components) {
		final JLabel label = new JLabel(Resource.getLabel(labelKey));
		label.setPreferredSize(new Dimension(300, 24));
		final JPanel row = GUIFactory.createPanel(label);
		for (final Component component : components) {
			row.add(component);
		}
		rowsPanel.add(row);
	}

	/** Empties the rows and adds those that apply to the variant's data. */
	protected abstract void fillRows();

	/** Fills the rows again once the current event is over (the event may come from a component of the rows). */
	protected void fillRowsLater() {
		SwingUtilities.invokeLater(() -> {
			fillRows();
			rowsPanel.revalidate();
			rowsPanel.repaint();
		});
	}

	@Override
	public void updateDataPanel() {
		fillRows();
		rowsPanel.revalidate();
		rowsPanel.repaint();
	}

	/** A spinner of a value (2 decimals) whose changes go to the setter. */
	protected PJSpinner createSpinner(final double value, final double min, final double max, final double step, final DoubleConsumer setter) {
		final PJSpinner spinner = GUIFactory.createSpinnerNum(value, min, max, step, 100, GUIFactory.DECIMAL_FORMATTER_00);
		spinner.addChangeListener(e -> {
			setter.accept((Double) spinner.getValue());
			notifyInputPanel();
		});
		return spinner;
	}

	/** A combo box whose selections go to the setter; with refill, the rows are filled again after each. */
	protected <E> PJComboBox<E> createComboBox(final E[] items, final E selected, final Consumer<E> setter, final boolean refill) {
		final PJComboBox<E> comboBox = GUIFactory.createComboBox(items);
		comboBox.setSelectedItem2(selected);
		comboBox.addItemListener(e -> {
			if (e.getStateChange() != ItemEvent.SELECTED) {
				return;
			}
			setter.accept(comboBox.getSelectedItem2());
			if (refill) {
				notifyAllPanels();
				fillRowsLater();
			} else {
				notifyInputPanel();
			}
		});
		return comboBox;
	}

	/** A check box whose state goes to the setter; the rows are filled again after each change. */
	protected JCheckBox createCheckBox(final String labelKey, final boolean selected, final Consumer<Boolean> setter) {
		final JCheckBox checkBox = GUIFactory.createCheckBox(labelKey, null, selected, null);
		checkBox.addActionListener(e -> {
			setter.accept(checkBox.isSelected());
			notifyInputPanel();
			fillRowsLater();
		});
		return checkBox;
	}

	/** Tells the input panel, and the other data panels of the variant, that the data changed. */
	protected void notifyAllPanels() {
		notifyInputPanel();
		MainFrame.getMainFrame().getInputPanel().updateAllWithoutDataPanel(this);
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

	/** From 2 m above the reference cotation to 1 m under the last layer, the pile in the middle. */
	@Override
	public CoordinateSystemInfo getCoordinateSystemInfo(final ViewType viewType, final VisibilityProvider visibilityProvider) {
		final Terrain<FondprofSoilLayer> terrain = variant.getTerrain();
		final double top = terrain.getReferenceCotation() + 2;
		final double bottom = (terrain.isEmpty() ? terrain.getReferenceCotation() - 10 : terrain.getCotationAt(terrain.getSoilLayerCount() - 1)) - 1;
		final double halfWidth = Math.max(FondprofPile.DRAWING_AXIS_X, (top - bottom) / 3);
		return CoordinateSystemInfoBuilder.instance()
				.setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.VERTICAL)
				.setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.N_A)
				.setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS)
				.setHorizontalLabel("X")
				.setVerticalLabel("Z")
				.setGraphicalBounds(new DefaultGraphicalBounds(FondprofPile.DRAWING_AXIS_X - halfWidth, FondprofPile.DRAWING_AXIS_X + halfWidth, bottom, top))
				.build();
	}

	@Override
	public LocalTransformSpecification getLocalTransformSpecification(final ViewType viewType) {
		return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
	}

	@Override
	public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(final ViewType viewType) {
		return new SmartList<FoxtaObjectVisibility>()
				.add2(new DefaultFoxtaObjectVisibility(variant.getTerrain(), true))
				.add2(new DefaultFoxtaObjectVisibility(variant.getPile(), true));
	}

	@Override
	public GraphicsPrintShot<FondprofVariant> getGraphicsPrintShot() {
		return new FondprofGraphicsPrintShot(variant, this, MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(),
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
