/*
 * Builds the calculation parameters form of a Fondprof variant, writing each field straight into
 * the variant. Which rows appear depends on the framework (EC7 or not), the criterion and the
 * group-effect and structural-check boxes, so fillRows rebuilds the whole column from the variant
 * whenever one of these changes. isCorrectlyFilled then checks the step, the first coefficient of
 * each combination and the imposed values of the chosen criterion.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import evrilio.common.Resource;
import evrilio.foxta.business.module.fondprof.CadreCalcul;
import evrilio.foxta.business.module.fondprof.Criterion;
import evrilio.foxta.business.module.fondprof.EC7Combination;
import evrilio.foxta.business.module.fondprof.FondprofVariant;
import evrilio.foxta.business.module.fondsup.TraitementDonnees;
import evrilio.foxta.gui.tablemodel.AbstractFondprofCoefficientTableModel;
import evrilio.foxta.gui.tablemodel.FondprofCoefficientTableModel;
import evrilio.foxta.gui.tablemodel.FondprofEC7CoefficientTableModel;

/**
 * Calculation parameters of a Fondprof variant: title, framework, method, data processing and step, criterion
 * and its imposed values, safety coefficients and, under NF P 94-262, group effect and structural check.
 */
public class FondprofCalculationParametersDataPanel extends AbstractFondprofDataPanel {

	public FondprofCalculationParametersDataPanel(final FondprofVariant variant) {
		super(Resource.getLabel("panel_data_parametres_titre"), variant);
		// rowsPanel sits at the top of a BorderLayout panel so the rows keep their preferred
		// height instead of stretching; fillRows must run once here, since the base constructors
		// add no rows.
		final JPanel panel = new JPanel(new BorderLayout());
		panel.add(rowsPanel, BorderLayout.NORTH);
		addCentralPanel(panel);
		fillRows();
	}

	@Override
	protected void fillRows() {
		// Every row is rebuilt from the variant's current values, so no component from an earlier
		// fill is kept.
		rowsPanel.removeAll();
		final boolean ec7 = variant.getCadreCalcul().isEC7();

		final JTextField titleField = new JTextField(variant.getCalculationTitle(), 25);
		// A caret listener fires on caret moves as well as on typing, writing the whole text to
		// the variant each time.
		titleField.addCaretListener(e -> {
			variant.setCalculationTitle(titleField.getText());
			notifyInputPanel();
		});
		addRow("titre_calcul", titleField);
		// With refill, the other data panels are updated and these rows rebuilt; the framework
		// decides between the EC7 rows and the single-value rows below.
		addRow("cadre_reglementaire", createComboBox(CadreCalcul.values(), variant.getCadreCalcul(), variant::setCadreCalcul, true));
		final String pressioLabel = Resource.getLabel("resultats_pressiometre");
		final String[] methods = { pressioLabel, Resource.getLabel("resultats_penetrometre") };
		// Index 0 is the pressuremeter label, so isPressio picks it, and the setter maps back by
		// comparing the chosen text with that label.
		addRow("methode_dimensionnement", createComboBox(methods, methods[variant.isPressio() ? 0 : 1],
				method -> variant.setPressio(method.equals(pressioLabel)), true));
		addRow("traitement_donnees", createComboBox(TraitementDonnees.values(), variant.getTraitementDonnees(), variant::setTraitementDonnees, false));
		addRow("pas_calcul", createSpinner(variant.getPasCalcul(), 0.01, 100, 0.1, variant::setPasCalcul));

		// The criterion decides which imposed-value rows follow, hence the refill.
		addRow("critere", createComboBox(Criterion.values(), variant.getCriterion(), variant::setCriterion, true));
		if (variant.getCriterion() == Criterion.DEFINED_LENGTH) {
			addRow("longueur_m", createSpinner(variant.getLongueurImposee(), 0, 1000, 1, variant::setLongueurImposee));
		} else {
			final boolean load = variant.getCriterion() == Criterion.DEFINED_LOAD;
			final String key = load ? "charge_kn" : "contrainte_fondprof";
			if (ec7) {
				// Under EC7 each combination gets its own imposed value, labelled with the
				// combination; otherwise one value is entered and the combination it applies to is
				// picked just below.
				for (EC7Combination combination : EC7Combination.values()) {
					addRow(key, new JLabel(Resource.getLabel("vis_a_vis_combinaison") + " " + combination),
							load ? createSpinner(variant.getChargeImposeeEc7(combination), 0, 1e9, 10, value -> variant.setChargeImposeeEc7(combination, value))
									: createSpinner(variant.getContrainteImposeeEc7(combination), 0, 1e9, 10, value -> variant.setContrainteImposeeEc7(combination, value)));
				}
			} else {
				addRow(key, load ? createSpinner(variant.getChargeImposee(), 0, 1e9, 10, variant::setChargeImposee)
						: createSpinner(variant.getContrainteImposee(), 0, 1e9, 10, variant::setContrainteImposee));
				addRow("vis_a_vis_combinaison", createComboBox(EC7Combination.values(), variant.getSelectedCombination(), variant::setSelectedCombination, false));
			}
		}

		// Rebuilt with the rows, so the kind of coefficient table always follows the framework
		// read at the start of this fill.
		final AbstractFondprofCoefficientTableModel coefficientModel = ec7 ? new FondprofEC7CoefficientTableModel(variant) : new FondprofCoefficientTableModel(variant);
		coefficientModel.addTableModelListener(e -> notifyInputPanel());
		final XTable coefficientTable = new XTable(coefficientModel);
		coefficientTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(coefficientModel));
		coefficientTable.setDefaultEditor(Double.class, new SmartCellEditor());
		final JScrollPane coefficientScrollPane = new JScrollPane(coefficientTable);
		coefficientScrollPane.setPreferredSize(new Dimension(420, 110));
		addRow("combinaisons", coefficientScrollPane);

