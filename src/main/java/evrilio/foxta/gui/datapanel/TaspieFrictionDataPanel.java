/*
 * Edits how lateral friction is mobilised along a Taspie pile and the data each law needs. The
 * constructor builds three groups under a law selector. The first is a friction group, which holds
 * a table of the friction of each soil layer, a wizard button and the tip stress; the tip stress
 * is either a pressiometric value with its soil law or four assisted values. The second is a
 * point-by-point group, with a layer selector, that layer's points and the tip points. Each
 * control writes straight into the variant and calls dataChanged, except while the shared updating
 * flag is set. updateDataPanel sets that flag while it copies the variant back into the controls
 * and picks the groups the current law shows.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.util.function.DoubleConsumer;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.module.taspie.LateralFrictionMobilisationLaw;
import evrilio.foxta.business.module.taspie.SoilLawType;
import evrilio.foxta.business.module.taspie.TaspieSoilLayer;
import evrilio.foxta.business.module.taspie.TaspieVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.tablemodel.TaspieFrictionWithPressiometricalDataTableModel;
import evrilio.foxta.gui.tablemodel.TaspieHeadConstraintTableModel;
import evrilio.foxta.gui.tablemodel.TaspieMovementAndFrictionTableModel;
import evrilio.foxta.gui.wizard.TaspieLateralFrictionLawWizard;

/**
 * The friction mobilisation law of a Taspie variant: the law, then the friction of each soil layer and the tip stress
 * (with the lateral friction law wizard for the assisted law), or the points of each layer and of the tip.
 */
public class TaspieFrictionDataPanel extends AbstractTaspieDataPanel {
	private final GUIFactory.PJComboBox<LateralFrictionMobilisationLaw> lawComboBox;
	private final TaspieFrictionWithPressiometricalDataTableModel frictionModel;
	private final JPanel frictionPanel;
	private final JButton wizardButton;
	private final JPanel pressioTipPanel;
	private final JSpinner tipStressSpinner;
	private final GUIFactory.PJComboBox<SoilLawType> tipSoilComboBox;
	private final JPanel assistedTipPanel;
	private final JSpinner[] assistedTipSpinners = new JSpinner[4];
	private final JPanel pointPanel;
	private final JComboBox<String> layerComboBox;
	private final TaspieMovementAndFrictionTableModel pointModel;
	private final TaspieHeadConstraintTableModel tipModel;

