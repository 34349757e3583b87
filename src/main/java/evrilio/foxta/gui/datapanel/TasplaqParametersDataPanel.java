/*
 * Builds the Tasplaq calculation-parameter form and rebuilds it from scratch whenever the variant
 * has to be shown again. fill empties the content panel and recreates each field from the
 * variant's current values, and each field writes straight back to the variant. Changing the plate
 * mode or the manual unsticking box goes through layOutVariantPanelAgain. It reports the change at
 * once, then on the Swing event queue prepares the current variant panel again, refills this form
 * and updates the whole input panel. The advanced section is built only while the
 * advanced-parameters box is ticked.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import evrilio.common.GUIFactory;
import evrilio.common.GUIFactory.PJComboBox;
import evrilio.common.GUIFactory.PJSpinner;
import evrilio.common.Resource;
import evrilio.foxta.business.Constants;
import evrilio.foxta.business.foxtaobject.Plate;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.VariantPanel;

/**
 * The calculation parameters of a Tasplaq variant: its title, the plate mode, the unsticking and plasticization
 * thresholds, the iterative calculation, and the advanced parameters of the resolution when they are active.
 * Changing the mode or the manual unsticking lays out the data panels of the variant again.
 */
public class TasplaqParametersDataPanel extends AbstractTasplaqDataPanel {

	/**
	 * The only child placed in the centre; fill replaces its children alone, so whatever the
	 * superclass put on this panel itself stays.
	 */
	private final JPanel content = new JPanel();

	public TasplaqParametersDataPanel(final TasplaqVariant variant) {
		super(Resource.getLabel("panel_data_parametres_titre"), variant);
		content.setLayout(new BorderLayout());
		add(content, BorderLayout.CENTER);
		fill();
	}

