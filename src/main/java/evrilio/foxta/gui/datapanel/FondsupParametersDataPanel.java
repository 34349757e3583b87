/*
 * Builds a Swing form that edits the parameters of a FONDSUP variant, and it supplies the settings
 * for the graphical view of that variant. The constructor fills each widget from the variant and
 * lays them out in four stacked titled boxes. It then attaches listeners that write each edited
 * value straight back into the variant and call notifyInputPanel. Several listeners also call
 * updateDataPanel on the sibling data panels at indices 1 and 2 of the current variant panel,
 * reached through getMainFrame(). The combo boxes are chained: the regulatory framework enables or
 * resets the data origin, and the data origin resets and disables the data treatment and hides the
 * calculation step. The remaining overrides give the view type, the coordinate bounds taken from
 * terrain and foundation levels, and object visibilities, and isCorrectlyFilled checks the rules a
 * valid variant must meet.
 */
package evrilio.foxta.gui.datapanel;

import static evrilio.foxta.gui.MainFrame.getMainFrame;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.Point2D;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import evrilio.common.DefaultGraphicalBounds;
import evrilio.common.GUIFactory;
import evrilio.common.GUIFactory.PJComboBox;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo.CoordinateSystemType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo.HorizontalCoordinateSystemType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo.VerticalCoordinateSystemType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfoBuilder;
import evrilio.foxta.business.foxtaobject.DefaultFoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.Foundation.FoundationType;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.fondsup.DimensioningDataOrigin;
import evrilio.foxta.business.module.fondsup.FondsupVariant;
import evrilio.foxta.business.module.fondsup.RegulatoryFramework;
import evrilio.foxta.business.module.fondsup.TraitementDonnees;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.FondsupGraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;

/**
 * Panneau de détermination des paramètres de calculs FONDSUP
 *
 */
public class FondsupParametersDataPanel extends AbstractDataPanel<FondsupVariant> {

	/**
	 * The title field and the three combo boxes below it make up the "choice" box, which is the
	 * first box of the form.
	 */
	private final JTextField calculationTitleTextField;
	private final PJComboBox<RegulatoryFramework> regulatoryFrameworkComboBox;
	private final PJComboBox<DimensioningDataOrigin> pressioPenetroComboBox;
	private final PJComboBox<FoundationType> foundationShapeComboBox;

	/**
	 * Each row panel holds a label and a spinner and is kept as a field so the shape listener and
	 * updateDataPanel can show or hide it; the spinners keep their values while their row is
	 * hidden.
	 */
	private final JPanel _jpLongueur;
	private final JPanel _jpLargeur;
	private final JSpinner _jsLongueur;
	private final JSpinner _jsLargeur;

	private final JPanel _jpCote;
	private final JSpinner _jsCote;

	/**
	 * foundationBaseLevelSpinner sits in the soil box, not in the foundation box with the diameter
	 * row.
	 */
	private final JPanel _jpDiametre;
	private final JSpinner diameterSpinner;
	private final JSpinner foundationBaseLevelSpinner;

	/**
	 * initialTNSpinner edits the terrain's additional-layer initial cotation; finalTNSpinner edits
	 * both the reference cotation and the additional-layer final cotation.
	 */
	private final JSpinner initialTNSpinner;
	private final JSpinner finalTNSpinner;

	/**
	 * The check box shows or hides nearSlopePanel, which holds the slope distance and angle
	 * spinners.
	 */
	private final JCheckBox nearSlopeCheckBox;
	private final JSpinner slopeDistanceSpinner;
	private final JSpinner slopeAngleSpinner;
	private final JPanel nearSlopePanel;

	/**
	 * The enabled state of this combo, and whether the step label and spinner are shown, follow
	 * the selected data origin.
	 */
	private final PJComboBox<TraitementDonnees> _jcbTraitementDonnees;
	private final JLabel _labelCalculationStep;
	private final JSpinner calculationStepSpinner;