	public TaspieFrictionDataPanel(final TaspieVariant variant) {
		super(Resource.getLabel("taspie_panel_frottement"), variant);
		frictionModel = new TaspieFrictionWithPressiometricalDataTableModel(variant);
		lawComboBox = GUIFactory.createComboBox(LateralFrictionMobilisationLaw.class);
		// Changing the law tells the friction model that its structure changed, so the table
		// rebuilds its columns instead of only repainting cells.
		lawComboBox.addItemListener(e -> {
			// A new selection fires DESELECTED for the old item and SELECTED for the new one;
			// handling only SELECTED writes the variant once, and updating skips the events caused
			// by updateDataPanel setting the combo.
			if (!updating && e.getStateChange() == ItemEvent.SELECTED) {
				this.variant.setLateralFrictionMobilisationLaw(lawComboBox.getSelectedItem2());
				frictionModel.fireTableStructureChanged();
				dataChanged();
			}
		});

		// friction of each layer, tip stress
		final DynamicXTable frictionTable = new DynamicXTable(frictionModel);
		// Cells of type SoilLawType are edited with a combo box that lists every value of the
		// enum.
		frictionTable.setDefaultEditor(SoilLawType.class, new DefaultCellEditor(new JComboBox<>(SoilLawType.values())));
		wizardButton = new JButton(Resource.getLabel("tangential_wizard_tooltip") + "...");
		wizardButton.addActionListener(e -> {
			// An edit still open in the table is stopped first, so the typed value reaches the
			// model before the wizard reads the table.
			if (frictionTable.isEditing())
				frictionTable.getCellEditor().stopCellEditing();
			new TaspieLateralFrictionLawWizard(frictionTable, this.variant.getLateralFrictionWizardDataBank());
			dataChanged();
		});
		tipStressSpinner = spinner(variant.getContraintePointe(), variant::setContraintePointe);
		tipSoilComboBox = GUIFactory.createComboBox(SoilLawType.class);
		tipSoilComboBox.addItemListener(e -> {
			if (!updating && e.getStateChange() == ItemEvent.SELECTED) {
				this.variant.setSoilLawTypeContraintePointe(tipSoilComboBox.getSelectedItem2());
				dataChanged();
			}
		});
		pressioTipPanel = new VerticalStackPanel();
		pressioTipPanel.add(createRowPanel(label("contrainte_limite_pointe"), tipStressSpinner));
		pressioTipPanel.add(createRowPanel(label("type_loi"), tipSoilComboBox));
		// The order kq1, qp1, kq2, qp2 must match tipKeys below and updateDataPanel, because both
		// pair labels and values with these spinners by index.
		assistedTipSpinners[0] = spinner(variant.getContraintePointeKq1(), variant::setContraintePointeKq1);
		assistedTipSpinners[1] = spinner(variant.getContraintePointeQp1(), variant::setContraintePointeQp1);
		assistedTipSpinners[2] = spinner(variant.getContraintePointeKq2(), variant::setContraintePointeKq2);
		assistedTipSpinners[3] = spinner(variant.getContraintePointeQp2(), variant::setContraintePointeQp2);
		assistedTipPanel = new VerticalStackPanel();
		final String[] tipKeys = { "kq1_kPa_per_m", "qp1_kPa", "kq2_kPa_per_m", "qp2_kPa" };
		for (int i = 0; i < tipKeys.length; i++)
			assistedTipPanel.add(createRowPanel(label(tipKeys[i]), assistedTipSpinners[i]));
		final JPanel tipPanel = new VerticalStackPanel();
		tipPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("contrainte_pointe")));
		tipPanel.add(pressioTipPanel);
		tipPanel.add(assistedTipPanel);
		frictionPanel = new VerticalStackPanel();
		frictionPanel.add(createTablePanel(frictionTable, "definition_frottement", false));
		frictionPanel.add(createRowPanel(wizardButton));
		frictionPanel.add(tipPanel);

		// points of each layer and of the tip
		layerComboBox = new JComboBox<>();
		pointModel = new TaspieMovementAndFrictionTableModel(variant);
		// The index is -1 when the combo is empty (no soil layer), so nothing is passed;
		// updateDataPanel sets the point model's layer itself after replacing the combo's model.
		layerComboBox.addActionListener(e -> {
			if (!updating && layerComboBox.getSelectedIndex() >= 0)
				pointModel.setCurrentSoilIndex(layerComboBox.getSelectedIndex());
		});
		tipModel = new TaspieHeadConstraintTableModel(variant);
		pointPanel = new VerticalStackPanel();
		pointPanel.add(createRowPanel(label("couche"), layerComboBox));
		pointPanel.add(createTablePanel(new DynamicXTable(pointModel), "contrainte_couche", true));
		pointPanel.add(createTablePanel(new DynamicXTable(tipModel), "contrainte_pointe", true));

		final JPanel mainPanel = new VerticalStackPanel();
		mainPanel.add(createRowPanel(label("type_loi_mobilisation"), lawComboBox));
		mainPanel.add(frictionPanel);
		mainPanel.add(pointPanel);
		addCentralPanel(mainPanel);
		updateDataPanel();
	}

	/**
	 * Creates a GUIFactory numeric spinner that starts at value; each change not made by
	 * updateDataPanel goes to setter, then dataChanged is called.
	 */
	private JSpinner spinner(final double value, final DoubleConsumer setter) {
		final JSpinner spinner = GUIFactory.createSpinnerNum(value, 0, 1e9, 10, 100, GUIFactory.DECIMAL_FORMATTER_00);
		spinner.addChangeListener(e -> {
			if (!updating) {
				setter.accept((Double) spinner.getValue());
				dataChanged();
			}
		});
		return spinner;
	}

	private static JLabel label(final String key) {
		final JLabel label = new JLabel(Resource.getLabel(key));
		label.setPreferredSize(new Dimension(250, 24));
		return label;
	}

	@Override
	public void updateDataPanel() {
		// Every setValue, setSelectedItem2 and setModel below fires listeners; with updating set
		// they leave the variant alone, and it is cleared once all controls match the variant.
		updating = true;
		final LateralFrictionMobilisationLaw law = variant.getLateralFrictionMobilisationLaw();
		final boolean pointByPoint = law == LateralFrictionMobilisationLaw.POINT_PAR_POINT;
		final boolean assisted = law == LateralFrictionMobilisationLaw.SAISIE_ASSISTEE;
		lawComboBox.setSelectedItem2(law);
		// POINT_PAR_POINT shows only the point group; SAISIE_ASSISTEE shows the friction group
		// with the wizard button and the assisted tip values; any other law shows the friction
		// group with the pressiometric tip values.
		frictionPanel.setVisible(!pointByPoint);
		wizardButton.setVisible(assisted);
		pressioTipPanel.setVisible(!assisted);
		assistedTipPanel.setVisible(assisted);
		pointPanel.setVisible(pointByPoint);
		tipStressSpinner.setValue(variant.getContraintePointe());
		tipSoilComboBox.setSelectedItem2(variant.getSoilLawTypeContraintePointe());
		assistedTipSpinners[0].setValue(variant.getContraintePointeKq1());
		assistedTipSpinners[1].setValue(variant.getContraintePointeQp1());
		assistedTipSpinners[2].setValue(variant.getContraintePointeKq2());
		assistedTipSpinners[3].setValue(variant.getContraintePointeQp2());
		// The previous selection is read before setModel replaces it and is clamped into the
		// layers, e.g. index 5 with 3 layers gives min(5, 2) = 2, no selection (-1) gives 0, and 0
		// layers give max(0, -1) = 0.
		final int selectedLayer = Math.max(0, Math.min(layerComboBox.getSelectedIndex(), variant.getTerrain().getSoilLayerCount() - 1));
		final DefaultComboBoxModel<String> layers = new DefaultComboBoxModel<>();
		for (int i = 0; i < variant.getTerrain().getSoilLayerCount(); i++)
			layers.addElement(variant.getTerrain().getSoilLayerAt(i).getName());
		layerComboBox.setModel(layers);
		// With no layer the new model is empty and index 0 cannot be selected, so the guard skips
		// it; the point model still gets 0.
		if (selectedLayer < layers.getSize())
			layerComboBox.setSelectedIndex(selectedLayer);
		pointModel.setCurrentSoilIndex(selectedLayer);
		frictionModel.fireTableDataChanged();
		tipModel.fireTableDataChanged();
		updating = false;
		// Group visibility may have changed, so the layout is redone.
		revalidate();
		repaint();
	}

	/** No negative value; with the law given point by point, at least one point a layer and one at the tip. */
	@Override
	public boolean isCorrectlyFilled() {
		// The check follows the law. Point by point needs at least one friction point per layer
		// and at least one tip point. Assisted needs kf1, qs1, kf2 and qs2 of each layer to be
		// zero or more. Any other law needs each layer's friction to be zero or more. With no
		// layer, only the point-by-point case can fail, on the tip count.
		switch (variant.getLateralFrictionMobilisationLaw()) {
		case POINT_PAR_POINT:
			for (int i = 0; i < variant.getTerrain().getSoilLayerCount(); i++)
				if (variant.getFrottementPpPAt(i).isEmpty())
					return false;
			return variant.getNbContraintesPpP() > 0;
		case SAISIE_ASSISTEE:
			for (int i = 0; i < variant.getTerrain().getSoilLayerCount(); i++) {
				final TaspieSoilLayer layer = variant.getTerrain().getSoilLayerAt(i);
				if (layer.getKf1() < 0 || layer.getQs1() < 0 || layer.getKf2() < 0 || layer.getQs2() < 0)
					return false;
			}
			return true;
		default:
			for (int i = 0; i < variant.getTerrain().getSoilLayerCount(); i++)
				if (variant.getFrottementsPressioAt(i).getFrottement() < 0)
					return false;
			return true;
		}
	}

	@Override
	public String getErrorTooltip() {
		return Resource.getLabel("taspie_tip_onglet_frottement");
	}
}
