/*
 * Builds the loads input panel for a foundation variant: a load table over FondsupLoadTableModel,
 * spinners for the foundation's own weight and the load application level, and a seismic block
 * that is shown only under EC7. Each editor writes its value straight into the shared
 * FondsupVariant and then calls notifyInputPanel, so the variant is the state that the widgets,
 * the table model and the checks all share. updateDataPanel reads the framework and foundation
 * type again to retitle and relabel the panel. isCorrectlyFilled checks every load and the seismic
 * settings against the foundation geometry. The other overrides feed a single front view whose
 * vertical bounds come from the terrain cotations.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;

import evrilio.common.DefaultGraphicalBounds;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfoBuilder;
import evrilio.foxta.business.foxtaobject.DefaultFoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.Foundation;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.fondsup.Combination;
import evrilio.foxta.business.module.fondsup.DimensioningDataOrigin;
import evrilio.foxta.business.module.fondsup.FondsupVariant;
import evrilio.foxta.business.module.fondsup.Load;
import evrilio.foxta.business.module.fondsup.RegulatoryFramework;
import evrilio.foxta.business.module.fondsup.SeismicBehavior;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.FondsupGraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.tablemodel.FondsupLoadTableModel;
import evrilio.foxta.gui.wizard.ClipboardInputWizard;

/**
 * The variant field comes from the superclass constructor and is read and written by every
 * listener below. The final fields hold the widgets that updateDataPanel must reach again after
 * construction.
 */