	/**
	 * Every widget is created and seeded before any listener is added, so seeding the values fires
	 * nothing back into the variant. The data-origin rule is applied once at the end, because its
	 * listener only reacts to later changes.
	 */
	public FondsupParametersDataPanel(final FondsupVariant variant) {
		super(Resource.getLabel("panel_data_parametres"), variant);

		// Each row uses a 180 px label and a 250 px field, both 24 px high, so the rows line up as
		// columns. Setting the maximum size as well as the preferred size stops BoxLayout from
		// stretching them.
		final int labelWidth = 180;
		final int fieldWidth = 250;


		final GridBagConstraints constraints = new GridBagConstraints();
		constraints.insets = new Insets(2, 2, 2, 2);

		calculationTitleTextField = new JTextField(this.variant.getCalculationTitle());
		calculationTitleTextField.setPreferredSize(new Dimension(fieldWidth, 24));
		calculationTitleTextField.setMaximumSize(new Dimension(fieldWidth, 24));

		// The panel is created first and given its BoxLayout afterwards, because the BoxLayout
		// constructor needs a reference to the panel it lays out.
		JPanel choicePanel = new JPanel(null);
		choicePanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("panel_choix")));
		choicePanel.setLayout(new BoxLayout(choicePanel, BoxLayout.PAGE_AXIS));
		JLabel titleLabel = new JLabel(Resource.getLabel("titre_calcul"));
		titleLabel.setPreferredSize(new Dimension(labelWidth, 24));
		titleLabel.setMaximumSize(new Dimension(labelWidth, 24));
		choicePanel.add(GUIFactory.createPanel(new Component[] { titleLabel, calculationTitleTextField }));

		regulatoryFrameworkComboBox = GUIFactory.createComboBox(RegulatoryFramework.class);
		regulatoryFrameworkComboBox.setSelectedItem2(this.variant.getRegulatoryFramework());
		regulatoryFrameworkComboBox.setPreferredSize(new Dimension(fieldWidth, 24));
		regulatoryFrameworkComboBox.setMaximumSize(new Dimension(fieldWidth, 24));
		JLabel frameworkLabel = GUIFactory.createLabel("cadre_reglementaire", "tip_cadre_reglementaire");
		frameworkLabel.setPreferredSize(new Dimension(labelWidth, 24));
		frameworkLabel.setMaximumSize(new Dimension(labelWidth, 24));
		choicePanel.add(GUIFactory.createPanel(new Component[] { frameworkLabel, regulatoryFrameworkComboBox }));

		pressioPenetroComboBox = GUIFactory.createComboBox(DimensioningDataOrigin.class);
		pressioPenetroComboBox.setSelectedItem2(this.variant.getDimensioningDataOrigin());
		pressioPenetroComboBox.setPreferredSize(new Dimension(fieldWidth, 24));
		pressioPenetroComboBox.setMaximumSize(new Dimension(fieldWidth, 24));
		// The data origin can only be changed while the framework at index 0 is selected; the
		// framework listener keeps this rule when the selection changes.
		pressioPenetroComboBox.setEnabled(regulatoryFrameworkComboBox.getSelectedIndex() == 0);
		JLabel methodLabel = new JLabel(Resource.getLabel("methode_dimensionnement"));
		methodLabel.setPreferredSize(new Dimension(labelWidth, 24));
		methodLabel.setMaximumSize(new Dimension(labelWidth, 24));
		choicePanel.add(GUIFactory.createPanel(new Component[] { methodLabel, pressioPenetroComboBox }));

		// The step spinner is created here but added to the form below the data-treatment row. The
		// order of the add calls, not the order of creation, decides the row order.
		calculationStepSpinner = GUIFactory.createSpinnerNum(this.variant.getPasCalcul(), 0, 1e7, 0.5, 100, GUIFactory.DECIMAL_FORMATTER_00);
		calculationStepSpinner.setMaximumSize(new Dimension(fieldWidth, 24));
		calculationStepSpinner.setPreferredSize(new Dimension(fieldWidth, 24));

		_jcbTraitementDonnees = GUIFactory.createComboBox(TraitementDonnees.class);
		_jcbTraitementDonnees.setSelectedItem2(this.variant.getTraitementDonnees());
		_jcbTraitementDonnees.setMaximumSize(new Dimension(fieldWidth, 24));
		_jcbTraitementDonnees.setPreferredSize(new Dimension(fieldWidth, 24));
		JLabel dataProcessingLabel = GUIFactory.createLabel("traitement_donnees", "tip_traitement_donnees");
		dataProcessingLabel.setMaximumSize(new Dimension(labelWidth, 24));
		dataProcessingLabel.setPreferredSize(new Dimension(labelWidth, 24));
		choicePanel.add(GUIFactory.createPanel(new Component[] { dataProcessingLabel, _jcbTraitementDonnees }));

		// The label is a field, not a local, because the data-origin rule hides it together with
		// calculationStepSpinner.
		_labelCalculationStep = new JLabel(Resource.getLabel("pas_calcul_fondsup"));
		_labelCalculationStep.setMaximumSize(new Dimension(labelWidth, 24));
		_labelCalculationStep.setPreferredSize(new Dimension(labelWidth, 24));
		choicePanel.add(GUIFactory.createPanel(new Component[] { _labelCalculationStep, calculationStepSpinner }));

		choicePanel.setMinimumSize(new Dimension(450, 90));


		JPanel foundationPanel = new JPanel(null);
		foundationPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("type_fondation")));
		foundationPanel.setLayout(new BoxLayout(foundationPanel, BoxLayout.PAGE_AXIS));

		foundationShapeComboBox = GUIFactory.createComboBox(FoundationType.class);
		foundationShapeComboBox.setSelectedItem2(this.variant.getFoundation().getFoundationType());
		foundationShapeComboBox.setMaximumSize(new Dimension(fieldWidth, 24));
		foundationShapeComboBox.setPreferredSize(new Dimension(fieldWidth, 24));

		// All four dimension spinners are seeded from the foundation whatever its shape, so
		// switching shape brings back the values entered earlier.
		_jsLongueur = GUIFactory.createSpinnerNum(this.variant.getFoundation().getLength(), 0, 1e100, 1, 100, GUIFactory.DECIMAL_FORMATTER_00);
		_jsLongueur.setMaximumSize(new Dimension(fieldWidth, 24));
		_jsLongueur.setPreferredSize(new Dimension(fieldWidth, 24));

		_jsLargeur = GUIFactory.createSpinnerNum(this.variant.getFoundation().getWidth(), 0, 1e100, 1, 100, GUIFactory.DECIMAL_FORMATTER_00);
		_jsLargeur.setMaximumSize(new Dimension(fieldWidth, 24));
		_jsLargeur.setPreferredSize(new Dimension(fieldWidth, 24));

		_jsCote = GUIFactory.createSpinnerNum(this.variant.getFoundation().getSquareLength(), 0, 1e100, 1, 100, GUIFactory.DECIMAL_FORMATTER_00);
		_jsCote.setMaximumSize(new Dimension(fieldWidth, 24));
		_jsCote.setPreferredSize(new Dimension(fieldWidth, 24));

		diameterSpinner = GUIFactory.createSpinnerNum(this.variant.getFoundation().getDiameter(), 0, 1e100, 1, 100, GUIFactory.DECIMAL_FORMATTER_00);
		diameterSpinner.setMaximumSize(new Dimension(fieldWidth, 24));
		diameterSpinner.setPreferredSize(new Dimension(fieldWidth, 24));

		// The four row panels are created empty and filled just below with a fixed-size label and
		// the matching spinner.
		_jpLongueur = GUIFactory.createPanel(false, false, new Component[0]);
		_jpLargeur = GUIFactory.createPanel(false, false, new Component[0]);

		_jpCote = GUIFactory.createPanel(false, false, new Component[0]);
		_jpDiametre = GUIFactory.createPanel(false, false, new Component[0]);

		JLabel lengthLabel = new JLabel(Resource.getLabel("longueur_m_fondsup"));
		lengthLabel.setMaximumSize(new Dimension(labelWidth, 24));
		lengthLabel.setPreferredSize(new Dimension(labelWidth, 24));
		_jpLongueur.add(lengthLabel);
		_jpLongueur.add(_jsLongueur);
		JLabel widthLabel = new JLabel(Resource.getLabel("largeur_m_fondsup"));
		widthLabel.setMaximumSize(new Dimension(labelWidth, 24));
		widthLabel.setPreferredSize(new Dimension(labelWidth, 24));
		_jpLargeur.add(widthLabel);
		_jpLargeur.add(_jsLargeur);
		JLabel squareLabel = new JLabel(Resource.getLabel("cote_m_fondsup"));
		squareLabel.setMaximumSize(new Dimension(labelWidth, 24));
		squareLabel.setPreferredSize(new Dimension(labelWidth, 24));
		_jpCote.add(squareLabel);
		_jpCote.add(_jsCote);
		JLabel diameterLabel = new JLabel(Resource.getLabel("diametre_m_fondsup"));
		diameterLabel.setMaximumSize(new Dimension(labelWidth, 24));
		diameterLabel.setPreferredSize(new Dimension(labelWidth, 24));
		_jpDiametre.add(diameterLabel);
		_jpDiametre.add(diameterSpinner);
		// The initial visibility is chosen by enum constant: RECTANGULAR shows length and width,
		// FLAKED shows width only, SQUARE shows the side and CIRCULAR the diameter. The listener
		// and updateDataPanel choose by combo index 0, 1, 2 or other, so any change to the item
		// order must be made in all three places.
		_jpLongueur.setVisible(this.variant.getFoundation().getFoundationType() == FoundationType.RECTANGULAR);
		_jpLargeur.setVisible(this.variant.getFoundation().getFoundationType() == FoundationType.RECTANGULAR || this.variant.getFoundation().getFoundationType() == FoundationType.FLAKED);
		_jpCote.setVisible(this.variant.getFoundation().getFoundationType() == FoundationType.SQUARE);
		_jpDiametre.setVisible(this.variant.getFoundation().getFoundationType() == FoundationType.CIRCULAR);
		JLabel shapeLabel = new JLabel(Resource.getLabel("forme_fondation"));
		shapeLabel.setMaximumSize(new Dimension(labelWidth, 24));
		shapeLabel.setPreferredSize(new Dimension(labelWidth, 24));
		foundationPanel.add(GUIFactory.createPanel(new Component[] { shapeLabel, foundationShapeComboBox }));
		foundationPanel.add(_jpLongueur);
		foundationPanel.add(_jpLargeur);
		foundationPanel.add(_jpCote);
		foundationPanel.add(_jpDiametre);
		// The strut leaves 10 px of space below the dimension rows inside the titled border.
		foundationPanel.add(Box.createVerticalStrut(10));
		foundationPanel.setMinimumSize(new Dimension(450, 120));


		final JPanel soilPanel = new JPanel(null);
		soilPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("parametres_sol")));
		soilPanel.setLayout(new BoxLayout(soilPanel, BoxLayout.PAGE_AXIS));

		// The three level spinners receive -1e100 as their lower argument where the dimension
		// spinners receive 0, so they accept negative levels.
		initialTNSpinner = GUIFactory.createSpinnerNum(this.variant.getTerrain().getAdditionalLayerInitialCotation(), -1e100, 1e100, 1, 100, GUIFactory.DECIMAL_FORMATTER_00);
		initialTNSpinner.setMaximumSize(new Dimension(fieldWidth, 24));
		initialTNSpinner.setPreferredSize(new Dimension(fieldWidth, 24));

		finalTNSpinner = GUIFactory.createSpinnerNum(this.variant.getTerrain().getAdditionalLayerFinalCotation(), -1e100, 1e100, 1, 100, GUIFactory.DECIMAL_FORMATTER_00);
		finalTNSpinner.setMaximumSize(new Dimension(fieldWidth, 24));
		finalTNSpinner.setPreferredSize(new Dimension(fieldWidth, 24));

		foundationBaseLevelSpinner = GUIFactory.createSpinnerNum(this.variant.getFoundation().getBaseCotation(), -1e100, 1e100, 1, 100, GUIFactory.DECIMAL_FORMATTER_00);
		foundationBaseLevelSpinner.setMaximumSize(new Dimension(fieldWidth, 24));
		foundationBaseLevelSpinner.setPreferredSize(new Dimension(fieldWidth, 24));

		JLabel initialTNLabel = new JLabel(Resource.getLabel("tn_initial"));
		initialTNLabel.setMaximumSize(new Dimension(labelWidth, 24));
		initialTNLabel.setPreferredSize(new Dimension(labelWidth, 24));
		soilPanel.add(GUIFactory.createPanel(new Component[] { initialTNLabel, initialTNSpinner }));
		JLabel finalTNLabel = new JLabel(Resource.getLabel("tn_final"));
		finalTNLabel.setMaximumSize(new Dimension(labelWidth, 24));
		finalTNLabel.setPreferredSize(new Dimension(labelWidth, 24));
		soilPanel.add(GUIFactory.createPanel(new Component[] { finalTNLabel, finalTNSpinner }));
		JLabel baseLevelLabel = new JLabel(Resource.getLabel("cote_base_fondation"));
		baseLevelLabel.setMaximumSize(new Dimension(labelWidth, 24));
		baseLevelLabel.setPreferredSize(new Dimension(labelWidth, 24));
		soilPanel.add(GUIFactory.createPanel(new Component[] { baseLevelLabel, foundationBaseLevelSpinner }));
		JLabel baseModelLabel = new JLabel(Resource.getLabel("base_modele_m"));
		baseModelLabel.setMaximumSize(new Dimension(labelWidth, 24));
		baseModelLabel.setPreferredSize(new Dimension(labelWidth, 24));

		soilPanel.setMinimumSize(new Dimension(450, 120));


		final JPanel slopePanel = new JPanel(null);
		slopePanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("talus")));
		slopePanel.setLayout(new BoxLayout(slopePanel, BoxLayout.PAGE_AXIS));

		// The check box starts in the variant's near-slope state. nearSlopePanel is a two-row grid
		// that holds the distance row and the angle row.
		nearSlopeCheckBox = GUIFactory.createCheckBox("proximite_talus", null, this.variant.isNearSlope(), null);
		nearSlopePanel = new JPanel(new GridLayout(2, 1, 10, 20));

		final JLabel slopeDistanceLabel = new JLabel(Resource.getLabel("distance_fondation_talus"));
		slopeDistanceLabel.setMaximumSize(new Dimension(labelWidth, 24));
		slopeDistanceLabel.setPreferredSize(new Dimension(labelWidth, 24));
		slopeDistanceSpinner = GUIFactory.createSpinnerNum(this.variant.getSlopeDistance(), 0.0, 1000.0, 1.0, 100, GUIFactory.DECIMAL_FORMATTER_00);
		slopeDistanceSpinner.setMaximumSize(new Dimension(fieldWidth, 24));
		slopeDistanceSpinner.setPreferredSize(new Dimension(fieldWidth, 24));
		nearSlopePanel.add(GUIFactory.createPanel(new Component[] { slopeDistanceLabel, slopeDistanceSpinner }));
		final JLabel slopeAngleLabel = new JLabel(Resource.getLabel("pente_talus_proximite_fondation"));
		slopeAngleLabel.setMaximumSize(new Dimension(labelWidth, 24));
		slopeAngleLabel.setPreferredSize(new Dimension(labelWidth, 24));
		// The angle spinner receives 0 and 90 with a one-decimal formatter. isCorrectlyFilled
		// still rejects any angle of 45 or more, so the spinner can hold values the form treats as
		// invalid.
		slopeAngleSpinner = GUIFactory.createSpinnerNum(this.variant.getSlopeAngle(), 0.0, 90.0, 1.0, 100, GUIFactory.DECIMAL_FORMATTER_0);
		slopeAngleSpinner.setMaximumSize(new Dimension(fieldWidth, 24));
		slopeAngleSpinner.setPreferredSize(new Dimension(fieldWidth, 24));
		nearSlopePanel.add(GUIFactory.createPanel(new Component[] { slopeAngleLabel, slopeAngleSpinner }));
		// The slope rows start hidden when near-slope is off; the distance and angle stay stored
		// in the variant while hidden.
		nearSlopePanel.setVisible(this.variant.isNearSlope());

		final JPanel slopeContentPanel = new JPanel(new BorderLayout(20, 20));
		final JPanel slopeCheckPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		slopeCheckPanel.add(nearSlopeCheckBox);
		// The help button opens an image dialog over the main frame that shows the slope help
		// picture.
		final JButton helpButton = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f), "tip_btn_aide_talus");
		helpButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {
				GUIFactory.createImageDialog(getMainFrame(), "titre_aide_talus", false, Images.AIDE_FONDSUP_CHARGEMENTS.getIcon(1.0f).getImage());
			}

		});

		slopeCheckPanel.add(Box.createHorizontalStrut(20));
		slopeCheckPanel.add(helpButton);

		slopeContentPanel.add(slopeCheckPanel, BorderLayout.NORTH);
		slopeContentPanel.add(nearSlopePanel, BorderLayout.CENTER);

		slopePanel.add(slopeContentPanel, GUIFactory.buildConstraints(constraints, 0, 0, 1, 1));

		slopePanel.add(Box.createVerticalStrut(10));
		slopePanel.setMinimumSize(new Dimension(450, 160));
		// A maximum height of 160 keeps BoxLayout from giving spare vertical space to the slope
		// box, while the width of 10000 lets it stretch across the panel.
		slopePanel.setMaximumSize(new Dimension(10000, 160));



		// The four boxes are stacked vertically inside a scroll pane, so the form can still be
		// reached when the panel is shorter than its content.
		final JPanel contentPanel = new JPanel(null);
		contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.PAGE_AXIS));
		contentPanel.add(choicePanel);
		contentPanel.add(foundationPanel);
		contentPanel.add(soilPanel);
		contentPanel.add(slopePanel);

		add(new JScrollPane(contentPanel), BorderLayout.CENTER);

		// Changing the shape shows the dimension rows for that shape, stores the new type in the
		// variant and refreshes the data panel at index 2. revalidate is needed because row
		// visibility changed.
		foundationShapeComboBox.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(final ItemEvent e) {
				// A JComboBox fires a DESELECTED event for the old item before the SELECTED event
				// for the new one, so returning here runs the body once per change.
				if (e.getStateChange() == ItemEvent.DESELECTED)
					return;
				if (foundationShapeComboBox.getSelectedIndex() == 0) {
					_jpCote.setVisible(false);
					_jpDiametre.setVisible(false);
					_jpLongueur.setVisible(true);
					_jpLargeur.setVisible(true);
				} else if (foundationShapeComboBox.getSelectedIndex() == 1) {
					_jpCote.setVisible(true);
					_jpDiametre.setVisible(false);
					_jpLongueur.setVisible(false);
					_jpLargeur.setVisible(false);
				} else if (foundationShapeComboBox.getSelectedIndex() == 2) {
					_jpCote.setVisible(false);
					_jpDiametre.setVisible(false);
					_jpLongueur.setVisible(false);
					_jpLargeur.setVisible(true);
				} else {
					_jpCote.setVisible(false);
					_jpDiametre.setVisible(true);
					_jpLongueur.setVisible(false);
					_jpLargeur.setVisible(false);
				}
				// The type is stored after the rows are toggled and before panel 2 refreshes, so
				// that panel reads the new shape.
				FondsupParametersDataPanel.this.variant.getFoundation().setFoundationType(foundationShapeComboBox.getSelectedItem2());

				getMainFrame().getInputPanel().getCurrentVariantPanel().getDataPanelAt(2).updateDataPanel();
				revalidate();
				repaint();
				notifyInputPanel();
			}

		});

		// The spinner listeners all follow the same pattern: cast the value to Double, write it to
		// the variant, relayout, repaint, and notify the input panel. The cast assumes the spinner
		// model from GUIFactory holds Double values.
		_jsLongueur.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(final ChangeEvent e) {
				FondsupParametersDataPanel.this.variant.getFoundation().setLength((Double) _jsLongueur.getValue());
				revalidate();
				repaint();
				notifyInputPanel();
			}

		});

		_jsLargeur.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(final ChangeEvent e) {
				FondsupParametersDataPanel.this.variant.getFoundation().setWidth((Double) _jsLargeur.getValue());
				revalidate();
				repaint();
				notifyInputPanel();
			}

		});

		_jsCote.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(final ChangeEvent e) {
				FondsupParametersDataPanel.this.variant.getFoundation().setSquareLength((Double) _jsCote.getValue());
				revalidate();
				repaint();
				notifyInputPanel();
			}

		});

		diameterSpinner.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(final ChangeEvent e) {
				FondsupParametersDataPanel.this.variant.getFoundation().setDiameter((Double) diameterSpinner.getValue());
				revalidate();
				repaint();
				notifyInputPanel();
			}

		});

		// Unlike the other dimension spinners, a change to the base level also refreshes data
		// panel 2, after the input panel has been notified.
		foundationBaseLevelSpinner.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(final ChangeEvent e) {
				FondsupParametersDataPanel.this.variant.getFoundation().setBaseCotation((Double) foundationBaseLevelSpinner.getValue());
				revalidate();
				repaint();
				notifyInputPanel();
				getMainFrame().getInputPanel().getCurrentVariantPanel().getDataPanelAt(2).updateDataPanel();
			}

		});

		initialTNSpinner.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(final ChangeEvent e) {
				FondsupParametersDataPanel.this.variant.getTerrain().setAdditionalLayerInitialCotation((Double) initialTNSpinner.getValue());
				revalidate();
				repaint();
				notifyInputPanel();
			}

		});

		// The final level is written both as the reference cotation and as the additional-layer
		// final cotation. updateDataPanel sets this spinner from the reference cotation, so the
		// two values are tied together in both directions.
		finalTNSpinner.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(final ChangeEvent e) {
				FondsupParametersDataPanel.this.variant.getTerrain().setReferenceCotation((Double) finalTNSpinner.getValue());
				FondsupParametersDataPanel.this.variant.getTerrain().setAdditionalLayerFinalCotation((Double) finalTNSpinner.getValue());
				revalidate();
				repaint();
				notifyInputPanel();
			}

		});

		// The stored step is only checked by isCorrectlyFilled when the data origin is not
		// SHEARING_PROPERTIES; any other origin requires a step above 0.
		calculationStepSpinner.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(final ChangeEvent e) {
				FondsupParametersDataPanel.this.variant.setPasCalcul((Double) calculationStepSpinner.getValue());
				revalidate();
				repaint();
				notifyInputPanel();
			}

		});

		// An ActionListener responds to user clicks; calling setSelected in code does not fire
		// action events, so changing the box that way leaves the variant and the slope rows as
		// they were.
		nearSlopeCheckBox.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {
				FondsupParametersDataPanel.this.variant.setNearSlope(nearSlopeCheckBox.isSelected());
				nearSlopePanel.setVisible(nearSlopeCheckBox.isSelected());
				revalidate();
				repaint();
				notifyInputPanel();
			}
		});

		slopeDistanceSpinner.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(final ChangeEvent e) {
				FondsupParametersDataPanel.this.variant.setSlopeDistance((Double) slopeDistanceSpinner.getValue());
				revalidate();
				repaint();
				notifyInputPanel();
			}

		});

		slopeAngleSpinner.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(final ChangeEvent e) {
				FondsupParametersDataPanel.this.variant.setSlopeAngle((Double) slopeAngleSpinner.getValue());
				revalidate();
				repaint();
				notifyInputPanel();
			}

		});

		// No DESELECTED filter here: the listener runs on both events, and each run writes the
		// combo's current selection, so the variant ends up holding the newly selected item.
		_jcbTraitementDonnees.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(final ItemEvent e) {
				FondsupParametersDataPanel.this.variant.setTraitementDonnees(_jcbTraitementDonnees.getSelectedItem2());
				revalidate();
				repaint();
				notifyInputPanel();
			}

		});

		// A caret listener fires on every caret move, including clicks without any edit, and each
		// time it copies the whole text into the variant and notifies the input panel.
		calculationTitleTextField.addCaretListener(new CaretListener() {

			@Override
			public void caretUpdate(final CaretEvent e) {
				FondsupParametersDataPanel.this.variant.setCalculationTitle(calculationTitleTextField.getText());
				notifyInputPanel();
			}

		});

		// The framework is written before the event type is checked, so this runs for both
		// DESELECTED and SELECTED events. When the framework at index 1 is selected while the data
		// origin is at index 1, setSelectedIndex(0) fires the data-origin listener at once, which
		// stores the new origin and refreshes panels 1 and 2. Example: framework 0 to 1 with
		// origin 1 gives origin 0, then disabled. With origin 2 the origin is kept but disabled.
		regulatoryFrameworkComboBox.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(final ItemEvent e) {
				FondsupParametersDataPanel.this.variant.setRegulatoryFramework(regulatoryFrameworkComboBox.getSelectedItem2());
				if (e.getStateChange() == ItemEvent.SELECTED && regulatoryFrameworkComboBox.getSelectedIndex() == 1 && pressioPenetroComboBox.getSelectedIndex() == 1) {
					pressioPenetroComboBox.setSelectedIndex(0);
				}
				pressioPenetroComboBox.setEnabled(regulatoryFrameworkComboBox.getSelectedIndex() == 0);
				revalidate();
				repaint();
				notifyInputPanel();
				// Panels 1 and 2 are refreshed after the variant holds the new framework, so they
				// rebuild from it.
				getMainFrame().getInputPanel().getCurrentVariantPanel().getDataPanelAt(1).updateDataPanel();
				getMainFrame().getInputPanel().getCurrentVariantPanel().getDataPanelAt(2).updateDataPanel();
			}
		});

		// Selecting the data origin at index 2 forces data treatment to index 0, which fires the
		// data-treatment listener and writes that value, then disables the combo and hides the
		// step row. Example: origin 0 to 2 with treatment 1 gives treatment 0, disabled, and the
		// step hidden. Moving back to 0 or 1 enables the combo and shows the step again but keeps
		// treatment at 0.
		pressioPenetroComboBox.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(final ItemEvent e) {
				if (e.getStateChange() == ItemEvent.DESELECTED)
					return;
				FondsupParametersDataPanel.this.variant.setDimensioningDataOrigin(pressioPenetroComboBox.getSelectedItem2());
				if (pressioPenetroComboBox.getSelectedIndex() == 2 && _jcbTraitementDonnees.getSelectedIndex() != 0) {
					_jcbTraitementDonnees.setSelectedIndex(0);
				}
				_jcbTraitementDonnees.setEnabled(pressioPenetroComboBox.getSelectedIndex() != 2);
				_labelCalculationStep.setVisible(pressioPenetroComboBox.getSelectedIndex() != 2);
				calculationStepSpinner.setVisible(pressioPenetroComboBox.getSelectedIndex() != 2);
				revalidate();
				repaint();
				notifyInputPanel();
				getMainFrame().getInputPanel().getCurrentVariantPanel().getDataPanelAt(1).updateDataPanel();
				getMainFrame().getInputPanel().getCurrentVariantPanel().getDataPanelAt(2).updateDataPanel();
			}
		});

		// The same rule is applied to the starting selection. The data-treatment listener is
		// already registered at this point, so a forced reset here also writes the treatment to
		// the variant and notifies the input panel.
		if (pressioPenetroComboBox.getSelectedIndex() == 2 && _jcbTraitementDonnees.getSelectedIndex() != 0) {
			_jcbTraitementDonnees.setSelectedIndex(0);
		}
		_jcbTraitementDonnees.setEnabled(pressioPenetroComboBox.getSelectedIndex() != 2);
		_labelCalculationStep.setVisible(pressioPenetroComboBox.getSelectedIndex() != 2);
		calculationStepSpinner.setVisible(pressioPenetroComboBox.getSelectedIndex() != 2);

	}

	/**
	 * The panel has no selectable graphical objects, so there is nothing to clear.
	 */
	@Override
	public void clearSelections() {
		//nothing to do
	}

	/**
	 * The list holds one view type, the same one returned as the default below.
	 */
	@Override
	public Sequence<ViewType> getViewTypes() {
		return new SmartList<ViewType>().add2(ViewType.GLOBAL_FRONT_REAL_VIEW);
	}

	@Override
	public ViewType getDefaultViewType() {
		return ViewType.GLOBAL_FRONT_REAL_VIEW;
	}

	/**
	 * deltaBase is 0 when the terrain has no soil layers. Otherwise it is the final level minus
	 * the cotation of layer 0 for SHEARING_PROPERTIES, or minus the last layer for other origins.
	 * The top bound is the highest of the initial level, the final level and base + deltaBase/3
	 * (5/15). Example: final 10, layer -5, base 8, initial 12 gives deltaBase 15, base term 13,
	 * top 13. The bottom bound uses the same layer choice, or the initial level when the terrain
	 * is empty. marge is initial minus reference on an empty terrain, else final minus the last
	 * layer, and is added to 27 for the second bound argument.
	 */
	@Override
	public CoordinateSystemInfo getCoordinateSystemInfo(final ViewType type, final VisibilityProvider provider) {
		double deltaBase = variant.getTerrain().getSoilLayerCount() == 0 ? 0 : variant.getTerrain().getAdditionalLayerFinalCotation()
				- (variant.getDimensioningDataOrigin() == DimensioningDataOrigin.SHEARING_PROPERTIES ? variant.getTerrain().getCotationAt(0) : variant.getTerrain().getCotationAt(variant.getTerrain().getSoilLayerCount() - 1));
		double top = Tools.max(new double[] { variant.getTerrain().getAdditionalLayerInitialCotation(), variant.getTerrain().getAdditionalLayerFinalCotation(), variant.getFoundation().getBaseCotation() + 5 * deltaBase / 15 });
		double marge = variant.getTerrain().isEmpty() ? variant.getTerrain().getAdditionalLayerInitialCotation() - variant.getTerrain().getReferenceCotation() : variant.getTerrain().getAdditionalLayerFinalCotation()
				- variant.getTerrain().getCotationAt(variant.getTerrain().getSoilLayerCount() - 1);
		return CoordinateSystemInfoBuilder.instance()
				.setCoordinateSystemType(CoordinateSystemType.VERTICAL)
				.setHorizontalCoordinateSystemType(HorizontalCoordinateSystemType.N_A)
				.setVerticalCoordinateSystemType(VerticalCoordinateSystemType.INCREASING_AXIS)
				.setHorizontalLabel("X").setVerticalLabel("Z")
				.setGraphicalBounds(new DefaultGraphicalBounds(0, 27 + marge,
						variant.getTerrain().isEmpty() ? variant.getTerrain().getAdditionalLayerInitialCotation() : variant.getDimensioningDataOrigin() == DimensioningDataOrigin.SHEARING_PROPERTIES ? variant.getTerrain().getCotationAt(0) : variant.getTerrain().getCotationAt(variant.getTerrain().getSoilLayerCount() - 1), top))
				.build();
	}

	/**
	 * This view uses the shared default local transform.
	 */
	@Override
	public LocalTransformSpecification getLocalTransformSpecification(final ViewType type) {
		return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
	}

	/**
	 * Called by other panels after they change shared data. It pulls the reference cotation into
	 * the final-level spinner and shows the rows for the current shape by combo index, as the
	 * shape listener does.
	 */
	@Override
	public void updateDataPanel() {
		finalTNSpinner.setValue(variant.getTerrain().getReferenceCotation());
		if (foundationShapeComboBox.getSelectedIndex() == 0) {
			_jpCote.setVisible(false);
			_jpDiametre.setVisible(false);
			_jpLongueur.setVisible(true);
			_jpLargeur.setVisible(true);
		} else if (foundationShapeComboBox.getSelectedIndex() == 1) {
			_jpCote.setVisible(true);
			_jpDiametre.setVisible(false);
			_jpLongueur.setVisible(false);
			_jpLargeur.setVisible(false);
		} else if (foundationShapeComboBox.getSelectedIndex() == 2) {
			_jpCote.setVisible(false);
			_jpDiametre.setVisible(false);
			_jpLongueur.setVisible(false);
			_jpLargeur.setVisible(true);
		} else {
			_jpCote.setVisible(false);
			_jpDiametre.setVisible(true);
			_jpLongueur.setVisible(false);
			_jpLargeur.setVisible(false);
		}
	}

	/**
	 * Checks, in order: a step above 0 unless the origin is SHEARING_PROPERTIES; positive
	 * dimensions for the selected shape; for RECTANGULAR, length at least equal to width (length 2
	 * with width 3 fails); base level ≤ final level ≤ initial level; and, when near-slope is on,
	 * distance ≥ 0 and angle in [0, 45). The first rule that fails returns false.
	 */
	@Override
	public boolean isCorrectlyFilled() {
		if (variant.getDimensioningDataOrigin() != DimensioningDataOrigin.SHEARING_PROPERTIES && variant.getPasCalcul() <= 0)
			return false;
		if (variant.getFoundation().getFoundationType() == FoundationType.RECTANGULAR && (variant.getFoundation().getLength() <= 0 || variant.getFoundation().getWidth() <= 0))
			return false;
		if (variant.getFoundation().getFoundationType() == FoundationType.FLAKED && variant.getFoundation().getWidth() <= 0)
			return false;
		if (variant.getFoundation().getFoundationType() == FoundationType.SQUARE && variant.getFoundation().getSquareLength() <= 0)
			return false;
		if (variant.getFoundation().getFoundationType() == FoundationType.CIRCULAR && variant.getFoundation().getDiameter() <= 0)
			return false;
		if (variant.getFoundation().getFoundationType() == FoundationType.RECTANGULAR && variant.getFoundation().getLength() < variant.getFoundation().getWidth())
			return false;
		if (variant.getFoundation().getBaseCotation() > variant.getTerrain().getAdditionalLayerFinalCotation())
			return false;
		if (variant.getTerrain().getAdditionalLayerFinalCotation() > variant.getTerrain().getAdditionalLayerInitialCotation())
			return false;
		if (variant.isNearSlope() && (variant.getSlopeDistance() < 0 || variant.getSlopeAngle() < 0 || variant.getSlopeAngle() >= 45)) {
			return false;
		}
		return true;
	}

	/**
	 * One fixed tooltip text covers every failed check in isCorrectlyFilled; it does not say which
	 * rule failed.
	 */
	@Override
	public String getErrorTooltip() {
		return Resource.getLabel("tip_fondsup_onglet_parametres");
	}

	/**
	 * The print shot takes its visibilities and view type from the main graphical panel's current
	 * state, not from getFoxtaObjectVisibilities on this panel.
	 */
	@Override
	public GraphicsPrintShot<FondsupVariant> getGraphicsPrintShot() {
		return new FondsupGraphicsPrintShot(variant, this, getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(), getMainFrame().getGraphicalPanel().getViewType());
	}

	/**
	 * The terrain and the foundation are both listed as visible, whatever the view type.
	 */
	@Override
	public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(final ViewType type) {
		return new SmartList<FoxtaObjectVisibility>().add2(new DefaultFoxtaObjectVisibility(variant.getTerrain(), true)).add2(new DefaultFoxtaObjectVisibility(variant.getFoundation(), true));
	}

	/**
	 * Returns null for every point, so this panel gives no hover information.
	 */
	@Override
	public MouseHoverInfo getMouseHoverInfo(final Point point, final Point2D actualLocation, final ViewType type) {
		return null;
	}

	/**
	 * Returns null for every view type, so this panel offers no configuration panel.
	 */
	@Override
	public JPanel getConfigurationPanel(final ViewType type) {
		return null;
	}
}
