/*
 * Builds and drives the Swing panel that edits a Taspie variant's calculation parameters, with one
 * card per pile mode (isolated pile, pile in an infinite mesh, pile in a finite mesh) swapped in a
 * card layout. Every spinner, radio button or combo box writes straight into the shared variant,
 * recomputes EQPieu and YpMax, then notifies the input panel. Static runnables set while each card
 * is built let updateDataPanel push variant values back into the widgets. Advanced-parameter
 * dialogs share one skeleton base class. isCorrectlyFilled validates the inputs, and
 * getCoordinateSystemInfo sizes the front view from the terrain and pile inclination.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.text.ParseException;
import java.util.List;
import java.util.function.DoubleConsumer;
import java.util.function.DoubleSupplier;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import evrilio.common.DefaultGraphicalBounds;
import evrilio.common.GUIFactory;
import evrilio.common.GraphicalBounds;
import evrilio.common.List2;
import evrilio.common.ListenableButtonGroup;
import evrilio.common.LoggedDialog;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartCardLayout;
import evrilio.common.SmartList;
import evrilio.common.model.ReadOnlyLabelModel;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfoBuilder;
import evrilio.foxta.business.foxtaobject.DefaultFoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.taspie.PileMode;
import evrilio.foxta.business.module.taspie.TaspieVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.TaspieGraphicsPrintShot;

/*
 * Panneau des parametres de calcul pour le module Taspie
 */
public class TaspieCalculationParametersDataPanel extends AbstractDataPanel<TaspieVariant> {
  /**
   * Switches between the three mode cards; every field listener in this panel compares its last
   * shown card with its own card name before writing to the variant.
   */
  private final SmartCardLayout mainCardLayout = new SmartCardLayout();

  /**
   * Holds the three mode cards; it is the only child of the double wrapper built in the
   * constructor.
   */
  private final JPanel mainParametersPanel = new JPanel(this.mainCardLayout);

  // Noms des differentes cartes du CardLayout : on passe de l'un a l'autre suivant le mode (Pieu isole, pieu dans la
  // maille...)

  private static final String PIEU_ISOLE = "PIEU_ISOLE";

  /**
   * These card names are the keys for mainParametersPanel and also the parentCardLayout values
   * given to DataPresenterPanel, so renaming one must keep both uses identical.
   */
  private static final String PIEU_ET_MAILLE_INFINIE = "PIEU_ET_MAILLE_INFINIE";

  private static final String PIEU_ET_MAILLE_FINIE = "PIEU_ET_MAILLE_FINIE";

  /**
   * Card keys for the small value area of the EQPieu box: a read-only label when EQPieu is
   * auto-calculated, a spinner when it is entered by hand.
   */
  private static final String EQPIEU_AUTOMATIQUE = "EQPIEU_AUTOMATIQUE";

  private static final String EQPIEU_MANUEL = "EQPIEU_MANUEL";

  // Mises a jour des differents panneaux de parametres

  private static Runnable updateSinglePilePanel;

  /**
   * Filled by the three get...Panel builders and run by updateDataPanel. Being static, they hold
   * the closures of the most recently constructed panel of this class; each builder runs in the
   * constructor, so none is null after the first construction.
   */
  private static Runnable updatePileOnInfiniteNetworkPanel;

  private static Runnable updatePileOnFiniteNetworkPanel;

  /**
   * All three cards are built up front, whatever the variant's mode, so switching modes later only
   * needs a card change and no rebuild.
   */
  public TaspieCalculationParametersDataPanel(TaspieVariant variant) {
    super(Resource.getLabel("panel_data_param_calcul"), variant);

    // Ajout des 3 parties d'interface qui se succederont au centre du panneau

    this.mainParametersPanel.add(getSinglePilePanel(), PIEU_ISOLE);
    // Each builder also assigns its static update runnable, so this order only sets the card order
    // inside the layout.
    this.mainParametersPanel.add(getPileOnInfiniteNetworkPanel(), PIEU_ET_MAILLE_INFINIE);
    this.mainParametersPanel.add(getPileOnFiniteNetworkPanel(), PIEU_ET_MAILLE_FINIE);

    // The card panel asks for 600x600 but accepts as little as 300x300 when space is short.
    this.mainParametersPanel.setPreferredSize(new Dimension(600, 600));
    this.mainParametersPanel.setMinimumSize(new Dimension(300, 300));

    // On affiche proprement la partie d'interface correspondant au mode du calcul de la variante en cours

    JPanel wrapingPanel = new JPanel(new FlowLayout());
    // JPanel's default layout is FlowLayout, as is the inner wrapper's, so both keep the card
    // panel at its preferred size instead of stretching it to the central area.
    wrapingPanel.add(this.mainParametersPanel);
    JPanel wrapWrapingPanel = new JPanel();
    wrapWrapingPanel.add(wrapingPanel);
    addCentralPanel(wrapWrapingPanel);
    // SINGLE_PILE maps to PIEU_ISOLE, PILE_ON_INFINITE_NETWORK to PIEU_ET_MAILLE_INFINIE, and any
    // other mode to PIEU_ET_MAILLE_FINIE; updateDataPanel repeats this mapping.
    if (this.variant.getPileMode() == PileMode.SINGLE_PILE) {
      this.mainCardLayout.show(this.mainParametersPanel, PIEU_ISOLE);
    }
    else if (this.variant.getPileMode() == PileMode.PILE_ON_INFINITE_NETWORK) {
      this.mainCardLayout.show(this.mainParametersPanel, PIEU_ET_MAILLE_INFINIE);
    }
    else {
      this.mainCardLayout.show(this.mainParametersPanel, PIEU_ET_MAILLE_FINIE);
    }
  }

  /**
   * Actualise les donnees de la variante et notifie le panneau de saisie
   */
  private void calculateEqYpAndNotify() {
    // Both recomputations run before notifyInputPanel, so whatever the input panel reads back
    // already reflects the new input. Most field listeners in this file funnel through this
    // method.
    this.variant.calculateEQPieu();
    this.variant.calculateYpMax();
    notifyInputPanel();
  }

  /**
   * Constructeur du panneau d'une carte du cardlayout principal
   *
   * @return Modele de panneau d'une carte du cardlayout principal
   */
  private JPanel getMainPanel() {
    // Each mode card starts from this stack with a 50-pixel gap at the top, so the three cards
    // line up the same way.
    JPanel mainPanel = new VerticalStackPanel();
    mainPanel.add(Box.createVerticalStrut(50));
    return mainPanel;
  }

