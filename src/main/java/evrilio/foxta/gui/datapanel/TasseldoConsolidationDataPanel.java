/*
 * Edits the consolidation settings of a Tasseldo variant. Each field is bound to a variant
 * property through the base-class helpers, so updateDataPanel can refresh them all and then reload
 * the table of layer coefficients. The consolidation box enables or disables the whole options
 * block, and the drainage box inside it the drain fields; enableFields works out both states from
 * the properties at construction, after each toggle and on each refresh. isCorrectlyFilled checks
 * times, coefficients and drain diameters only while consolidation is on.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.Component;
import java.awt.Container;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.module.tasseldo.DrainageType;
import evrilio.foxta.business.module.tasseldo.TasseldoSoilLayer;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.gui.tablemodel.TasseldoConsolidationTableModel;

/**
 * The consolidation of a Tasseldo variant: whether it is calculated, its options, the drains, the times and the
 * consolidation coefficients of the layers.
 */
public class TasseldoConsolidationDataPanel extends TasseldoDataPanel {

	private final TasseldoConsolidationTableModel model;
	/**
	 * Holds everything under the consolidation box, the drainage panel included, so disabling it
	 * also disables the drain fields.
	 */
	private final VerticalStackPanel optionsPanel = new VerticalStackPanel();
	private final VerticalStackPanel drainagePanel = new VerticalStackPanel();

	public TasseldoConsolidationDataPanel(final TasseldoVariant variant) {
		super(Resource.getLabel("tasseldo_onglet_consolidation"), variant);
		model = new TasseldoConsolidationTableModel(variant);

		// The empty runnables mean these fields need nothing beyond writing their property and
		// notifying the input panel.
		drainagePanel.add(createLine("drainage_type", createComboBox(DrainageType.class, variant.drainageTypeProperty(), () -> { })));
		// The mesh diameter ranges from 0 to 1000 m and the equivalent drain diameter from 0 to
		// 100 m, with two decimals.
		drainagePanel.add(createLine("diametre_maillage_m", createSpinner(variant.drainageMeshDiameterProperty(), 0, 1000, GUIFactory.DECIMAL_FORMATTER_00)));
		drainagePanel.add(createLine("diametre_equivalent_drain_m", createSpinner(variant.equivalentDrainageDiameterProperty(), 0, 100, GUIFactory.DECIMAL_FORMATTER_00)));

		optionsPanel.add(createCheckBox("temps_reconsolidation_instantane", variant.instantaneousReconsolidationTimeProperty(), () -> { }));
		optionsPanel.add(createCheckBox("consolidation_contraintes", variant.constraintConsolidationProperty(), () -> { }));
		optionsPanel.add(createCheckBox("mise_place_systeme_drain", variant.drainageEnabledProperty(), this::enableFields));
		optionsPanel.add(drainagePanel);
		// Each time runs from 0 to 1 000 000, shown with one decimal.
		optionsPanel.add(createLine("delta_t_jour", createSpinner(variant.consolidationStepTimeProperty(), 0, 1000000, GUIFactory.DECIMAL_FORMATTER_0)));
		optionsPanel.add(createLine("t_final_jour", createSpinner(variant.consolidationFinalTimeProperty(), 0, 1000000, GUIFactory.DECIMAL_FORMATTER_0)));
		optionsPanel.add(createLine("t_1_jour", createSpinner(variant.consolidationFirstIntermediateTimeProperty(), 0, 1000000, GUIFactory.DECIMAL_FORMATTER_0)));
		optionsPanel.add(createLine("t_2_jour", createSpinner(variant.consolidationSecondIntermediateTimeProperty(), 0, 1000000, GUIFactory.DECIMAL_FORMATTER_0)));
		optionsPanel.add(createLine("t_3_jour", createSpinner(variant.consolidationThirdIntermediateTimeProperty(), 0, 1000000, GUIFactory.DECIMAL_FORMATTER_0)));
		optionsPanel.add(createLine("t_4_jour", createSpinner(variant.consolidationFourthIntermediateTimeProperty(), 0, 1000000, GUIFactory.DECIMAL_FORMATTER_0)));
		optionsPanel.add(createTablePanel("table_consolidation", new XTable(model)));

		final VerticalStackPanel panel = new VerticalStackPanel();
		panel.add(createCheckBox("activer_dates_consolidation", variant.consolidationEnabledProperty(), this::enableFields));
		panel.add(optionsPanel);
		addCentralPanel(panel);
		enableFields();
	}

	private void enableFields() {
		// The drain fields are enabled only when both consolidation and drainage are on.
		setEnabled(optionsPanel, variant.consolidationEnabledProperty().get());
		setEnabled(drainagePanel, variant.consolidationEnabledProperty().get() && variant.drainageEnabledProperty().get());
	}

	private static void setEnabled(final Container container, final boolean enabled) {
		// Recursion reaches the spinners and combo boxes inside each line, and the parts of a
		// spinner, since every Swing component is a Container.
		for (final Component component : container.getComponents()) {
			component.setEnabled(enabled);
			if (component instanceof Container)
				setEnabled((Container) component, enabled);
		}
	}

	@Override
	public void updateDataPanel() {
		super.updateDataPanel();
		model.fireTableDataChanged();
		// Recomputed here so the enabled states follow properties changed from elsewhere.
		enableFields();
	}

	/** Without consolidation, nothing to check; with it: times in order, positive coefficients, a drain thinner than its mesh. */
	@Override
	public boolean isCorrectlyFilled() {
		if (!variant.consolidationEnabledProperty().get())
			return true;
		final double step = variant.consolidationStepTimeProperty().get();
		final double end = variant.consolidationFinalTimeProperty().get();
		// The step must be positive and the final time at least one step: a step of 10 with a
		// final time of 5 fails.
		if (step <= 0 || end < step)
			return false;
		// Each intermediate time must lie between 0 and the final time, both included: with a
		// final time of 100, 0 and 100 pass and 120 fails.
		for (final double time : variant.getConsolidationIntermediateTimes())
			if (time < 0 || time > end)
				return false;
		// Each layer needs a positive vertical coefficient; the horizontal one is checked only
		// with drainage on, since && binds tighter than ||.
		for (final TasseldoSoilLayer layer : variant.getTerrain().getSoilLayers2())
			if (layer.getVerticalConsolidationCoefficient() <= 0 || variant.drainageEnabledProperty().get() && layer.getHorizontalConsolidationCoefficient() <= 0)
				return false;
		// With drainage, the drain diameter must be positive and the mesh strictly wider: a drain
		// of 0.1 in a mesh of 2 passes, 2 in 2 fails.
		return !variant.drainageEnabledProperty().get()
				|| variant.equivalentDrainageDiameterProperty().get() > 0 && variant.drainageMeshDiameterProperty().get() > variant.equivalentDrainageDiameterProperty().get();
	}

	@Override
	public String getErrorTooltip() {
		return Resource.getLabel("tasseldo_erreur_consolidation");
	}
}
