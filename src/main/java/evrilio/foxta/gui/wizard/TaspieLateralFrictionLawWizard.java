/*
 * Builds a dialog that derives the two-slope lateral friction law of one pile layer from user soil
 * parameters and writes the results into a table row. A method combo picks one of three input
 * panels (PMT, CPT, GNU). Each panel has its own update routine that fills the shared kt1, qs1,
 * kt2 and qs2 holders and the result labels, and each routine runs only while its method is
 * selected. The layer combo reads row names and perimeters from the table, and the transfer button
 * writes the four results back into that row. The settings are saved to the WizardDataBank on
 * close and restored from it when the dialog opens.
 */
package evrilio.foxta.gui.wizard;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.text.ParseException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.DoubleSupplier;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.foxta.business.WizardDataBank;
import evrilio.foxta.business.module.fondprof.EC7PenetrometricalCurve;
import evrilio.foxta.business.module.fondprof.EC7PenetrometricalSoilType;
import evrilio.foxta.business.module.fondprof.EC7PileCategory;
import evrilio.foxta.business.module.fondprof.EC7PressiometricalCurve;
import evrilio.foxta.business.module.fondprof.EC7PressiometricalSoilType;
import evrilio.foxta.business.module.semiprof.TypeSolTangentielSemiprof;
import evrilio.foxta.business.module.semiprof.TypeSollicitationTangentielleSemiprof;
import evrilio.foxta.business.module.semiprof.WizardMethod;
import evrilio.foxta.gui.datapanel.DynamicXTable;

/**
 * Builds, wires and shows the whole dialog in its constructor, so creating an instance opens the
 * window. The stiffness and friction results live in local holders that the update, transfer and
 * save closures share.
 */
public class TaspieLateralFrictionLawWizard extends Wizard {

    /* ====================== INNER CLASS ====================== */
    private class PileCategoryItem {

        /**
         * The category this item wraps; a null value makes the item show the "please choose"
         * prompt instead of a category description.
         */
        private final EC7PileCategory pileCategory;

        private EC7PileCategory getPileCategory() {
            return pileCategory;
        }

        /* ===================== OVERWRITES ===================== */

        @Override
        public String toString() {
            // The items built by createPileCategoryItems all wrap a real enum value, so this
            // prompt branch only shows for items made elsewhere with null.
            if (pileCategory == null) {
                return Resource.getLabel("veuillez_choisir_categorie");
            } else {
                // The label is the category word, the enum's text, its abbreviation in brackets,
                // then its technical implementation text.
                return Resource.getLabel("categorie") + " " + pileCategory.toString()
                        + " [" + pileCategory.getAbbreviation() + "] "
                        + pileCategory.getTechnicalImplementation();
            }
        }

        /* ======================= PRIVATE ======================= */

        private PileCategoryItem(EC7PileCategory pileCategory) {
            this.pileCategory = pileCategory;
        }
    }

    /**
     * Assistant panel that computes a limit skin friction qsl from a pressiometric limit pressure,
     * an EC7 soil class and an EC7 pile category. The outer PMT panel shows it when its checkbox
     * is ticked and copies getQsl into the friction limit spinner.
     */
    private class PmtQslWizard extends JPanel {

        /**
         * Restores the panel's three inputs from the data bank; it is built in the constructor
         * because it must capture the local controls.
         */
        private final Consumer<WizardDataBank> restore;

        /**
         * Writes the panel's soil class ordinal, pile category index and limit pressure into the
         * data bank.
         */
        private final Consumer<WizardDataBank> save;

        /**
         * Evaluates the qsl formula from the current control values; it is kept as a closure so it
         * can reach the constructor's local controls.
         */
        private final DoubleSupplier getQsl;

        /**
         * Callback run after any input change; it stays null until setOnValueChanged is called,
         * and the listeners do nothing while it is null.
         */
        private Runnable onValueChanged;

        public void setOnValueChanged(Runnable onValueChanged) {
            this.onValueChanged = onValueChanged;
        }

        /**
         * Lays out the soil class combo, the pile category combo and the limit pressure spinner
         * top to bottom, then builds the compute, save and restore closures over them.
         */
        public PmtQslWizard() {
            setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
            setBorder(BorderFactory.createTitledBorder(Resource.getLabel("assistant_qsl")));
            final GUIFactory.PJComboBox comboboxSoilType = GUIFactory.createComboBox(EC7PressiometricalSoilType.class);
            comboboxSoilType.setMaximumSize(new Dimension(comboMaxWidth, 20));
            add(createRowPanel(GUIFactory.createLabel("classe_sol_ec7_fondprof", "classe_sol_ec7_fondprof",  null, new Dimension(labelWidth, 30)),
                    comboboxSoilType));
            final PileCategoryItem[] items = createPileCategoryItems();
            final GUIFactory.PJComboBox comboboxPileCategory = GUIFactory.createComboBox(items);
            comboboxPileCategory.setMaximumSize(new Dimension(comboMaxWidth, 20));
            add(createRowPanel(GUIFactory.createLabel("ec7_categorie_pieu", "ec7_categorie_pieu", null, new Dimension(labelWidth, 30)),
                    comboboxPileCategory));
            // Limit pressure pl in kPa, from 0 to 1e7 with a step of 10, shown as an integer.
            final JSpinner spinnerPl = GUIFactory.createSpinnerNum(0.0, 0, 1e7, 10, 100, GUIFactory.INTEGER_FORMATTER);
            add(createRowPanel(GUIFactory.createLabel("pression_limite_kpa", "pression_limite_kpa", null, new Dimension(labelWidth, 30)), spinnerPl));
            // Any change to pl notifies the owner, so the outer friction limit can be recomputed
            // while the assistant is in use.
            spinnerPl.addChangeListener(e -> {
                if (onValueChanged == null) {
                    return;
                }
                onValueChanged.run();
            });
            comboboxPileCategory.addItemListener(e -> {
                // A combo change fires a DESELECTED event for the old item and a SELECTED event
                // for the new one; skipping the first makes the callback run once per change.
                if (e.getStateChange() == ItemEvent.DESELECTED) {
                    return;
                }
                if (onValueChanged == null) {
                    return;
                }
                onValueChanged.run();
            });
            comboboxSoilType.addItemListener(e -> {
                if (e.getStateChange() == ItemEvent.DESELECTED) {
                    return;
                }
                if (onValueChanged == null) {
                    return;
                }
                onValueChanged.run();
            });
            // Computes qsl from pl using the curve of the soil class and the factors of the pile
            // category, with the result capped at the category's maximum. The casts expect a
            // Double in the spinner and a category item in the combo.
            getQsl = () -> {
                final double pl = (double) spinnerPl.getValue();
                final EC7PressiometricalSoilType soilType = (EC7PressiometricalSoilType) comboboxSoilType.getSelectedItem2();
                final EC7PileCategory pileCategory = ((PileCategoryItem) comboboxPileCategory.getSelectedItem2()).getPileCategory();
                final EC7PressiometricalCurve curve = soilType.getCurve();
                // The values are handled in units of a thousand and scaled back by 1000. Example
                // with qsMax 200, alpha 1, a 0.1, b 0.2, c 1 and pl 2000: 0.1·2+0.2 = 0.4, times
                // 1−e^−2 ≈ 0.865 gives 0.346, which is above the cap 200/1000 = 0.2, so the result
                // is 0.2·1000 = 200 kPa.
                return 1000.0 * Math.min(
                        pileCategory.getQsMax(soilType) / 1000,
                        pileCategory.getAlphaPs(soilType) * (curve.getA() * pl / 1000 + curve.getB())
                                * (1 - Math.exp(-curve.getC() * pl / 1000))
                );
            };
            // The soil class is stored by enum ordinal, so reordering EC7PressiometricalSoilType
            // constants changes what saved values map back to.
            save = wizardDataBank -> {
                wizardDataBank.addValue("ec7PressiometricalSoilTypeCombobox", ((EC7PressiometricalSoilType) comboboxSoilType.getSelectedItem2()).ordinal());
                // The pile category is stored by combo position, and restore reads it back through
                // the same items array.
                wizardDataBank.addValue("pmtPileCategoryCombobox", comboboxPileCategory.getSelectedIndex());
                wizardDataBank.addValue("plSpinner", (double) spinnerPl.getValue());
            };
            // If any data bank read throws ReferenceNotFoundException, the remaining fields are
            // skipped and the ones already set keep their new values.
            restore = wizardDataBank -> {
                try {
                    comboboxSoilType.setSelectedItem2(EC7PressiometricalSoilType.values()[wizardDataBank.getIntegerValue("ec7PressiometricalSoilTypeCombobox")]);
                    // The saved index is looked up in the items array this panel's combo was built
                    // from, so the index must follow EC7PileCategory.values() order.
                    comboboxPileCategory.setSelectedItem2(items[wizardDataBank.getIntegerValue("pmtPileCategoryCombobox")]);
                    spinnerPl.setValue(wizardDataBank.getDoubleValue("plSpinner"));
                } catch (ReferenceNotFoundException ignored) {
                }
            };
        }