public class FondsupLoadDataPanel
        extends AbstractDataPanel<FondsupVariant> {

    /**
     * The table's model is built on the same variant that the tooltip listener and
     * isCorrectlyFilled read loads from, through getChargement.
     */
    private final DynamicXTable table;

    private final ARMIEButtonsPanel tableButtons;
    /**
     * Kept as a field so updateDataPanel can replace its titled border when the framework label
     * has to change.
     */
    private final JPanel mainPanel;
    /**
     * updateDataPanel rewrites this label with a unit suffix: "(kN/ml)*" for a FLAKED foundation
     * and "(kN)*" for any other type.
     */
    private final JLabel labelWeight;
    private final JPanel dataFoundationWeightPanel;
    /**
     * Kept as a field so updateDataPanel can push the variant's load level back into it without
     * firing its change listener.
     */
    private final GUIFactory.PJSpinner loadLevelSpinner;
    /**
     * Visible only when the variant's framework is EC7, both at construction and after each
     * updateDataPanel.
     */
    private final JPanel seismicPanel;

    /**
     * Every widget starts from the variant's current values and is wired to write back to it. The
     * EC7 test picks the titles, the combination column width and the seismic visibility here, and
     * updateDataPanel makes the same title and visibility choice again.
     */
    public FondsupLoadDataPanel(FondsupVariant variant) {
        super(Resource.getLabel(variant.getRegulatoryFramework() != RegulatoryFramework.EC7
                                        ? "panel_data_chargements_fondsup"
                                        : "panel_data_chargements_fondsup_ec7"),
              variant);

        FondsupLoadTableModel tableModel = new FondsupLoadTableModel(this.variant);
        // Every table model event triggers notifyInputPanel. This is on top of the explicit calls
        // made by the row buttons after they change the model.
        tableModel.addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                notifyInputPanel();
            }
        });
        table = new DynamicXTable(tableModel);
        JScrollPane tableScrollPane = new JScrollPane(table);
        tableScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        tableScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        tableScrollPane.setPreferredSize(new Dimension(300, 200));

        // Integer cells use FoxtaRenderer(0). Double cells use a renderer that is given the table
        // model, and an editor of their own.
        table.setDefaultRenderer(Integer.class, new FoxtaRenderer(0));
        table.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(tableModel));
        table.setDefaultEditor(Double.class, new SmartCellEditor());
        // The editor's choices get one extra leading slot. For n Combination constants the array
        // holds n + 1 entries: index 0 is null and the constants follow in declaration order. The
        // null entry is what lets a load's combination be set back to unset from the drop-down.
        Combination[] possibleCombinations = new Combination[Combination.values().length + 1];
        possibleCombinations[0] = null;
        for (int i = 0; i < Combination.values().length; i++) {
            possibleCombinations[i + 1] = Combination.values()[i];
        }
        GUIFactory.PJComboBox comboBoxCombinations = GUIFactory.createComboBox(possibleCombinations);
        // The combo box renderer and the cell renderer both show null as the "veuillez_choisir"
        // prompt, so an unset combination looks the same in the list and in the cell.
        comboBoxCombinations.setRenderer(new CombinationListCellRenderer());
        table.setDefaultEditor(Combination.class, new DefaultCellEditor(comboBoxCombinations));
        table.setDefaultRenderer(Combination.class, new CombinationTableCellRenderer());

        table.addMouseMotionListener(new MouseAdapter() {

            @Override
            public void mouseMoved(MouseEvent e) {
                // While the variant is database-synchronized the handler returns at once, and the
                // tooltip keeps whatever text it last had.
                if (FondsupLoadDataPanel.this.variant.isDatabaseSynchronized()) {
                    return;
                }
                int row = table.rowAtPoint(e.getPoint());
                int column = table.columnAtPoint(e.getPoint());
                // Only the last column is read as the combination column. A hovered row there
                // shows its load's combination, or the prompt if it has none. Any other column, or
                // a point below the rows where rowAtPoint gives -1, clears the tooltip.
                if (column == table.getColumnCount() - 1 && row > -1) {
                    Combination possibleCombination = FondsupLoadDataPanel.this.variant.getChargement(row).getCombination();
                    if (possibleCombination == null) {
                        table.setToolTipText(Resource.getLabel("veuillez_choisir"));
                    } else {
                        table.setToolTipText(possibleCombination.toString());
                    }
                } else {
                    table.setToolTipText(null);
                }
            }
        });
        // Under EC7 the last column gets a minimum and preferred width of 130 pixels.
        if (this.variant.getRegulatoryFramework() == RegulatoryFramework.EC7) {
            table.getColumnModel().getColumn(table.getColumnCount() - 1).setMinWidth(130);
            table.getColumnModel().getColumn(table.getColumnCount() - 1).setPreferredWidth(130);
        }
        // The same widening is applied again after each column update of the DynamicXTable, so it
        // holds beyond the columns present at construction. Outside EC7 the listener returns
        // without touching the widths.
        table.addColumnsUpdateListener(new DynamicXTable.ColumnsUpdateListener() {
            @Override
            public void columnsUpdated(DynamicXTable.ColumnsUpdateEvent e) {
                if (FondsupLoadDataPanel.this.variant.getRegulatoryFramework() != RegulatoryFramework.EC7) {
                    return;
                }
                table.getColumnModel().getColumn(table.getColumnCount() - 1).setMinWidth(130);
                table.getColumnModel().getColumn(table.getColumnCount() - 1).setPreferredWidth(130);
            }
        });
        JPanel buttonsPanel = new JPanel(new BorderLayout());
        // The buttons row is capped at 30 pixels high, so the vertical box layout of mainPanel
        // cannot stretch it.
        buttonsPanel.setPreferredSize(new Dimension(400, 30));
        buttonsPanel.setMaximumSize(new Dimension(1000, 30));

        // The button bar is bound to the table together with a resource label for the table name.
        tableButtons = new ARMIEButtonsPanel(FlowLayout.LEFT, false, true);
        tableButtons.setTable(table, Resource.getLabel("table_chargements"));
        buttonsPanel.add(tableButtons, BorderLayout.EAST);

        tableButtons.addActionListener(ARMIEButtonsPanel.ARMIEButton.ADD_ROW, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // A default row is added through the table's model. The panel is then repainted
                // and notified, like the other row actions.
                table.getDirectTableModel().addDefaultRow();
                FondsupLoadDataPanel.this.repaint();
                notifyInputPanel();
            }
        });
        tableButtons.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ROW, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Delete acts only on the selected row. With no selection getSelectedRow returns
                // -1 and nothing is removed or notified.
                if (table.getSelectedRow() != -1) {
                    table.getDirectTableModel().removeRow(table.getSelectedRow());
                    FondsupLoadDataPanel.this.repaint();
                    notifyInputPanel();
                }
            }
        });
        tableButtons.addActionListener(ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Opens the advanced editor on this table. Its clipboard wizard gets one extra
                // column that turns pasted text into a Combination. Repaint and notification
                // follow once the constructor call returns.
                new AdvancedTableEditor(
                        MainFrame.getMainFrame(),
                        table,
                        FondsupLoadDataPanel.this,
                        new AdvancedTableEditor.ClipboardInputWizardGenerator() {
                            @Override
                            public ClipboardInputWizard generateClipboardInputWizard(AdvancedTableEditor advancedTableEditor) {
                                return new ClipboardInputWizard(advancedTableEditor,
                                                                new ClipboardInputWizard.AdditionalColumn<Combination>() {
                                                                    @Override
                                                                    public Class<Combination> getDestinationColumnClass() {
                                                                        return Combination.class;
                                                                    }

                                                                    // Pasted codes 1 to 5 select the combinations in order
                                                                    @Override
                                                                    public Combination getValueForInputString(String inputString, int row) {
                                                                        // The text is trimmed and compared as a string, so
                                                                        // "3" and "3.0" both give ELU_FONDAMENTALES. "3.00",
                                                                        // "03" or "6" return null, the same unset value the
                                                                        // drop-down offers first.
                                                                        String value = inputString.trim();
                                                                        if (value.equals("1") || value.equals("1.0")) {
                                                                            return Combination.ELS_QUASI_PERMANENTES;
                                                                        }

                                                                        if (value.equals("2") || value.equals("2.0")) {
                                                                            return Combination.ELS_CARACTERISTIQUES;
                                                                        }

                                                                        if (value.equals("3") || value.equals("3.0")) {
                                                                            return Combination.ELU_FONDAMENTALES;
                                                                        }

                                                                        if (value.equals("4") || value.equals("4.0")) {
                                                                            return Combination.ELU_ACCIDENTELLES;
                                                                        }

                                                                        if (value.equals("5") || value.equals("5.0")) {
                                                                            return Combination.ELU_SISMIQUES;
                                                                        }
                                                                        return null;
                                                                    }
                                                                });
                            }
                        }
                );
                FondsupLoadDataPanel.this.repaint();
                notifyInputPanel();
            }
        });

        tableButtons.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ALL_ROWS, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Removes every load row. With an empty table isCorrectlyFilled returns false
                // until a row is added.
                table.getDirectTableModel().removeAllRows();
                FondsupLoadDataPanel.this.repaint();
                notifyInputPanel();
            }
        });

        // This panel stacks the weight row and its comment vertically and is capped at 130 pixels
        // high.
        dataFoundationWeightPanel = new JPanel();
        dataFoundationWeightPanel.setLayout(new BoxLayout(dataFoundationWeightPanel, BoxLayout.PAGE_AXIS));
        dataFoundationWeightPanel.setMaximumSize(new Dimension(10000, 130));

        JPanel weightPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        // The self-weight spinner starts from the variant's foundation weight and is bounded from
        // 0 to 1E9 with a step of 10. isCorrectlyFilled adds this weight to each load's Vd in its
        // eccentricity checks.
        final GUIFactory.PJSpinner spinnerWeight = GUIFactory.createSpinnerNum(this.variant.getFoundationWeight(),
                                                                               0., 1E9, 10., 100,
                                                                               GUIFactory.DECIMAL_FORMATTER_00);
        spinnerWeight.setMaximumSize(new Dimension(100, 24));
        spinnerWeight.setPreferredSize(new Dimension(100, 24));

        // Only the base text is set here. The unit suffix arrives with updateDataPanel.
        labelWeight = new JLabel(Resource.getLabel("poids_propre_semelle"));
        labelWeight.setPreferredSize(new Dimension(200, 24));
        weightPanel.add(GUIFactory.createPanel(labelWeight, spinnerWeight, Box.createRigidArea(new Dimension(20, 30))));

        // Each spinner change writes the value to the variant at once and then notifies. The same
        // pattern is used for every spinner below.
        spinnerWeight.addChangeListener(e -> {
            this.variant.setFoundationWeight((Double) spinnerWeight.getValue());
            notifyInputPanel();
        });

        // Opens an image dialog titled with the load level label; it shares that row with the load
        // level spinner.
        JButton weightHelpButton = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f));
        weightHelpButton.addActionListener(e -> GUIFactory.createImageDialog(MainFrame.getMainFrame(),
                                                                             Tools.convertToPretty(Resource.getLabel("niveau_application_charge")),
                                                                             false,
                                                                             Images.AIDE_FONDSUP_CHARGE.getIcon(1f).getImage()));
        // The load level spinner is bounded from -10000 to 10000 with a step of 1.
        loadLevelSpinner = GUIFactory.createSpinnerNum(this.variant.getLoadLevel(),
                                                       -10000., 10000., 1., 100,
                                                       GUIFactory.DECIMAL_FORMATTER_00);
        loadLevelSpinner.setMaximumSize(new Dimension(100, 24));
        loadLevelSpinner.setPreferredSize(new Dimension(100, 24));
        JLabel labelLoadLevel = new JLabel(Resource.getLabel("niveau_application_charge"));
        labelLoadLevel.setPreferredSize(new Dimension(200, 24));
        weightPanel.add(GUIFactory.createPanel(labelLoadLevel, loadLevelSpinner,
                                               Box.createRigidArea(new Dimension(10, 30)),
                                               weightHelpButton));
        loadLevelSpinner.addChangeListener(e -> {
            this.variant.setLoadLevel((Double) loadLevelSpinner.getValue());
            notifyInputPanel();
        });

        dataFoundationWeightPanel.add(weightPanel);

        // A WrapLayout lets the comment label flow onto further lines inside the width of the
        // panel.
        JPanel commentPanel = new JPanel(new WrapLayout(FlowLayout.LEFT));
        commentPanel.add(new JLabel(Resource.getLabel("poids_propre_semelle_commentaire")));
        dataFoundationWeightPanel.add(commentPanel);

        // The seismic block is capped at 130 pixels high, like the weight block.
        seismicPanel = new JPanel();
        seismicPanel.setLayout(new BoxLayout(seismicPanel, BoxLayout.PAGE_AXIS));
        seismicPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,
                                                                Resource.getLabel("traitement_sismique")));
        seismicPanel.setMaximumSize(new Dimension(10000, 130));

        JPanel seismicPanePanel = new JPanel(new WrapLayout(FlowLayout.LEFT));
        // The EC85 checkbox starts from the variant's flag. When the flag is set,
        // isCorrectlyFilled applies the seismic checks.
        final JCheckBox cbEC85 = GUIFactory.createCheckBox("verif_ec85_f",
                                                           null,
                                                           this.variant.getEC85Check(), null);
        seismicPanePanel.add(cbEC85);
        seismicPanel.add(seismicPanePanel);

        // Holds every seismic field. The whole subpanel is enabled or disabled with the EC85
        // checkbox.
        final JPanel seismicSubPanel = new JPanel();
        seismicSubPanel.setLayout(new BoxLayout(seismicSubPanel, BoxLayout.PAGE_AXIS));
        seismicPanel.add(seismicSubPanel);

        JButton accelerationHelpButton = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f));
        accelerationHelpButton.addActionListener(e -> GUIFactory.createImageDialog(MainFrame.getMainFrame(),
                                                               Tools.convertToPretty(Resource.getLabel("acceleration_sismique")),
                                                               false,
                                                               Images.AIDE_FONDSUP_ACCELERATION.getIcon(1f).getImage()));
        // The spinner allows values from -10000 to 10000, but isCorrectlyFilled rejects a negative
        // acceleration when EC85 is checked under EC7.
        final GUIFactory.PJSpinner accelerationSpinner = GUIFactory.createSpinnerNum(this.variant.getSeismicAcceleration(),
                                                                                     -10000., 10000., 1., 100,
                                                                                     GUIFactory.DECIMAL_FORMATTER_00);
        accelerationSpinner.setMaximumSize(new Dimension(160, 24));
        accelerationSpinner.setPreferredSize(new Dimension(160, 24));
        JLabel accelerationLabel = new JLabel(Resource.getLabel("acceleration_sismique"));
        accelerationLabel.setPreferredSize(new Dimension(280, 24));
        accelerationSpinner.addChangeListener(e -> {
            this.variant.setSeismicAcceleration((Double) accelerationSpinner.getValue());
            notifyInputPanel();
        });

        seismicSubPanel.add(createRowPanel(accelerationLabel, accelerationSpinner, accelerationHelpButton));

        JLabel seismicBehaviorLabel = new JLabel(Resource.getLabel("comportement_sismique"));
        seismicBehaviorLabel.setPreferredSize(new Dimension(280, 24));
        // The combo box lists the SeismicBehavior values and starts on the variant's current
        // behavior.
        final GUIFactory.PJComboBox seismicBehaviorCB = GUIFactory.createComboBox(SeismicBehavior.class);
        seismicBehaviorCB.setSelectedItem2(variant.getSeismicBehavior());
        seismicBehaviorCB.setPreferredSize(new Dimension(160, 24));
        seismicBehaviorCB.setMaximumSize(new Dimension(160, 24));
        seismicSubPanel.add(createRowPanel(seismicBehaviorLabel, seismicBehaviorCB));

        // The friction angle is bounded from 0 to 90 with a step of 1. Its row is shown only for
        // RUBBING_BEHAVIOR.
        final GUIFactory.PJSpinner frictionAngleSpinner = GUIFactory.createSpinnerNum(this.variant.getSeismicFrictionAngle(),
                                                                                      0., 90., 1., 100,
                                                                                      GUIFactory.DECIMAL_FORMATTER_00);
        frictionAngleSpinner.setMaximumSize(new Dimension(160, 24));
        frictionAngleSpinner.setPreferredSize(new Dimension(160, 24));
        JLabel frictionAngleLabel = new JLabel(Resource.getLabel("angle_frottement_sismique"));
        frictionAngleLabel.setPreferredSize(new Dimension(280, 24));
        frictionAngleSpinner.addChangeListener(e -> {
            this.variant.setSeismicFrictionAngle((Double) frictionAngleSpinner.getValue());
            notifyInputPanel();
        });

        final JPanel frictionAnglePanel = createRowPanel(frictionAngleLabel, frictionAngleSpinner);
        seismicSubPanel.add(frictionAnglePanel);

        // The shearing stiffness row and the volumic weight row are shown only for
        // CONSISTENT_BEHAVIOR. isCorrectlyFilled rejects a negative value in either one.
        final GUIFactory.PJSpinner shearingStiffnessSpinner = GUIFactory.createSpinnerNum(this.variant.getSeismicShearingStiffness(),
                                                                                          -10000., 10000., 1., 100,
                                                                                          GUIFactory.DECIMAL_FORMATTER_00);
        shearingStiffnessSpinner.setMaximumSize(new Dimension(160, 24));
        shearingStiffnessSpinner.setPreferredSize(new Dimension(160, 24));
        JLabel shearingStiffnessLabel = new JLabel(Resource.getLabel("resistance_cisaillement_sismique"));
        shearingStiffnessLabel.setPreferredSize(new Dimension(280, 24));
        shearingStiffnessSpinner.addChangeListener(e -> {
            this.variant.setSeismicShearingStiffness((Double) shearingStiffnessSpinner.getValue());
            notifyInputPanel();
        });

        final JPanel shearingStiffnessPanel = createRowPanel(shearingStiffnessLabel, shearingStiffnessSpinner);
        seismicSubPanel.add(shearingStiffnessPanel);

        // The total volumic weight is bounded from 0 to 10000.
        final GUIFactory.PJSpinner volumicWeightSpinner = GUIFactory.createSpinnerNum(this.variant.getTotalVolumicWeight(),
                                                                                      0., 10000., 1., 100,
                                                                                      GUIFactory.DECIMAL_FORMATTER_00);
        volumicWeightSpinner.setMaximumSize(new Dimension(160, 24));
        volumicWeightSpinner.setPreferredSize(new Dimension(160, 24));
        JLabel volumicWeightLabel = new JLabel(Resource.getLabel("poids_volumique_total"));
        volumicWeightLabel.setPreferredSize(new Dimension(280, 24));
        volumicWeightSpinner.addChangeListener(e -> {
            this.variant.setTotalVolumicWeight((Double) volumicWeightSpinner.getValue());
            notifyInputPanel();
        });

        final JPanel volumicWeightPanel = createRowPanel(volumicWeightLabel, volumicWeightSpinner);
        seismicSubPanel.add(volumicWeightPanel);

        JButton seismicModelFactorHelpButton = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f));
        seismicModelFactorHelpButton.addActionListener(e -> GUIFactory.createImageDialog(MainFrame.getMainFrame(),
                                                                                         "facteur_modele_seisme",
                                                                                         false,
                                                                                         Images.MODEL_FACTEUR_SEISME.getIcon(1f).getImage()));

        // The spinner accepts values down to -10000, but under EC7 with EC85 checked
        // isCorrectlyFilled requires a factor of at least 1.
        final GUIFactory.PJSpinner seismicModelFactorSpinner = GUIFactory.createSpinnerNum(this.variant.getSeismicModelFactor(),
                                                                                           -10000., 10000., 1., 100,
                                                                                           GUIFactory.DECIMAL_FORMATTER_00);
        seismicModelFactorSpinner.setMaximumSize(new Dimension(160, 24));
        seismicModelFactorSpinner.setPreferredSize(new Dimension(160, 24));
        JLabel seismicModelFactorLabel = new JLabel(Resource.getLabel("facteur_modele_seisme"));
        seismicModelFactorLabel.setPreferredSize(new Dimension(280, 24));
        seismicModelFactorSpinner.addChangeListener(e -> {
            this.variant.setSeismicModelFactor((Double) seismicModelFactorSpinner.getValue());
            notifyInputPanel();
        });

        seismicSubPanel.add(createRowPanel(seismicModelFactorLabel, seismicModelFactorSpinner, seismicModelFactorHelpButton));

        // Saves the chosen behavior, then shows only the rows that behavior uses. The friction
        // angle row goes with RUBBING_BEHAVIOR; the shearing stiffness and volumic weight rows go
        // with CONSISTENT_BEHAVIOR. These rules must match the initial ones set after the
        // listeners.
        seismicBehaviorCB.addItemListener(e -> {
            variant.setSeismicBehavior((SeismicBehavior) seismicBehaviorCB.getSelectedItem2());
            frictionAnglePanel.setVisible(variant.getSeismicBehavior() == SeismicBehavior.RUBBING_BEHAVIOR);
            shearingStiffnessPanel.setVisible(variant.getSeismicBehavior() == SeismicBehavior.CONSISTENT_BEHAVIOR);
            volumicWeightPanel.setVisible(variant.getSeismicBehavior() == SeismicBehavior.CONSISTENT_BEHAVIOR);
            notifyInputPanel();
        });
        // Saves the flag and then enables or disables every field under seismicSubPanel to match
        // it. The checkbox itself sits in another panel, so it stays usable.
        cbEC85.addActionListener(e -> {
            this.variant.setEC85Check(cbEC85.isSelected());
            setPanelEnabled(seismicSubPanel, this.variant.getEC85Check());
            repaint();
            notifyInputPanel();
        });

        // Applies the same visibility and enabled rules as the listeners, this time to the initial
        // values. It runs after every row has been added, so each field gets its starting state.
        frictionAnglePanel.setVisible(variant.getSeismicBehavior() == SeismicBehavior.RUBBING_BEHAVIOR);
        shearingStiffnessPanel.setVisible(variant.getSeismicBehavior() == SeismicBehavior.CONSISTENT_BEHAVIOR);
        volumicWeightPanel.setVisible(variant.getSeismicBehavior() == SeismicBehavior.CONSISTENT_BEHAVIOR);
        setPanelEnabled(seismicSubPanel, this.variant.getEC85Check());
        seismicPanel.setVisible(this.variant.getRegulatoryFramework() == RegulatoryFramework.EC7);

        // The blocks are stacked top to bottom in this order: weight and load level, load table,
        // buttons, an empty box, then the seismic block.
        mainPanel = new JPanel(null);
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.PAGE_AXIS));
        mainPanel.add(dataFoundationWeightPanel);
        mainPanel.add(tableScrollPane);
        mainPanel.add(buttonsPanel);
        mainPanel.add(Box.createVerticalBox());
        mainPanel.add(seismicPanel);
        mainPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,
                                                             Resource.getLabel(this.variant.getRegulatoryFramework() != RegulatoryFramework.EC7
                                                                                       ? "cas_charge_fondsup_impression"
                                                                                       : "cas_charge_fondsup_impression_ec7")));

        // The whole stack scrolls as one unit inside the panel's centre.
        JScrollPane scrollPane = new JScrollPane(mainPanel);

        add(scrollPane, BorderLayout.CENTER);

    }

    /**
     * Lays the given components out left to right in one row panel, in the order they are passed.
     */
    private JPanel createRowPanel(Component... components) {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        for (Component c : components) {
            panel.add(c);
        }
        return panel;
    }

    /**
     * Recurses into nested JPanels and enables or disables only the components that are not
     * JPanels. For example, the row panel made for the acceleration field is not disabled itself,
     * but its label, spinner and help button are.
     */
    private void setPanelEnabled(JPanel panel, boolean enabled) {
        for (Component component : panel.getComponents()) {
            if (component instanceof JPanel) {
                setPanelEnabled((JPanel) component, enabled);
            } else {
                component.setEnabled(enabled);
            }
        }
    }

    @Override
    public void clearSelections() {
    }

    /**
     * Offers a single view type, the same one that getDefaultViewType returns.
     */
    @Override
    public Sequence<ViewType> getViewTypes() {
        return new SmartList<ViewType>().add2(ViewType.GLOBAL_FRONT_REAL_VIEW);
    }

    @Override
    public ViewType getDefaultViewType() {
        return ViewType.GLOBAL_FRONT_REAL_VIEW;
    }

    // The top of the view is the highest of the additional layer cotations and the
    // foundation base raised by a third of the soil span
    @Override
    public CoordinateSystemInfo getCoordinateSystemInfo(ViewType viewType, VisibilityProvider visibilityProvider) {
        // longueurCotation is the final additional-layer cotation minus the cotation of a
        // reference layer. That layer is index 0 when the dimensioning data come from
        // SHEARING_PROPERTIES and the last layer otherwise. With no soil layers the value stays 0
        // and no layer index is read.
        double longueurCotation = 0;
        if (variant.getTerrain().getSoilLayerCount() == 0) {
            longueurCotation = 0;
        } else {
            longueurCotation = variant.getTerrain().getAdditionalLayerFinalCotation() - (variant.getDimensioningDataOrigin() == DimensioningDataOrigin.SHEARING_PROPERTIES ?
                    variant.getTerrain().getCotationAt(0) :
                    variant.getTerrain().getCotationAt(variant.getTerrain().getSoilLayerCount() - 1));
        }
        // Example: initial cotation -1, final cotation 0, chosen layer at -9, foundation base at
        // -2. longueurCotation is 0 - (-9) = 9, so the third term is -2 + 9 × 5 / 15 = 1, and the
        // ceiling is max(-1, 0, 1) = 1.
        double plafondVisibilite = Tools.max(
                variant.getTerrain().getAdditionalLayerInitialCotation(),
                variant.getTerrain().getAdditionalLayerFinalCotation(),
                variant.getFoundation().getBaseCotation() + longueurCotation * 5 / 15d);
        // plusSousTerrain is the initial additional-layer cotation minus the reference cotation
        // when the terrain is empty. Otherwise it is the final additional-layer cotation minus the
        // last layer's cotation. The bounds below add it to 27.
        double plusSousTerrain = 0;
        if(variant.getTerrain().isEmpty()){
            plusSousTerrain = variant.getTerrain().getAdditionalLayerInitialCotation()  - variant.getTerrain().getReferenceCotation();
        } else {
            plusSousTerrain = variant.getTerrain().getAdditionalLayerFinalCotation() - variant.getTerrain().getCotationAt(variant.getTerrain().getSoilLayerCount() - 1);
        }
        // The bounds take 0, then 27 plus plusSousTerrain, then a cotation picked like
        // longueurCotation's reference layer (or the initial additional-layer cotation when the
        // terrain is empty), then the ceiling computed above.
        return CoordinateSystemInfoBuilder.instance()
                .setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.VERTICAL)
                .setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.N_A)
                .setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS)
                .setHorizontalLabel("X")
                .setVerticalLabel("Z")
                .setGraphicalBounds(new DefaultGraphicalBounds(0,
                                                               27 +plusSousTerrain,
                                                               variant.getTerrain().isEmpty() ?
                                                                       variant.getTerrain().getAdditionalLayerInitialCotation() :
                                                                       variant.getDimensioningDataOrigin() == DimensioningDataOrigin.SHEARING_PROPERTIES ?
                                                                               variant.getTerrain().getCotationAt(0) :
                                                                               variant.getTerrain().getCotationAt(variant.getTerrain().getSoilLayerCount() - 1),
                                                               plafondVisibilite))
                .build();
    }

    @Override
    public LocalTransformSpecification getLocalTransformSpecification(ViewType viewType) {
        return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
    }

    @Override
    public void updateDataPanel() {
        // The title, the border text and the seismic visibility are chosen again from the current
        // framework, with the same rule the constructor uses.
        setTitle(Resource.getLabel(variant.getRegulatoryFramework() != RegulatoryFramework.EC7
                                           ? "panel_data_chargements_fondsup"
                                           : "panel_data_chargements_fondsup_ec7"));
        mainPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel(
                variant.getRegulatoryFramework() != RegulatoryFramework.EC7
                        ? "cas_charge_fondsup_impression"
                        : "cas_charge_fondsup_impression_ec7")));
        // The weight label's unit follows the foundation type, so the label has to be rebuilt
        // whenever this method runs.
        if (this.variant.getFoundation().getFoundationType() == Foundation.FoundationType.FLAKED) {
            labelWeight.setText(Resource.getLabel("poids_propre_semelle") + " (kN/ml)*");
        } else {
            labelWeight.setText(Resource.getLabel("poids_propre_semelle") + " (kN)*");
        }
        seismicPanel.setVisible(variant.getRegulatoryFramework() == RegulatoryFramework.EC7);
        // Writes the variant's load level into the spinner without firing its listener. Firing it
        // would write the same value back and notify the input panel again.
        loadLevelSpinner.setValueWithoutNotifyingChangeListeners(variant.getLoadLevel());
        // The relayout and repaint let the visibility and label text changes take effect.
        mainPanel.revalidate();
        mainPanel.repaint();
    }


    @Override
    public boolean isCorrectlyFilled() {
        // A variant with no loads is never correctly filled.
        if (variant.getNbChargements() == 0) {
            return false;
        }
        // Set when any load uses ELU_SISMIQUES. Under EC7 with EC85 checked, at least one load
        // must have it.
        boolean existeELUSismiqueCombination = false;
        for (int i = 0; i < variant.getNbChargements(); i++) {
            Load chargement = variant.getChargement(i);
            // Under EC7 every load must have a combination, so a row left on the null choice fails
            // the check.
            if (variant.getRegulatoryFramework() == RegulatoryFramework.EC7) {
                if (chargement.getCombination() == null) {
                    return false;
                }
                if (chargement.getCombination() == Combination.ELU_SISMIQUES) {
                    existeELUSismiqueCombination = true;
                }
            }
            // A load with all of its components at zero is rejected. Mld counts only for
            // foundation types that can carry it.
            if (variant.getFoundation().getFoundationType().canHaveMl()) {
                if (chargement.getVd() == 0. && chargement.getMbd() == 0. && chargement.getMld() == 0.) {
                    return false;
                }
            } else {
                if (chargement.getVd() == 0. && chargement.getMbd() == 0.) {
                    return false;
                }
            }
            // The eccentricity M / (Vd + foundation weight) must stay strictly under half of the
            // matching dimension. Example: Mbd 30, Vd 100, weight 20 give 30 / 120 = 0.25. That
            // passes with a width of 2 (limit 1.0) but fails with a width of 0.5, because 0.25 >=
            // 0.25.
            if (variant.getFoundation().getFoundationType() == Foundation.FoundationType.RECTANGULAR) {
                if (Math.abs(chargement.getMbd() / (chargement.getVd() + variant.getFoundationWeight())) >= (variant.getFoundation().getWidth() / 2.)) {
                    return false;
                }
                if (Math.abs(chargement.getMld() / (chargement.getVd() + variant.getFoundationWeight())) >= (variant.getFoundation().getLength() / 2.)) {
                    return false;
                }
            } else if (variant.getFoundation().getFoundationType() == Foundation.FoundationType.SQUARE) {
                if (Math.abs(chargement.getMbd() / (chargement.getVd() + variant.getFoundationWeight())) >= (variant.getFoundation().getSquareLength() / 2.)) {
                    return false;
                }
                if (Math.abs(chargement.getMld() / (chargement.getVd() + variant.getFoundationWeight())) >= (variant.getFoundation().getSquareLength() / 2.)) {
                    return false;
                }
            } else if (variant.getFoundation().getFoundationType() == Foundation.FoundationType.FLAKED) {
                if (Math.abs(chargement.getMbd() / (chargement.getVd() + variant.getFoundationWeight())) >= (variant.getFoundation().getWidth() / 2.)) {
                    return false;
                }
            } else if (variant.getFoundation().getFoundationType() == Foundation.FoundationType.CIRCULAR) {
                if (Math.abs(chargement.getMbd() / (chargement.getVd() + variant.getFoundationWeight())) >= (variant.getFoundation().getDiameter() / 2.)) {
                    return false;
                }
            }
            // Whatever the moments are, a zero vertical load fails at this point for every
            // foundation type.
            if (chargement.getVd() == 0.){
                return false;
            }
        }
        // The seismic checks below apply only under EC7 with EC85 checked. Any one of them failing
        // makes the panel incomplete.
        if (variant.getRegulatoryFramework() == RegulatoryFramework.EC7 &&
                variant.getEC85Check() && !existeELUSismiqueCombination) {
            return false;
        }

        if (variant.getRegulatoryFramework() == RegulatoryFramework.EC7
                && variant.getEC85Check() && variant.getSeismicModelFactor() < 1) {
            return false;
        }
        if (variant.getRegulatoryFramework() == RegulatoryFramework.EC7
                && variant.getEC85Check() && variant.getSeismicAcceleration() < 0) {
            return false;
        }
        // The friction angle is checked only for RUBBING_BEHAVIOR, and the stiffness and volumic
        // weight only for CONSISTENT_BEHAVIOR. This matches the rows that each behavior shows.
        if (variant.getRegulatoryFramework() == RegulatoryFramework.EC7
                && variant.getEC85Check() && variant.getSeismicBehavior() == SeismicBehavior.RUBBING_BEHAVIOR
                && variant.getSeismicFrictionAngle() < 0) {
            return false;
        }
        if (variant.getRegulatoryFramework() == RegulatoryFramework.EC7
                && variant.getEC85Check() && variant.getSeismicBehavior() == SeismicBehavior.CONSISTENT_BEHAVIOR
                && (variant.getSeismicShearingStiffness() < 0 || variant.getTotalVolumicWeight() < 0)) {
            return false;
        }

        return true;
    }

    @Override
    public String getErrorTooltip() {
        // The same resource tip is returned whatever check failed in isCorrectlyFilled.
        return Resource.getLabel("tip_fondsup_onglet_chargement");
    }

    @Override
    public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(ViewType viewType) {
        // The terrain and the foundation are both marked visible, whatever the view type.
        return new SmartList<FoxtaObjectVisibility>().
                add2(new DefaultFoxtaObjectVisibility(variant.getTerrain(), true)).
                add2(new DefaultFoxtaObjectVisibility(variant.getFoundation(), true));
    }

    @Override
    public GraphicsPrintShot<FondsupVariant> getGraphicsPrintShot() {
        // The print shot takes its visibilities and view type from the main frame's graphical
        // panel at call time, not from this panel's own getFoxtaObjectVisibilities.
        return new FondsupGraphicsPrintShot(variant,
                                            this,
                                            MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(),
                                            MainFrame.getMainFrame().getGraphicalPanel().getViewType());
    }

    /**
     * Returns null: this panel gives no hover information for any point or view.
     */
    @Override
    public MouseHoverInfo getMouseHoverInfo(Point componentLocation, Point2D actualLocation, ViewType viewType) {
        return null;
    }

    /**
     * Returns null: this panel has no configuration panel for any view type.
     */
    @Override
    public JPanel getConfigurationPanel(ViewType viewType) {
        return null;
    }

    /**
     * Used for the combination combo box. A null entry is shown and tooltipped as the
     * "veuillez_choisir" prompt; any other value gets its toString as tooltip, while the text
     * comes from the default renderer.
     */
    private static class CombinationListCellRenderer
            extends DefaultListCellRenderer {

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            JLabel component = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            if (value == null) {
                component.setText(Resource.getLabel("veuillez_choisir"));
                component.setToolTipText(Resource.getLabel("veuillez_choisir"));
            } else {
                component.setToolTipText(value.toString());
            }
            return component;
        }
    }

    /**
     * The table cell counterpart of the list renderer. It applies the same null prompt and tooltip
     * rule, so a load without a combination reads the same in the cell as in the open drop-down.
     */
    private static class CombinationTableCellRenderer
            extends DefaultTableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            JLabel component = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            if (value == null) {
                component.setText(Resource.getLabel("veuillez_choisir"));
                component.setToolTipText(Resource.getLabel("veuillez_choisir"));
            } else {
                component.setToolTipText(value.toString());
            }
            return component;
        }
    }
}