	private void fill() {
		// Emptying first keeps a repeated fill from stacking a second form under the first.
		content.removeAll();
		final JPanel form = createForm("parametres_calcul");

		final JTextField titleField = new JTextField(variant.calculationTitleProperty().get());
		titleField.setPreferredSize(new Dimension(250, 24));
		// A caret listener fires on every caret move, not only on edits, so the comparison keeps a
		// mere cursor move from writing the title and notifying the input panel.
		titleField.addCaretListener(e -> {
			if (!titleField.getText().equals(variant.calculationTitleProperty().get())) {
				variant.calculationTitleProperty().set(titleField.getText());
				notifyInputPanel();
			}
		});
		addRow(form, "titre_calcul", titleField);

		final PJComboBox<Plate.PlateMode> modeComboBox = GUIFactory.createComboBox(Plate.PlateMode.class);
		modeComboBox.setSelectedItem2(variant.getPlate().getPlateMode());
		// A new selection can fire more than one item event; only one whose selection differs from
		// the plate's mode changes it and lays the panels out again, so the relayout is not
		// repeated.
		modeComboBox.addItemListener(e -> {
			if (modeComboBox.getSelectedItem2() != variant.getPlate().getPlateMode()) {
				variant.getPlate().setPlateMode(modeComboBox.getSelectedItem2());
				layOutVariantPanelAgain();
			}
		});
		addRow(form, "mode_general", modeComboBox);

		// Both thresholds accept any value within ±1e9 in steps of 1, negative ones included, and
		// each change goes straight to the setter passed in.
		addRow(form, "seuil_decollement", createSpinner(variant.getSeuilDecollement(), -1e9, 1e9, 1, GUIFactory.DECIMAL_FORMATTER_00,
				variant::setSeuilDecollement));
		addRow(form, "seuil_plastification", createSpinner(variant.getSeuilPlastification(), -1e9, 1e9, 1, GUIFactory.DECIMAL_FORMATTER_00,
				variant::setSeuilPlastification));
		form.add(GUIFactory.createPanel(createCheckBox("calcul_automatique", variant.needsCalculIteratif(), variant::setCalculIteratif)));
		// The manual unsticking box exists only for modes usable in Tasplaq 2D; since a mode
		// change calls fill again, switching modes adds or removes it.
		if (variant.getPlate().getPlateMode().isUsableInTasplaq2D()) {
			form.add(GUIFactory.createPanel(createCheckBox("decollement_plastification_manuel", variant.getPlate().isDecollementPlastificationManuel(),
					manual -> {
						variant.getPlate().setDecolPlastiManuel(manual);
						layOutVariantPanelAgain();
					})));
		}
		form.add(GUIFactory.createPanel(createCheckBox("parametres_avances", variant.isAvancesActive(), active -> {
			variant.setAvancesActives(active);
			// Deferred so the form, this check box included, is rebuilt after the box's own event
			// handling ends; the rebuild adds or drops the advanced section.
			SwingUtilities.invokeLater(this::updateDataPanel);
		})));

		final JPanel north = new JPanel(new BorderLayout());
		north.add(form, BorderLayout.NORTH);
		if (variant.isAvancesActive()) {
			final JPanel advanced = createForm("parametres_avances");
			advanced.add(GUIFactory.createPanel(createCheckBox("reprise_matrice_raideur", variant.needsReprendreMatrice(), variant::setReprendreMatrice)));
			advanced.add(GUIFactory.createPanel(createCheckBox("sauvegarde_matrices", variant.needsSauvegardeMatrice(), variant::setSauvegardeMatrice)));
			// The print type runs from 0 to 2 in steps of 1; the label beside it shows the text
			// Constants gives for that value and is reset on every change.
			final PJSpinner printSpinner = GUIFactory.createSpinnerNum(variant.getTypeImpression(), 0, 2, 1, 60);
			final JLabel printLabel = new JLabel(Constants.getTypeImpression(variant.getTypeImpression()));
			printSpinner.addChangeListener(e -> {
				variant.setTypeImpression((Integer) printSpinner.getValue());
				printLabel.setText(Constants.getTypeImpression(variant.getTypeImpression()));
				notifyInputPanel();
			});
			addRow(advanced, "type_impression", GUIFactory.createPanel(printSpinner, printLabel));
			advanced.add(GUIFactory.createPanel(createCheckBox("resolution_directe", variant.isDirectResolution(), variant::setDirectResolution)));
			advanced.add(GUIFactory.createPanel(createCheckBox("resolution_approchee", variant.isApprochedResolution(), variant::setApprochedResolution)));
			// The relative tolerance stays between 0 and 1, stepping by 1e-5, shown in scientific
			// notation.
			addRow(advanced, "tolerance_relative", createSpinner(variant.getRelativeTolerance(), 0, 1, 1e-5, GUIFactory.SCIENTIFIC_FORMATTER_00E00,
					variant::setRelativeTolerance));
			advanced.add(GUIFactory.createPanel(createCheckBox("matrice_raideur_automatique", variant.isMatriceRaideurAuto(), variant::setMatriceRaideurAuto)));
			advanced.add(GUIFactory.createPanel(createCheckBox("sauvegarde_matrice_rigidite", variant.isSaveRigidityMatrix(), variant::setSaveRigidityMatrix)));
			advanced.add(GUIFactory.createPanel(createCheckBox("loi_degradation", variant.isDegradationLaw(), variant::setDegradationLaw)));
			advanced.add(GUIFactory.createPanel(createCheckBox("calcul_elu", variant.isUlsCalculation(), variant::setUlsCalculation)));
			north.add(advanced, BorderLayout.CENTER);
		}
		content.add(north, BorderLayout.NORTH);
		// Needed because the children were replaced while the panel may already be on screen;
		// without it the old layout would stay drawn.
		content.revalidate();
		content.repaint();
	}

	/** The data panels of the variant follow its mode and its manual unsticking. */
	private void layOutVariantPanelAgain() {
		notifyInputPanel();
		// Deferred so the components whose listener is running are not torn down under it; prepare
		// must come before fill and updateAll so they see the panels of the new mode.
		SwingUtilities.invokeLater(() -> {
			final VariantPanel panel = MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel();
			variant.getVariantPanelPreparator().prepare(panel);
			fill();
			MainFrame.getMainFrame().getInputPanel().updateAll();
		});
	}

	@Override
	public void updateDataPanel() {
		// Refreshing means rebuilding the whole form, so every field is a new component after each
		// update.
		fill();
	}
}