        /**
         * Returns qsl in kPa for the current inputs; the outer panel calls it when the checkbox is
         * ticked and on every change notification.
         */
        public double getQsl() {
            return getQsl.getAsDouble();
        }

        /**
         * Called from the outer PMT save routine so the assistant's inputs are stored with the
         * rest of the dialog.
         */
        public void saveToDataBank(WizardDataBank wizardDataBank) {
            save.accept(wizardDataBank);
        }

        /**
         * Called from the outer PMT restore routine; its own combo and spinner changes fire
         * onValueChanged once the callback is set.
         */
        public void restoreFromDataBank(WizardDataBank wizardDataBank) {
            restore.accept(wizardDataBank);
        }

    }

    /**
     * Penetrometric counterpart of PmtQslWizard. It computes qsl from the cone resistance qc with
     * an EC7 penetrometric soil class and a pile category, and it reads qc from the outer panel's
     * spinner instead of owning one.
     */
    private class CptQslWizard extends JPanel {
        private final Consumer<WizardDataBank> restore;

        private final Consumer<WizardDataBank> save;

        private final DoubleSupplier getQsl;

        private Runnable onValueChanged;

        public void setOnValueChanged(Runnable onValueChanged) {
            this.onValueChanged = onValueChanged;
        }

        /**
         * spinnerFc is the outer CPT panel's qc spinner; sharing it keeps the assistant and the
         * stiffness computation on the same input.
         */
        public CptQslWizard(JSpinner spinnerFc) {
            setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
            setBorder(BorderFactory.createTitledBorder(Resource.getLabel("assistant_qsl")));
            final GUIFactory.PJComboBox comboboxSoilType = GUIFactory.createComboBox(EC7PenetrometricalSoilType.class);
            comboboxSoilType.setMaximumSize(new Dimension(comboMaxWidth, 20));
            add(createRowPanel(GUIFactory.createLabel("classe_sol_ec7_fondprof", "classe_sol_ec7_fondprof",  null, new Dimension(labelWidth, 30)),
                    comboboxSoilType));
            final PileCategoryItem[] items = createPileCategoryItems();
            final GUIFactory.PJComboBox comboboxPileCategory = GUIFactory.createComboBox(items);
            comboboxPileCategory.setMaximumSize(new Dimension(comboMaxWidth, 20));
            add(createRowPanel(GUIFactory.createLabel("ec7_categorie_pieu", "ec7_categorie_pieu", null, new Dimension(labelWidth, 30)),
                    comboboxPileCategory));
            // This listener is added to the outer spinner, so editing qc there also recomputes the
            // assistant's qsl through onValueChanged.
            spinnerFc.addChangeListener(e -> {
                if (onValueChanged == null) {
                    return;
                }
                onValueChanged.run();
            });
            comboboxPileCategory.addItemListener(e -> {
                if (e.getStateChange() == ItemEvent.DESELECTED) {
                    return;
                }
                if (onValueChanged == null) {
                    return;
                }
                onValueChanged.run();
            });
            comboboxSoilType.addItemListener(e -> {
                if (e.getStateChange() == ItemEvent.DESELECTED) {
                    return;
                }
                if (onValueChanged == null) {
                    return;
                }
                onValueChanged.run();
            });
            // Same capped formula as the pressiometric assistant, with qc in place of pl and the
            // penetrometric curve of the chosen soil class.
            getQsl = () -> {
                final double fc = (double) spinnerFc.getValue();
                final EC7PenetrometricalSoilType soilType = (EC7PenetrometricalSoilType) comboboxSoilType.getSelectedItem2();
                final EC7PileCategory pileCategory = ((PileCategoryItem) comboboxPileCategory.getSelectedItem2()).getPileCategory();
                final EC7PenetrometricalCurve curve = soilType.getCurve();
                return 1000.0 * Math.min(
                        pileCategory.getQsMax(soilType) / 1000,
                        pileCategory.getAlphaPs(soilType) * (curve.getA() * fc / 1000 + curve.getB())
                                * (1 - Math.exp(-curve.getC() * fc / 1000))
                );
            };
            // Only the two combos are saved here; the qc value itself is saved by the outer CPT
            // routine under its own key.
            save = wizardDataBank -> {
                wizardDataBank.addValue("ec7PenetrometricalSoilTypeCombobox", ((EC7PenetrometricalSoilType) comboboxSoilType.getSelectedItem2()).ordinal());
                wizardDataBank.addValue("cptPileCategoryCombobox", comboboxPileCategory.getSelectedIndex());
            };
            // Restores the soil class by ordinal and the pile category by index into this panel's
            // items array; a ReferenceNotFoundException stops the rest silently.
            restore = wizardDataBank -> {
                try {
                    comboboxSoilType.setSelectedItem2(EC7PenetrometricalSoilType.values()[wizardDataBank.getIntegerValue("ec7PenetrometricalSoilTypeCombobox")]);
                    comboboxPileCategory.setSelectedItem2(items[wizardDataBank.getIntegerValue("cptPileCategoryCombobox")]);
                } catch (ReferenceNotFoundException ignored) {
                }
            };
        }