  /**
   * Permet de recuperer le panneau comportant le bouton pour afficher les parametres avances, quelque soit le type
   * d'interface affichee
   *
   * @param advancedParametersButtonActionListener l'ActionListener associe au bouton
   * @return le panneau comportant le bouton
   */
  private JPanel getAdvancedParametersButtonPanel(ActionListener advancedParametersButtonActionListener) {
    // The empty panel fills the left cell of the 1x2 grid, pushing the button into the right half
    // of a 430x30 strip.
    JPanel advancedParametersButtonPanel = new JPanel(new GridLayout(1, 2));
    JButton buttonAdvancedParameters = new JButton(Resource.getLabel("modifier___"));
    buttonAdvancedParameters.addActionListener(advancedParametersButtonActionListener);
    advancedParametersButtonPanel.add(new JPanel());
    advancedParametersButtonPanel.add(buttonAdvancedParameters);
    advancedParametersButtonPanel.setPreferredSize(new Dimension(430, 30));
    return advancedParametersButtonPanel;
  }
  /**
   * Builds the isolated-pile card: one head-load spinner plus the advanced-parameters button, and
   * registers updateSinglePilePanel.
   */
  private JPanel getSinglePilePanel() {
    // Panneau principal (CardLayout) si mode MODE_PIEU_ISOLE
    JPanel mainPanelInterface = getMainPanel();
    JPanel pilePanel = new JPanel(new GridLayout(1, 2));
    pilePanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, ""));
    GUIFactory.PJLabel labelHeadLoad = GUIFactory.createLabel("charge_moyenne_tete_pieu_resume",
        "charge_moyenne_tete_pieu");
    // The head load may be negative, down to -1e5 and up to 1e5 in steps of 10; isCorrectlyFilled
    // treats positive and negative loads with different checks.
    JSpinner spinnerHeadLoad = GUIFactory.createSpinnerNum(this.variant.getPile().getHeadLoad(),
        -1.e5, 1.e5, 10.0, 100, GUIFactory.DECIMAL_FORMATTER_0);
    // The guard stops writes when this card is hidden. updateDataPanel calls setValue on every
    // card's spinners, and without the guard a hidden card could overwrite the variant and trigger
    // a recalculation.
    spinnerHeadLoad.addChangeListener(event -> {
      if (this.mainCardLayout.getLastShownCard().equals(PIEU_ISOLE)) {
        this.variant.getPile().setHeadLoad((Double) spinnerHeadLoad.getValue());
        calculateEqYpAndNotify();
      }
    });
    pilePanel.add(labelHeadLoad);
    pilePanel.add(spinnerHeadLoad);
    mainPanelInterface.add(pilePanel);
    mainPanelInterface.add(Box.createVerticalStrut(10));

    // Gestion des parametres avances si MODE_PIEU_ISOLE
    JPanel pieuIsoleActionPanel = getAdvancedParametersButtonPanel(e -> {
      // Ctrl+click opens the engine chooser instead of the advanced dialog. The constructor shows
      // the chooser, and the input panel is refreshed afterwards, excluding this data panel.
      if ((e.getModifiers() & ActionEvent.CTRL_MASK) != 0) {
        new EngineChooseDialog();
        MainFrame.getMainFrame().getInputPanel().updateAllWithoutDataPanel(TaspieCalculationParametersDataPanel.this);
      }
      else {
        new PieuIsoleAdvancedParametersDialog();
      }
    });
    mainPanelInterface.add(pieuIsoleActionPanel);
    // Re-reads the head load from the variant; the change event it may fire is allowed through
    // only while PIEU_ISOLE is the shown card.
    updateSinglePilePanel = () -> spinnerHeadLoad.setValue(this.variant.getPile().getHeadLoad());
    return mainPanelInterface;
  }

  /**
   * Builds the infinite-mesh card: mesh sizes and service load, calculation type, EQPieu box,
   * geogrid box and the advanced button, and registers updatePileOnInfiniteNetworkPanel.
   */
  private JPanel getPileOnInfiniteNetworkPanel() {
    JPanel mainPanelInterface = getMainPanel();
    // Parametres de la maille si MODE_PIEU_ET_MAILLE_INFINIE
    DataPresenterPanel geometricalCharactsPanel = new DataPresenterPanel(PIEU_ET_MAILLE_INFINIE, 3,
        "parametres_maille_taspie");
    // Mesh sizes are limited to 0..100 in steps of 1 with two decimals. isCorrectlyFilled still
    // rejects 0, so the spinner's lower bound is not a valid value.
    geometricalCharactsPanel.addDataRow("dimension_maille_x", this.variant.getXmaille(), 0.0, 100.0,
        1.0, GUIFactory.DECIMAL_FORMATTER_00, x -> this.variant.setXmaille(x), () -> this.variant.getXmaille());
    geometricalCharactsPanel.addDataRow("dimension_maille_y", this.variant.getYmaille(), 0.0, 100.0,
        1.0, GUIFactory.DECIMAL_FORMATTER_00, y -> this.variant.setYmaille(y), () -> this.variant.getYmaille());
    // This overload takes a separate tooltip key and no range, so it uses DataPresenterPanel's
    // default -100000..100000 with step 10. isCorrectlyFilled rejects a negative service load.
    geometricalCharactsPanel.addDataRow("charge_moyenne_sommet_maille_resume",
        "charge_moyenne_sommet_maille", this.variant.getChargeService(), GUIFactory.DECIMAL_FORMATTER_0,
        value -> this.variant.setChargeService(value), () -> this.variant.getChargeService());
    mainPanelInterface.add(geometricalCharactsPanel);
    mainPanelInterface.add(Box.createVerticalStrut(10));
    // Gestion du type de calcul si MODE_PIEU_ET_MAILLE_INFINIE
    JPanel typeCalculPanel = new JPanel(new GridLayout(1, 2));
    typeCalculPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, ""));
    JPanel titleTypeCalculPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    JLabel titleTypeCalcul = new JLabel(Resource.getLabel("type_calcul"), SwingConstants.LEFT);
    JButton buttonHelpImage = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(.4f));
    buttonHelpImage.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // When the manager's language is "FR" the French figure is shown, otherwise the English
        // one; the other two help buttons use the same switch.
        GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_type_calcul_taspie", false,
            MainFrame.getMainFrame().getManager().getLangue().equals("FR")
                ? Images.TASPIE_TYPE_CALCUL_FIG6.getIcon(.8f).getImage()
                : Images.TASPIE_TYPE_CALCUL_FIG6_EN.getIcon(.8f).getImage());
      }
    });
    titleTypeCalculPanel.add(titleTypeCalcul);
    titleTypeCalculPanel.add(Box.createHorizontalStrut(20));
    titleTypeCalculPanel.add(buttonHelpImage);
    JComboBox<String> typeCalculBox = GUIFactory.createComboBox(
        new String[] {Resource.getLabel("calcul_deformation_imposee"),
            Resource.getLabel("calcul_contrainte_imposee")});
    // The type is stored as 1 or 2 and the combo index as 0 or 1: type 1 selects the
    // imposed-deformation entry, type 2 the imposed-stress entry.
    typeCalculBox.setSelectedIndex(this.variant.getTypeContrainte() - 1);
    typeCalculPanel.add(titleTypeCalculPanel);
    typeCalculPanel.add(typeCalculBox);
    mainPanelInterface.add(typeCalculPanel);
    mainPanelInterface.add(Box.createVerticalStrut(10));
    // Panneau eqpieu
    JPanel eqPieuPanel = new JPanel(new GridLayout(2, 2));
    eqPieuPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, ""));
    JPanel titleEqPieuPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    JLabel titleEqPieu = new JLabel(Resource.getLabel("eqpieu_taspie"));
    titleEqPieu.setToolTipText(Resource.getLabel("commentaire_eqpieu_taspie"));
    JButton buttonHelpEqpieu = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(.4f));
    buttonHelpEqpieu.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_eqpieu_taspie", false,
            MainFrame.getMainFrame().getManager().getLangue().equals("FR")
                ? Images.TASPIE_EQPIEU_FIG7.getIcon(1f).getImage()
                : Images.TASPIE_EQPIEU_FIG7_EN.getIcon(1f).getImage());
      }
    });
    titleEqPieuPanel.add(titleEqPieu);
    titleEqPieuPanel.add(Box.createHorizontalStrut(7));
    titleEqPieuPanel.add(buttonHelpEqpieu);
    SmartCardLayout eqPieuCardLayout = new SmartCardLayout();
    JPanel eqPieuValuePanel = new JPanel(eqPieuCardLayout);
    // EQPieu is edited between 0 and 1 in steps of 0.01, the same range isCorrectlyFilled accepts
    // on this card.
    JSpinner eqPieuSpinner = GUIFactory.createSpinnerNum(this.variant.getEQPieu(), 0.0, 1.0, 0.01,
        100, GUIFactory.DECIMAL_FORMATTER_00);
    // Writes only while the infinite-mesh card is shown, for the same reason as the head-load
    // spinner.
    eqPieuSpinner.addChangeListener(event -> {
      if (this.mainCardLayout.getLastShownCard().equals(PIEU_ET_MAILLE_INFINIE)) {
        this.variant.setEqPieu((Double) eqPieuSpinner.getValue());
        calculateEqYpAndNotify();
      }
    });

    // The automatic card shows EQPieu read from the variant at each getText call, formatted with
    // two decimals; if formatting throws ParseException the label shows "#".
    GUIFactory.PJLabel eqPieuLabel = new GUIFactory.PJLabel(new ReadOnlyLabelModel() {
      @Override
      public String getText() {
        String ret;
        try {
          ret = GUIFactory.DECIMAL_FORMATTER_00.valueToString(TaspieCalculationParametersDataPanel.this.variant.getEQPieu());
        }
        catch (ParseException e) {
          ret = "#";
        }

        return ret;
      }
    }, SwingConstants.RIGHT);
    eqPieuLabel.setToolTipText(Resource.getLabel("commentaire_eqpieu_taspie"));

    // Both values share one cell of the 2x2 grid; only the card changes between auto and manual,
    // so the layout never shifts.
    eqPieuValuePanel.add(eqPieuLabel, EQPIEU_AUTOMATIQUE);
    eqPieuValuePanel.add(eqPieuSpinner, EQPIEU_MANUEL);
    if (this.variant.isEqPieuAutoCalculated()) {
      eqPieuCardLayout.show(eqPieuValuePanel, EQPIEU_AUTOMATIQUE);
    }
    else {
      eqPieuCardLayout.show(eqPieuValuePanel, EQPIEU_MANUEL);
    }

    JRadioButton eqPieuAutoButton = GUIFactory.createRadioButton("eqpieu_automatique_taspie");
    eqPieuAutoButton.setToolTipText(Resource.getLabel("commentaire_eqpieu_automatique_taspie"));
    JRadioButton eqPieuMdfButton = GUIFactory.createRadioButton("eqpieu_manuel_taspie");
    ButtonGroup eqPieuButtonGroup = new ButtonGroup();
    eqPieuButtonGroup.add(eqPieuAutoButton);
    eqPieuButtonGroup.add(eqPieuMdfButton);
    // The two radios start from the variant's flag, and the ButtonGroup keeps exactly one of them
    // selected afterwards.
    eqPieuAutoButton.setSelected(this.variant.isEqPieuAutoCalculated());
    eqPieuMdfButton.setSelected(!this.variant.isEqPieuAutoCalculated());
    // Switching to auto stores the flag, sets EQPieu from calculateEQPieu's return value,
    // recomputes both values and repaints, so the read-only label shows the new figure.
    eqPieuAutoButton.addActionListener(event -> {
      if (eqPieuAutoButton.isSelected()) {
        eqPieuCardLayout.show(eqPieuValuePanel, EQPIEU_AUTOMATIQUE);
        this.variant.setEqPieuAutoCalculated(true);
        this.variant.setEqPieu(this.variant.calculateEQPieu());
        calculateEqYpAndNotify();
        TaspieCalculationParametersDataPanel.this.repaint();
      }
    });
    // Switching to manual first loads the spinner with the current EQPieu, so the user starts
    // editing from the last computed value rather than a stale spinner value.
    eqPieuMdfButton.addActionListener(event -> {
      if (eqPieuMdfButton.isSelected()) {
        eqPieuCardLayout.show(eqPieuValuePanel, EQPIEU_MANUEL);
        this.variant.setEqPieuAutoCalculated(false);
        eqPieuSpinner.setValue(this.variant.getEQPieu());
        calculateEqYpAndNotify();
        TaspieCalculationParametersDataPanel.this.repaint();
      }
    });
    eqPieuPanel.add(titleEqPieuPanel);
    eqPieuPanel.add(eqPieuValuePanel);
    eqPieuPanel.add(eqPieuAutoButton);
    eqPieuPanel.add(eqPieuMdfButton);
    // Panneau geogrille
    JPanel geogridPanel = new VerticalStackPanel();
    // The checkbox starts from the variant's geogrid flag, but the next two lines disable it and
    // set that flag to false each time the card is built.
    JCheckBox useGeogrilleCheckBox = GUIFactory.createCheckBox("renfort_geogrille", null,
        this.variant.isGeogridActivated(), "renfort_geogrille");
    // Geogrille non gerée --> Checkbox grisée
    useGeogrilleCheckBox.setEnabled(false);
    // With the flag false, the geogrid rows and their help button start hidden through the
    // setVisible calls below.
    this.variant.setIsGeogridActivated(false);
    JButton buttonHelpGeogrill = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(.4f));
    buttonHelpGeogrill.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_geogrille_taspie", false,
            MainFrame.getMainFrame().getManager().getLangue().equals("FR")
                ? Images.TASPIE_GEOGRILLE_FIG5.getIcon(1f).getImage()
                : Images.TASPIE_GEOGRILLE_FIG5_EN.getIcon(1f).getImage());
      }
    });

    // Titre du panneau
    JPanel useGeogrillePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    useGeogrillePanel.add(GUIFactory.createPanel(
        new Component[] {useGeogrilleCheckBox, Box.createHorizontalStrut(10), buttonHelpGeogrill}));
    geogridPanel.add(useGeogrillePanel);
    geogridPanel.setBorder(
        BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("geogrille")));
    // Parametres geogrille
    DataPresenterPanel geogridParametersValuePanel = new DataPresenterPanel(PIEU_ET_MAILLE_INFINIE, 5, "");
    // No range is passed for these rows, so every geogrid field uses the default -100000..100000
    // with step 10.
    geogridParametersValuePanel.setBorder(BorderFactory.createEmptyBorder());
    geogridParametersValuePanel.addDataRow("cote_z_m", this.variant.getGeogridLevel(),
        GUIFactory.DECIMAL_FORMATTER_00, x -> this.variant.setGeogridLevel(x),
        () -> this.variant.getGeogridLevel());
    // When X is set to a nonzero value while Y is still 0, Y is seeded with twice X (X = 1.5 gives
    // Y = 3.0) and the spinners are refreshed to show it. A later Y change is never overwritten.
    geogridParametersValuePanel.addDataRow("largeur_geogrille_x_m",
        this.variant.getGeogridXSize(), GUIFactory.DECIMAL_FORMATTER_00, x -> {
          this.variant.setGeogridXSize(x);
          if (this.variant.getGeogridXSize() != 0.0
              && this.variant.getGeogridYSize() == 0.0) {
            this.variant.setGeogridYSize(x * 2.0);
            geogridParametersValuePanel.updateSpinners();
          }
        }, () -> this.variant.getGeogridXSize());

    geogridParametersValuePanel.addDataRow("largeur_geogrille_y_m",
        this.variant.getGeogridYSize(), GUIFactory.DECIMAL_FORMATTER_00, x -> this.variant.setGeogridYSize(x),
        () -> this.variant.getGeogridYSize());
    geogridParametersValuePanel.addDataRow("rigidite_geogrille_x_kN_par_m",
        this.variant.getGeogridXRigidity(),
        GUIFactory.DECIMAL_FORMATTER_00, x -> this.variant.setGeogridXRigidity(x),
        () -> this.variant.getGeogridXRigidity());
    geogridParametersValuePanel.addDataRow("rigidite_geogrille_y_kN_par_m",
        this.variant.getGeogridYRigidity(),
        GUIFactory.DECIMAL_FORMATTER_00, x -> this.variant.setGeogridYRigidity(x),
        () -> this.variant.getGeogridYRigidity());
    geogridPanel.add(geogridParametersValuePanel);
    // Listener si coche ou non pour update des spinner
    useGeogrilleCheckBox.addActionListener(event -> {
      // Storing the flag first lets the two setVisible calls read it back from the variant,
      // keeping the widgets and the model in step.
      this.variant.setIsGeogridActivated(useGeogrilleCheckBox.isSelected());
      geogridParametersValuePanel.setVisible(this.variant.isGeogridActivated());
      buttonHelpGeogrill.setVisible(this.variant.isGeogridActivated());
      notifyInputPanel();
    });
    // Initial visibility follows the variant's flag, which was set to false just above.
    geogridParametersValuePanel.setVisible(this.variant.isGeogridActivated());
    buttonHelpGeogrill.setVisible(this.variant.isGeogridActivated());

    // Les panneaux eqpieu et geogrille ne sont affiches qu'en contrainte imposee
    typeCalculBox.addItemListener(event -> {
      // The listener does not check the item state, so it runs for both the deselection and the
      // selection event of one change. Each run reads the current index, so both runs store the
      // same type.
      if (this.mainCardLayout.getLastShownCard().equals(PIEU_ET_MAILLE_INFINIE)) {
        this.variant.setTypeContrainte(typeCalculBox.getSelectedIndex() + 1);
        eqPieuPanel.setVisible(this.variant.getTypeContrainte() == 2);
        geogridPanel.setVisible(this.variant.getTypeContrainte() == 2);
        calculateEqYpAndNotify();
        TaspieCalculationParametersDataPanel.this.repaint();
      }
    });
    // The EQPieu and geogrid boxes are shown only for type 2, matching the item listener above.
    eqPieuPanel.setVisible(this.variant.getTypeContrainte() == 2);
    geogridPanel.setVisible(this.variant.getTypeContrainte() == 2);
    mainPanelInterface.add(eqPieuPanel);
    mainPanelInterface.add(Box.createVerticalStrut(10));
    mainPanelInterface.add(geogridPanel);
    mainPanelInterface.add(Box.createVerticalStrut(10));
    // Without Ctrl, the dialog follows the calculation type: type 1 opens the imposed-deformation
    // dialog, any other value opens the imposed-stress dialog.
    JPanel infiniteNetworkActionPanel = getAdvancedParametersButtonPanel(event -> {
      if ((event.getModifiers() & ActionEvent.CTRL_MASK) != 0) {
        new EngineChooseDialog();
        MainFrame.getMainFrame().getInputPanel().updateAllWithoutDataPanel(TaspieCalculationParametersDataPanel.this);
      }
      else {
        if (this.variant.getTypeContrainte() == 1) {
          new PieuMailleDallageAdvancedParametersDialog();
        }
        else {
          new PieuMailleRemblaiAdvancedParametersDialog();
        }
      }
    });

    mainPanelInterface.add(infiniteNetworkActionPanel);
    updatePileOnInfiniteNetworkPanel = () -> {
      // On refresh, the geogrid rows are shown only when both the deep-layer flag and the geogrid
      // flag are set, a stricter rule than the checkbox listener's, which tests the geogrid flag
      // alone.
      geogridParametersValuePanel.setVisible(
          TaspieCalculationParametersDataPanel.this.variant.isDeepLayerActivated() && this.variant.isGeogridActivated());
      geogridParametersValuePanel.updateSpinners();

      // The EQPieu card, spinner and radios are re-synced from the variant; the radios'
      // setSelected calls do not fire their action listeners, so no recalculation follows.
      eqPieuCardLayout.show(eqPieuValuePanel,
          TaspieCalculationParametersDataPanel.this.variant.isEqPieuAutoCalculated() ? EQPIEU_AUTOMATIQUE
              : EQPIEU_MANUEL);
      eqPieuSpinner.setValue(TaspieCalculationParametersDataPanel.this.variant.getEQPieu());
      eqPieuAutoButton.setSelected(TaspieCalculationParametersDataPanel.this.variant.isEqPieuAutoCalculated());
      eqPieuMdfButton.setSelected(!TaspieCalculationParametersDataPanel.this.variant.isEqPieuAutoCalculated());
      geometricalCharactsPanel.updateSpinners();
      // Resetting the combo fires the item listener only on a real change, and that listener
      // writes only while this card is shown.
      typeCalculBox.setSelectedIndex(this.variant.getTypeContrainte() - 1);
    };

    return mainPanelInterface;
  }

  /**
   * Builds the finite-mesh card: four sole and pile rows plus an advanced button that always opens
   * the imposed-stress dialog, with no Ctrl branch.
   */
  private JPanel getPileOnFiniteNetworkPanel() {
    JPanel mainPanelInterface = getMainPanel();
    DataPresenterPanel dataPresenterPanel = new DataPresenterPanel(PIEU_ET_MAILLE_FINIE, 4, "");
    dataPresenterPanel.addDataRow("taspie_aire_semelle_m2", this.variant.getSoleArea(),
        GUIFactory.DECIMAL_FORMATTER_00, a -> this.variant.setSoleArea(a), () -> this.variant.getSoleArea());
    dataPresenterPanel.addDataRow("taspie_perimetre_semelle_m",
        this.variant.getSolePerimeter(), GUIFactory.DECIMAL_FORMATTER_00, p -> this.variant.setSolePerimeter(p),
        () -> this.variant.getSolePerimeter());
    // The spinner yields a double, which is cast to int before storing, so 3.9 would be stored as
    // 3 piles.
    dataPresenterPanel.addDataRow("taspie_nombre_pieu", this.variant.getPileCount(),
        GUIFactory.INTEGER_FORMATTER, p -> this.variant.setPileCount((int) p), () -> this.variant.getPileCount());
    dataPresenterPanel.addDataRow("taspie_charge_verticale_semelle_kN",
        this.variant.getSoleVerticalLoad(), GUIFactory.DECIMAL_FORMATTER_00, s -> this.variant.setSoleVerticalLoad(s),
        () -> this.variant.getSoleVerticalLoad());
    mainPanelInterface.add(dataPresenterPanel);
    mainPanelInterface.add(Box.createVerticalStrut(10));
    // Two 10-pixel struts give a 20-pixel gap above the button.
    mainPanelInterface.add(Box.createVerticalStrut(10));
    JPanel pieuMailleRemblaiActionPanel = getAdvancedParametersButtonPanel(
        event -> new PieuMailleRemblaiAdvancedParametersDialog());
    mainPanelInterface.add(pieuMailleRemblaiActionPanel);
    // Only the four rows need re-syncing; the card has no radios or combo box.
    updatePileOnFiniteNetworkPanel = () -> dataPresenterPanel.updateSpinners();
    return mainPanelInterface;
  }

  @Override
  public void clearSelections() {

  }

  @Override
  public Sequence<ViewType> getViewTypes() {
    // This panel offers a single view, which getDefaultViewType also returns.
    return new SmartList().add2(ViewType.GLOBAL_FRONT_REAL_VIEW);
  }

  @Override
  public ViewType getDefaultViewType() {
    return ViewType.GLOBAL_FRONT_REAL_VIEW;
  }

  @Override
  public CoordinateSystemInfo getCoordinateSystemInfo(ViewType view, VisibilityProvider objectVisibilityProvider) {
    // L and R are the left and right half-widths of the drawn domain; the block below widens one
    // of them by the horizontal offset of an inclined pile.
    double L = 6.67;
    double R = 6.67;
    // The first and last cotations give the vertical span used for the offset; an empty array
    // makes the index lookup throw, which the catch below absorbs.
    double[] pileCotation = this.variant.getTerrain().getCotationList();
    try {
      // Angles of exactly ±90 degrees are skipped, so tan is never evaluated where it diverges.
      if (this.variant.getPile().getInclinaison() > -90 && this.variant.getPile().getInclinaison() < 90) {
        if (this.variant.getPile().getInclinaison() < 0.0) {
          // A negative inclination widens the left side: with cotations 0 and -10 and an
          // inclination of -45, L = 6.67 + 10 x tan(45°) = 16.67, while R stays 6.67.
          L += (pileCotation[0] - pileCotation[pileCotation.length -1]) * Math.tan(
              -this.variant.getPile().getInclinaison() * Math.PI / 180.0);
        }
        else {
          R += (pileCotation[0] - pileCotation[pileCotation.length -1]) * Math.tan(
              this.variant.getPile().getInclinaison() * Math.PI / 180.0);
        }
      }
    }
    catch(IndexOutOfBoundsException e) {
      // Terrain sans cotes : pas d'elargissement du domaine
    }
    // With L = R = 6.67, xmin = 8.67 - 6.67 - 2 = 0 and xmax = 8.67 + 6.67 + 10.67 = 26.01.
    double xmin = 8.67 - L - 2.0;
    double xmax = 8.67 + R + 10.67; // Ajout d'une distance entre le domaine droit et la courbe de tassement

    // The bottom is the cotation of the last soil layer; with no layers, ymin equals the reference
    // cotation, so the vertical span collapses to zero.
    double ymin = !this.variant.getTerrain().isEmpty()
        ? this.variant.getTerrain().getCotationAt(this.variant.getTerrain().getSoilLayerCount() -1)
        : this.variant.getTerrain().getReferenceCotation()
        ;

    double ymax = this.variant.getTerrain().getReferenceCotation();
    GraphicalBounds graphicalBounds = new DefaultGraphicalBounds(xmin, xmax, ymin, ymax);
    // The settlement curve's box, from x = 8.67 to 15.33, is merged only when the curve is visible
    // and imposed settlement is active; otherwise the terrain bounds stand alone.
    if (objectVisibilityProvider.isFoxtaObjectVisible(this.variant.getSettlementCurve())
        && this.variant.isTassementImposeActive()) {
      DefaultGraphicalBounds settlementCurveGraphicalBounds = new DefaultGraphicalBounds(8.67, 15.33, ymin,
          this.variant.getTerrain().getReferenceCotation());
      graphicalBounds.setAsUnionWith(settlementCurveGraphicalBounds);
    }
    // Vertical system with Z increasing upward, no horizontal type, axes labelled X and Z.
    return CoordinateSystemInfoBuilder.instance()
        .setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.VERTICAL)
        .setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.N_A)
        .setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS)
        .setHorizontalLabel("X").setVerticalLabel("Z").setGraphicalBounds(graphicalBounds).build();
  }

  @Override
  public LocalTransformSpecification getLocalTransformSpecification(ViewType view) {
    return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
  }

  /**
   * Returns false at the first failed rule. The mode-specific checks come first, then the
   * isolated-pile bearing check, the step count, and finally the old-engine parameters.
   */
  @Override
  public boolean isCorrectlyFilled() {
    // On the infinite mesh, both mesh sizes must be above 0, the service load at least 0 and
    // EQPieu within [0, 1]. In the other two modes, the negative-friction coefficient must lie in
    // (0, 1].
    if (this.variant.getPileMode() == PileMode.PILE_ON_INFINITE_NETWORK) {
      if (this.variant.getXmaille() <= 0.0 || this.variant.getYmaille() <= 0.0) {
        return false;
      }
      if (this.variant.getChargeService() < 0.0) {
        return false;
      }
      if (this.variant.getEQPieu() < 0.0 || this.variant.getEQPieu() > 1.0) {
        return false;
      }
    }
    else {
      // Verification du coefficient de frottement negatif
      if (this.variant.getCoefficientFrottementNegatif() <= 0.0
          || this.variant.getCoefficientFrottementNegatif() > 1.0) {
        return false;
      }
    }

    // The isolated-pile case compares the head load with the shaft friction summed over all layers
    // plus the tip resistance.
    if (this.variant.getPileMode() == PileMode.SINGLE_PILE) {
      double fsltot = 0.;      // - Resistance totale par frottement au fut
      double fpl = 0.;
      double kf2 = 0.;
      double kp2 = 0.;
      double perimetreCalcul;

      // z tracks the top of the current layer, starting at the reference cotation and stepping
      // down to each layer's cotation.
      double z = this.variant.getTerrain().getReferenceCotation();
      for(int i=0; i<this.variant.getTerrain().getSoilLayerCount(); i++) {

        // Circular piles use π times the diameter, taken as a constant or per layer; otherwise the
        // constant perimeter or the layer's own perimeter is used.
        if(this.variant.getPile().isCircular()) {
          double diametreCalcul;

          if(this.variant.isDiametreConstant()) {
            diametreCalcul = this.variant.getDiametreConstant();
          }
          else {
            diametreCalcul = this.variant.getTerrain().getSoilLayerAt(i).getPileDiameter();
          }
          perimetreCalcul = Math.PI*diametreCalcul;
        }
        else if(this.variant.isPerimetreConstant()) {
          perimetreCalcul = this.variant.getPerimetreConstant();
        }
        else {
          perimetreCalcul = this.variant.getTerrain().getSoilLayerAt(i).getPilePerimeter();
        }

        // Thickness is the previous level minus this layer's cotation: with reference 0 and
        // cotations -3 and -8, the layers are 3 m and 5 m thick.
        double epaisseurCouche = z - this.variant.getTerrain().getCotationAt(i);
        z = this.variant.getTerrain().getCotationAt(i);

        // kf2 is declared outside the loop, so a law that sets nothing (the default branch) keeps
        // the value from the previous layer, or 0 for the first layer.
        switch(this.variant.getLateralFrictionMobilisationLaw()) {
          case MONNET:
          case FRANK_ET_ZHAO: {
            kf2 = this.variant.getFrottementsPressioAt(i).getFrottement();
            break;
          }
          case POINT_PAR_POINT: {
            // Sans point saisi, on garde le frottement de la couche precedente
            List2<Object[]> points = this.variant.getFrottementPpPAt(i);
            if(points!=null && !points.isEmpty()) {
              Object[] lastPoint = points.get(points.size()-1);
              // For point-by-point input, the friction comes from index 2 of the layer's last
              // point, read as a Double.
              kf2 = (Double) lastPoint[2];
            }
            break;
          }
          case SAISIE_ASSISTEE: {
            kf2 = this.variant.getTerrain().getSoilLayerAt(i).getKf2();
            break;
          }
          default:
            break;
        }

        // With a diameter of 0.5 (perimeter 1.571), kf2 = 50 over 3 m gives 235.6 and kf2 = 80
        // over 5 m gives 628.3, so fsltot ≈ 863.9.
        fsltot += kf2*perimetreCalcul*epaisseurCouche;
      }

      double surfacePieu;
      // The tip section comes from the deepest layer unless a constant diameter or section is set.
      // With no layers and no constant, the check returns false, since there is no layer to read.
      if(this.variant.getPile().isCircular()) {
        double diamcal;

        if(this.variant.isDiametreConstant()) {
          diamcal = this.variant.getDiametreConstant();
        }
        else if(this.variant.getTerrain().isEmpty()) {
          return false;
        }
        else {
          diamcal = this.variant.getTerrain().getSoilLayerAt(this.variant.getTerrain().getSoilLayerCount()-1).getPileDiameter();
        }
        surfacePieu = Math.PI*Math.pow(diamcal, 2.0)/4.0;
      }
      else if(this.variant.isSectionConstante()) {
        surfacePieu = this.variant.getSectionConstante();
      }
      else if(this.variant.getTerrain().isEmpty()) {
        return false;
      }
      else {
        surfacePieu = this.variant.getTerrain().getSoilLayerAt(this.variant.getTerrain().getSoilLayerCount()-1).getPileSection();
      }

      // Tip stress kp2 follows the same law switch; a missing point-by-point value or an unlisted
      // law leaves it at 0.
      switch(this.variant.getLateralFrictionMobilisationLaw()) {
        case MONNET:
        case FRANK_ET_ZHAO: {
          kp2 = this.variant.getContraintePointe();
          break;
        }
        case POINT_PAR_POINT: {
          // The last tip-stress point is read at index count - 1, and its value sits at index 1.
          double[] lastPoint = this.variant.getContraintePpPAt(this.variant.getNbContraintesPpP()-1);
          if(lastPoint!=null) {
            kp2 = lastPoint[1];
          }
          break;
        }
        case SAISIE_ASSISTEE: {
          kp2 = this.variant.getContraintePointeQp2();
          break;
        }
        default:
          break;
      }

      double hd = this.variant.getPile().getHeadLoad();
      // Continuing the example with a diameter of 0.5 (section 0.196) and kp2 = 2000, kptot ≈
      // 392.7, so a downward load of 1000 passes (below 1256.6) and 1300 fails.
      double kptot = kp2*surfacePieu;

      // Effort en tete descendant : resistance tangentielle + resistance de pointe insuffisantes
      if(hd > 0.0 && hd >= fsltot + (fpl + kptot)) {
        return false;
      }

      // Effort en tete remontant : resistance tangentielle insuffisante
      if(hd < 0.0 && Math.abs(hd)>=fsltot) {
        // For an upward load only friction resists: hd = -900 fails against fsltot ≈ 863.9, while
        // hd = -800 passes.
        return false;
      }
    }

    // The step count must lie in 1..1000, the same range the advanced dialogs' spinner allows.
    if (this.variant.getNbPasCalcul() <=0 || this.variant.getNbPasCalcul() >1000){
      return false;
    }

    // These checks apply only when the old engine is used; they mirror the fields that the
    // advanced dialogs show only for that engine.
    if (this.variant.shouldUseOldEngine()){
      if(this.variant.getYpMin()<=0){
        return false;
      }
      if(this.variant.getYpMax()<=this.variant.getYpMin()){
        return false;
      }

      // Imposed-deformation checks need xMax above xMin and nxPas in 1..100000.
      if (this.variant.isTypeDallage()){
        if (this.variant.getXMax() <=this.variant.getXMin()){
          return false;
        }

        if (this.variant.getNxPas() <=0 || this.variant.getNxPas() >100000){
          return false;
        }
      }

      // Imposed-stress checks: coefYmin and coefR must lie strictly between 0 and 1, nrPas and
      // nChange in 1..1000, and nyMin in 1..100000. The coefYmin spinner allows 0, which fails
      // here.
      if (this.variant.isTypeRemblai()){

        if(this.variant.getCoefYmin() <=0. || this.variant.getCoefYmin()>=1){
          return false;
        }
        if(this.variant.getCoefR() <=0. || this.variant.getCoefR() >=1){
          return false;
        }
        if(this.variant.getNrPas() <=0 || this.variant.getNrPas() >1000){
          return false;
        }
        if (this.variant.getNyMin() <=0 || this.variant.getNyMin() >100000){
          return false;
        }
        if(this.variant.getNChange() <=0 || this.variant.getNChange() >1000){
          return false;
        }
      }
    }

    return true;
  }

  @Override
  public String getErrorTooltip() {
    return Resource.getLabel("tip_taspie_onglet_param_calcul");
  }

  @Override
  public void updateDataPanel() {
    // The card is chosen before the updaters run, so only the now-shown card's listeners let the
    // setValue calls write back into the variant.
    if (this.variant.getPileMode() == PileMode.SINGLE_PILE) {
      this.mainCardLayout.show(this.mainParametersPanel, PIEU_ISOLE);
    }
    else if (this.variant.getPileMode() == PileMode.PILE_ON_INFINITE_NETWORK) {
      this.mainCardLayout.show(this.mainParametersPanel, PIEU_ET_MAILLE_INFINIE);
    }
    else {
      this.mainCardLayout.show(this.mainParametersPanel, PIEU_ET_MAILLE_FINIE);
    }
    // All three updaters run regardless of mode, keeping hidden cards current for the next mode
    // switch.
    updatePileOnInfiniteNetworkPanel.run();
    updatePileOnFiniteNetworkPanel.run();
    updateSinglePilePanel.run();
  }

  @Override
  public GraphicsPrintShot<TaspieVariant> getGraphicsPrintShot() {
    // The print shot takes the graphical panel's current visibilities and view type, so it prints
    // what is on screen.
    return new TaspieGraphicsPrintShot(this.variant, this,
        MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(),
        MainFrame.getMainFrame().getGraphicalPanel().getViewType());
  }

  @Override
  public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(ViewType view) {
    // Terrain and pile are passed true, and the pile subdivision false.
    List2 list = new SmartList();
    list.add(new DefaultFoxtaObjectVisibility(this.variant.getTerrain(), true));
    list.add(new DefaultFoxtaObjectVisibility(this.variant.getPile(), true));
    list.add(new DefaultFoxtaObjectVisibility(this.variant.getPile().getSubdivisioning(), false));
    // The settlement curve is listed, with false, only outside the infinite-mesh mode and when
    // imposed settlement is active.
    if (this.variant.getPileMode() != PileMode.PILE_ON_INFINITE_NETWORK && this.variant.isTassementImposeActive()) {
      list.add(new DefaultFoxtaObjectVisibility(this.variant.getSettlementCurve(), false));
    }
    return list;
  }

  @Override
  public MouseHoverInfo getMouseHoverInfo(Point location, Point2D coord, ViewType view) {
    // The panel supplies no hover information and no configuration panel; callers receive null for
    // both.
    return null;
  }

  @Override
  public JPanel getConfigurationPanel(ViewType view) {
    return null;
  }

  // Classe utilisee si "CTRL" est active lors du clic pour changer de moteur de calcul
  private class EngineChooseDialog extends LoggedDialog {

    /**
     * Kept as a field so that the group listener can read this radio's state; the other radio is
     * never stored, since in a two-button group its state is the opposite.
     */
    private final JRadioButton onlyOldEngineRadioButton;

    /**
     * Builds a fixed 250x120 chooser between "old engine only" and automatic engine choice; the
     * constructor ends by showing it.
     */
    private EngineChooseDialog() {
      super(MainFrame.getMainFrame(), Resource.getLabel("choix_moteur"), true);

      // Parametrage de la fenetre

      setSize(250, 120);
      setLocationRelativeTo(MainFrame.getMainFrame());
      setResizable(false);
      setDefaultCloseOperation(DISPOSE_ON_CLOSE);

      JPanel mainPanel = new JPanel();

      // Gestion des deux boutons radio

      ListenableButtonGroup engineButtonGroup = new ListenableButtonGroup();
      // The listener is added before the radios exist, but it reads onlyOldEngineRadioButton only
      // when fired, by which time the final field has been assigned.
      engineButtonGroup.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent event) {
          TaspieCalculationParametersDataPanel.this.variant.setOnlyOldEngine(
              EngineChooseDialog.this.onlyOldEngineRadioButton.isSelected());
        }
      });
      // The variant's onlyOldEngine flag selects this radio at start, and its negation selects the
      // automatic one.
      this.onlyOldEngineRadioButton = GUIFactory.createRadioButton(mainPanel, engineButtonGroup,
          "seulement_ancien_moteur", null, null,
          TaspieCalculationParametersDataPanel.this.variant.isOnlyOldEngine());
      GUIFactory.createRadioButton(mainPanel, engineButtonGroup, "choix_automatique_moteur", null, null,
          !TaspieCalculationParametersDataPanel.this.variant.isOnlyOldEngine());

      // Bouton pour fermer la fenetre

      JButton closeButton = new JButton(Resource.getLabel("fermer"));
      closeButton.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          EngineChooseDialog.this.dispose();
        }
      });
      mainPanel.add(closeButton);

      // Affichage du contenu

      setContentPane(mainPanel);

      // The content pane is set before the dialog is shown, so it appears complete.
      setVisible(true);
    }
  }

  /**
   * Panneaux qui apparait pour le calcul "Pieu dans une maille" et "Contrainte imposee"
   */
  private class PieuMailleRemblaiAdvancedParametersDialog extends AdvancedParametersDialog {

    // Criteres de convergence

    private JSpinner ypMinSpinner;

    /**
     * Unlike the EQPieu box, these widgets are fields because resetToDefaults must reach them
     * after initializeDialog has built them.
     */
    private JSpinner ypMaxSpinner;

    private SmartCardLayout ypMaxCardLayout;

    private JPanel ypMaxValuePanel;

    private JRadioButton ypMaxAutomatiqueRadioButton;

    private JRadioButton ypMaxManuelRadioButton;

    // Parametres de calcul en contrainte imposee

    private JSpinner nrPasSpinner;

    private JSpinner coefRSpinner;

    private JSpinner nyMinSpinner;

    private JSpinner nChangeSpinner;

    private JSpinner coefYMinSpinner;

    // Noms des cartes du CardLayout

    private static final String YPMAX_AUTOMATIQUE = "YPMAX_AUTOMATIQUE";

    /**
     * Card keys for the ypMax value cell, with the same auto-or-manual pattern as the EQPieu box.
     */
    private static final String YPMAX_MANUEL = "YPMAX_MANUEL";

    /**
     * Only calls the base constructor, which calls initializeDialog and then shows the dialog;
     * nothing in this class runs after the dialog is shown.
     */
    private PieuMailleRemblaiAdvancedParametersDialog() {
      super();
    }

    /**
     * Implementation de AdvancedParametersDialog, panneau central differant a chaque appel d'un AdvancedParametersDialog
     *
     * @param paramPanel Panel principal de la dialog que l'on doit remplir
     */
    @Override
    protected void initializeDialog(JPanel paramPanel) {

      // Partie criteres de convergence

      JPanel convergenceCriterionPanel = new JPanel();
      // The convergence box stacks ypMin over the ypMax block vertically.
      convergenceCriterionPanel.setLayout(new BoxLayout(convergenceCriterionPanel, BoxLayout.Y_AXIS));

      convergenceCriterionPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,
              Resource.getLabel("intervalle_calcul")));

      JPanel ypMinPanel = new JPanel(new GridLayout(1, 2));
      ypMinPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, ""));
      GUIFactory.PJLabel ypMinLabel = GUIFactory.createLabel("ypmin_m", "tip_ypmin");

      // ypMin accepts 1e-9 to 1 in steps of 1e-8, shown in scientific notation; isCorrectlyFilled
      // requires it to be above 0 and below ypMax.
      this.ypMinSpinner = GUIFactory.createSpinnerNum(TaspieCalculationParametersDataPanel.this.variant.getYpMin(),
              0.000000001, 1.0, 0.00000001, 30, GUIFactory.SCIENTIFIC_FORMATTER_00E00);

      // Like every field in these dialogs, a change writes the value, recomputes EQPieu and YpMax,
      // and notifies, without the card guard used on the main panel.
      this.ypMinSpinner.addChangeListener(new ChangeListener() {
        @Override
        public void stateChanged(ChangeEvent e) {
          TaspieCalculationParametersDataPanel.this.variant.setYpMin((Double) PieuMailleRemblaiAdvancedParametersDialog.this.ypMinSpinner.getValue());
          TaspieCalculationParametersDataPanel.this.variant.calculateEQPieu();
          TaspieCalculationParametersDataPanel.this.variant.calculateYpMax();
          notifyInputPanel();
        }
      });
      ypMinPanel.add(ypMinLabel);
      ypMinPanel.add(this.ypMinSpinner);
      convergenceCriterionPanel.add(ypMinPanel);
      convergenceCriterionPanel.add(Box.createVerticalStrut(10));

      // Partie ypMax

      JPanel ypMaxPanel = new JPanel(new GridLayout(2, 2));
      ypMaxPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, ""));

      GUIFactory.PJLabel ypMaxLabel = GUIFactory.createLabel("ypmax_m", "tip_ypmax");
      this.ypMaxCardLayout = new SmartCardLayout();
      this.ypMaxValuePanel = new JPanel(this.ypMaxCardLayout);
      // In manual mode, ypMax can be set from 1e-5 to 1 in steps of 0.01.
      this.ypMaxSpinner = GUIFactory.createSpinnerNum(TaspieCalculationParametersDataPanel.this.variant.getYpMax(),
          0.00001, 1.0, 0.01, 30, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
      this.ypMaxSpinner.addChangeListener(new ChangeListener() {
        @Override
        public void stateChanged(ChangeEvent e) {
          TaspieCalculationParametersDataPanel.this.variant.setYpMax(
              (Double) PieuMailleRemblaiAdvancedParametersDialog.this.ypMaxSpinner.getValue());
          TaspieCalculationParametersDataPanel.this.variant.calculateEQPieu();
          TaspieCalculationParametersDataPanel.this.variant.calculateYpMax();
          notifyInputPanel();
        }
      });
      // The automatic card shows ypMax read from the variant at each getText call, with "#" when
      // formatting throws ParseException.
      GUIFactory.PJLabel ypMaxValueLabel = new GUIFactory.PJLabel(new ReadOnlyLabelModel() {

        @Override
        public String getText() {
          String ret;
          try {
            ret = GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(
                TaspieCalculationParametersDataPanel.this.variant.getYpMax());
          }
          catch (ParseException e) {
            ret = "#";
          }

          return ret;
        }
      }, SwingConstants.RIGHT);

      this.ypMaxValuePanel.add(ypMaxValueLabel, YPMAX_AUTOMATIQUE);
      this.ypMaxValuePanel.add(this.ypMaxSpinner, YPMAX_MANUEL);
      if (TaspieCalculationParametersDataPanel.this.variant.isYpMaxAutoCalculated()) {
        this.ypMaxCardLayout.show(this.ypMaxValuePanel, YPMAX_AUTOMATIQUE);
      }
      else {
        this.ypMaxCardLayout.show(this.ypMaxValuePanel, YPMAX_MANUEL);
      }
      // Gestion AUTO / MANUEL
      this.ypMaxAutomatiqueRadioButton = GUIFactory.createRadioButton("eqpieu_automatique_taspie");
      this.ypMaxManuelRadioButton = GUIFactory.createRadioButton("eqpieu_manuel_taspie");
      ButtonGroup ypMaxButtonGroup = new ButtonGroup();
      ypMaxButtonGroup.add(this.ypMaxAutomatiqueRadioButton);
      ypMaxButtonGroup.add(this.ypMaxManuelRadioButton);
      this.ypMaxAutomatiqueRadioButton.setSelected(TaspieCalculationParametersDataPanel.this.variant.isYpMaxAutoCalculated());
      this.ypMaxManuelRadioButton.setSelected(!TaspieCalculationParametersDataPanel.this.variant.isYpMaxAutoCalculated());
      // Auto mode sets ypMax from calculateYpMax's return value, then recomputes EQPieu so it
      // depends on the new ypMax, and repaints the dialog.
      this.ypMaxAutomatiqueRadioButton.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent event) {
          if (PieuMailleRemblaiAdvancedParametersDialog.this.ypMaxAutomatiqueRadioButton.isSelected()) {
            PieuMailleRemblaiAdvancedParametersDialog.this.ypMaxCardLayout.show(PieuMailleRemblaiAdvancedParametersDialog.this.ypMaxValuePanel, YPMAX_AUTOMATIQUE);
            TaspieCalculationParametersDataPanel.this.variant.setYpMaxAutoCalculated(true);
            TaspieCalculationParametersDataPanel.this.variant.setYpMax(TaspieCalculationParametersDataPanel.this.variant.calculateYpMax());
            TaspieCalculationParametersDataPanel.this.variant.calculateEQPieu();
            PieuMailleRemblaiAdvancedParametersDialog.this.repaint();
            notifyInputPanel();
          }
        }
      });
      // Manual mode loads the spinner with the current ypMax before the recalculation, so editing
      // starts from the last value.
      this.ypMaxManuelRadioButton.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent event) {
          if (PieuMailleRemblaiAdvancedParametersDialog.this.ypMaxManuelRadioButton.isSelected()) {
            PieuMailleRemblaiAdvancedParametersDialog.this.ypMaxCardLayout.show(PieuMailleRemblaiAdvancedParametersDialog.this.ypMaxValuePanel, YPMAX_MANUEL);
            TaspieCalculationParametersDataPanel.this.variant.setYpMaxAutoCalculated(false);
            PieuMailleRemblaiAdvancedParametersDialog.this.ypMaxSpinner.setValue(TaspieCalculationParametersDataPanel.this.variant.getYpMax());
            TaspieCalculationParametersDataPanel.this.variant.calculateEQPieu();
            TaspieCalculationParametersDataPanel.this.variant.calculateYpMax();
            PieuMailleRemblaiAdvancedParametersDialog.this.repaint();
            notifyInputPanel();
          }
        }
      });
      ypMaxPanel.add(ypMaxLabel);
      ypMaxPanel.add(this.ypMaxValuePanel);
      ypMaxPanel.add(this.ypMaxAutomatiqueRadioButton);
      ypMaxPanel.add(this.ypMaxManuelRadioButton);
      convergenceCriterionPanel.add(ypMaxPanel);
      // The convergence box is shown only when shouldUseOldEngine is true; isCorrectlyFilled also
      // checks these fields only in that case.
      convergenceCriterionPanel.setVisible(TaspieCalculationParametersDataPanel.this.variant.shouldUseOldEngine());
      paramPanel.add(convergenceCriterionPanel);
      paramPanel.add(Box.createVerticalStrut(10));

      // Partie type de calcul

      JPanel calculTypePanel = new JPanel();
      calculTypePanel.setLayout(new BoxLayout(calculTypePanel, BoxLayout.Y_AXIS));

      calculTypePanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,
              Resource.getLabel("parametres_calcul_contrainte_imposee")));

      // Partie nr pas

      JPanel nrPasPanel = new JPanel(new GridLayout(1, 2));
      GUIFactory.PJLabel nrPasLabel = GUIFactory.createLabel("nrpas", "tip_nrpas");

      // nrPas ranges from 1 to 1000, matching the validation range.
      this.nrPasSpinner = GUIFactory.createSpinnerNum(TaspieCalculationParametersDataPanel.this.variant.getNrPas(), 1, 1000, 1, 30);
      this.nrPasSpinner.addChangeListener(new ChangeListener() {
        @Override
        public void stateChanged(ChangeEvent e) {
          TaspieCalculationParametersDataPanel.this.variant.setNrPas((Integer) PieuMailleRemblaiAdvancedParametersDialog.this.nrPasSpinner.getValue());
          TaspieCalculationParametersDataPanel.this.variant.calculateEQPieu();
          TaspieCalculationParametersDataPanel.this.variant.calculateYpMax();
          notifyInputPanel();
        }
      });
      nrPasPanel.add(nrPasLabel);
      nrPasPanel.add(this.nrPasSpinner);
      calculTypePanel.add(nrPasPanel);
      calculTypePanel.add(Box.createVerticalStrut(10));

      // Partie coefR

      JPanel coefRPanel = new JPanel(new GridLayout(1, 2));
      GUIFactory.PJLabel coefRLabel = GUIFactory.createLabel("coefr", "tip_coefr");

      // coefR's spinner tops out at 0.9, inside the (0, 1) range that validation requires.
      this.coefRSpinner = GUIFactory.createSpinnerNum(TaspieCalculationParametersDataPanel.this.variant.getCoefR(),
          0.01, 0.9, 0.1, 30, GUIFactory.DECIMAL_FORMATTER_0);
      this.coefRSpinner.addChangeListener(new ChangeListener() {
        @Override
        public void stateChanged(ChangeEvent e) {
          TaspieCalculationParametersDataPanel.this.variant.setCoefR((Double) PieuMailleRemblaiAdvancedParametersDialog.this.coefRSpinner.getValue());
          TaspieCalculationParametersDataPanel.this.variant.calculateEQPieu();
          TaspieCalculationParametersDataPanel.this.variant.calculateYpMax();
          notifyInputPanel();
        }
      });
      coefRPanel.add(coefRLabel);
      coefRPanel.add(this.coefRSpinner);
      calculTypePanel.add(coefRPanel);
      calculTypePanel.add(Box.createVerticalStrut(10));

      // Partie nyMin

      JPanel nyMinPanel = new JPanel(new GridLayout(1, 2));
      GUIFactory.PJLabel nyMinLabel = GUIFactory.createLabel("nymin", "tip_nymin");

      // nyMin ranges from 1 to 100000, the same bounds as validation.
      this.nyMinSpinner = GUIFactory.createSpinnerNum(TaspieCalculationParametersDataPanel.this.variant.getNyMin(), 1, 100000, 1, 30);
      this.nyMinSpinner.addChangeListener(new ChangeListener() {
        @Override
        public void stateChanged(ChangeEvent e) {
          TaspieCalculationParametersDataPanel.this.variant.setNyMin((Integer) PieuMailleRemblaiAdvancedParametersDialog.this.nyMinSpinner.getValue());
          TaspieCalculationParametersDataPanel.this.variant.calculateEQPieu();
          TaspieCalculationParametersDataPanel.this.variant.calculateYpMax();
          notifyInputPanel();
        }
      });
      nyMinPanel.add(nyMinLabel);
      nyMinPanel.add(this.nyMinSpinner);
      calculTypePanel.add(nyMinPanel);
      calculTypePanel.add(Box.createVerticalStrut(10));

      // Partie nChange

      JPanel nChangePanel = new JPanel(new GridLayout(1, 2));
      GUIFactory.PJLabel nChangeLabel = GUIFactory.createLabel("nchange", "tip_nchange");

      // nChange ranges from 1 to 1000, like nrPas.
      this.nChangeSpinner = GUIFactory.createSpinnerNum(TaspieCalculationParametersDataPanel.this.variant.getNChange(), 1, 1000, 1, 30);
      this.nChangeSpinner.addChangeListener(new ChangeListener() {
        @Override
        public void stateChanged(ChangeEvent e) {
          TaspieCalculationParametersDataPanel.this.variant.setNChange((Integer) PieuMailleRemblaiAdvancedParametersDialog.this.nChangeSpinner.getValue());
          TaspieCalculationParametersDataPanel.this.variant.calculateEQPieu();
          TaspieCalculationParametersDataPanel.this.variant.calculateYpMax();
          notifyInputPanel();
        }
      });
      nChangePanel.add(nChangeLabel);
      nChangePanel.add(this.nChangeSpinner);
      calculTypePanel.add(nChangePanel);
      calculTypePanel.add(Box.createVerticalStrut(10));

      // Partie coefYMin

      JPanel coefYMinPanel = new JPanel(new GridLayout(1, 2));
      GUIFactory.PJLabel coefYMinLabel = GUIFactory.createLabel("coefymin", "tip_coefymin");
      // coefYmin starts its range at 0.0, a value that validation rejects.
      this.coefYMinSpinner = GUIFactory.createSpinnerNum(TaspieCalculationParametersDataPanel.this.variant.getCoefYmin(),
          0.0, 1.0, 0.1, 30, GUIFactory.DECIMAL_FORMATTER_0);
      this.coefYMinSpinner.addChangeListener(new ChangeListener() {
        @Override
        public void stateChanged(ChangeEvent e) {
          TaspieCalculationParametersDataPanel.this.variant.setCoefYmin(
              (Double) PieuMailleRemblaiAdvancedParametersDialog.this.coefYMinSpinner.getValue());
          TaspieCalculationParametersDataPanel.this.variant.calculateEQPieu();
          TaspieCalculationParametersDataPanel.this.variant.calculateYpMax();
          notifyInputPanel();
        }
      });
      coefYMinPanel.add(coefYMinLabel);
      coefYMinPanel.add(this.coefYMinSpinner);
      calculTypePanel.add(coefYMinPanel);
      calculTypePanel.setVisible(TaspieCalculationParametersDataPanel.this.variant.shouldUseOldEngine());
      paramPanel.add(calculTypePanel);
      paramPanel.add(Box.createVerticalStrut(10));
      // The height comes from shouldUseNewEngine: 400 instead of 420, as in the other two dialogs,
      // which use their own pair of heights.
      if(TaspieCalculationParametersDataPanel.this.variant.shouldUseNewEngine()) {
        paramPanel.setPreferredSize(new Dimension(450, 400));
      }
      else {
        paramPanel.setPreferredSize(new Dimension(450, 420));
      }
    }

    @Override
    protected void resetToDefaults() {
      // Each setValue fires its change listener, so the defaults reach the variant through the
      // same write-and-recalculate path as user edits.
      this.critereConvergenceSpinner.setValue(0.0001);
      this.nombrePasSpinner.setValue(20);

      this.ypMinSpinner.setValue(0.00000001);
      // doClick fires the action listener even when auto is already selected, so ypMax is always
      // recomputed on reset.
      this.ypMaxAutomatiqueRadioButton.doClick();

      this.nrPasSpinner.setValue(400);
      this.coefRSpinner.setValue(0.9);

      this.coefYMinSpinner.setValue(0.7);
      this.nyMinSpinner.setValue(1000);
      this.nChangeSpinner.setValue(20);

      // A final recalculation and notification run after all defaults are in place, covering
      // spinners whose value did not change and so fired no event.
      TaspieCalculationParametersDataPanel.this.variant.calculateEQPieu();
      TaspieCalculationParametersDataPanel.this.variant.calculateYpMax();
      notifyInputPanel();
    }
  }

  /**
   * Panneaux qui apparait pour le calcul "Pieu dans une maille infinie" et "Deformation imposee"
   */
  private class PieuMailleDallageAdvancedParametersDialog extends AdvancedParametersDialog {

    // Criteres de convergence
    private JSpinner ypMinSpinner;

    /**
     * Same convergence widgets as the imposed-stress dialog; the imposed-deformation fields below
     * replace its stress fields.
     */
    private JSpinner ypMaxSpinner;

    private SmartCardLayout ypMaxCardLayout;

    private JPanel ypMaxValuePanel;

    private JRadioButton ypMaxAutomatiqueRadioButton;

    private JRadioButton ypMaxManuelRadioButton;

    // Parametres de calcul en deformation imposee

    private JSpinner xMinSpinner;

    private JSpinner xMaxSpinner;

    private JSpinner nxPasSpinner;

    // Noms des cartes du CardLayout
    private static final String YPMAX_AUTOMATIQUE = "YPMAX_AUTOMATIQUE";

    private static final String YPMAX_MANUEL = "YPMAX_MANUEL";

    /**
     * As in the other dialogs, the base constructor builds and shows everything.
     */
    private PieuMailleDallageAdvancedParametersDialog() {
      super();
    }

    /**
     * Implementation de AdvancedParametersDialog pour le panneau central
     *
     * @param paramPanel panel contenant le panneau central à remplir
     */
    @Override
    protected void initializeDialog(JPanel paramPanel) {

      // Partie criteres de convergence

      JPanel convergenceCriterionPanel = new JPanel();
      convergenceCriterionPanel.setLayout(new BoxLayout(convergenceCriterionPanel, BoxLayout.Y_AXIS));

      convergenceCriterionPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,
          Resource.getLabel("intervalle_calcul")));

      JPanel ypMinPanel = new JPanel(new GridLayout(1, 2));
      ypMinPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, ""));
      GUIFactory.PJLabel ypMinLabel = GUIFactory.createLabel("ypmin_m", "tip_ypmin");

      // Same ypMin range and scientific format as the other two dialogs.
      this.ypMinSpinner = GUIFactory.createSpinnerNum(TaspieCalculationParametersDataPanel.this.variant.getYpMin(),
          0.000000001, 1.0, 0.00000001, 30, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
      this.ypMinSpinner.addChangeListener(new ChangeListener() {
        @Override
        public void stateChanged(ChangeEvent e) {
          TaspieCalculationParametersDataPanel.this.variant.setYpMin((Double) PieuMailleDallageAdvancedParametersDialog.this.ypMinSpinner.getValue());
          TaspieCalculationParametersDataPanel.this.variant.calculateEQPieu();
          TaspieCalculationParametersDataPanel.this.variant.calculateYpMax();
          notifyInputPanel();
        }
      });
      ypMinPanel.add(ypMinLabel);
      ypMinPanel.add(this.ypMinSpinner);
      convergenceCriterionPanel.add(ypMinPanel);
      convergenceCriterionPanel.add(Box.createVerticalStrut(10));

      // Partie ypMax
      JPanel ypMaxPanel = new JPanel(new GridLayout(2, 2));
      ypMaxPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, ""));

      GUIFactory.PJLabel ypMaxLabel = GUIFactory.createLabel("ypmax_m", "tip_ypmax");
      this.ypMaxCardLayout = new SmartCardLayout();
      this.ypMaxValuePanel = new JPanel(this.ypMaxCardLayout);
      this.ypMaxSpinner = GUIFactory.createSpinnerNum(TaspieCalculationParametersDataPanel.this.variant.getYpMax(),
          0.00001, 1.0, 0.01, 30, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
      this.ypMaxSpinner.addChangeListener(new ChangeListener() {
        @Override
        public void stateChanged(ChangeEvent e) {
          TaspieCalculationParametersDataPanel.this.variant.setYpMax((Double) PieuMailleDallageAdvancedParametersDialog.this.ypMaxSpinner.getValue());
          TaspieCalculationParametersDataPanel.this.variant.calculateEQPieu();
          TaspieCalculationParametersDataPanel.this.variant.calculateYpMax();
          notifyInputPanel();
        }
      });
      GUIFactory.PJLabel ypMaxValueLabel = new GUIFactory.PJLabel(new ReadOnlyLabelModel() {

        @Override
        public String getText() {
          String ret;
          try {
            ret = GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(TaspieCalculationParametersDataPanel.this.variant.getYpMax());
          }
          catch (ParseException e) {
            ret = "#";
          }

          return ret;
        }
      }, SwingConstants.RIGHT);

      this.ypMaxValuePanel.add(ypMaxValueLabel, YPMAX_AUTOMATIQUE);
      this.ypMaxValuePanel.add(this.ypMaxSpinner, YPMAX_MANUEL);
      if (TaspieCalculationParametersDataPanel.this.variant.isYpMaxAutoCalculated()) {
        this.ypMaxCardLayout.show(this.ypMaxValuePanel, YPMAX_AUTOMATIQUE);
      }
      else {
        this.ypMaxCardLayout.show(this.ypMaxValuePanel, YPMAX_MANUEL);
      }
      // Gestion AUTO / MANUEL
      this.ypMaxAutomatiqueRadioButton = GUIFactory.createRadioButton("eqpieu_automatique_taspie");
      this.ypMaxManuelRadioButton = GUIFactory.createRadioButton("eqpieu_manuel_taspie");
      ButtonGroup ypMaxButtonGroup = new ButtonGroup();
      ypMaxButtonGroup.add(this.ypMaxAutomatiqueRadioButton);
      ypMaxButtonGroup.add(this.ypMaxManuelRadioButton);
      this.ypMaxAutomatiqueRadioButton.setSelected(TaspieCalculationParametersDataPanel.this.variant.isYpMaxAutoCalculated());
      this.ypMaxManuelRadioButton.setSelected(!TaspieCalculationParametersDataPanel.this.variant.isYpMaxAutoCalculated());
      // Same auto sequence: store the flag, take calculateYpMax's value, recompute EQPieu,
      // repaint, notify.
      this.ypMaxAutomatiqueRadioButton.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent event) {
          if (PieuMailleDallageAdvancedParametersDialog.this.ypMaxAutomatiqueRadioButton.isSelected()) {
            PieuMailleDallageAdvancedParametersDialog.this.ypMaxCardLayout.show(PieuMailleDallageAdvancedParametersDialog.this.ypMaxValuePanel, YPMAX_AUTOMATIQUE);
            TaspieCalculationParametersDataPanel.this.variant.setYpMaxAutoCalculated(true);
            TaspieCalculationParametersDataPanel.this.variant.setYpMax(TaspieCalculationParametersDataPanel.this.variant.calculateYpMax());
            TaspieCalculationParametersDataPanel.this.variant.calculateEQPieu();
            PieuMailleDallageAdvancedParametersDialog.this.repaint();
            notifyInputPanel();
          }
        }
      });
      // Manual mode copies the current ypMax into the spinner before recalculating.
      this.ypMaxManuelRadioButton.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent event) {
          if (PieuMailleDallageAdvancedParametersDialog.this.ypMaxManuelRadioButton.isSelected()) {
            PieuMailleDallageAdvancedParametersDialog.this.ypMaxCardLayout.show(PieuMailleDallageAdvancedParametersDialog.this.ypMaxValuePanel, YPMAX_MANUEL);
            TaspieCalculationParametersDataPanel.this.variant.setYpMaxAutoCalculated(false);
            PieuMailleDallageAdvancedParametersDialog.this.ypMaxSpinner.setValue(TaspieCalculationParametersDataPanel.this.variant.getYpMax());
            TaspieCalculationParametersDataPanel.this.variant.calculateEQPieu();
            TaspieCalculationParametersDataPanel.this.variant.calculateYpMax();
            PieuMailleDallageAdvancedParametersDialog.this.repaint();
            notifyInputPanel();
          }
        }
      });
      ypMaxPanel.add(ypMaxLabel);
      ypMaxPanel.add(this.ypMaxValuePanel);
      ypMaxPanel.add(this.ypMaxAutomatiqueRadioButton);
      ypMaxPanel.add(this.ypMaxManuelRadioButton);
      convergenceCriterionPanel.add(ypMaxPanel);
      convergenceCriterionPanel.setVisible(TaspieCalculationParametersDataPanel.this.variant.shouldUseOldEngine());
      paramPanel.add(convergenceCriterionPanel);
      paramPanel.add(Box.createVerticalStrut(10));

      // Partie type de calcul

      JPanel calculTypePanel = new JPanel();
      calculTypePanel.setLayout(new BoxLayout(calculTypePanel, BoxLayout.Y_AXIS));

      calculTypePanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,
          Resource.getLabel("parametres_calcul_deformation_imposee")));

      // Partie xmin

      JPanel xminPanel = new JPanel(new GridLayout(1, 2));
      GUIFactory.PJLabel xminLabel = GUIFactory.createLabel("xmin", "tip_xmin");

      // xMin spans -200 to 200 in whole steps, shown with the one-decimal formatter.
      this.xMinSpinner = GUIFactory.createSpinnerNum(TaspieCalculationParametersDataPanel.this.variant.getXMin(),
          -200.0, 200.0, 1.0, 30, GUIFactory.DECIMAL_FORMATTER_0);
      this.xMinSpinner.addChangeListener(new ChangeListener() {
        @Override
        public void stateChanged(ChangeEvent e) {
          TaspieCalculationParametersDataPanel.this.variant.setXMin((Double) PieuMailleDallageAdvancedParametersDialog.this.xMinSpinner.getValue());
          TaspieCalculationParametersDataPanel.this.variant.calculateEQPieu();
          TaspieCalculationParametersDataPanel.this.variant.calculateYpMax();
          notifyInputPanel();
        }
      });
      xminPanel.add(xminLabel);
      xminPanel.add(this.xMinSpinner);
      calculTypePanel.add(xminPanel);
      calculTypePanel.add(Box.createVerticalStrut(10));

      // Partie xMax

      JPanel xMaxPanel = new JPanel(new GridLayout(1, 2));
      GUIFactory.PJLabel xMaxLabel = GUIFactory.createLabel("xmax", "tip_xmax");

      // xMax spans 0 to 1 in steps of 1e-5, with five decimals; validation needs it above xMin.
      this.xMaxSpinner = GUIFactory.createSpinnerNum(TaspieCalculationParametersDataPanel.this.variant.getXMax(),
          0.0, 1.0, 0.00001, 30, GUIFactory.DECIMAL_FORMATTER_00000);
      this.xMaxSpinner.addChangeListener(new ChangeListener() {
        @Override
        public void stateChanged(ChangeEvent e) {
          TaspieCalculationParametersDataPanel.this.variant.setXMax((Double) PieuMailleDallageAdvancedParametersDialog.this.xMaxSpinner.getValue());
          TaspieCalculationParametersDataPanel.this.variant.calculateEQPieu();
          TaspieCalculationParametersDataPanel.this.variant.calculateYpMax();
          notifyInputPanel();
        }
      });
      xMaxPanel.add(xMaxLabel);
      xMaxPanel.add(this.xMaxSpinner);
      calculTypePanel.add(xMaxPanel);
      calculTypePanel.add(Box.createVerticalStrut(10));

      // Partie nxPas

      JPanel nxPasPanel = new JPanel(new GridLayout(1, 2));
      GUIFactory.PJLabel nxPasLabel = GUIFactory.createLabel("nxpas", "tip_nxpas");

      // nxPas ranges from 1 to 100000, the same bounds as validation.
      this.nxPasSpinner = GUIFactory.createSpinnerNum(TaspieCalculationParametersDataPanel.this.variant.getNxPas(), 1, 100000, 1, 30);
      this.nxPasSpinner.addChangeListener(new ChangeListener() {
        @Override
        public void stateChanged(ChangeEvent e) {
          TaspieCalculationParametersDataPanel.this.variant.setNxPas((Integer) PieuMailleDallageAdvancedParametersDialog.this.nxPasSpinner.getValue());
          TaspieCalculationParametersDataPanel.this.variant.calculateEQPieu();
          TaspieCalculationParametersDataPanel.this.variant.calculateYpMax();
          notifyInputPanel();
        }
      });
      nxPasPanel.add(nxPasLabel);
      nxPasPanel.add(this.nxPasSpinner);
      calculTypePanel.add(nxPasPanel);

      calculTypePanel.setVisible(TaspieCalculationParametersDataPanel.this.variant.shouldUseOldEngine());
      paramPanel.add(calculTypePanel);
      paramPanel.add(Box.createVerticalStrut(10));
      // Heights are 300 versus 380, smaller than the imposed-stress dialog since there are fewer
      // fields.
      if(TaspieCalculationParametersDataPanel.this.variant.shouldUseNewEngine()) {
        paramPanel.setPreferredSize(new Dimension(450, 300));
      }
      else {
        paramPanel.setPreferredSize(new Dimension(450, 380));
      }
    }

    @Override
    protected void resetToDefaults() {
      // The shared spinners are reset first, then the dialog's own fields.
      this.critereConvergenceSpinner.setValue(0.0001);
      this.nombrePasSpinner.setValue(20);

      this.ypMinSpinner.setValue(0.00000001);
      this.ypMaxAutomatiqueRadioButton.doClick();

      this.xMinSpinner.setValue(0.0);
      // This runs after the auto click has recomputed ypMax, so xMax takes the fresh automatic
      // value; moving it above doClick would copy the old one.
      this.xMaxSpinner.setValue(TaspieCalculationParametersDataPanel.this.variant.getYpMax());
      this.nxPasSpinner.setValue(100);

      TaspieCalculationParametersDataPanel.this.variant.calculateEQPieu();
      TaspieCalculationParametersDataPanel.this.variant.calculateYpMax();
      notifyInputPanel();
    }
  }

  /**
   * Panneaux qui apparait pour le calcul "Pieu isole"
   */
  private class PieuIsoleAdvancedParametersDialog extends AdvancedParametersDialog {

    // Criteres de convergence

    private JSpinner ypMinSpinner;

    /**
     * The isolated-pile dialog keeps the convergence block and adds only the negative-friction
     * coefficient.
     */
    private JSpinner ypMaxSpinner;

    private SmartCardLayout ypMaxCardLayout;

    private JPanel ypMaxValuePanel;

    private JRadioButton ypMaxAutomatiqueRadioButton;

    private JRadioButton ypMaxManuelRadioButton;

    // Coefficient de frottement negatif

    private JSpinner coefficientFrottementNegatifSpinner;

    // Noms des cartes du CardLayout

    private static final String YPMAX_AUTOMATIQUE = "YPMAX_AUTOMATIQUE";

    private static final String YPMAX_MANUEL = "YPMAX_MANUEL";

    /**
     * Construction and display happen in the base constructor.
     */
    private PieuIsoleAdvancedParametersDialog() {
      super();
    }

    /**
     * Implementation de AdvancedParametersDialog, panneau central differant a chaque appel d'un AdvancedParametersDialog
     *
     * @param paramPanel Panel principal de la dialog que l'on doit remplir
     */
    @Override
    protected void initializeDialog(JPanel paramPanel) {

      // Partie criteres de convergence

      JPanel convergenceCriterionPanel = new JPanel();
      convergenceCriterionPanel.setLayout(new BoxLayout(convergenceCriterionPanel, BoxLayout.Y_AXIS));

      convergenceCriterionPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,
              Resource.getLabel("intervalle_calcul")));

      JPanel ypMinPanel = new JPanel(new GridLayout(1, 2));
      ypMinPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, ""));
      GUIFactory.PJLabel ypMinLabel = GUIFactory.createLabel("ypmin_m", "tip_ypmin");

      // Same ypMin range as the other dialogs.
      this.ypMinSpinner = GUIFactory.createSpinnerNum(TaspieCalculationParametersDataPanel.this.variant.getYpMin(),
          0.000000001, 1.0, 0.00000001, 30, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
      this.ypMinSpinner.addChangeListener(new ChangeListener() {
        @Override
        public void stateChanged(ChangeEvent e) {
          TaspieCalculationParametersDataPanel.this.variant.setYpMin((Double) PieuIsoleAdvancedParametersDialog.this.ypMinSpinner.getValue());
          TaspieCalculationParametersDataPanel.this.variant.calculateEQPieu();
          TaspieCalculationParametersDataPanel.this.variant.calculateYpMax();
          notifyInputPanel();
        }
      });
      ypMinPanel.add(ypMinLabel);
      ypMinPanel.add(this.ypMinSpinner);
      convergenceCriterionPanel.add(ypMinPanel);
      convergenceCriterionPanel.add(Box.createVerticalStrut(10));

      // Partie ypMax
      JPanel ypMaxPanel = new JPanel(new GridLayout(2, 2));
      ypMaxPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, ""));

      GUIFactory.PJLabel ypMaxLabel = GUIFactory.createLabel("ypmax_m", "tip_ypmax");
      this.ypMaxCardLayout = new SmartCardLayout();
      this.ypMaxValuePanel = new JPanel(this.ypMaxCardLayout);
      this.ypMaxSpinner = GUIFactory.createSpinnerNum(TaspieCalculationParametersDataPanel.this.variant.getYpMax(),
          0.00001, 1.0, 0.01, 30, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
      this.ypMaxSpinner.addChangeListener(new ChangeListener() {
        @Override
        public void stateChanged(ChangeEvent e) {
          TaspieCalculationParametersDataPanel.this.variant.setYpMax((Double) PieuIsoleAdvancedParametersDialog.this.ypMaxSpinner.getValue());
          TaspieCalculationParametersDataPanel.this.variant.calculateEQPieu();
          TaspieCalculationParametersDataPanel.this.variant.calculateYpMax();
          notifyInputPanel();
        }
      });
      GUIFactory.PJLabel ypMaxValueLabel = new GUIFactory.PJLabel(new ReadOnlyLabelModel() {

        @Override
        public String getText() {
          String ret;
          try {
            ret = GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(TaspieCalculationParametersDataPanel.this.variant.getYpMax());
          }
          catch (ParseException e) {
            ret = "#";
          }

          return ret;
        }
      }, SwingConstants.RIGHT);

      this.ypMaxValuePanel.add(ypMaxValueLabel, YPMAX_AUTOMATIQUE);
      this.ypMaxValuePanel.add(this.ypMaxSpinner, YPMAX_MANUEL);
      if (TaspieCalculationParametersDataPanel.this.variant.isYpMaxAutoCalculated()) {
        this.ypMaxCardLayout.show(this.ypMaxValuePanel, YPMAX_AUTOMATIQUE);
      }
      else {
        this.ypMaxCardLayout.show(this.ypMaxValuePanel, YPMAX_MANUEL);
      }
      // Gestion AUTO / MANUEL
      this.ypMaxAutomatiqueRadioButton = GUIFactory.createRadioButton("eqpieu_automatique_taspie");
      this.ypMaxManuelRadioButton = GUIFactory.createRadioButton("eqpieu_manuel_taspie");
      ButtonGroup ypMaxButtonGroup = new ButtonGroup();
      ypMaxButtonGroup.add(this.ypMaxAutomatiqueRadioButton);
      ypMaxButtonGroup.add(this.ypMaxManuelRadioButton);
      this.ypMaxAutomatiqueRadioButton.setSelected(TaspieCalculationParametersDataPanel.this.variant.isYpMaxAutoCalculated());
      this.ypMaxManuelRadioButton.setSelected(!TaspieCalculationParametersDataPanel.this.variant.isYpMaxAutoCalculated());
      // This copy of the auto handler calls calculateYpMax a second time after calculateEQPieu
      // before repainting.
      this.ypMaxAutomatiqueRadioButton.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent event) {
          if (PieuIsoleAdvancedParametersDialog.this.ypMaxAutomatiqueRadioButton.isSelected()) {
            PieuIsoleAdvancedParametersDialog.this.ypMaxCardLayout.show(PieuIsoleAdvancedParametersDialog.this.ypMaxValuePanel, YPMAX_AUTOMATIQUE);
            TaspieCalculationParametersDataPanel.this.variant.setYpMaxAutoCalculated(true);
            TaspieCalculationParametersDataPanel.this.variant.setYpMax(TaspieCalculationParametersDataPanel.this.variant.calculateYpMax());
            TaspieCalculationParametersDataPanel.this.variant.calculateEQPieu();
            TaspieCalculationParametersDataPanel.this.variant.calculateYpMax();
            PieuIsoleAdvancedParametersDialog.this.repaint();
            notifyInputPanel();
          }
        }
      });
      // Manual mode seeds the spinner from the variant, as in the other dialogs.
      this.ypMaxManuelRadioButton.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent event) {
          if (PieuIsoleAdvancedParametersDialog.this.ypMaxManuelRadioButton.isSelected()) {
            PieuIsoleAdvancedParametersDialog.this.ypMaxCardLayout.show(PieuIsoleAdvancedParametersDialog.this.ypMaxValuePanel, YPMAX_MANUEL);
            TaspieCalculationParametersDataPanel.this.variant.setYpMaxAutoCalculated(false);
            PieuIsoleAdvancedParametersDialog.this.ypMaxSpinner.setValue(TaspieCalculationParametersDataPanel.this.variant.getYpMax());
            TaspieCalculationParametersDataPanel.this.variant.calculateEQPieu();
            TaspieCalculationParametersDataPanel.this.variant.calculateYpMax();
            PieuIsoleAdvancedParametersDialog.this.repaint();
            notifyInputPanel();
          }
        }
      });
      ypMaxPanel.add(ypMaxLabel);
      ypMaxPanel.add(this.ypMaxValuePanel);
      ypMaxPanel.add(this.ypMaxAutomatiqueRadioButton);
      ypMaxPanel.add(this.ypMaxManuelRadioButton);
      convergenceCriterionPanel.add(ypMaxPanel);
      convergenceCriterionPanel.setVisible(TaspieCalculationParametersDataPanel.this.variant.shouldUseOldEngine());
      paramPanel.add(convergenceCriterionPanel);
      paramPanel.add(Box.createVerticalStrut(10));

      // Partie coefficient
      JPanel coeffPanel = new JPanel(new GridLayout(1, 2));
      // The maximum size keeps this row at 40 pixels high inside the vertical box.
      coeffPanel.setMaximumSize(new Dimension(500, 40));
      coeffPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, ""));
      GUIFactory.PJLabel coeffLabel = GUIFactory.createLabel("coeff_ponderation_frottement_neg_resume", "coeff_ponderation_frottement_neg");
      // The coefficient is edited from 0 to 1 in steps of 0.1. It stays visible for both engines,
      // and validation rejects 0.
      this.coefficientFrottementNegatifSpinner = GUIFactory.createSpinnerNum(TaspieCalculationParametersDataPanel.this.variant.getCoefficientFrottementNegatif(),
          0.0, 1.0, 0.1, 100, GUIFactory.DECIMAL_FORMATTER_00);
      this.coefficientFrottementNegatifSpinner.addChangeListener(new ChangeListener() {

        @Override
        public void stateChanged(ChangeEvent e) {
          TaspieCalculationParametersDataPanel.this.variant.setCoefficientFrottementNegatif((Double) PieuIsoleAdvancedParametersDialog.this.coefficientFrottementNegatifSpinner.getValue());
          TaspieCalculationParametersDataPanel.this.variant.calculateEQPieu();
          TaspieCalculationParametersDataPanel.this.variant.calculateYpMax();
          notifyInputPanel();
        }
      });
      coeffPanel.add(coeffLabel);
      coeffPanel.add(this.coefficientFrottementNegatifSpinner);
      paramPanel.add(coeffPanel);
      paramPanel.add(Box.createVerticalStrut(10));
      // Heights are 180 versus 280; this dialog has the fewest fields.
      if(TaspieCalculationParametersDataPanel.this.variant.shouldUseNewEngine()) {
        paramPanel.setPreferredSize(new Dimension(450, 180));
      }
      else {
        paramPanel.setPreferredSize(new Dimension(450, 280));
      }
    }

    @Override
    protected void resetToDefaults() {
      // The coefficient is reset to 1.0, the top of its accepted range.
      this.critereConvergenceSpinner.setValue(0.0001);
      this.nombrePasSpinner.setValue(20);

      this.ypMinSpinner.setValue(0.00000001);
      this.ypMaxAutomatiqueRadioButton.doClick();

      this.coefficientFrottementNegatifSpinner.setValue(1.0);

      TaspieCalculationParametersDataPanel.this.variant.calculateEQPieu();
      TaspieCalculationParametersDataPanel.this.variant.calculateYpMax();
      notifyInputPanel();
    }
  }

  /**
   * Classe mere des dialogs de parametres avances : creation du squelette de la dialog, le panneau central etant
   * rempli par chaque sous-classe
   */
  private abstract class AdvancedParametersDialog extends LoggedDialog {

    /**
     * Protected so that each subclass's resetToDefaults can reset it along with its own fields.
     */
    protected final JSpinner critereConvergenceSpinner;

    /**
     * Holds the calculation step count, edited from 1 to 1000 in steps of 10.
     */
    protected final JSpinner nombrePasSpinner;

    /**
     * Constructor : Initialisation de la Dialog du calcul.
     * <p>
     * Creation des spinners du critere de convergence et du nombre de pas
     */
    private AdvancedParametersDialog() {

      // Fixed at 500x500, centred on the main frame and disposed on close; the constructor builds
      // the common rows, then the subclass part, then shows the dialog.
      super(MainFrame.getMainFrame(), Resource.getLabel("assistant_parametres_avances"), true);

      // Parametrage de la fenetre
      setSize(500, 500);
      setLocationRelativeTo(MainFrame.getMainFrame());
      setResizable(false);
      setDefaultCloseOperation(DISPOSE_ON_CLOSE);

      // Partie bouton par defaut + fermer fenetre
      JPanel mainPanel = new JPanel(new BorderLayout());
      // The south strip holds the reset and close buttons, aligned to the right.
      JPanel southPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      mainPanel.add(southPanel, BorderLayout.SOUTH);

      // Bouton par defaut
      JButton resetButton = new JButton(Resource.getLabel("btn_par_defaut"));
      resetButton.setPreferredSize(new Dimension(150, 30));
      // Reset calls the subclass's resetToDefaults, which uses the spinners that initializeDialog
      // assigned.
      resetButton.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          resetToDefaults();
        }
      });
      southPanel.add(resetButton);

      // Bouton fermer la fenetre

      JButton closeButton = new JButton(Resource.getLabel("btn_fermer"));
      closeButton.setPreferredSize(new Dimension(100, 30));
      closeButton.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          dispose();
        }
      });
      southPanel.add(closeButton);

      // Partie critere de convergence + nombre de pas de calcul + checkbox incrément libre
      JPanel centralPanel = new JPanel(null);
      // The null layout given to the constructor is replaced at once by a vertical BoxLayout,
      // which must be built with the panel itself.
      centralPanel.setLayout(new BoxLayout(centralPanel, BoxLayout.Y_AXIS));

      JPanel criterePanel = new JPanel(new GridLayout(1, 2));
      criterePanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, ""));
      criterePanel.setMaximumSize(new Dimension(500, 40));
      JLabel criterePanelLabel = new JLabel(Resource.getLabel("critere_convergence"));

      // The convergence criterion accepts 0 to 1 in steps of 0.1; the reset value is 1e-4.
      this.critereConvergenceSpinner = GUIFactory.createSpinnerNum(TaspieCalculationParametersDataPanel.this.variant.getCritereConvergence(),
          0.0, 1.0, 0.1, 100, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
      this.critereConvergenceSpinner.addChangeListener(new ChangeListener() {
        @Override
        public void stateChanged(ChangeEvent e) {
          TaspieCalculationParametersDataPanel.this.variant.setCritereConvergence(
              (Double) AdvancedParametersDialog.this.critereConvergenceSpinner.getValue());
          TaspieCalculationParametersDataPanel.this.variant.calculateEQPieu();
          TaspieCalculationParametersDataPanel.this.variant.calculateYpMax();
          notifyInputPanel();
        }
      });
      criterePanel.add(criterePanelLabel);
      criterePanel.add(this.critereConvergenceSpinner);
      centralPanel.add(criterePanel);
      centralPanel.add(Box.createVerticalStrut(10));

      JPanel nombrePasPanel = new JPanel(new GridLayout(1, 2));
      nombrePasPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, ""));
      nombrePasPanel.setMaximumSize(new Dimension(500, 40));
      JLabel nombrePasLabel = new JLabel(Resource.getLabel("nombre_pas"),
          SwingConstants.LEFT);
      // 1..1000 matches the step-count rule in isCorrectlyFilled.
      this.nombrePasSpinner = GUIFactory.createSpinnerNum(TaspieCalculationParametersDataPanel.this.variant.getNbPasCalcul(), 1, 1000, 10, 100);
      this.nombrePasSpinner.addChangeListener(new ChangeListener() {
        @Override
        public void stateChanged(ChangeEvent e) {
          TaspieCalculationParametersDataPanel.this.variant.setNbPasCalcul(
              (Integer) AdvancedParametersDialog.this.nombrePasSpinner.getValue());
          TaspieCalculationParametersDataPanel.this.variant.calculateEQPieu();
          TaspieCalculationParametersDataPanel.this.variant.calculateYpMax();
          notifyInputPanel();
        }
      });
      nombrePasPanel.add(nombrePasLabel);
      nombrePasPanel.add(this.nombrePasSpinner);

      centralPanel.add(nombrePasPanel);
      centralPanel.add(Box.createVerticalStrut(10));

      // Unlike the spinners, this checkbox only stores its flag and notifies, with no
      // recalculation; resetToDefaults leaves it unchanged.
      JCheckBox incrDeplaLibreCheckBox = GUIFactory.createCheckBox("increment_deplacement_libre_sol", null,
          TaspieCalculationParametersDataPanel.this.variant.isIncrementFreeDisplacementActive(),
          "increment_deplacement_libre_sol");
      incrDeplaLibreCheckBox.addActionListener(event -> {
        TaspieCalculationParametersDataPanel.this.variant.setIsIncrementFreeDisplacementActive(
            incrDeplaLibreCheckBox.isSelected());
        notifyInputPanel();
      });
      JPanel incremDeplaCkbPanel = new JPanel(new GridLayout(1, 1));
      incremDeplaCkbPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, ""));
      incremDeplaCkbPanel.setMaximumSize(new Dimension(500, 40));
      incremDeplaCkbPanel.add(incrDeplaLibreCheckBox);
      centralPanel.add(incremDeplaCkbPanel);
      centralPanel.add(Box.createVerticalStrut(10));

      // Called from the base constructor, before the subclass's field initializers run. Subclass
      // fields therefore must have no initializers, or those would overwrite what initializeDialog
      // assigned once this constructor returns.
      initializeDialog(centralPanel);

      JPanel mainContentPanel = new JPanel(new FlowLayout());
      mainContentPanel.add(centralPanel);
      mainPanel.add(mainContentPanel, BorderLayout.CENTER);
      setContentPane(mainPanel);
      // Shown at the end of construction, so every subclass part already exists when the dialog
      // appears.
      setVisible(true);
    }

    /**
     * Subclasses add their rows to the given vertical panel and may set its preferred size.
     */
    protected abstract void initializeDialog(JPanel paramPanel);

    protected abstract void resetToDefaults();
  }

  /**
   * A two-column grid of label and spinner rows; each row writes through a setter only while its
   * card is shown and can be re-read through a getter.
   */
  private class DataPresenterPanel extends JPanel {

    /**
     * Must equal one of the main card names; a mismatch would stop the row from ever writing to
     * the variant.
     */
    private final String parentCardLayout;

    /**
     * One refresher per row, run in insertion order by updateSpinners.
     */
    private final List<Runnable> spinnerUpdater;

    /**
     * Construit un DataPresenterPanel avec titre et rows.
     *
     * @param parentCardLayout soit "PIEU_ET_MAILLE_INFINIE", soit "PIEU_ET_MAILLE_FINIE", soit "PIEU_ISOLE"
     * @param rows             nombre de lignes
     * @param titleKey         Clé du titre
     */
    public DataPresenterPanel(String parentCardLayout, int rows, String titleKey) {

      this.parentCardLayout = parentCardLayout;
      // rows fixes the grid height, so callers pass the number of addDataRow calls they make: 3, 5
      // and 4 in this file.
      setLayout(new GridLayout(rows, 2, 10, 10));

      setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel(titleKey)));
      // The list starts empty and grows by one entry per addDataRow call.
      this.spinnerUpdater = new SmartList();
    }

    /**
     * Ajouter une row au DataPresenterPanel.
     *
     * @param labelKey  Clé du label associé à la row
     * @param tooltip   Clé du texte d'aide de la row
     * @param setter    Consumer pour le spinner du datapresenterPanel
     * @param getter    Supplier pour le spinner du datapresenterPanel
     * @param formatter Formatage du spinner. Exemple :  (GUIFactory.DECIMAL_FORMATTER_00)
     */
    public void addDataRow(String labelKey, String tooltip, double value, double min, double max, double step,
        GUIFactory.SmartNumberFormatter formatter, DoubleConsumer setter, DoubleSupplier getter) {

      // The tooltip key is separate from the label key; the shorter overloads reuse the label key
      // for both.
      final GUIFactory.PJLabel label = GUIFactory.createLabel(labelKey, tooltip);
      // Each spinner gets a width argument of 100 with the given range, step and formatter.
      final JSpinner spinner = GUIFactory.createSpinnerNum(value, min, max, step, 100, formatter);
      // The refresher sets the spinner from the getter; it causes a write-back only when the value
      // differs and the row's card is shown.
      Runnable updateSpinner = () -> spinner.setValue(getter.getAsDouble());

      // The spinner value is cast to Double before it reaches the DoubleConsumer, and a
      // recalculation follows each accepted change.
      spinner.addChangeListener(e -> {
        if (TaspieCalculationParametersDataPanel.this.mainCardLayout.getLastShownCard().equals(this.parentCardLayout)) {
          setter.accept(((Double) spinner.getValue()));
          calculateEqYpAndNotify();
        }
      });

      this.spinnerUpdater.add(updateSpinner);

      add(label);
      add(spinner);
    }

    /**
     * Met a jour les spinners du DataPresenterPanel a partir des valeurs de la variante.
     */
    public void updateSpinners() {
      // Runs every refresher; an empty panel does nothing.
      for (Runnable runnable : this.spinnerUpdater) {
        runnable.run();
      }
    }

    /**
     * Ajouter une row au DataPresenterPanel.
     *
     * @param labelKey  Clé du label associé à la row
     * @param setter    Consumer pour le spinner du datapresenterPanel
     * @param getter    Supplier pour le spinner du datapresenterPanel
     * @param formatter Formatage du spinner. Exemple :  (GUIFactory.DECIMAL_FORMATTER_00)
     */
    public void addDataRow(String labelKey, double value, double min, double max, double step,
        GUIFactory.SmartNumberFormatter formatter, DoubleConsumer setter, DoubleSupplier getter) {

      // Uses the label key as the tooltip key too.
      addDataRow(labelKey, labelKey, value, min, max, step, formatter, setter, getter);
    }

    /**
     * Ajouter une row au DataPresenterPanel.
     *
     * @param labelKey  Clé du label associé à la row
     * @param tooltip   Clé du texte d'aide de la row
     * @param setter    Consumer pour le spinner du datapresenterPanel
     * @param getter    Supplier pour le spinner du datapresenterPanel
     * @param formatter Formatage du spinner. Exemple :  (GUIFactory.DECIMAL_FORMATTER_00)
     */
    public void addDataRow(String labelKey, String tooltip, double value, GUIFactory.SmartNumberFormatter formatter,
        DoubleConsumer setter, DoubleSupplier getter) {

      // Without a range, rows get -100000 to 100000 with step 10.
      addDataRow(labelKey, tooltip, value, -100000.0, 100000.0, 10.0, formatter, setter, getter);
    }

    /**
     * Ajouter une row au DataPresenterPanel.
     *
     * @param labelKey  Clé du label associé à la row
     * @param setter    Consumer pour le spinner du datapresenterPanel
     * @param getter    Supplier pour le spinner du datapresenterPanel
     * @param formatter Formatage du spinner. Exemple :  (GUIFactory.DECIMAL_FORMATTER_00)
     */
    public void addDataRow(String labelKey, double value, GUIFactory.SmartNumberFormatter formatter,
        DoubleConsumer setter, DoubleSupplier getter) {

      // Simplest form: the tooltip key equals the label key and the default range applies.
      addDataRow(labelKey, labelKey, value, formatter, setter, getter);
    }
  }
}
