/*
 * Builds the soil tab of a Fondprof variant. It shows a spinner for the pile's reference cotation
 * and an editable table of soil layers. The table model depends on whether the variant's
 * calculation framework is EC7. Every edit is written straight into the variant's terrain and
 * reported to the input panel. isCorrectlyFilled checks the layer order and test values so the tab
 * can show its error tooltip.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.DefaultCellEditor;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.business.module.fondprof.EC7PenetrometricalSoilType;
import evrilio.foxta.business.module.fondprof.EC7PressiometricalSoilType;
import evrilio.foxta.business.module.fondprof.FondprofSoilLayer;
import evrilio.foxta.business.module.fondprof.FondprofVariant;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.tablemodel.AbstractFondprofSoilTableModel;
import evrilio.foxta.gui.tablemodel.FondprofEC7SoilTableModel;
import evrilio.foxta.gui.tablemodel.FondprofSoilTableModel;
import evrilio.foxta.gui.wizard.ClipboardInputWizard;

/**
 * Soil of a Fondprof variant: the reference cotation of the pile and the table of the soil layers of the
 * variant's framework.
 */
public class FondprofSoilDataPanel extends AbstractFondprofDataPanel {

	public FondprofSoilDataPanel(final FondprofVariant variant) {
		super(Resource.getLabel("panel_data_couches_fondprof_titre"), variant);
		// rowsPanel is placed once here; fillRows only replaces its content, so it can rebuild
		// without touching the outer layout.
		add(rowsPanel, BorderLayout.CENTER);
		fillRows();
	}

	@Override
	protected void fillRows() {
		// Clearing first means a repeated call replaces the spinner and table instead of appending
		// a second set below the first.
		rowsPanel.removeAll();
		// The spinner accepts -1e4 to 1e4 in steps of 1, and the method reference writes each
		// change directly into the terrain.
		addRow("cote_reference_pieu", createSpinner(variant.getTerrain().getReferenceCotation(), -1e4, 1e4, 1, variant.getTerrain()::setReferenceCotation));

		// The model is picked at fill time, so a change of framework only shows after fillRows
		// runs again.
		final AbstractFondprofSoilTableModel model = variant.getCadreCalcul().isEC7() ? new FondprofEC7SoilTableModel(variant) : new FondprofSoilTableModel(variant);
		// Any cell edit, insertion or deletion in the model is reported to the input panel.
		model.addTableModelListener(e -> notifyInputPanel());
		final DynamicXTable table = new DynamicXTable(model);
		table.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(model));
		table.setDefaultEditor(Double.class, new SmartCellEditor());
		// Editors are keyed by column class, so enum columns get a combo box of their constants,
		// and editors for classes a model never uses simply stay idle.
		table.setDefaultEditor(Terrain.SoilType.class, new DefaultCellEditor(GUIFactory.createComboBox(Terrain.SoilType.class)));
		table.setDefaultEditor(Terrain.SoilClass.class, new DefaultCellEditor(GUIFactory.createComboBox(Terrain.SoilClass.class)));
		table.setDefaultEditor(EC7PressiometricalSoilType.class, new DefaultCellEditor(GUIFactory.createComboBox(EC7PressiometricalSoilType.class)));
		table.setDefaultEditor(EC7PenetrometricalSoilType.class, new DefaultCellEditor(GUIFactory.createComboBox(EC7PenetrometricalSoilType.class)));
		final JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.setPreferredSize(new Dimension(600, 250));

		final ARMIEButtonsPanel buttonsPanel = new ARMIEButtonsPanel(FlowLayout.LEFT, false, true);
		buttonsPanel.setTable(table, Resource.getLabel("definition_couches_sol"));
		buttonsPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.ADD_ROW, e -> model.addDefaultRow());
		buttonsPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ROW, e -> {
			// getSelectedRow returns -1 when nothing is selected; this guard keeps removeRow from
			// receiving that index.
			if (table.getSelectedRow() != -1) {
				model.removeRow(table.getSelectedRow());
			}
		});
		buttonsPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ALL_ROWS, e -> model.removeAllRows());
		buttonsPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE, e -> new AdvancedTableEditor(MainFrame.getMainFrame(),
				table, this, editor -> new ClipboardInputWizard(editor)));

		final JPanel tablePanel = new JPanel(new BorderLayout());
		tablePanel.add(scrollPane, BorderLayout.CENTER);
		tablePanel.add(buttonsPanel, BorderLayout.SOUTH);
		rowsPanel.add(tablePanel);
	}

	/** At least one layer, the bases going down from the reference cotation, test values positive. */
	@Override
	public boolean isCorrectlyFilled() {
		final Terrain<FondprofSoilLayer> terrain = variant.getTerrain();
		if (terrain.isEmpty()) {
			return false;
		}
		// Each layer's base must lie strictly below the previous one, starting from the reference
		// cotation. For example, reference 0 with bases -2 and -5 passes, while -2 then -2 fails.
		double top = terrain.getReferenceCotation();
		for (FondprofSoilLayer layer : terrain.getSoilLayers2()) {
			// The tested value is the limit pressure for a pressiometric variant and the cone
			// resistance otherwise. Zero or a negative value rejects the tab.
			if (layer.getCotation() >= top || (variant.isPressio() ? layer.getLimitPressure() : layer.getConeResistance()) <= 0) {
				return false;
			}
			top = layer.getCotation();
		}
		return true;
	}

	@Override
	public String getErrorTooltip() {
		return Resource.getLabel("tip_fondprof_onglet_couches");
	}
}