        /**
         * Returns qsl in kPa from the current qc, soil class and pile category.
         */
        public double getQsl() {
            return getQsl.getAsDouble();
        }

        public void saveToDataBank(WizardDataBank wizardDataBank) {
            save.accept(wizardDataBank);
        }

        public void restoreFromDataBank(WizardDataBank wizardDataBank) {
            restore.accept(wizardDataBank);
        }
    }

    /* ==================== STATIC FIELDS ==================== */
    private static final int labelWidth = 200;
    /**
     * Maximum width given to every combo box so BoxLayout does not stretch them across the dialog;
     * labelWidth is the fixed label width used on the input rows.
     */
    private static final int comboMaxWidth = 410;

    /**
     * Wraps each EC7PileCategory constant in an item, keeping enum order, so combo index i matches
     * values()[i]. Each assistant calls this and keeps its own array.
     */
    private PileCategoryItem[] createPileCategoryItems() {
        final EC7PileCategory[] ec7PileCategories = EC7PileCategory.values();
        final PileCategoryItem[] items = new PileCategoryItem[ec7PileCategories.length];
        for (int i = 0; i < ec7PileCategories.length; i++) {
            items[i] = new PileCategoryItem(ec7PileCategories[i]);
        }
        return items;
    }

    /**
     * Builds the three method panels, the results panel and the layer and button rows, wires all
     * listeners, sizes the dialog, restores the saved state and shows it. The table must hold row
     * names in column 0, perimeters as Double in column 2, and take results in columns 3 to 6.
     */
    public TaspieLateralFrictionLawWizard(DynamicXTable table, WizardDataBank wizardDataBank) {
        super(Resource.getLabel("tangential_wizard_tooltip"), true);

        // Dialog sizes in pixels: the closed pair is used while no qsl assistant is shown, the
        // open pair while one is shown.
        final int closeSize = 500;
        final int closeSizeHeight = 510;
        final int openSize = 660;
        final int openSizeHeight = 610;

        /* ******* MAIN PANEL ******* */
        final JPanel panelMain = new JPanel();
        panelMain.setLayout(new BoxLayout(panelMain, BoxLayout.PAGE_AXIS));
        final GUIFactory.PJComboBox comboboxMethod = GUIFactory.createComboBox(WizardMethod.class);
        comboboxMethod.setMaximumSize(new Dimension(comboMaxWidth, 20));
        panelMain.add(createRowPanel(GUIFactory.createLabel("methode", "methode", null, new Dimension(100, 30)), comboboxMethod));
        // The results and the perimeter are held in AtomicReference holders because the lambdas
        // below can only capture effectively final locals but must replace these values. All three
        // update routines write the same holders.
        final AtomicReference<Double> kt1 = new AtomicReference<>(0.0);
        final AtomicReference<Double> qs1 = new AtomicReference<>(0.0);
        final AtomicReference<Double> kt2 = new AtomicReference<>(0.0);
        final AtomicReference<Double> qs2 = new AtomicReference<>(0.0);
        final AtomicReference<Double> perimeter = new AtomicReference<>(0.0);
        // Result labels shared by all three methods; the active method's update routine writes
        // them, and "-" stands for a missing result.
        final JLabel labelKt1 = new JLabel();
        labelKt1.setHorizontalAlignment(SwingConstants.RIGHT);
        labelKt1.setPreferredSize(new Dimension(100, 30));
        final JLabel labelQs1 = new JLabel();
        labelQs1.setHorizontalAlignment(SwingConstants.RIGHT);
        labelQs1.setPreferredSize(new Dimension(100, 30));
        final JLabel labelKt2 = new JLabel();
        labelKt2.setHorizontalAlignment(SwingConstants.RIGHT);
        labelKt2.setPreferredSize(new Dimension(100, 30));
        final JLabel labelQs2 = new JLabel();
        labelQs2.setHorizontalAlignment(SwingConstants.RIGHT);
        labelQs2.setPreferredSize(new Dimension(100, 30));

        /* ******* PRESSIOMETRIC ******* */
        final JPanel panelPressio = new JPanel();
        panelPressio.setLayout(new BoxLayout(panelPressio, BoxLayout.PAGE_AXIS));
        panelMain.add(panelPressio);
        panelPressio.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("parametres_utilisateur")));
        // Perimeter in metres, to two decimals; it is filled from column 2 of the selected layer
        // row.
        final JSpinner spinnerPressioPerimeter = GUIFactory.createSpinnerNum(0.0, 0, 1e7, 1, 100, GUIFactory.DECIMAL_FORMATTER_00);
        panelPressio.add(createRowPanel(GUIFactory.createLabel("perimetre_frottement_peq_m", "perimetre_frottement_peq_m", null, new Dimension(labelWidth, 30)),
                spinnerPressioPerimeter));
        // Disabled so the perimeter can only come from the table through the layer combo.
        spinnerPressioPerimeter.setEnabled(false);
        final JSpinner spinnerPressioModulus = GUIFactory.createSpinnerNum(0.0, 0, 1e7, 1, 100, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
        panelPressio.add(createRowPanel(GUIFactory.createLabel("module_pressiometrique_kpa", "module_pressiometrique_kpa", null,
                new Dimension(labelWidth, 30)), spinnerPressioModulus));
        // Starts unticked; ticking it shows the PMT assistant and locks the friction limit to its
        // computed qsl.
        final JCheckBox checkboxUseQslWizard = GUIFactory.createCheckBox("utiliser_assistant_qsl", null, false, "utiliser_assistant_qsl");
        panelPressio.add(createRowPanel(checkboxUseQslWizard));
        final PmtQslWizard pmtQslWizard = new PmtQslWizard();
        panelPressio.add(pmtQslWizard);
        // Hidden until the checkbox is ticked, so the dialog opens at the closed size.
        pmtQslWizard.setVisible(false);
        final JSpinner spinnerPressioLimit = GUIFactory.createSpinnerNum(0.0, 0, 1e7, 1, 100, GUIFactory.DECIMAL_FORMATTER_00);
        panelPressio.add(createRowPanel(GUIFactory.createLabel("frottement_limite_qsl_kpa", "frottement_limite_qsl_kpa", null,
                new Dimension(labelWidth, 30)), spinnerPressioLimit));
        final GUIFactory.PJComboBox comboboxSoilType = GUIFactory.createComboBox(TypeSolTangentielSemiprof.class);
        comboboxSoilType.setMaximumSize(new Dimension(comboMaxWidth, 20));
        panelPressio.add(createRowPanel(GUIFactory.createLabel("type_sol", "type_sol", null, new Dimension(labelWidth, 30)),
                comboboxSoilType));
        final GUIFactory.PJComboBox comboboxLoadType = GUIFactory.createComboBox(TypeSollicitationTangentielleSemiprof.class);
        comboboxLoadType.setMaximumSize(new Dimension(comboMaxWidth, 20));
        panelPressio.add(createRowPanel(GUIFactory.createLabel("type_sollicitations", "type_sollicitations", null, new Dimension(labelWidth, 30)),
                comboboxLoadType));
        // Dynamic factor starts at 1.0 and is only applied, and its row only shown, when the load
        // type is DYNAMIQUES.
        final JSpinner spinnerPressioDynamicFactor = GUIFactory.createSpinnerNum(1.0, 0, 1e7, 1, 100, GUIFactory.DECIMAL_FORMATTER_00);
        final JPanel panelPressioFactor = createRowPanel(GUIFactory.createLabel("facteur_majorateur_dynamique", "facteur_majorateur_dynamique", null,
                new Dimension(labelWidth, 30)), spinnerPressioDynamicFactor);
        panelPressio.add(panelPressioFactor);
        // Recomputes the PMT results whenever an input changes. It returns at once unless PMT is
        // the selected method, so the hidden panels cannot overwrite the shared results.
        final Runnable updatePressio = () -> {
            if (comboboxMethod.getSelectedItem2() != WizardMethod.PMT) {
                return;
            }
            // The dynamic factor row is only shown for dynamic loads; this only happens while PMT
            // is selected, so the method listener calls this routine again on each switch.
            panelPressioFactor.setVisible(comboboxLoadType.getSelectedItem2() == TypeSollicitationTangentielleSemiprof.DYNAMIQUES);
            perimeter.set((Double) spinnerPressioPerimeter.getValue());
            final double pressioModulus = (Double) spinnerPressioModulus.getValue();
            final double pressioLimit = (Double) spinnerPressioLimit.getValue();
            final TypeSolTangentielSemiprof soilType = (TypeSolTangentielSemiprof) comboboxSoilType.getSelectedItem2();
            final TypeSollicitationTangentielleSemiprof sollicitationType = (TypeSollicitationTangentielleSemiprof) comboboxLoadType.getSelectedItem2();
            // For DYNAMIQUES the load type's PMT factor is multiplied by the user's dynamic
            // factor; every other load type uses its factor alone.
            final double sollicitationFactor = sollicitationType == TypeSollicitationTangentielleSemiprof.DYNAMIQUES
                    ? (double) spinnerPressioDynamicFactor.getValue() * sollicitationType.getFactorPmt()
                    : sollicitationType.getFactorPmt();
            // A zero perimeter, modulus or limit gives no result; the zero perimeter check also
            // prevents dividing by zero below.
            if (perimeter.get() != 0.0 && pressioModulus != 0.0 && pressioLimit != 0.0) {
                // perimeter/π is the equivalent diameter. Example: perimeter 1.885 m gives 0.6 m;
                // with load factor 1, soil factor 2 and modulus 10000 kPa, kt1 = 20000/0.6 ≈ 33333
                // kPa/m, kt2 = kt1/5 ≈ 6667, and a limit of 80 kPa gives qs2 = 80 and qs1 = 40.
                kt1.set(sollicitationFactor * soilType.getFactorPmt() * pressioModulus / (perimeter.get() / Math.PI));
                kt2.set(kt1.get() / 5.0);
                qs2.set(pressioLimit);
                qs1.set(qs2.get() / 2.0);
                // The formatters' valueToString declares ParseException; on failure all four
                // labels show "-" while the holders keep the computed values.
                try {
                    labelKt1.setText(GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(kt1.get()));
                    labelQs1.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(qs1.get()));
                    labelKt2.setText(GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(kt2.get()));
                    labelQs2.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(qs2.get()));
                } catch (ParseException e) {
                    labelKt1.setText("-");
                    labelQs1.setText("-");
                    labelKt2.setText("-");
                    labelQs2.setText("-");
                }
            } else {
                // Zeroing the holders makes a later transfer write zeros instead of results left
                // over from earlier inputs.
                kt1.set(0.0);
                qs1.set(0.0);
                kt2.set(0.0);
                qs2.set(0.0);
                labelKt1.setText("-");
                labelQs1.setText("-");
                labelKt2.setText("-");
                labelQs2.setText("-");
            }
        };
        // Runs once so the labels show "-" from the start when PMT is the initial method; for
        // other methods the guard makes this do nothing.
        updatePressio.run();
        // Stores every PMT input except the perimeter, which always comes from the table; the
        // enums are stored by ordinal.
        final Runnable savePressioToDataBank = () -> {
            wizardDataBank.addValue("pmtPressioModulusSpinner", (double) spinnerPressioModulus.getValue());
            wizardDataBank.addValue("usePmtQslWizard", checkboxUseQslWizard.isSelected());
            pmtQslWizard.saveToDataBank(wizardDataBank);
            wizardDataBank.addValue("pmtFrottementLimitSpinner", (double) spinnerPressioLimit.getValue());
            wizardDataBank.addValue("pmtTypeSolCombobox", ((TypeSolTangentielSemiprof) comboboxSoilType.getSelectedItem2()).ordinal());
            wizardDataBank.addValue("pmtTypeSollicitationCombobox", ((TypeSollicitationTangentielleSemiprof) comboboxLoadType.getSelectedItem2()).ordinal());
            wizardDataBank.addValue("pmtFacteurDynamiqueSpinner", (double) spinnerPressioDynamicFactor.getValue());
        };
        // Restores the PMT inputs in order; a ReferenceNotFoundException on any read skips the
        // rest and keeps what was already set.
        final Runnable restorePressioFromDataBank = () -> {
            try {
                spinnerPressioModulus.setValue(wizardDataBank.getDoubleValue("pmtPressioModulusSpinner"));
                if (wizardDataBank.getBooleanValue("usePmtQslWizard")) {
                    // doClick ticks the checkbox and runs its action listener, which shows the
                    // assistant and enlarges the dialog. Restore runs once while the checkbox is
                    // still unticked, so one click yields the ticked state.
                    checkboxUseQslWizard.doClick();
                }
                // Restoring the assistant after the tick lets its change callbacks push qsl into
                // the friction limit spinner.
                pmtQslWizard.restoreFromDataBank(wizardDataBank);
                // The saved friction limit is set last among these, so it is the value left in the
                // spinner after the assistant's updates.
                spinnerPressioLimit.setValue(wizardDataBank.getDoubleValue("pmtFrottementLimitSpinner"));
                comboboxSoilType.setSelectedItem2(TypeSolTangentielSemiprof.values()[wizardDataBank.getIntegerValue("pmtTypeSolCombobox")]);
                comboboxLoadType.setSelectedItem2(
                        TypeSollicitationTangentielleSemiprof.values()[wizardDataBank.getIntegerValue("pmtTypeSollicitationCombobox")]);
                spinnerPressioDynamicFactor.setValue(wizardDataBank.getDoubleValue("pmtFacteurDynamiqueSpinner"));
            } catch (ReferenceNotFoundException ignored) {
            }
        };
        // Each PMT input change reruns the PMT computation, which returns early unless PMT is the
        // selected method.
        spinnerPressioPerimeter.addChangeListener(e -> updatePressio.run());
        spinnerPressioModulus.addChangeListener(e -> updatePressio.run());
        spinnerPressioLimit.addChangeListener(e -> updatePressio.run());
        spinnerPressioDynamicFactor.addChangeListener(e -> updatePressio.run());
        comboboxLoadType.addItemListener(e -> {
            if (e.getStateChange() == ItemEvent.DESELECTED) {
                return;
            }
            updatePressio.run();
        });
        comboboxSoilType.addItemListener(e -> {
            if (e.getStateChange() == ItemEvent.DESELECTED) {
                return;
            }
            updatePressio.run();
        });
        // Keeps the friction limit spinner, the assistant's visibility and the dialog size in step
        // with the checkbox; pack() applies the new preferred size at once.
        checkboxUseQslWizard.addActionListener(new ActionListener() {
            @Override
            public synchronized void actionPerformed(ActionEvent e) {
                // While the assistant is in use the limit spinner is read-only, because its value
                // is overwritten by the assistant's qsl.
                spinnerPressioLimit.setEnabled(!checkboxUseQslWizard.isSelected());
                pmtQslWizard.setVisible(checkboxUseQslWizard.isSelected());
                if (checkboxUseQslWizard.isSelected()) {
                    // Copies the assistant's current qsl into the limit spinner, which in turn
                    // fires updatePressio through the spinner's change listener.
                    spinnerPressioLimit.setValue(pmtQslWizard.getQsl());
                }
                // 660×610 with the assistant shown, 500×510 without it.
                setPreferredSize(new Dimension(checkboxUseQslWizard.isSelected() ? openSize : closeSize,
                        checkboxUseQslWizard.isSelected() ? openSizeHeight : closeSizeHeight));
                pack();
            }
        });
        // The assistant's changes only reach the limit spinner while the checkbox is ticked; when
        // unticked the user's own limit is kept.
        pmtQslWizard.setOnValueChanged(() -> {
            if (checkboxUseQslWizard.isSelected()) {
                spinnerPressioLimit.setValue(pmtQslWizard.getQsl());
            }
        });

        /* ******* SPT CPT ******* */
        final JPanel panelSptCpt = new JPanel();
        panelSptCpt.setLayout(new BoxLayout(panelSptCpt, BoxLayout.PAGE_AXIS));
        panelMain.add(panelSptCpt);
        panelSptCpt.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("parametres_utilisateur")));
        final JSpinner spinnerSptCptPerimeter = GUIFactory.createSpinnerNum(0.0, 0, 1e7, 1, 100, GUIFactory.DECIMAL_FORMATTER_00);
        panelSptCpt.add(createRowPanel(GUIFactory.createLabel("perimetre_frottement_peq_m", "perimetre_frottement_peq_m", null, new Dimension(labelWidth, 30)),
                spinnerSptCptPerimeter));
        spinnerSptCptPerimeter.setEnabled(false);
        // Cone resistance qc in kPa; it is read by both updateSptCpt and the CPT assistant.
        final JSpinner spinnerFc = GUIFactory.createSpinnerNum(0.0, 0, 1e7, 1, 100, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
        panelSptCpt.add(createRowPanel(GUIFactory.createLabel("resistance_pointe_qc_kpa", "resistance_pointe_qc_kpa", null,
                new Dimension(labelWidth, 30)), spinnerFc));
        final JCheckBox checkboxCptUseQslWizard = GUIFactory.createCheckBox("utiliser_assistant_qsl", null, false, "utiliser_assistant_qsl");
        panelSptCpt.add(createRowPanel(checkboxCptUseQslWizard));
        // The CPT assistant is given spinnerFc so its qsl follows the same qc that drives the
        // stiffness.
        final CptQslWizard cptQslWizard = new CptQslWizard(spinnerFc);
        panelSptCpt.add(cptQslWizard);
        cptQslWizard.setVisible(false);
        final JSpinner spinnerSptCptFrictionLimit = GUIFactory.createSpinnerNum(0.0, 0, 1e7, 1, 100, GUIFactory.DECIMAL_FORMATTER_00);
        panelSptCpt.add(createRowPanel(GUIFactory.createLabel("frottement_limite_qsl_kpa", "frottement_limite_qsl_kpa", null,
                new Dimension(labelWidth, 30)), spinnerSptCptFrictionLimit));
        final GUIFactory.PJComboBox comboboxSptCptSoilType = GUIFactory.createComboBox(TypeSolTangentielSemiprof.class);
        comboboxSptCptSoilType.setMaximumSize(new Dimension(comboMaxWidth, 20));
        panelSptCpt.add(createRowPanel(GUIFactory.createLabel("type_sol", "type_sol", null, new Dimension(labelWidth, 30)),
                comboboxSptCptSoilType));
        final GUIFactory.PJComboBox comboboxSptCptLoadType = GUIFactory.createComboBox(TypeSollicitationTangentielleSemiprof.class);
        comboboxSptCptLoadType.setMaximumSize(new Dimension(comboMaxWidth, 20));
        panelSptCpt.add(createRowPanel(GUIFactory.createLabel("type_sollicitations", "type_sollicitations", null, new Dimension(labelWidth, 30)),
                comboboxSptCptLoadType));
        final JSpinner spinnerSptCptDynamicFactor = GUIFactory.createSpinnerNum(1.0, 0, 1e7, 1, 100, GUIFactory.DECIMAL_FORMATTER_00);
        final JPanel panelSptCptFactor = createRowPanel(GUIFactory.createLabel("facteur_majorateur_dynamique", "facteur_majorateur_dynamique", null,
                new Dimension(labelWidth, 30)), spinnerSptCptDynamicFactor);
        panelSptCpt.add(panelSptCptFactor);
        // Same flow as updatePressio but with qc, the CPT factors of the load and soil types, and
        // a guard on the CPT method.
        final Runnable updateSptCpt = () -> {
            if (comboboxMethod.getSelectedItem2() != WizardMethod.CPT) {
                return;
            }
            panelSptCptFactor.setVisible(comboboxSptCptLoadType.getSelectedItem2() == TypeSollicitationTangentielleSemiprof.DYNAMIQUES);
            perimeter.set((Double) spinnerSptCptPerimeter.getValue());
            final double fc = (double) spinnerFc.getValue();
            final double frottementLimit = (double) spinnerSptCptFrictionLimit.getValue();
            final TypeSollicitationTangentielleSemiprof sollicitationType = (TypeSollicitationTangentielleSemiprof) comboboxSptCptLoadType.getSelectedItem2();
            final TypeSolTangentielSemiprof soilType = (TypeSolTangentielSemiprof) comboboxSptCptSoilType.getSelectedItem2();
            // For DYNAMIQUES the load type's CPT factor is multiplied by the dynamic factor;
            // otherwise the CPT factor is used alone.
            final double sollicitationFactor = sollicitationType == TypeSollicitationTangentielleSemiprof.DYNAMIQUES
                    ? (double) spinnerSptCptDynamicFactor.getValue() * sollicitationType.getFactorCpt() : sollicitationType.getFactorCpt();
            if (perimeter.get() != 0.0 && fc != 0.0 && frottementLimit != 0.0) {
                // Example: perimeter 1.571 m gives diameter 0.5 m; with factors 1 and 0.5 and qc
                // 8000 kPa, kt1 = 4000/0.5 = 8000 kPa/m and kt2 = 1600.
                kt1.set(sollicitationFactor * soilType.getFactorCpt() * fc / (perimeter.get() / Math.PI));
                kt2.set(kt1.get() / 5.0);
                qs2.set(frottementLimit);
                qs1.set(qs2.get() / 2.0);
                try {
                    labelKt1.setText(GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(kt1.get()));
                    labelQs1.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(qs1.get()));
                    labelKt2.setText(GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(kt2.get()));
                    labelQs2.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(qs2.get()));
                } catch (ParseException e) {
                    labelKt1.setText("-");
                    labelQs1.setText("-");
                    labelKt2.setText("-");
                    labelQs2.setText("-");
                }
            } else {
                kt1.set(0.0);
                qs1.set(0.0);
                kt2.set(0.0);
                qs2.set(0.0);
                labelKt1.setText("-");
                labelQs1.setText("-");
                labelKt2.setText("-");
                labelQs2.setText("-");
            }
        };
        updateSptCpt.run();
        // Stores qc, the checkbox state, the CPT assistant's combos and the remaining CPT inputs;
        // the perimeter is not stored because it comes from the table.
        final Runnable saveSptCptToDataBank = () -> {
            wizardDataBank.addValue("cptResistancePointeSpinner", (double) spinnerFc.getValue());
            wizardDataBank.addValue("useCptQslWizard", checkboxCptUseQslWizard.isSelected());
            cptQslWizard.saveToDataBank(wizardDataBank);
            wizardDataBank.addValue("cptFrottementLimitSpinner", (double) spinnerSptCptFrictionLimit.getValue());
            wizardDataBank.addValue("cptTypeSolCombobox", ((TypeSolTangentielSemiprof) comboboxSptCptSoilType.getSelectedItem2()).ordinal());
            wizardDataBank.addValue("cptTypeSollicitationCombobox", ((TypeSollicitationTangentielleSemiprof) comboboxSptCptLoadType.getSelectedItem2()).ordinal());
            wizardDataBank.addValue("cptFacteurDynamiqueSpinner", (double) spinnerSptCptDynamicFactor.getValue());
        };
        // Same order as the PMT restore: qc first, then the checkbox click, then the assistant,
        // then the friction limit and the combos.
        final Runnable restoreSptCptFromDataBank = () -> {
            try {
                spinnerFc.setValue(wizardDataBank.getDoubleValue("cptResistancePointeSpinner"));
                if (wizardDataBank.getBooleanValue("useCptQslWizard")) {
                    checkboxCptUseQslWizard.doClick();
                }
                cptQslWizard.restoreFromDataBank(wizardDataBank);
                spinnerSptCptFrictionLimit.setValue(wizardDataBank.getDoubleValue("cptFrottementLimitSpinner"));
                comboboxSptCptSoilType.setSelectedItem2(TypeSolTangentielSemiprof.values()[wizardDataBank.getIntegerValue("cptTypeSolCombobox")]);
                comboboxSptCptLoadType.setSelectedItem2(
                        TypeSollicitationTangentielleSemiprof.values()[wizardDataBank.getIntegerValue("cptTypeSollicitationCombobox")]);
                spinnerSptCptDynamicFactor.setValue(wizardDataBank.getDoubleValue("cptFacteurDynamiqueSpinner"));
            } catch (ReferenceNotFoundException ignored) {
            }
        };
        spinnerSptCptPerimeter.addChangeListener(e -> updateSptCpt.run());
        // spinnerFc also carries the CPT assistant's listener, so one qc edit recomputes both the
        // stiffness and, when ticked, the assistant's qsl.
        spinnerFc.addChangeListener(e -> updateSptCpt.run());
        spinnerSptCptFrictionLimit.addChangeListener(e -> updateSptCpt.run());
        spinnerSptCptDynamicFactor.addChangeListener(e -> updateSptCpt.run());
        comboboxSptCptSoilType.addItemListener(e -> {
            if (e.getStateChange() == ItemEvent.DESELECTED) {
                return;
            }
            updateSptCpt.run();
        });
        comboboxSptCptLoadType.addItemListener(e -> {
            if (e.getStateChange() == ItemEvent.DESELECTED) {
                return;
            }
            updateSptCpt.run();
        });
        // CPT counterpart of the PMT checkbox listener; it uses the same open and closed sizes.
        checkboxCptUseQslWizard.addActionListener(new ActionListener() {
            @Override
            public synchronized void actionPerformed(ActionEvent e) {
                spinnerSptCptFrictionLimit.setEnabled(!checkboxCptUseQslWizard.isSelected());
                cptQslWizard.setVisible(checkboxCptUseQslWizard.isSelected());
                if (checkboxCptUseQslWizard.isSelected()) {
                    spinnerSptCptFrictionLimit.setValue(cptQslWizard.getQsl());
                }
                setPreferredSize(new Dimension(checkboxCptUseQslWizard.isSelected() ? openSize : closeSize,
                        checkboxCptUseQslWizard.isSelected() ? openSizeHeight : closeSizeHeight));
                pack();
            }
        });
        // Pushes the CPT assistant's qsl into the CPT friction limit only while its checkbox is
        // ticked.
        cptQslWizard.setOnValueChanged(() -> {
            if (checkboxCptUseQslWizard.isSelected()) {
                spinnerSptCptFrictionLimit.setValue(cptQslWizard.getQsl());
            }
        });

        /* ******* GNU ******* */
        final JPanel panelGnu = new JPanel();
        panelGnu.setLayout(new BoxLayout(panelGnu, BoxLayout.PAGE_AXIS));
        panelMain.add(panelGnu);
        panelGnu.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("parametres_utilisateur")));
        final JSpinner spinnerGnuPerimeter = GUIFactory.createSpinnerNum(0.0, 0, 1e7, 1, 100, GUIFactory.DECIMAL_FORMATTER_00);
        panelGnu.add(createRowPanel(GUIFactory.createLabel("perimetre_frottement_peq_m", "perimetre_frottement_peq_m", null, new Dimension(labelWidth, 30)),
                spinnerGnuPerimeter));
        spinnerGnuPerimeter.setEnabled(false);
        final JSpinner spinnerGnuDepth = GUIFactory.createSpinnerNum(0.0, 0, 1e7, 1, 100, GUIFactory.DECIMAL_FORMATTER_00);
        panelGnu.add(createRowPanel(GUIFactory.createLabel("profondeur_d_m", "profondeur_d_m", null, new Dimension(labelWidth, 30)), spinnerGnuDepth));
        final JSpinner spinnerGnuModuleCisaillement = GUIFactory.createSpinnerNum(0.0, 0, 1e7, 1, 100, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
        panelGnu.add(createRowPanel(GUIFactory.createLabel("module_cisaillement_g_kpa", "module_cisaillement_g_kpa", null, new Dimension(labelWidth, 30)),
                spinnerGnuModuleCisaillement));
        final JSpinner spinnerGnuFriction = GUIFactory.createSpinnerNum(0.0, 0, 1e7, 1, 100, GUIFactory.DECIMAL_FORMATTER_00);
        panelGnu.add(createRowPanel(GUIFactory.createLabel("frottement_limite_qsl_kpa", "frottement_limite_qsl_kpa", null, new Dimension(labelWidth, 30)),
                spinnerGnuFriction));
        // Computes the GNU results from the perimeter, depth D, shear modulus G and limit
        // friction. It returns at once unless GNU is the selected method.
        final Runnable updateGnu = () -> {
            if (comboboxMethod.getSelectedItem2() != WizardMethod.GNU) {
                return;
            }
            perimeter.set((Double) spinnerGnuPerimeter.getValue());
            final double gnuD = (double) spinnerGnuDepth.getValue();
            final double gnuModuleCisaillement = (double) spinnerGnuModuleCisaillement.getValue();
            final double gnuFriction = (double) spinnerGnuFriction.getValue();
            // All four inputs must be non-zero; otherwise the results are zeroed and the labels
            // show "-".
            if (perimeter.get() != 0.0 && gnuD != 0.0 && gnuModuleCisaillement != 0.0 && gnuFriction != 0.0) {
                final double c1 = perimeter.get() / Math.PI;
                // c1 = perimeter/π. Example: perimeter 1.571 m gives c1 = 0.5; with D = 10 and G =
                // 20000 kPa, 1+ln(20) ≈ 3.996, so kt1 ≈ 40000/(0.5·3.996) ≈ 20020 kPa/m and kt2 ≈
                // 4004.
                kt1.set(2 * gnuModuleCisaillement / (c1 * (1 + Math.log(gnuD / c1))));
                qs1.set(gnuFriction / 2);
                kt2.set(kt1.get() / 5);
                qs2.set(gnuFriction);
                try {
                    labelKt1.setText(GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(kt1.get()));
                    labelQs1.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(qs1.get()));
                    labelKt2.setText(GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(kt2.get()));
                    labelQs2.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(qs2.get()));
                } catch (ParseException e) {
                    labelKt1.setText("-");
                    labelQs1.setText("-");
                    labelKt2.setText("-");
                    labelQs2.setText("-");
                }
            } else {
                kt1.set(0.0);
                qs1.set(0.0);
                kt2.set(0.0);
                qs2.set(0.0);
                labelKt1.setText("-");
                labelQs1.setText("-");
                labelKt2.setText("-");
                labelQs2.setText("-");
            }
        };
        // Initial run for when GNU is the starting method; otherwise the guard returns.
        updateGnu.run();
        // Stores depth, shear modulus and limit friction; the perimeter comes from the table and
        // is not stored.
        final Runnable saveGnuToDataBank = () -> {
            wizardDataBank.addValue("gnuDepthSpinner", (double) spinnerGnuDepth.getValue());
            wizardDataBank.addValue("gnuModuleCisaillementSpinner", (double) spinnerGnuModuleCisaillement.getValue());
            wizardDataBank.addValue("gnuFrottementLimitSpinner", (double) spinnerGnuFriction.getValue());
        };
        // A ReferenceNotFoundException stops the remaining GNU reads and keeps the values already
        // set.
        final Runnable restoreGnuFromDataBank = () -> {
            try {
                spinnerGnuDepth.setValue(wizardDataBank.getDoubleValue("gnuDepthSpinner"));
                spinnerGnuModuleCisaillement.setValue(wizardDataBank.getDoubleValue("gnuModuleCisaillementSpinner"));
                spinnerGnuFriction.setValue(wizardDataBank.getDoubleValue("gnuFrottementLimitSpinner"));
            } catch (ReferenceNotFoundException ignored) {
            }
        };
        // Each GNU input change reruns updateGnu.
        spinnerGnuDepth.addChangeListener(e -> updateGnu.run());
        spinnerGnuPerimeter.addChangeListener(e -> updateGnu.run());
        spinnerGnuModuleCisaillement.addChangeListener(e -> updateGnu.run());
        spinnerGnuFriction.addChangeListener(e -> updateGnu.run());

        /* ******* EVENTS ******* */
        comboboxMethod.addItemListener(e -> {
            // Only SELECTED events are handled, so a switch runs the refresh once, for the new
            // method.
            if (e.getStateChange() != ItemEvent.SELECTED) {
                return;
            }
            // Exactly one input panel is visible, the one matching the chosen method.
            panelPressio.setVisible(comboboxMethod.getSelectedItem2() == WizardMethod.PMT);
            panelSptCpt.setVisible(comboboxMethod.getSelectedItem2() == WizardMethod.CPT);
            panelGnu.setVisible(comboboxMethod.getSelectedItem2() == WizardMethod.GNU);
            // The new method's routine is rerun because the holders may still contain the previous
            // method's results.
            if (comboboxMethod.getSelectedItem2() == WizardMethod.PMT) {
                updatePressio.run();
            }
            if (comboboxMethod.getSelectedItem2() == WizardMethod.CPT) {
                updateSptCpt.run();
            }
            if (comboboxMethod.getSelectedItem2() == WizardMethod.GNU) {
                updateGnu.run();
            }
        });
        // Sets the initial panel visibility, because the listener above only runs on later
        // selection changes.
        panelPressio.setVisible(comboboxMethod.getSelectedItem2() == WizardMethod.PMT);
        panelSptCpt.setVisible(comboboxMethod.getSelectedItem2() == WizardMethod.CPT);
        panelGnu.setVisible(comboboxMethod.getSelectedItem2() == WizardMethod.GNU);

        /* ******* RESULTS ******* */
        final int containerX = 10;
        // Fixed strut widths that indent each result row and keep room on its right side.
        final int resultsMinWidth = 65;
        final JPanel panelResults = new JPanel();
        panelResults.setLayout(new BoxLayout(panelResults, BoxLayout.PAGE_AXIS));
        panelMain.add(panelResults);
        panelResults.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("resultats")));
        // Each result row shows a label, with its tooltip key, and the value label shared with the
        // update routines.
        panelResults.add(createRowPanel(
                Box.createHorizontalStrut(containerX),
                GUIFactory.createLabel("kt1_kpa_m", "kt1_kPa_per_m_header_tooltip", null, new Dimension(150, 30)),
                labelKt1,
                Box.createHorizontalStrut(resultsMinWidth)));
        panelResults.add(createRowPanel(
                Box.createHorizontalStrut(containerX),
                GUIFactory.createLabel("qs1_kpa", "qs1_kPa_header_tooltip", null, new Dimension(150, 30)),
                labelQs1,
                Box.createHorizontalStrut(resultsMinWidth)));
        panelResults.add(createRowPanel(
                Box.createHorizontalStrut(containerX),
                GUIFactory.createLabel("kt2_kpa_m", "kt2_kPa_per_m_header_tooltip", null, new Dimension(150, 30)),
                labelKt2,
                Box.createHorizontalStrut(resultsMinWidth)));
        panelResults.add(createRowPanel(
                Box.createHorizontalStrut(containerX),
                GUIFactory.createLabel("qs2_kpa", "qs2_kPa_header_tooltip", null, new Dimension(150, 30)),
                labelQs2,
                Box.createHorizontalStrut(resultsMinWidth)));
        // Transfer is shown in bold; Close saves the state and then disposes the dialog.
        final JButton buttonTransfer = new JButton(Resource.getLabel("transferer"));
        buttonTransfer.setFont(buttonTransfer.getFont().deriveFont(Font.BOLD));
        final JButton buttonClose = new JButton(Resource.getLabel("fermer"));

        /* ******* SAVE / RESTORE ******* */
        final Runnable saveToDataBank = () -> {
            // The method is stored by WizardMethod ordinal, followed by the inputs of all three
            // panels, whichever method is active.
            wizardDataBank.addValue("methodCombobox", ((WizardMethod) comboboxMethod.getSelectedItem2()).ordinal());
            savePressioToDataBank.run();
            saveSptCptToDataBank.run();
            saveGnuToDataBank.run();
        };
        // The first ReferenceNotFoundException ends the whole restore chain; this includes a
        // missing method value, which skips all three panel restores.
        final Runnable restoreFromDataBank = () -> {
            try {
                // The method is restored first so that its panel is visible and its update routine
                // passes its guard while the inputs are restored.
                comboboxMethod.setSelectedItem2(WizardMethod.values()[wizardDataBank.getIntegerValue("methodCombobox")]);
                restorePressioFromDataBank.run();
                restoreSptCptFromDataBank.run();
                restoreGnuFromDataBank.run();
            } catch (ReferenceNotFoundException ignored) {
            }
        };

        /* ******* EVENTS ******* */
        final String[] rows = new String[table.getModel().getRowCount()];
        // The layer combo lists column 0 of each table row in row order, so combo index i is table
        // row i.
        for (int i = 0; i < table.getModel().getRowCount(); i++) {
            rows[i] = (String) table.getModel().getValueAt(i, 0);
        }
        // Combo selection drives both the perimeter shown in the three panels and the target row
        // of the transfer.
        final GUIFactory.PJComboBox comboboxLayer = GUIFactory.createComboBox(rows);
        comboboxLayer.setMaximumSize(new Dimension(comboMaxWidth, 20));
        comboboxLayer.addItemListener(e -> {
            if (e.getStateChange() != ItemEvent.SELECTED) {
                return;
            }
            // Copies the selected row's column 2 into all three perimeter spinners, which reruns
            // the active method's computation through their change listeners.
            spinnerSptCptPerimeter.setValue((double) table.getModel().getValueAt(comboboxLayer.getSelectedIndex(), 2));
            spinnerPressioPerimeter.setValue((double) table.getModel().getValueAt(comboboxLayer.getSelectedIndex(), 2));
            spinnerGnuPerimeter.setValue((double) table.getModel().getValueAt(comboboxLayer.getSelectedIndex(), 2));
        });
        /* ******* INITIAL PERIMETER ******* */
        spinnerSptCptPerimeter.setValue((double) table.getModel().getValueAt(comboboxLayer.getSelectedIndex(), 2));
        // Seeds the three perimeters from the row selected when the dialog opens; the cast expects
        // column 2 to hold a Double.
        spinnerPressioPerimeter.setValue((double) table.getModel().getValueAt(comboboxLayer.getSelectedIndex(), 2));
        spinnerGnuPerimeter.setValue((double) table.getModel().getValueAt(comboboxLayer.getSelectedIndex(), 2));
        // Writes the shared results into the selected layer row: kt1, qs1, kt2 and qs2 go to
        // columns 3 to 6.
        buttonTransfer.addActionListener(e -> {
            final int rowSelected = comboboxLayer.getSelectedIndex();
            // Nothing is written when no layer is selected.
            if (rowSelected == -1) {
                return;
            }

            // The holders are zero when the active method's inputs are incomplete, so a transfer
            // then writes zeros.
            table.setValueAt(kt1.get(), rowSelected, 3);
            table.setValueAt(qs1.get(), rowSelected, 4);
            table.setValueAt(kt2.get(), rowSelected, 5);
            table.setValueAt(qs2.get(), rowSelected, 6);
        });
        // Saves all three panels' settings before disposing, so the next dialog built with the
        // same data bank reopens with them.
        buttonClose.addActionListener(e -> {
            saveToDataBank.run();
            dispose();
        });

        /* ******* LAYOUT ******* */
        panelResults.add(GUIFactory.createPanel(
                GUIFactory.createLabel("couche", "couche", null, new Dimension(100, 30)),
                comboboxLayer,
                buttonTransfer
        ));
        // Two fixed spacers push the Close button to the right on its own row.
        panelMain.add(createRowPanel(
                Box.createRigidArea(new Dimension(110, 24)),
                Box.createRigidArea(new Dimension(110, 24)),
                buttonClose
        ));

        /* ******* FRAME ******* */
        setContentPane(panelMain);
        // Starts at the closed size, since both assistants start hidden.
        setPreferredSize(new Dimension(closeSize, closeSizeHeight));
        pack();
        setResizable(false);
        // The window's own close control only disposes the dialog; the saving code in this class
        // runs from the Close button.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setLocationRelativeTo(getParent());
        // Restoring after pack and before setVisible lets a ticked checkbox's doClick resize the
        // dialog before it is shown.
        restoreFromDataBank.run();
        // Shows the dialog as the constructor's final step, once every control is wired and
        // restored.
        setVisible(true);
    }

    /* ====================== PRIVATE ====================== */
    private JPanel createRowPanel(Component... components) {
        // Puts the given components in one left-aligned FlowLayout row, in argument order.
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        for (Component component : components) {
            panel.add(component);
        }
        return panel;
    }
}