		if (ec7) {
			// These check boxes rebuild the rows after each click, which shows or hides the
			// spinners that depend on them.
			addRow("appliquer_effet_groupe", createCheckBox("oui", variant.isGroupEffect(), variant::setGroupEffect));
			if (variant.isGroupEffect()) {
				addRow("ce_qs", createSpinner(variant.getCeQs(), 0, 10, 0.05, variant::setCeQs));
				addRow("ce_qb", createSpinner(variant.getCeQb(), 0, 10, 0.05, variant::setCeQb));
			}
			addRow("controle_resistance_structurelle", createCheckBox("oui", variant.isControlStructuralStifness(), variant::setControlStructuralStifness));
			if (variant.isControlStructuralStifness()) {
				addRow("fck_mpa", createSpinner(variant.getFck(), 0, 200, 1, variant::setFck));
				addRow("cmax_mpa", createSpinner(variant.getcMax(), 0, 200, 1, variant::setcMax));
				addRow("k1", createSpinner(variant.getK1(), 0.01, 10, 0.05, variant::setK1));
				addRow("k2", createSpinner(variant.getK2(), 0.01, 10, 0.05, variant::setK2));
				addRow("k3", createSpinner(variant.getK3(), 0.01, 10, 0.05, variant::setK3));
				addRow("beton_arme", createCheckBox("oui", variant.isReinforcedConcrete(), variant::setReinforcedConcrete));
			}
		}
	}

	/** A positive step, imposed values and compression coefficients. */
	@Override
	public boolean isCorrectlyFilled() {
		// A step of 0 or less fails at once, whatever the other values.
		if (variant.getPasCalcul() <= 0) {
			return false;
		}
		for (EC7Combination combination : EC7Combination.values()) {
			// The combination's ordinal serves as its row in the coefficient table and column 0 as
			// the value checked; the EC7 table is read under EC7, the other table otherwise.
			final int row = combination.ordinal();
			if ((variant.getCadreCalcul().isEC7() ? variant.getEc7Coefficient(row, 0) : variant.getCoefficient(row, 0)) <= 0) {
				return false;
			}
		}
		// Only the imposed values of the current criterion are checked; every criterion other than
		// length and load is checked on its stress, and under EC7 every combination must be
		// positive.
		switch (variant.getCriterion()) {
			case DEFINED_LENGTH:
				return variant.getLongueurImposee() > 0;
			case DEFINED_LOAD:
				return variant.getCadreCalcul().isEC7()
						? Arrays.stream(EC7Combination.values()).allMatch(combination -> variant.getChargeImposeeEc7(combination) > 0)
						: variant.getChargeImposee() > 0;
			default:
				return variant.getCadreCalcul().isEC7()
						? Arrays.stream(EC7Combination.values()).allMatch(combination -> variant.getContrainteImposeeEc7(combination) > 0)
						: variant.getContrainteImposee() > 0;
		}
	}

	@Override
	public String getErrorTooltip() {
		// One tooltip, whichever check failed.
		return Resource.getLabel("tip_fondprof_onglet_parametres");
	}
}
