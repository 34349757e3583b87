/*
 * Builds a dialog that turns a borehole diameter, a cone tip resistance qc, a soil type, a load
 * type and, for seismic loads, a dynamic factor into two soil stiffnesses (kf1, kf2) and two
 * pressures (p1, p2). A single refresher runnable recomputes everything whenever an input changes.
 * It stores the results in shared AtomicReference holders, and the transfer button copies those
 * holders into columns 4 to 8 of a chosen table row. The close button saves the inputs to the
 * WizardDataBank, and the restore step reloads them just before the dialog is shown.
 */
package evrilio.foxta.gui.wizard;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.text.ParseException;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;

import evrilio.common.GUIFactory;
import evrilio.common.GUIFactory.PJComboBox;
import evrilio.common.GUIFactory.PJLabel;
import evrilio.common.Resource;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.foxta.business.WizardDataBank;
import evrilio.foxta.business.module.piecoef.TypeSolAssistantCpt;
import evrilio.foxta.business.module.piecoef.TypeSollicitation;
import evrilio.foxta.gui.datapanel.DynamicXTable;

public class PiecoefCPTWizard extends Wizard
{

  /**
   * The table's column 1 supplies the names of the transfer targets, and its columns 4 to 8
   * receive the results. The databank keeps the five inputs between openings of the dialog.
   */
  public PiecoefCPTWizard(final DynamicXTable table, final WizardDataBank databank) {
    super(Resource.getLabel("assistant_cpt"), true);

    GridBagConstraints gbc = new GridBagConstraints();

    JPanel inputPanel = new JPanel(new GridBagLayout());
    inputPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("parametres_utilisateur")));
    int widthLabel = 200;

    // The refresher treats a diameter of zero as missing input and shows "-" for every result.
    JSpinner diameterSpinner = GUIFactory.createSpinnerNum(0.00, 0.00, 10000000, 1.00, 100, GUIFactory.DECIMAL_FORMATTER_00);
        
    addRowIntoPanel(inputPanel, 
        gbc, 0, 
        GUIFactory.createLabel("diametre_forage_b_m", "diametre_forage_b_m", null, new Dimension(widthLabel, 30)), 
        diameterSpinner
    );

    // The qc spinner uses the same scientific formatter as the kf result labels.
    JSpinner resistanceSpinner = GUIFactory.createSpinnerNum(0.00, 0.00, 10000000, 1.00, 100, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
    addRowIntoPanel(inputPanel, 
        gbc, 1, 
        GUIFactory.createLabel("resistance_pointe_qc_kpa", "resistance_pointe_qc_kpa", null, new Dimension(widthLabel, 30)), 
        resistanceSpinner
    );
    
    PJComboBox soiltypeCombobox = GUIFactory.createComboBox(TypeSolAssistantCpt.class);
    soiltypeCombobox.setMaximumSize(new Dimension(1000, 20));
    
    addRowIntoPanel(inputPanel, gbc, 2, 
        GUIFactory.createLabel("type_sol", "type_sol", null, new Dimension(widthLabel, 30)), 
        soiltypeCombobox
    );

    PJComboBox typeSollicitationCombobox = GUIFactory.createComboBox(TypeSollicitation.class);
    typeSollicitationCombobox.setMaximumSize(new Dimension(1000, 20));
    addRowIntoPanel(inputPanel, gbc, 3, 
        GUIFactory.createLabel("type_sollicitations", "type_sollicitations", null, new Dimension(widthLabel, 30)), 
        typeSollicitationCombobox
    );

    // The dynamic factor only applies to seismic loads. For other loads the refresher hides this
    // spinner and its label and uses 1 in its place.
    JSpinner facteurMajorateurDynamiqueSpinner = GUIFactory.createSpinnerNum(1.00, 0.00, 10000000, 1.00, 100, GUIFactory.DECIMAL_FORMATTER_00);
    
    PJLabel labelFacteurMajorateurDynamiqueSpinner = GUIFactory.createLabel("facteur_majorateur_dynamique", "facteur_majorateur_dynamique", null, new Dimension(widthLabel, 30));
    addRowIntoPanel(inputPanel, 
        gbc, 4, 
        labelFacteurMajorateurDynamiqueSpinner,
        facteurMajorateurDynamiqueSpinner
    );
    
    // This is called after rows 0 to 4 because it changes anchor, fill and weighty on the shared
    // gbc. Row 5 then takes the spare vertical space so the input rows stay at the top.
    addLastRowIntoPanel(inputPanel, gbc, 5);
    
    
    // The four result labels are final so the refresher lambda can write into them.
    final JLabel kf1Label = new JLabel();
    kf1Label.setHorizontalAlignment(JLabel.RIGHT);
    kf1Label.setPreferredSize(new Dimension(100, 30));
    
    final JLabel pLimiteMin1Label = new JLabel();
    pLimiteMin1Label.setHorizontalAlignment(JLabel.RIGHT);
    pLimiteMin1Label.setPreferredSize(new Dimension(100, 30));
    
    final JLabel kf2Label = new JLabel();
    kf2Label.setHorizontalAlignment(JLabel.RIGHT);
    kf2Label.setPreferredSize(new Dimension(100, 30));
    
    final JLabel pLimiteMin2Label = new JLabel();
    pLimiteMin2Label.setHorizontalAlignment(JLabel.RIGHT);
    pLimiteMin2Label.setPreferredSize(new Dimension(100, 30));
    

    //Builds the result panel 
    int spaceLeft = 10;
    int spaceRight = 65;
    
    final JPanel pressionResultatPanel = new JPanel();
    pressionResultatPanel.setLayout(new BoxLayout(pressionResultatPanel, BoxLayout.PAGE_AXIS));
    pressionResultatPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("resultats")));

    pressionResultatPanel.add(createRowPanel(
        Box.createHorizontalStrut(spaceLeft), 
        GUIFactory.createLabel("kf1_kpa_m", "tip_raideur_sol_1_symbole", null, new Dimension(150, 30)), 
        kf1Label, 
        Box.createHorizontalStrut(spaceRight)
    ));
    
    pressionResultatPanel.add(createRowPanel(
        Box.createHorizontalStrut(spaceLeft), 
        GUIFactory.createLabel("p1_kpa", "tip_pression_1_symbole", null, new Dimension(150, 30)), 
        pLimiteMin1Label, 
        Box.createHorizontalStrut(spaceRight)
    ));
    
    pressionResultatPanel.add(createRowPanel(
        Box.createHorizontalStrut(spaceLeft), 
        GUIFactory.createLabel("kf2_kpa_m", "tip_raideur_sol_2_symbole", null, new Dimension(150, 30)), 
        kf2Label, 
        Box.createHorizontalStrut(spaceRight)
    ));
    
    pressionResultatPanel.add(createRowPanel(
        Box.createHorizontalStrut(spaceLeft), 
        GUIFactory.createLabel("p2_kpa", "tip_pression_2_symbole", null, new Dimension(150, 30)), 
        pLimiteMin2Label,
        Box.createHorizontalStrut(spaceRight)
    ));

    // These mutable holders can be captured by the lambdas. They keep the last computed values, so
    // the transfer button writes exactly what the labels were computed from and never recomputes.
    // The diameter is held as well, so column 8 gets the diameter those results used.
    final AtomicReference<Double> kf1 = new AtomicReference<Double>(0.00);
    final AtomicReference<Double> pLimiteMin1 = new AtomicReference<Double>(0.00);
    final AtomicReference<Double> kf2 = new AtomicReference<Double>(0.00);
    final AtomicReference<Double> pLimiteMin2 = new AtomicReference<Double>(0.00);
    final AtomicReference<Double> diameter = new AtomicReference<Double>(0.00);
    
    // The refresher reads every input, toggles the visibility of the dynamic factor, and either
    // clears the results or recomputes and formats them. Every listener below calls it.
    final Runnable refresher = () -> {
      facteurMajorateurDynamiqueSpinner.setVisible(typeSollicitationCombobox.getSelectedItem2() == TypeSollicitation.SOLLICITATIONS_SISMIQUES);
      labelFacteurMajorateurDynamiqueSpinner.setVisible(typeSollicitationCombobox.getSelectedItem2() == TypeSollicitation.SOLLICITATIONS_SISMIQUES);
      diameter.set((Double) diameterSpinner.getValue());
        
      double qc = (Double) resistanceSpinner.getValue();
      TypeSollicitation typeSollicitation = (TypeSollicitation) typeSollicitationCombobox.getSelectedItem2();
      TypeSolAssistantCpt typeSol = (TypeSolAssistantCpt) soiltypeCombobox.getSelectedItem2();
      double facteurMajorateurDynamique = typeSollicitation == TypeSollicitation.SOLLICITATIONS_SISMIQUES ? 
                              (Double) facteurMajorateurDynamiqueSpinner.getValue() :
                              1;
      
      
      // A zero diameter would divide by zero in kf1 and kf2. Instead the holders are reset to 0,
      // so a transfer in this state writes zeros into the row.
      if (diameter.get() == 0.0) {
        kf1.set(0.00);
        pLimiteMin1.set(0.00);
        kf2.set(0.00);
        pLimiteMin2.set(0.00);
        kf1Label.setText("-");
        pLimiteMin1Label.setText("-");
        kf2Label.setText("-");
        pLimiteMin2Label.setText("-");
        return;
      }

      // As a worked example, a factor of 1, a betak1 of 2 and a factorCpt1 of 3 give beta1 = 6.
      // With qc = 1000 and a diameter of 0.5, kf1 = 6 * 1000 / 0.5 = 12000.
      double beta1 = (facteurMajorateurDynamique) * (typeSollicitation.getBetak1Factor()) * (typeSol.getFactorCpt1());
      // p1 is qc divided by the soil's factorCpt2.
      double beta2 = (1 / typeSol.getFactorCpt2());

      double beta3 = facteurMajorateurDynamique * (typeSollicitation.getBetak2Factor()) * (typeSol.getFactorCpt1());
      double beta4;
      // When the load's cptFactor is exactly 1.0, beta4 equals beta2, so p2 equals p1. Any other
      // value divides qc by factorCpt3 instead.
      if(typeSollicitation.getCptFactor() == 1.0) {
        beta4 = (1 / (typeSol.getFactorCpt2()));
      }
      else {
        beta4 = (1 / typeSol.getFactorCpt3());
      }

      
      
      // Both stiffnesses vary inversely with the diameter: halving it doubles kf1 and kf2. The
      // pressures do not depend on the diameter.
      kf1.set((beta1 * qc) / diameter.get());
      pLimiteMin1.set(qc * beta2);

      kf2.set((beta3 * qc) / diameter.get());
      pLimiteMin2.set(qc * beta4);
      
      // If formatting fails, the labels show "-" but the holders keep the computed numbers, so a
      // transfer still writes them.
      try {
        kf1Label.setText(GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(kf1.get()));
        pLimiteMin1Label.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(pLimiteMin1.get()));
        
        kf2Label.setText(GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(kf2.get()));
        pLimiteMin2Label.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(pLimiteMin2.get()));
      } catch (ParseException e) {
        kf1Label.setText("-");
        pLimiteMin1Label.setText("-");
        kf2Label.setText("-");
        pLimiteMin2Label.setText("-");
      }

    };
    
    // This first run makes the labels and the visibility of the dynamic factor match the initial
    // inputs before any event fires.
    refresher.run();
    
    
    diameterSpinner.addChangeListener((event) -> {
      refresher.run();
    });
    
    resistanceSpinner.addChangeListener((event) -> {
      refresher.run();
    });
    
    facteurMajorateurDynamiqueSpinner.addChangeListener((event) -> {
      refresher.run();
    });
    
    // A selection change fires one DESELECTED event for the old item and one SELECTED event for
    // the new one. Skipping DESELECTED gives one recompute per change.
    typeSollicitationCombobox.addItemListener((event) -> {
      if (event.getStateChange() == ItemEvent.DESELECTED) {
        return;
      }
      refresher.run();
    });
    
    soiltypeCombobox.addItemListener((event) -> {
      if (event.getStateChange() == ItemEvent.DESELECTED) {
        return;
      }
      refresher.run();
    });
    
    final JButton transfererButton = new JButton(Resource.getLabel("transferer"));
    transfererButton.setFont(transfererButton.getFont().deriveFont(Font.BOLD));
    
    final JButton fermerButton = new JButton(Resource.getLabel("fermer"));
    
    //List the table rows as transfer targets
    String[] layerNames = new String[table.getModel().getRowCount()];
    // The combo index equals the table's model row index, and the transfer relies on that. The
    // list is taken once here, so rows added while the dialog is open are not listed.
    for (int i = 0; i < table.getModel().getRowCount(); i++) {
      layerNames[i] = (String) table.getModel().getValueAt(i, 1);
    }
    
    PJComboBox transferCombo = GUIFactory.createComboBox(layerNames);
    transferCombo.setMaximumSize(new Dimension(1000, 20));
    pressionResultatPanel.add(
        GUIFactory.createPanel(new Component[] {
            GUIFactory.createLabel("transferer_vers", "transferer_vers", null, new Dimension(100, 30)), 
            transferCombo, 
            transfererButton
    }));
    

    //Save our parameters
    final Runnable save = () -> {
      // The enums are stored by ordinal and restore indexes values() with them, so reordering
      // either enum would restore the wrong constant.
      databank.addValue("diameterSpinner", (Double) diameterSpinner.getValue());
      databank.addValue("resistancePointeSpinner", (Double) resistanceSpinner.getValue());
      databank.addValue("typeSollicitationCombobox", ((TypeSollicitation) typeSollicitationCombobox.getSelectedItem2()).ordinal());
      databank.addValue("typeSolCombobox", ((TypeSolAssistantCpt) soiltypeCombobox.getSelectedItem2()).ordinal());
      databank.addValue("facteurDynamiqueSpinner",  (Double) facteurMajorateurDynamiqueSpinner.getValue());

    };

    //Restore parameters
    final Runnable restore = () -> {
      
      // A missing key throws at that step and ends the restore, leaving the later fields at their
      // current values.
      try {
        diameterSpinner.setValue(databank.getDoubleValue("diameterSpinner"));
        resistanceSpinner.setValue(databank.getDoubleValue("resistancePointeSpinner"));
        typeSollicitationCombobox.setSelectedItem2(TypeSollicitation.values()[databank.getIntegerValue("typeSollicitationCombobox")]);
        soiltypeCombobox.setSelectedItem2(TypeSolAssistantCpt.values()[databank.getIntegerValue("typeSolCombobox")]);
       
        facteurMajorateurDynamiqueSpinner.setValue(databank.getDoubleValue("facteurDynamiqueSpinner"));
        
      } catch (ReferenceNotFoundException e) {}
    };
    
    
    // The selected combo index is used directly as the table row. An index of -1 means nothing is
    // selected, so nothing is written.
    transfererButton.addActionListener((event) -> {
      int index = transferCombo.getSelectedIndex();
      if(index == -1) {
        return;
      }
      
      // Columns 4 to 7 receive kf1, p1, kf2 and p2, and column 8 receives the diameter used for
      // them.
      table.setValueAt(kf1.get(), index, 4);
      table.setValueAt(pLimiteMin1.get(), index, 5);
      table.setValueAt(kf2.get(), index, 6);
      table.setValueAt(pLimiteMin2.get(), index, 7);
      table.setValueAt(diameter.get(), index, 8);
    });
    
    
    // The inputs are saved before dispose so the next opening of the dialog can restore them.
    fermerButton.addActionListener((event) -> {
      save.run();
      dispose();
    });
    
    
    // The input panel, the result panel and a row holding the close button are stacked vertically.
    // The two rigid areas push the button to the right.
    JPanel contentPanel = new JPanel(null);
    contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.PAGE_AXIS));
    contentPanel.add(inputPanel);
    contentPanel.add(pressionResultatPanel);
    contentPanel.add(createRowPanel( 
        Box.createRigidArea(new Dimension(110, 24)), 
        Box.createRigidArea(new Dimension(110, 24)), 
        fermerButton
    ));

    setContentPane(contentPanel);
    setPreferredSize(new Dimension(500, 480));
    pack();
    setResizable(false);
    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    setLocationRelativeTo(getParent());
    
    // Restore runs after every listener is attached, so the spinner values it sets fire change
    // events and the results are recomputed for the restored inputs.
    restore.run();
    
    setVisible(true);
  }
  
  /**
   * The components are placed left to right in columns 0, 1 and so on of the given row, each one
   * cell in size, through the shared gbc.
   */
  private void addRowIntoPanel(JPanel panel, GridBagConstraints gbc, int row, Component... components) {
    for (int i = 0; i < components.length; i++) {
      panel.add(components[i], GUIFactory.buildConstraints(gbc, i, row, 1, 1));
    }
  }
  
  /**
   * This adds an empty vertical box that stretches to absorb leftover height. It leaves its
   * anchor, fill and weighty on the shared gbc.
   */
  private void addLastRowIntoPanel(JPanel panel, GridBagConstraints gbc, int row) {

    // Add empty space
    gbc.anchor = GridBagConstraints.PAGE_END;
    gbc.fill = GridBagConstraints.VERTICAL;
    gbc.weighty = 1;
    gbc.gridx = 0;
    gbc.gridy = row;
    panel.add(Box.createVerticalBox(), gbc);
  }
  
  /**
   * The components are placed in the order given, left-aligned, so struts and rigid areas act as
   * spacing.
   */
  private JPanel createRowPanel(Component... components) {
    JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    for (Component component : components) {
      panel.add(component);
    }
    return panel;
  }

}
