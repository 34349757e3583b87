/*
 * Shows the negative-friction switch with its per-layer table and the imposed-settlement switch
 * with its table, writing switch changes straight into the variant. updateDataPanel pulls the
 * variant back into the widgets under the updating flag. It shows each table only when its switch
 * is on, hides the whole settlement block for a pile on an infinite network, and makes both table
 * models re-read the variant. isCorrectlyFilled applies the same mode rule, so settlement data
 * that is hidden never blocks the tab.
 */
package evrilio.foxta.gui.datapanel;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.module.taspie.PileMode;
import evrilio.foxta.business.module.taspie.TaspieVariant;
import evrilio.foxta.gui.tablemodel.TaspieNegativefrictionTableModel;
import evrilio.foxta.gui.tablemodel.TaspieSettlementTableModel;

/**
 * The negative friction of a Taspie variant (K.tan(δ) of each layer) and the imposed settlement of the soil
 * (a single pile or a finite group).
 */
public class TaspieNegativeFrictionDataPanel extends AbstractTaspieDataPanel {
	private final JCheckBox negativeFrictionCheckBox;
	private final TaspieNegativefrictionTableModel negativeFrictionModel;
	private final JPanel negativeFrictionPanel;
	private final JCheckBox settlementCheckBox;
	private final TaspieSettlementTableModel settlementModel;
	private final JPanel settlementPanel;
	private final JPanel settlementTablePanel;

	public TaspieNegativeFrictionDataPanel(final TaspieVariant variant) {
		super(Resource.getLabel("taspie_panel_frottement_negatif"), variant);
		negativeFrictionCheckBox = GUIFactory.createCheckBox("taspie_frottement_negatif_actif", null, variant.isNegativeFrictionActive(), null);
		// Action events come only from user clicks, so setSelected in updateDataPanel does not
		// loop back into this listener.
		negativeFrictionCheckBox.addActionListener(e -> {
			this.variant.setNegativeFrictionActive(negativeFrictionCheckBox.isSelected());
			dataChanged();
		});
		negativeFrictionModel = new TaspieNegativefrictionTableModel(variant);
		negativeFrictionPanel = createTablePanel(new XTable(negativeFrictionModel), "frottements_negatifs", false);
		settlementCheckBox = GUIFactory.createCheckBox("taspie_tassement_impose_actif", null, variant.isTassementImposeActive(), null);
		settlementCheckBox.addActionListener(e -> {
			this.variant.setTassementImposeActive(settlementCheckBox.isSelected());
			dataChanged();
		});
		settlementModel = new TaspieSettlementTableModel(variant);
		settlementTablePanel = createTablePanel(new DynamicXTable(settlementModel), "tassement_impose_txt", true);
		settlementPanel = new VerticalStackPanel();
		settlementPanel.add(createRowPanel(settlementCheckBox));
		settlementPanel.add(settlementTablePanel);

		final JPanel mainPanel = new VerticalStackPanel();
		mainPanel.add(createRowPanel(negativeFrictionCheckBox));
		mainPanel.add(negativeFrictionPanel);
		mainPanel.add(settlementPanel);
		addCentralPanel(mainPanel);
		updateDataPanel();
	}

	@Override
	public void updateDataPanel() {
		updating = true;
		negativeFrictionCheckBox.setSelected(variant.isNegativeFrictionActive());
		negativeFrictionPanel.setVisible(variant.isNegativeFrictionActive());
		settlementCheckBox.setSelected(variant.isTassementImposeActive());
		settlementPanel.setVisible(variant.getPileMode() != PileMode.PILE_ON_INFINITE_NETWORK);
		settlementTablePanel.setVisible(variant.isTassementImposeActive());
		// Both models read the variant, so firing a data change makes each table show the
		// variant's current values.
		negativeFrictionModel.fireTableDataChanged();
		settlementModel.fireTableDataChanged();
		updating = false;
		// Visibility changed above, so the layout is recomputed and redrawn.
		revalidate();
		repaint();
	}

	/** K.tan(δ) not negative; an imposed settlement of at least two points going down. */
	@Override
	public boolean isCorrectlyFilled() {
		// Layers are checked only while negative friction is on.
		if (variant.isNegativeFrictionActive())
			for (int i = 0; i < variant.getTerrain().getSoilLayerCount(); i++)
				if (variant.getTerrain().getSoilLayerAt(i).getKTanDelta() < 0)
					return false;
		if (variant.isTassementImposeActive() && variant.getPileMode() != PileMode.PILE_ON_INFINITE_NETWORK) {
			if (variant.getTassementsImposes().size() < 2)
				return false;
			// Each row's first value must be strictly lower than the one before it: 0, -2, -5
			// passes, while 0, -2, -2 fails at the third row.
			for (int i = 1; i < variant.getTassementsImposes().size(); i++)
				if (variant.getTassementsImposes().get(i)[0] >= variant.getTassementsImposes().get(i - 1)[0])
					return false;
		}
		return true;
	}

	@Override
	public String getErrorTooltip() {
		return Resource.getLabel("taspie_tip_onglet_frottement_negatif");
	}
}
