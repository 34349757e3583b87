/*
 * Semiprof soil panel: a reference cotation spinner, two tables over the same layers for the
 * frontal and tangential laws, and an optional degraded zone with its top, base and reduction
 * factor. showData refreshes the spinners and shows the degradation spinners only while that flag
 * is on. Validation wants the layers strictly descending from the reference cotation and, when
 * degradation is on, a zone bottom below its top.
 */
package evrilio.foxta.gui.datapanel;

import javax.swing.JCheckBox;

import evrilio.common.GUIFactory;
import evrilio.common.GUIFactory.PJSpinner;
import evrilio.common.Resource;
import evrilio.foxta.business.module.semiprof.SemiprofVariant;
import evrilio.foxta.gui.tablemodel.SemiprofSoilTableModel1;
import evrilio.foxta.gui.tablemodel.SemiprofSoilTableModel2;

/**
 * Semiprof: the reference cotation (top of the foundation), the layers along the foundation with their frontal and
 * tangential laws, and the degraded zone.
 */
public class SemiprofSoilDataPanel extends SemiprofDataPanel {
	private final PJSpinner referenceSpinner;
	private final JCheckBox degradationCheckBox;
	private final PJSpinner[] degradationSpinners;
	private final SemiprofSoilTableModel1 frontalModel;
	private final SemiprofSoilTableModel2 tangentialModel;

	public SemiprofSoilDataPanel(final SemiprofVariant variant) {
		super(Resource.getLabel("panel_data_sol_fondation_titre"), variant, "tip_donnees_sol_fondation");
		referenceSpinner = addSpinner("cote_reference", variant.getTerrain().getReferenceCotation(), -10000, 10000, 1,
				GUIFactory.DECIMAL_FORMATTER_00, value -> variant.getTerrain().setReferenceCotation(value));
		frontalModel = new SemiprofSoilTableModel1(variant);
		tangentialModel = new SemiprofSoilTableModel2(variant);
		// both tables show the layers
		linkModels(frontalModel, tangentialModel);
		addTable("loi_mobilisation_reaction_frontale_p_y", frontalModel);
		addTable("loi_mobilisation_reaction_tangentielle", tangentialModel);
		degradationCheckBox = addCheckBox("prise_en_compte_degradation", variant.isDegradationInfluenceEnabled(),
				variant::setDegradationInfluenceEnabled);
		// The three spinners are created inline and kept only in this array, in the order top,
		// base, factor, which the values array in showData follows.
		degradationSpinners = new PJSpinner[] {
				addSpinner("cote_toit_zone_degradation", variant.getDegradationTopCotation(), -10000, 10000, 0.5,
						GUIFactory.DECIMAL_FORMATTER_00, variant::setDegradationTopCotation),
				addSpinner("cote_base_zone_degradation", variant.getDegradationBottomCotation(), -10000, 10000, 0.5,
						GUIFactory.DECIMAL_FORMATTER_00, variant::setDegradationBottomCotation),
				addSpinner("facteur_reduction_xbeta", variant.getXBeta(), 0, 1, 0.05, GUIFactory.DECIMAL_FORMATTER_00, variant::setXBeta) };
		updateDataPanel();
	}

	@Override
	protected void showData() {
		referenceSpinner.setValueWithoutNotifyingChangeListeners(variant.getTerrain().getReferenceCotation());
		degradationCheckBox.setSelected(variant.isDegradationInfluenceEnabled());
		final double[] values = { variant.getDegradationTopCotation(), variant.getDegradationBottomCotation(), variant.getXBeta() };
		for (int i = 0; i < degradationSpinners.length; i++) {
			degradationSpinners[i].setValueWithoutNotifyingChangeListeners(values[i]);
			// The values are written even while hidden, and visibility depends only on the
			// degradation flag.
			degradationSpinners[i].getParent().setVisible(variant.isDegradationInfluenceEnabled());
		}
		frontalModel.fireTableDataChanged();
	}

	/** Layers going down from the reference cotation; a degraded zone from its top down. */
	@Override
	public boolean isCorrectlyFilled() {
		double top = variant.getTerrain().getReferenceCotation();
		// This is the same strict descending rule as areLayersCorrect in the Piecoef base class,
		// written out here because this class does not inherit it.
		for (int i = 0; i < variant.getTerrain().getSoilLayerCount(); i++) {
			if (variant.getTerrain().getCotationAt(i) >= top)
				return false;
			top = variant.getTerrain().getCotationAt(i);
		}
		// An empty terrain fails. The zone is checked only when enabled: for example, top -2 and
		// bottom -5 pass, while equal cotations fail. The zone is not compared with the layers or
		// the reference cotation.
		return !variant.getTerrain().isEmpty()
				&& (!variant.isDegradationInfluenceEnabled() || variant.getDegradationBottomCotation() < variant.getDegradationTopCotation());
	}
}
