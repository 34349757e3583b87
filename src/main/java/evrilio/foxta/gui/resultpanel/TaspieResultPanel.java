/*
 * Builds the Swing result screen for one Taspie variant. The constructor pulls result series from
 * the Res02 to Res06 decoders of the given DecoderSet and assembles six cards in a CardLayout:
 * home, raw tables, synthesis, standard sections, load curves and advanced sections. It then shows
 * the home card. Navigation runs through actionPerformed, which this panel registers on the home,
 * return and data-return buttons, and through lambdas on the inner buttons; each card switch is a
 * CardLayout.show with one of the card-name constants. The section cards are only filled when
 * their key series exist, and getResultImages renders copies of their curve panels as images,
 * while the inner SynthesePanel lays out the Res06 summary values in titled boxes.
 */
package evrilio.foxta.gui.resultpanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.DecimalFormat;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import org.jfree.data.Range;

import evrilio.common.Common;
import evrilio.common.GUIFactory;
import evrilio.common.HideComponentButton;
import evrilio.common.Resource;
import evrilio.foxta.business.chartinfo.ChartInfoBuilder;
import evrilio.foxta.business.chartinfo.ChartLayout;
import evrilio.foxta.business.module.taspie.PileMode;
import evrilio.foxta.business.module.taspie.TaspieResultManager;
import evrilio.foxta.business.module.taspie.TaspieVariant;
import evrilio.foxta.business.result.Result2D;
import evrilio.foxta.business.result.ResultFactory;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.TaspieRes02Decoder;
import evrilio.foxta.file.TaspieRes03Decoder;
import evrilio.foxta.file.TaspieRes04Decoder;
import evrilio.foxta.file.TaspieRes05Decoder;
import evrilio.foxta.file.TaspieRes06Decoder;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.CurvePanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.ColumnedFormattedRenderer;
import evrilio.foxta.gui.datapanel.XTable;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.PrintElementFactory;
import evrilio.foxta.gui.tablemodel.TaspieResultTableModelSupplier;
import evrilio.foxta.gui.tablemodel.utilities.StandardResultTableModel;
import evrilio.foxta.gui.wizard.DallageMomentWizard;
import evrilio.foxta.gui.wizard.TableExportWizard;

/**
 * Panneau d'affichage des résultats pour une variante Taspie.
 */
public class TaspieResultPanel
	extends
	AbstractResultPanel<TaspieVariant>
{
	/**
	 * Card names under which the six panels are added to the CardLayout; actionPerformed and the
	 * navigation lambdas pass the same strings to CardLayout.show, so a renamed or missing card
	 * would make show do nothing for that key.
	 */
	private static final String _ACCUEIL = "ACCUEIL";
	private static final String _TABLEAUX = "TABLEAUX";
	private static final String _SYNTHESE = "SYNTHESE";
	private static final String _COUPES = "COUPES";
	private static final String _COURBE_CHARGEMENT = "COURBES_CHARGEMENT";
	private static final String _COUPES_AVANCEES = "COUPES_AVANCEES";

	/**
	 * Frottement mobilisé (Fmob)
	 */
	private Result2D _frottementMobilise;

	/**
	 * Valeur limite max du frottement mobilisé (Fmax)
	 */
	private Result2D _frottementLimiteMax;

	/**
	 * Valeur limite min du frottement mobilisé (Fmin)
	 */
	private Result2D _frottementLimiteMin;

	/**
	 * Second friction set (mobilised, max, min), read from the Res03 decoder; like the other Res03
	 * fields it is only assigned when sigmaV0 exists, and it feeds the second advanced chart.
	 */
	private Result2D _frottementMobilise2;

	private Result2D _frottementLimiteMax2;

	private Result2D _frottementLimiteMin2;

	/**
	 * Effort dans l'inclusion
	 */
	private Result2D _effortInclusion;

	/**
	 * Effort dans le sol
	 */
	private Result2D _effortSol;

	/**
	 * Contrainte dans l'inclusion
	 */
	private Result2D _contrainteInclusion;

	/**
	 * Contrainte verticale moyenne dans le sol
	 */
	private Result2D _contrainteVerticaleMoyenneSol;

	// est associé à kTanDelta
	private Result2D _incrementContrainteVerticale;

	/**
	 * Load-curve series read from the Res04 decoder, assigned only when Qtot exists; the
	 * load-curve chart is built from these three fields whether or not they were assigned.
	 */
	private Result2D _courbeChargementQtot;

	private Result2D _courbeChargementQp;

	private Result2D _courbeChargementQs;

	/**
	 * Vertical-stress series from Res03, assigned together when sigmaV0 exists; a non-null
	 * _sigmaVCalc is what enables the advanced-sections button and card.
	 */
	private Result2D _sigmaV0;

	private Result2D _sigmaVCalc;

	private Result2D _sigmaVMax;

	private Result2D _effortApporte;

	private Result2D _effortTotal;

	/**
	 * Scaled copy of _incrementContrainteVerticale whose X factor and title follow the ktandelta
	 * spinner; it is drawn next to the unscaled curve in the second advanced chart.
	 */
	private Result2D _kTanDelta;

	/**
	 * Bouton d'accès aux tableaux bruts.
	 */
	private final JButton _jbTableaux;

	/**
	 * Bouton d'accès aux tableaux de synthèse.
	 */
	private final JButton _jbSynthese;

	/**
	 * Bouton d'accès aux coupes.
	 */
	private final JButton _jbCoupes;
	/**
	 * Bouton d'accès aux courbes de chargement.
	 */
	private final JButton _jbCourbeChargement;
	/**
	 * Bouton d'accès aux courbes avancées.
	 */
	private final JButton _jbCoupesAvancees;

	/**
	 * Bouton d'ouverture de l'assistant "Moment de dallage"
	 */
	private final JButton dallageMomentWizardButton;

	/**
	 * Stocke les résultats de l'assistant "Moment de dallage"
	 */
	private DallageMomentWizard.DallageMomentWizardData dallageMomentWizardData;

	/**
	 * Bouton de retour à l'accueil du panel des résultats depuis les courbes de
	 * chargement.
	 */
	private final JButton _jbRetourAccueilFromCourbeChargement;

	/**
	 * Bouton de retour à l'accueil du panel des résultats depuis les tableaux bruts.
	 */
	private final JButton _jbRetourAccueilFromTableaux;
	/**
	 * Bouton de retour à l'accueil du panel des résultats depuis les coupes.
	 */
	private final JButton _jbRetourAccueilFromCoupes;
	/**
	 * Bouton de retour à l'accueil du panel des résultats depuis les coupes avancées.
	 */
	private final JButton _jbRetourAccueilFromCoupesAvancees;
	/**
	 * Bouton de retour au saisie de données associé au panel des résultats.
	 */
	private final JButton _jbRetourDonnees;
	/**
	 * Le panel des coupes standards.
	 */
	private JPanel _jpPanelsResultats;
	/**
	 * Le panel de coupes avancées.
	 */
	private JPanel _jpPanelsResultatsAvancees;

	/**
	 * Load-curve card: chart in the centre, detail table on the east side and toolbar on the
	 * north; the whole panel is what _jbImpression3 hands to the export wizard.
	 */
	private JPanel _jpCourbeChargement;

	/**
	 * Charts shown in the standard and advanced section cards, in display order; getResultImages
	 * reads them, and each stays null when its section was not built.
	 */
	private CurvePanel[] _tabPanelsCourbesStandard;
	private CurvePanel[] _tabPanelsCourbesAvancees;

	/**
	 * Single load-curve chart, wrapped in a one-element array by getResultImages for
	 * TASPIE_CHARGEMENT.
	 */
	private CurvePanel _pcCourbeChargement;
	/**
	 * Bouton d'impression d'images.
	 */
	private final JButton _jbImpression;
	/**
	 * Image-export buttons of the advanced sections and the load curves; _jbImpression2 is null
	 * when there is no advanced data.
	 */
	private final JButton _jbImpression2;
	private final JButton _jbImpression3;
	/**
	 * {@link JSpinner <code>Double</code>} de choix de <em>k<sub>e</sub>tan&delta;</em>.
	 */
	private JSpinner _jsKtanDelta;
	/**
	 * The four raw-result tables (mesh, main results, complementary results, load curve) shown as
	 * tabs and passed together to the table export wizard.
	 */
	private final XTable[] _tables;

	/**
	 * Constructeur.
	 *
	 * @param	aVariant Variante Taspie associée au panel.
	 * @param	aDecoderSet Le décodeur de fichiers de résultats, déjà initialisé.
	 */
	public TaspieResultPanel(final TaspieVariant aVariant, final DecoderSet aDecoderSet) {
		// The parent constructor receives the variant first, since this constructor later reads it
		// through the inherited variant field and the results-date helpers.
		super(aVariant);

		// Vérification de l'existence des fichiers résultats standards (les plus important)
		final Result2D[] tassementImposeSolResults;
		// Settlement series always come from the Res02 decoder, whatever the pile mode or slab
		// type; a null array signals that the standard results are absent.
		if(aVariant.getPileMode() == PileMode.SINGLE_PILE) {
			tassementImposeSolResults = ResultFactory.createTassementImposeSol(aDecoderSet.getDecoder(
					TaspieRes02Decoder.class));
		} else {
			if(aVariant.isTypeDallage()) {
				tassementImposeSolResults = ResultFactory.createTassementImposeSol(aDecoderSet.getDecoder(
						TaspieRes02Decoder.class));
			} else {
				tassementImposeSolResults = ResultFactory.createTassementImposeSol(aDecoderSet.getDecoder(
						TaspieRes02Decoder.class));
			}
		}

		// Each factory call builds an array of series from one decoder; the arrays are only read
		// below when the settlement array is not null.
		final Result2D[] frottementResults = ResultFactory.createFrottement(aDecoderSet.getDecoder(
				TaspieRes02Decoder.class));

		final Result2D[] effortResults = ResultFactory.createEffort(aDecoderSet.getDecoder(TaspieRes02Decoder.class));

		final Result2D[] contrainteResults = ResultFactory.createContrainte(aDecoderSet.getDecoder(
				TaspieRes02Decoder.class));

		final Result2D[] contrainte2Results = ResultFactory.createContrainte2(aDecoderSet.getDecoder(
				TaspieRes03Decoder.class));

		// The standard fields are filled only when settlement results exist, so all of them stay
		// null otherwise. Note that _incrementContrainteVerticale, later used by the advanced
		// card, is also filled here.
		if(tassementImposeSolResults != null) {
			_frottementMobilise = frottementResults[0];
			_frottementLimiteMax = frottementResults[1];
			_frottementLimiteMin = frottementResults[2];

			_effortInclusion = effortResults[0];
			_effortSol = effortResults[1];

			_contrainteInclusion = contrainteResults[0];
			_contrainteVerticaleMoyenneSol = contrainteResults[1];

			_incrementContrainteVerticale = contrainte2Results[0];
		}

		// Complementary series come from Res03; they are built unconditionally but copied into
		// fields only after the sigmaV0 check below.
		final Result2D[] frottementComplementairesResults = ResultFactory.createFrottementComplementaires(
				aDecoderSet.getDecoder(TaspieRes03Decoder.class));

		final Result2D sigmaV0 = ResultFactory.createSigmaV0(aDecoderSet.getDecoder(TaspieRes03Decoder.class));

		final Result2D sigmaVCalc = ResultFactory.createSigmaVCalc(aDecoderSet.getDecoder(TaspieRes03Decoder.class));

		final Result2D sigmaVMax = ResultFactory.createSigmaVMax(aDecoderSet.getDecoder(TaspieRes03Decoder.class));

		final Result2D effortPieu = ResultFactory.createEffortPieu(aDecoderSet.getDecoder(TaspieRes03Decoder.class));

		final Result2D effortApporte = ResultFactory.createEffortApporte(aDecoderSet.getDecoder(
				TaspieRes03Decoder.class));

		final Result2D effortTotal = ResultFactory.createEffortTotal(aDecoderSet.getDecoder(TaspieRes03Decoder.class));

		// sigmaV0 acts as the marker for the whole Res03 set: when it is null, none of these
		// fields is assigned, which in turn disables the advanced card.
		if(sigmaV0 != null) { // Si celui-ci existe, les autres existe aussi, inutil de de tester d'autres fichiers

			_frottementMobilise2 = frottementComplementairesResults[0];
			_frottementLimiteMax2 = frottementComplementairesResults[1];
			_frottementLimiteMin2 = frottementComplementairesResults[2];

			_sigmaV0 = sigmaV0;
			_sigmaVCalc = sigmaVCalc;
			_sigmaVMax = sigmaVMax;
			_effortApporte = effortApporte;
			_effortTotal = effortTotal;
		}

		// Load-curve series come from Res04; Qtot acts as the marker, and Qp and Qs are only kept
		// when it exists.
		final Result2D courbeQtot = ResultFactory.createCourbeChargementQtot(aDecoderSet.getDecoder(
				TaspieRes04Decoder.class));

		final Result2D courbeQp = ResultFactory.createCourbeChargementQp(aDecoderSet.getDecoder(TaspieRes04Decoder.class));

		final Result2D courbeQs = ResultFactory.createCourbeChargementQs(aDecoderSet.getDecoder(TaspieRes04Decoder.class));

		if(courbeQtot != null) {
			_courbeChargementQtot = courbeQtot;
			_courbeChargementQp = courbeQp;
			_courbeChargementQs = courbeQs;
		}

		// Header row: a large title, a notice and the data-return button, laid out as three equal
		// cells of a 1x3 grid fixed at 40 pixels high.
		final JLabel titre = new JLabel(Resource.getLabel("affichage_resultats"));
		titre.setFont(new Font("Tahoma", Font.PLAIN, 28));
		titre.setPreferredSize(new Dimension(200, 40));
		titre.setMaximumSize(new Dimension(200, 40));

		// The notice joins the module's varianted thing, the variant identifier in quotes, and the
		// calculation time as both a relative and an absolute string.
		final JLabel notice =
				new JLabel(aVariant.getEnclosingModule().getVariantedThing() + " \"" + aVariant.getIdentifier() + "\" - "
						+ Resource.getLabel("calcule") + " : " + getResultsTimeAgoString() + " ("
						+ getResultsDateString() + ")");
		notice.setFont(new Font("Tahoma", Font.BOLD, 12));

		// Routes to actionPerformed, which swaps the left or right main-frame slot back to the
		// data-input panel; returnToDataInput triggers it through doClick.
		_jbRetourDonnees = GUIFactory.createButton("retour_donnees", Images.RETOUR.getIcon(0.2f), null, null);
		_jbRetourDonnees.setPreferredSize(new Dimension(150, 22));
		_jbRetourDonnees.setMaximumSize(new Dimension(150, 22));
		_jbRetourDonnees.addActionListener(this);

		final JPanel encoche = new JPanel();
		encoche.add(_jbRetourDonnees);

		final JPanel titreRealise = new JPanel(new GridLayout(1, 3));
		titreRealise.add(titre);
		titreRealise.add(notice);
		titreRealise.add(encoche);
		titreRealise.setMaximumSize(new Dimension(2000, 40));
		titreRealise.setPreferredSize(new Dimension(2000, 40));

		// Bouton de tableaux bruts
		_jbTableaux =
				GUIFactory.createButton("label_tableaux_bruts", Images.TABLEAU.getIcon(1f),
						"detail_label_tableaux_bruts", new Dimension(200, 150));
		// Text is placed under the icon and centred, a layout repeated on every large home-screen
		// button.
		_jbTableaux.setVerticalTextPosition(SwingConstants.BOTTOM);
		_jbTableaux.setHorizontalTextPosition(SwingConstants.CENTER);
		final JPanel jpResultatsNumeriques = new JPanel();
		jpResultatsNumeriques.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,
				Resource.getLabel("resultats_numeriques")));
		jpResultatsNumeriques.add(_jbTableaux);
		_jbTableaux.addActionListener(this);

		// Bouton de tableaux de synthèse
		_jbSynthese =
				GUIFactory.createButton("label_tableaux_synthese", Images.TABLEAU.getIcon(1f), "label_tableaux_synthese",
						new Dimension(200, 150));
		_jbSynthese.setVerticalTextPosition(SwingConstants.BOTTOM);
		_jbSynthese.setHorizontalTextPosition(SwingConstants.CENTER);
		_jbSynthese.addActionListener(this);
		jpResultatsNumeriques.add(_jbSynthese);

		// Bouton de courbe de chargement
		_jbCourbeChargement =
				GUIFactory.createButton("label_courbes_chargement", Images.COURBE_CHARGEMENT.getIcon(1F),
						"detail_label_courbes_chargement", new Dimension(200, 150));
		_jbCourbeChargement.setVerticalTextPosition(SwingConstants.BOTTOM);
		_jbCourbeChargement.setHorizontalTextPosition(SwingConstants.CENTER);

		// Bouton des coupes
		_jbCoupes =
				GUIFactory.createButton("label_coupes", Images.COURBES_V.getIcon(1f), "detail_label_coupes", new Dimension(
						200, 150));
		_jbCoupes.setVerticalTextPosition(SwingConstants.BOTTOM);
		_jbCoupes.setHorizontalTextPosition(SwingConstants.CENTER);

		// Bouton d'accès aux coupes avancées
		_jbCoupesAvancees =
				GUIFactory.createButton("label_coupes_avancees", Images.COURBES_COMPLEMENTAIRES_V.getIcon(1f),
						"detail_label_coupes_avancees", new Dimension(200, 150));
		_jbCoupesAvancees.setVerticalTextPosition(SwingConstants.BOTTOM);
		_jbCoupesAvancees.setHorizontalTextPosition(SwingConstants.CENTER);

		// Panneau "graphiques"
		final JPanel jpGraphes = new JPanel();
		jpGraphes.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("graphes")));
		jpGraphes.add(_jbCourbeChargement);
		jpGraphes.add(_jbCoupes);
		jpGraphes.add(_jbCoupesAvancees);

		// Listeners
		_jbCoupes.addActionListener(this);
		_jbCourbeChargement.addActionListener(this);

		// Without a computed vertical stress, the advanced-sections button is disabled and gets no
		// listener, so its card, which is empty in that case, cannot be reached from home.
		if(_sigmaVCalc == null) {
			_jbCoupesAvancees.setEnabled(false);
		} else {
			_jbCoupesAvancees.addActionListener(this);
		}

		// Assistants
		final JPanel assistantsPanel = new JPanel();

		assistantsPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,
				Resource.getLabel("assistants_externes")));
		// The slab-moment wizard is built with the variant and the sigmaS value from the first
		// Res03 result.
		dallageMomentWizardButton =
				GUIFactory.createButton("label_assistant_dallage", Images.ASSISTANT_MOMENT_DALLAGE.getIcon(1f),
						null, new Dimension(200, 150));
		dallageMomentWizardButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		dallageMomentWizardButton.setHorizontalTextPosition(SwingConstants.CENTER);
		final TaspieRes03Decoder taspieRes03Decoder = aDecoderSet.getDecoder(TaspieRes03Decoder.class);
		// A first wizard instance is built here without being shown, only to get its initial data,
		// so getDallageMomentWizardData returns a value even if the user never opens the wizard.
		dallageMomentWizardData = new DallageMomentWizard(aVariant,
				taspieRes03Decoder.getResult(0).getSigmaS()).getDallageMomentWizardData();
		// Each click opens a new wizard seeded with the data from the previous run and, once
		// setVisible returns, keeps whatever data the wizard then holds.
		dallageMomentWizardButton.addActionListener(e -> {
			final DallageMomentWizard dw = new DallageMomentWizard(variant, taspieRes03Decoder.getResult(0).getSigmaS(),
					dallageMomentWizardData);
			dw.setVisible(true);
			dallageMomentWizardData = dw.getDallageMomentWizardData();
		});

		assistantsPanel.add(dallageMomentWizardButton);

		// Panneau d'accueil
		final JPanel jpAccueil = new JPanel();
		jpAccueil.setLayout(new BoxLayout(jpAccueil, BoxLayout.PAGE_AXIS));

		jpAccueil.add(titreRealise);
		jpAccueil.add(jpResultatsNumeriques);
		jpAccueil.add(jpGraphes);

		// The assistants box is only added to the home card for a pile in an infinite network with
		// slab type; in every other case the wizard button stays off screen.
		if(aVariant.getPileMode() == PileMode.PILE_ON_INFINITE_NETWORK) {
			if(aVariant.isTypeDallage()) {
				jpAccueil.add(assistantsPanel);
			}
		}

		// Panneau tableaux, et bouton de retour à l'accueil.
		final JPanel jpTableaux = new JPanel(new GridLayout(1, 1));
		final JTabbedPane jtpResultatsNumeriques = new JTabbedPane();
		// The renderer loop installs a column-aware formatter for Double cells on every table,
		// built from that table's own model.
		_tables = new XTable[4];
		_tables[0] = new XTable(TaspieResultTableModelSupplier.getRes01Res07TableModel(aVariant));
		_tables[1] = new XTable(TaspieResultTableModelSupplier.getRes02TableModel(aVariant));
		_tables[2] = new XTable(TaspieResultTableModelSupplier.getRes03Res05TableModel(aVariant));
		_tables[3] = new XTable(TaspieResultTableModelSupplier.getRes04TableModel(aVariant));
		for(int i = 0; i < _tables.length; i++) {
			_tables[i].setDefaultRenderer(Double.class,
					new ColumnedFormattedRenderer(_tables[i].getDirectTableModel()));
		}
		jtpResultatsNumeriques.addTab(Resource.getLabel("maillage"), GUIFactory.createWheelFastScrollPane(_tables[0]));
		jtpResultatsNumeriques.addTab(Resource.getLabel("resultats_principaux"),
				GUIFactory.createWheelFastScrollPane(_tables[1]));
		jtpResultatsNumeriques.addTab(Resource.getLabel("resultats_complementaires"),
				GUIFactory.createWheelFastScrollPane(_tables[2]));
		jtpResultatsNumeriques.addTab(Resource.getLabel("courbe_chargement"),
				GUIFactory.createWheelFastScrollPane(_tables[3]));
		jpTableaux.add(jtpResultatsNumeriques);

		final JButton jbExporter = GUIFactory.createButton("exporter");
		// A new export wizard is built from the four raw tables on each click.
		jbExporter.addActionListener(actionEvent -> {
			new TableExportWizard("resultats_taspie", false, _tables);
		});

		_jbRetourAccueilFromTableaux = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null, null);
		_jbRetourAccueilFromTableaux.addActionListener(this);

		final JButton bouttonLogs = GUIFactory.createButton("Logs");
		// When the log result file is missing, only an information dialog is shown; otherwise the
		// log is copied to a .txt file and handed to the desktop editor.
		bouttonLogs.addActionListener(e -> {
			if(!aVariant
					.getResultManager()
					.resultFileExist(TaspieResultManager.LOG)) {
				JOptionPane.showMessageDialog(this, Resource.getLabel("log_manquant"), Resource
						.getLabel("fichier_inexistant"), JOptionPane.INFORMATION_MESSAGE);
			} else {
				// The input stream is opened in try-with-resources, so it is closed after the copy
				// even if the copy or the edit call fails.
				try(final InputStream resultFileInputStream = aVariant
						.getResultManager()
						.getResultFileInputStream(TaspieResultManager.LOG)) {
					final String resultFilePath =
							aVariant.getResultManager().getResultFilePath(TaspieResultManager.LOG);
					// The copy's path is the result path with its last four characters replaced by
					// ".txt"; for example "calc.abc" becomes "calc.txt". A path shorter than four
					// characters would make substring throw.
					final Path filePath =
							Paths.get(resultFilePath.substring(0, resultFilePath.length() - 4) + ".txt");
					// REPLACE_EXISTING lets repeated clicks overwrite the previous copy instead of
					// failing with FileAlreadyExistsException.
					Files.copy(resultFileInputStream, filePath, StandardCopyOption.REPLACE_EXISTING);
					Desktop.getDesktop().edit(filePath.toFile());
				} catch(final IOException ex1) {
					// I/O errors are only logged, so the user gets no dialog when the copy or the
					// editor launch fails.
					Common.getLogger().error(ex1);
				}
			}
		});

		// Leading horizontal glue pushes the Logs, export and return buttons to the right edge,
		// with 5-pixel struts between them.
		final JPanel toolbarPanel = new JPanel();
		toolbarPanel.setLayout(new BoxLayout(toolbarPanel, BoxLayout.LINE_AXIS));
		toolbarPanel.add(Box.createHorizontalGlue());

		toolbarPanel.add(bouttonLogs);
		toolbarPanel.add(Box.createHorizontalStrut(5));
		toolbarPanel.add(jbExporter);
		toolbarPanel.add(Box.createHorizontalStrut(5));
		toolbarPanel.add(_jbRetourAccueilFromTableaux, BorderLayout.EAST);
		toolbarPanel.add(Box.createHorizontalStrut(5));

		final JPanel tableauxPanel = new JPanel(new BorderLayout());
		tableauxPanel.add(toolbarPanel, BorderLayout.NORTH);
		tableauxPanel.add(jpTableaux, BorderLayout.CENTER);

		// Tableau de synthèse
		// Chargement des données de synthèse
		final SynthesePanel synthesePanel =
				new SynthesePanel(aDecoderSet.getDecoder(TaspieRes06Decoder.class), aVariant);

		// Panel complet
		final JButton buttonExporter = GUIFactory.createButton("exporter");
		// The synthesis export asks TaspieResultSynthesis for fresh table models from the Res06
		// decoder each time the button is clicked.
		buttonExporter.addActionListener(e -> {
			new TableExportWizard("synthese_taspie", false, false,
					TaspieResultSynthesis.getExportableTableModels(aDecoderSet.getDecoder(TaspieRes06Decoder.class),
							aVariant));
		});

		final JButton _jbRetourAccueil = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null, null);

		// This return button has its own lambda instead of going through actionPerformed, yet it
		// does the same thing: it shows the home card and refreshes the main frame's graphics.
		_jbRetourAccueil.addActionListener(e -> {
			((CardLayout) getLayout()).show(this, _ACCUEIL);
			MainFrame.getMainFrame().updateGraphics();
		});

		final JPanel panelToolbar = new JPanel();
		panelToolbar.setLayout(new BoxLayout(panelToolbar, BoxLayout.LINE_AXIS));
		panelToolbar.add(Box.createHorizontalGlue());
		panelToolbar.add(buttonExporter);
		panelToolbar.add(Box.createHorizontalStrut(5));
		panelToolbar.add(_jbRetourAccueil, BorderLayout.EAST);
		panelToolbar.add(Box.createHorizontalStrut(5));

		// The synthesis panel sits in the NORTH slot of its container, so it keeps its preferred
		// height instead of stretching over the whole card.
		final JPanel syntheseNorthPanel = new JPanel(new BorderLayout());
		syntheseNorthPanel.add(panelToolbar, BorderLayout.NORTH);
		final JPanel synthesePanelContainer = new JPanel(new BorderLayout());
		synthesePanelContainer.add(synthesePanel, BorderLayout.NORTH);
		syntheseNorthPanel.add(synthesePanelContainer, BorderLayout.CENTER);
		// FIN SYNTHESE

		// Courbes de chargement
		_jpCourbeChargement = new JPanel(new BorderLayout());
		_jpCourbeChargement.setBackground(Color.WHITE);

		// Chart
		_pcCourbeChargement =
				new CurvePanel(Resource.getLabel("courbe_chargement"), Resource.getLabel("charge_kn"), Resource
						.getLabel("deplacement_m"), new Result2D[] {_courbeChargementQtot,
								_courbeChargementQp,
								_courbeChargementQs}, true, ChartInfoBuilder
										.instance()
										.setChartLayout(ChartLayout.CHART_WITH_BOTTOM_AND_RIGHT_MARGIN)
										.setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
										.build());
		// Min/max display is turned off for the load curve; paints and strokes apply by position
		// to Qtot, Qp and Qs (red, blue, dark green).
		_pcCourbeChargement.setMinMaxVisible(false);
		_pcCourbeChargement.setSeriesPaints(Color.RED, Color.BLUE, Color.GREEN.darker());
		_pcCourbeChargement.setSeriesStrokes(LINE_STROKE, LINE_STROKE, LINE_STROKE);
		_jpCourbeChargement.add(_pcCourbeChargement, BorderLayout.CENTER);

		// Table

		final JPanel panelInfoCourbeChargement = new JPanel(new BorderLayout());

		panelInfoCourbeChargement
				.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource
						.getLabel("detail_chargements_taspie")));

		// This side table gets its own Res04 model and XTable, separate from _tables[3], so
		// sorting or selecting in one does not touch the other.
		final StandardResultTableModel model04 = TaspieResultTableModelSupplier.getRes04TableModel(aVariant);
		final XTable tableInfoCourbeChargement = new XTable(model04);
		tableInfoCourbeChargement.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(model04));

		final JScrollPane scrollRectangle = new JScrollPane(tableInfoCourbeChargement);

		scrollRectangle.setPreferredSize(new Dimension(250, 600));
		scrollRectangle.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollRectangle.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

		final JPanel panelCenterTable = new JPanel(new BorderLayout());

		panelCenterTable.add(scrollRectangle, BorderLayout.CENTER);

		// The button bar is attached to the side table with a title label and placed under it.
		final ARMIEButtonsPanel armie = new ARMIEButtonsPanel(0, false, true, false, false);

		armie.setTable(tableInfoCourbeChargement,
				Resource.getLabel("table_resultats_chargements_taspie"));

		panelCenterTable.add(armie, BorderLayout.SOUTH);

		panelInfoCourbeChargement.add(panelCenterTable, BorderLayout.CENTER);

		// Bouton pour cacher le panel
		final HideComponentButton btnHidePanelInfo =
				new HideComponentButton(panelCenterTable, Resource.getLabel("masquer"), Resource
						.getLabel("voir"));

		// The hide button toggles panelCenterTable and sits on the east side of the box header, so
		// the titled box stays visible when its table is hidden.
		final JPanel panelEast = new JPanel(new BorderLayout());

		panelEast.add(btnHidePanelInfo, BorderLayout.EAST);

		panelInfoCourbeChargement.add(panelEast, BorderLayout.NORTH);

		_jpCourbeChargement.add(panelInfoCourbeChargement, BorderLayout.EAST);

		// Barre d'outil
		final JPanel jpcBarreOutilChargement = new JPanel();
		jpcBarreOutilChargement.setLayout(new BoxLayout(jpcBarreOutilChargement, BoxLayout.LINE_AXIS));
		// Exports the whole load-curve card (chart, side table and toolbar) through the table
		// export wizard.
		_jbImpression3 = GUIFactory.createButton(Images.VERS_IMAGE.getIcon(24), "tip_btn_exporter_courbes");
		_jbImpression3.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {
				new TableExportWizard("export_courbes", false, _jpCourbeChargement);// Exporter les courbes.
			}
		});

		_jbRetourAccueilFromCourbeChargement =
				GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null, null);

		jpcBarreOutilChargement.add(Box.createHorizontalGlue());
		jpcBarreOutilChargement.add(_jbImpression3);
		jpcBarreOutilChargement.add(Box.createHorizontalStrut(100));
		jpcBarreOutilChargement.add(_jbRetourAccueilFromCourbeChargement);

		// Registered on this panel so that actionPerformed handles it with the other
		// return-to-home buttons.
		_jbRetourAccueilFromCourbeChargement.addActionListener(TaspieResultPanel.this);

		_jpCourbeChargement.add(jpcBarreOutilChargement, BorderLayout.NORTH);

		// Panneau de coupes

		Range rangeTassementPieu;
		// panneauCoupe is always added as a card; when no settlement results exist it stays an
		// empty panel, and the buttons and array below stay null.
		final JPanel panneauCoupe = new JPanel(new BorderLayout());
		if(tassementImposeSolResults != null) {
			// The X range covers the first two settlement series: the lower bound is the smaller
			// of their minima and the upper bound the larger of their maxima.
			try { // Récupération de la taille des X
				rangeTassementPieu =
						new Range(Math.min(tassementImposeSolResults[0].getMinX(),
								tassementImposeSolResults[1].getMinX()), Math.max(
										tassementImposeSolResults[0].getMaxX(),
										tassementImposeSolResults[1].getMaxX()));
				// The range is widened to include zero. For example, minima 0.002 and 0.004 with
				// maxima 0.015 and 0.010 give [0.002, 0.015], which becomes [0, 0.015]; [-0.02,
				// -0.005] becomes [-0.02, 0].
				if(rangeTassementPieu.getLowerBound() > 0.) { // Si aucun déplacement négatif
					rangeTassementPieu = new Range(0., rangeTassementPieu.getUpperBound());
				} else if(rangeTassementPieu.getUpperBound() < 0.) {// Si aucun déplacement positif
					rangeTassementPieu = new Range(rangeTassementPieu.getLowerBound(), 0);
				}
			} catch(final Exception e) {
				// Any failure while reading the bounds, including a missing series, falls back to
				// a null range that is passed to setXRange as is.
				rangeTassementPieu = null; // Si une erreur se produit
			}

			// Taille du tableau désignant tous les panel visibles
			_tabPanelsCourbesStandard = new CurvePanel[4];
			// Settlement chart built from the whole settlement array; the three paints and strokes
			// map by position, so a series beyond the third gets no explicit style here.
			_tabPanelsCourbesStandard[0] =
					new CurvePanel(Resource.getLabel("tassements_taspie_graphique"), Resource.getLabel("tassement_m"), Resource
							.getLabel("cote_z_m"), tassementImposeSolResults, ChartInfoBuilder
									.instance()
									.setXRange(rangeTassementPieu)
									.setChartLayout(ChartLayout.VERTICAL_CHART)
									.setKeyRowCountForLayout(2)
									.setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
									.build());
			_tabPanelsCourbesStandard[0].setSeriesPaints(Color.BLUE, Color.RED, Color.ORANGE.darker());
			_tabPanelsCourbesStandard[0]
					.setSeriesStrokes(LINE_STROKE, LINE_STROKE, DASHED_STROKE);
			_tabPanelsCourbesStandard[0].setMinMaxBorderTitle(Resource
					.getLabel("bornes_min_max_tassement_pieu"));
			_tabPanelsCourbesStandard[0].setMinMaxFormatter(GUIFactory.SCIENTIFIC_FORMATTER_00E00);

			// Mobilised friction in solid blue, with the max and min limits both dashed red.
			_tabPanelsCourbesStandard[1] =
					new CurvePanel(Resource.getLabel("frottement_mobilise_taspie_graphique"), Resource
							.getLabel("frottement_kpa"), Resource.getLabel("cote_z_m"), new Result2D[] {_frottementMobilise,
									_frottementLimiteMax,
									_frottementLimiteMin}, ChartInfoBuilder
											.instance()
											.setChartLayout(ChartLayout.VERTICAL_CHART)
											.setKeyRowCountForLayout(2)
											.setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
											.build());
			_tabPanelsCourbesStandard[1].setSeriesPaints(Color.BLUE, Color.RED, Color.RED);
			_tabPanelsCourbesStandard[1]
					.setSeriesStrokes(LINE_STROKE, DASHED_STROKE, DASHED_STROKE);
			_tabPanelsCourbesStandard[1]
					.setMinMaxBorderTitle(Resource.getLabel("bornes_min_max_frottement_mobilise"));
			_tabPanelsCourbesStandard[1].setMinMaxFormatter(GUIFactory.DECIMAL_FORMATTER_00);

			_tabPanelsCourbesStandard[2] =
					new CurvePanel(Resource.getLabel("efforts_taspie_graphique"), Resource.getLabel("effort_kn"),
							Resource.getLabel("cote_z_m"), new Result2D[] {_effortInclusion, _effortSol},
							ChartInfoBuilder
									.instance()
									.setChartLayout(ChartLayout.VERTICAL_CHART)
									.setKeyRowCountForLayout(2)
									.setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
									.build());

			_tabPanelsCourbesStandard[2].setSeriesPaints(Color.BLUE, Color.MAGENTA);
			_tabPanelsCourbesStandard[2].setSeriesStrokes(LINE_STROKE, LINE_STROKE);
			_tabPanelsCourbesStandard[2].setMinMaxBorderTitle(Resource.getLabel("bornes_min_max_effort_pieu"));
			_tabPanelsCourbesStandard[2].setMinMaxFormatter(GUIFactory.INTEGER_FORMATTER);

			_tabPanelsCourbesStandard[3] =
					new CurvePanel(Resource.getLabel("contraintes_taspie_graphique"),
							Resource.getLabel("contrainte_kpa"), Resource.getLabel("cote_z_m"), new Result2D[] {_contrainteInclusion,
									_contrainteVerticaleMoyenneSol}, ChartInfoBuilder
											.instance()
											.setChartLayout(ChartLayout.VERTICAL_CHART)
											.setKeyRowCountForLayout(2)
											.setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
											.build());

			_tabPanelsCourbesStandard[3].setSeriesPaints(Color.BLUE, Color.MAGENTA);
			_tabPanelsCourbesStandard[3]
					.setSeriesStrokes(LINE_STROKE, LINE_STROKE);
			_tabPanelsCourbesStandard[3].setMinMaxBorderTitle(Resource
					.getLabel("bornes_min_max_contrainte_pieu"));
			_tabPanelsCourbesStandard[3].setMinMaxFormatter(GUIFactory.INTEGER_FORMATTER);

			// Ajoute chaque CurvePanel visible dans la _jpPanelsResultats
			_jpPanelsResultats = new JPanel(new GridLayout(1, 4));
			// A 1x4 grid holds the four charts side by side, and its order is the order used for
			// printed images.
			for(int courbe = 0; courbe < _tabPanelsCourbesStandard.length; courbe++) {
				_jpPanelsResultats.add(_tabPanelsCourbesStandard[courbe]);
			}

			_jpPanelsResultats.setBackground(Color.WHITE);

			final JScrollPane jscCourbes = GUIFactory.createWheelFastScrollPane(_jpPanelsResultats);

			// A four-cell toolbar: export, an empty spacer panel, the link to the advanced
			// sections, and return to home.
			final JPanel jpRetourAccueil = new JPanel(new GridLayout(1, 4));

			_jbImpression = GUIFactory.createButton(Images.VERS_IMAGE.getIcon(24), "tip_btn_exporter_courbes");
			_jbImpression.addActionListener(e -> {
				new TableExportWizard("export_courbes", false, _jpPanelsResultats);// Exporter les courbes.
			});
			_jbRetourAccueilFromCoupes =
					GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null, null);

			final JButton jbAllerCoupesAvancees = new JButton(Resource.getLabel("aller_coupes_avancees"));
			// Switches directly to the advanced card; when that card is empty because there is no
			// sigmaVCalc, the user sees a blank panel.
			jbAllerCoupesAvancees.addActionListener(e -> {
				((CardLayout) getLayout()).show(this, _COUPES_AVANCEES);
			});

			jpRetourAccueil.add(GUIFactory.createPanel(_jbImpression));
			jpRetourAccueil.add(new JPanel());
			jpRetourAccueil.add(GUIFactory.createPanel(jbAllerCoupesAvancees));
			jpRetourAccueil.add(GUIFactory.createPanel(_jbRetourAccueilFromCoupes));

			_jbRetourAccueilFromCoupes.addActionListener(TaspieResultPanel.this);

			panneauCoupe.setBackground(Color.WHITE);
			panneauCoupe.setLayout(new BorderLayout());
			panneauCoupe.add(jscCourbes, BorderLayout.CENTER);
			panneauCoupe.add(jpRetourAccueil, BorderLayout.NORTH);
		} else {
			// The final buttons must be assigned on every path, so they are set to null here;
			// actionPerformed then compares the event source against null, which never matches.
			_jbImpression = null;
			_jbRetourAccueilFromCoupes = null;
		}

		// Coupes avancees
		final JPanel panneauCoupeAvancee = new JPanel(new BorderLayout());
		// The advanced card is only filled when sigmaVCalc exists; otherwise it stays an empty
		// panel and the related final fields are set to null.
		if(_sigmaVCalc != null) {
			_tabPanelsCourbesAvancees = new CurvePanel[4]; // taille du tableau = nombre de panneaux

			_tabPanelsCourbesAvancees[0] = new CurvePanel(Resource
					.getLabel("contraintes_avancees_taspie_graphique"), Resource.getLabel("contrainte_kpa"), Resource
							.getLabel("cote_z_m"), new Result2D[] {_sigmaV0,
									_sigmaVCalc,
									_sigmaVMax}, ChartInfoBuilder
											.instance()
											.setChartLayout(ChartLayout.VERTICAL_CHART)
											.setKeyRowCountForLayout(4)
											.setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
											.build());
			_tabPanelsCourbesAvancees[0]
					.setSeriesPaints(Color.BLUE, Color.GREEN.darker(), Color.RED);
			_tabPanelsCourbesAvancees[0].setSeriesStrokes(LINE_STROKE, LINE_STROKE, DASHED_STROKE);
			_tabPanelsCourbesAvancees[0].setMinMaxVisible(false);

			// Mirrors the stress increment in X in place, so both the increment curve and its
			// scaled copy built next are drawn on the negative side.
			_incrementContrainteVerticale.addMiroirX(); // passe de la partie positive aux négatifs
			// The copy starts with factor 1.0, and its title shows "1,00 x" followed by the mean
			// vertical soil stress label, matching the spinner's starting value.
			_kTanDelta =
					_incrementContrainteVerticale.duplicateWithXFactor("<html>1,00 x "
							+ Resource.getLabel("sigma_v_moyen_sol") + "</html>", 1.0); // Ajout de la courbe associé à l'indicatif

			// Five series in this order: mobilised, max, increment, scaled increment, min. The
			// paint and stroke arrays below, and the rebuild in the spinner listener, rely on the
			// same order.
			_tabPanelsCourbesAvancees[1] = new CurvePanel(Resource
					.getLabel("frottement_mobilise_taspie_graphique"),
					Resource.getLabel("contrainte_kpa"), Resource.getLabel("cote_z_m"), new Result2D[] {_frottementMobilise2,
							_frottementLimiteMax2,
							_incrementContrainteVerticale,
							_kTanDelta,
							_frottementLimiteMin2}, ChartInfoBuilder
									.instance()
									.setChartLayout(ChartLayout.VERTICAL_CHART)
									.setKeyRowCountForLayout(4)
									.setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
									.build());

			_tabPanelsCourbesAvancees[1]
					.setSeriesPaints(Color.BLUE, Color.RED, Color.GREEN.darker(), Color.BLACK, Color.RED);
			_tabPanelsCourbesAvancees[1]
					.setSeriesStrokes(LINE_STROKE, DASHED_STROKE, LINE_STROKE, DASHED_STROKE, DASHED_STROKE);
			_tabPanelsCourbesAvancees[1].setMinMaxVisible(false);

			_tabPanelsCourbesAvancees[2] = new CurvePanel(Resource
					.getLabel("efforts_avancees_taspie_graphique"), Resource.getLabel("effort_avancees_kn"), Resource
							.getLabel("cote_z_m"), new Result2D[] {effortPieu,
									_effortApporte,
									_effortTotal}, ChartInfoBuilder
											.instance()
											.setChartLayout(ChartLayout.VERTICAL_CHART)
											.setKeyRowCountForLayout(4)
											.setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
											.build());
			_tabPanelsCourbesAvancees[2].setSeriesPaints(Color.BLUE, Color.RED, Color.GREEN.darker());
			_tabPanelsCourbesAvancees[2].setSeriesStrokes(LINE_STROKE, DASHED_STROKE, LINE_STROKE);
			_tabPanelsCourbesAvancees[2].setMinMaxVisible(false);

			// Outer friction comes from the Res05 decoder as a three-element array (mobilised,
			// max, min), which is read only here, for the fourth advanced chart.
			final Result2D[] res05Fri = ResultFactory.createFrottement05(aDecoderSet.getDecoder(
					TaspieRes05Decoder.class));

			final Result2D res05FmobExt = res05Fri[0];
			final Result2D res05FmaxExt = res05Fri[1];
			final Result2D res05FminExt = res05Fri[2];

			_tabPanelsCourbesAvancees[3] = new CurvePanel(Resource.getLabel("frottement_exterieur"), Resource
					.getLabel("frottement_kpa"), Resource.getLabel("cote_z_m"), new Result2D[] {res05FmobExt,
							res05FmaxExt,
							res05FminExt}, ChartInfoBuilder
									.instance()
									.setChartLayout(ChartLayout.VERTICAL_CHART)
									.setKeyRowCountForLayout(4)
									.setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
									.build());

			_tabPanelsCourbesAvancees[3].setSeriesPaints(Color.BLUE, Color.RED, Color.RED);
			_tabPanelsCourbesAvancees[3]
					.setSeriesStrokes(LINE_STROKE, DASHED_STROKE, DASHED_STROKE);
			_tabPanelsCourbesAvancees[3].setMinMaxVisible(false);

			// The four advanced charts sit side by side in a 1x4 grid, in the order that
			// getResultImages uses for TASPIE_AVANCEES.
			_jpPanelsResultatsAvancees = new JPanel(new GridLayout(1, 4));
			for(int coupeA = 0; coupeA < _tabPanelsCourbesAvancees.length; coupeA++) {
				_jpPanelsResultatsAvancees.add(_tabPanelsCourbesAvancees[coupeA]);
			}

			_jpPanelsResultatsAvancees.setBackground(Color.WHITE);

			final JScrollPane jspCoupesAvancees = GUIFactory.createWheelFastScrollPane(_jpPanelsResultatsAvancees);

			_jsKtanDelta = GUIFactory.createSpinnerNum(1., 0., 100., 0.1, 100, GUIFactory.DECIMAL_FORMATTER_00);
			// On each spinner change, the scaled copy gets the new factor and title, then the
			// second advanced chart is rebuilt with the same five series so that the new factor
			// shows.
			_jsKtanDelta.addChangeListener(e -> {

				// 1) Réattribution du facteur de _kTanDelta (copie de _incrementContrainteVerticale)
				_kTanDelta.setFactorX((Double) _jsKtanDelta.getValue());
				// DecimalFormat follows the default locale, so a spinner value of 0.35 reads
				// "0,35" in a French locale and "0.35" in an English one.
				_kTanDelta
				.setTitle("<html>"
						+ new DecimalFormat("0.00").format(_jsKtanDelta.getValue())
						+ " x "
						+ Resource.getLabel("sigma_v_moyen_sol") + "</html>");
				// FIN 1)
				// 2) MAJ du panel associé
				_tabPanelsCourbesAvancees[1].setChart(Resource
						.getLabel("frottement_mobilise_taspie_graphique"), Resource
								.getLabel("contrainte_kpa"), Resource.getLabel("cote_z_m"), new Result2D[] {_frottementMobilise2,
										_frottementLimiteMax2,
										_incrementContrainteVerticale,
										_kTanDelta,
										_frottementLimiteMin2}, ChartInfoBuilder
												.instance()
												.setChartLayout(ChartLayout.VERTICAL_CHART)
												.setKeyRowCountForLayout(4)
												.setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
												.build());

				// Paints and strokes are applied again after setChart, in the same positional
				// order as at construction, so the rebuilt chart keeps its blue, red, dark-green,
				// black and red series.
				_tabPanelsCourbesAvancees[1]
						.setSeriesPaints(Color.BLUE, Color.RED, Color.GREEN.darker(), Color.BLACK, Color.RED);
				_tabPanelsCourbesAvancees[1]
						.setSeriesStrokes(LINE_STROKE, DASHED_STROKE, LINE_STROKE, DASHED_STROKE, DASHED_STROKE);
			});

			final JLabel jlKTanDelta = new JLabel(Resource.getLabel("ktandelta"));
			jlKTanDelta.setHorizontalAlignment(SwingConstants.RIGHT);

			// Spinner row reads "ktandelta [value] x sigma_v", with the label aligned to the right
			// next to the spinner.
			final GUIFactory.PJPanel jpAjustement2 =
					GUIFactory.createPanel(jlKTanDelta, _jsKtanDelta, new JLabel(" x "), new JLabel(Resource
							.getLabel("sigma_v")));

			_jbImpression2 = GUIFactory.createButton(Images.VERS_IMAGE.getIcon(24), "tip_btn_exporter_courbes");
			_jbImpression2.addActionListener(e -> {
				new TableExportWizard("export_courbes", false, _jpPanelsResultatsAvancees);// Exporter les courbes.
			});

			_jbRetourAccueilFromCoupesAvancees =
					GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null, null);
			// Goes back to the standard section card rather than to home; panneauCoupe may be
			// empty when there are no settlement results.
			final JButton jbRevenirCoupes = new JButton(Resource.getLabel("revenir_coupes_standards"));
			jbRevenirCoupes.addActionListener(e -> {
				((CardLayout) getLayout()).show(this, _COUPES);
			});
			// A four-cell toolbar: export, k·tanδ adjustment, back to standard sections, and
			// return to home.
			final JPanel jpToolbarCoupesAvancees = new JPanel(new GridLayout(1, 4));
			jpToolbarCoupesAvancees.add(GUIFactory.createPanel(_jbImpression2));
			jpToolbarCoupesAvancees.add(GUIFactory.createPanel(jpAjustement2));
			jpToolbarCoupesAvancees.add(GUIFactory.createPanel(jbRevenirCoupes));
			jpToolbarCoupesAvancees.add(GUIFactory.createPanel(_jbRetourAccueilFromCoupesAvancees));

			_jbRetourAccueilFromCoupesAvancees.addActionListener(TaspieResultPanel.this);

			panneauCoupeAvancee.setBackground(Color.WHITE);
			panneauCoupeAvancee.setLayout(new BorderLayout());
			panneauCoupeAvancee.add(jspCoupesAvancees, BorderLayout.CENTER);
			panneauCoupeAvancee.add(jpToolbarCoupesAvancees, BorderLayout.NORTH);
		} else {
			// Null buttons here, like those of the standard branch, are never matched as an event
			// source in actionPerformed.
			_jbImpression2 = null;
			_jbRetourAccueilFromCoupesAvancees = null;
		}

		/* Par défaut, on affiche le panel d'acceuil */
		setLayout(new CardLayout());
		// All six cards are added even when empty, so every show call finds its key; the home card
		// is the one shown first.
		add(jpAccueil, _ACCUEIL);
		add(panneauCoupe, _COUPES);
		add(tableauxPanel, _TABLEAUX);
		add(syntheseNorthPanel, _SYNTHESE);
		add(_jpCourbeChargement, _COURBE_CHARGEMENT);
		add(panneauCoupeAvancee, _COUPES_AVANCEES);
		((CardLayout) getLayout()).show(this, _ACCUEIL);
	}

	/**
	 * Returns the slab-moment wizard data: the initial data computed in the constructor, or the
	 * data from the last time the wizard was opened.
	 */
	public DallageMomentWizard.DallageMomentWizardData getDallageMomentWizardData() {
		return dallageMomentWizardData;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		// Sources are compared by identity with the button fields; a null field (an absent
		// section) never equals a real event source.
		final Object actionSender = e.getSource();

		// Only the four return buttons also refresh the main frame's graphics after showing the
		// home card; switches away from home do not.
		if(actionSender == _jbRetourAccueilFromCoupes ||
				actionSender == _jbRetourAccueilFromTableaux ||
				actionSender == _jbRetourAccueilFromCourbeChargement ||
				actionSender == _jbRetourAccueilFromCoupesAvancees) {

			((CardLayout) getLayout()).show(this, _ACCUEIL);
			MainFrame.getMainFrame().updateGraphics();
		} else if(actionSender == _jbTableaux) {
			((CardLayout) getLayout()).show(this, _TABLEAUX);
		} else if(actionSender == _jbSynthese) {
			((CardLayout) getLayout()).show(this, _SYNTHESE);
		} else if(actionSender == _jbCoupes) {
			((CardLayout) getLayout()).show(this, _COUPES);
		} else if(actionSender == _jbCourbeChargement) {
			((CardLayout) getLayout()).show(this, _COURBE_CHARGEMENT);
		} else if(actionSender == _jbCoupesAvancees) {
			((CardLayout) getLayout()).show(this, _COUPES_AVANCEES);
		} else if(actionSender == _jbRetourDonnees) {
			// Depending on isADroite for this panel, either the right or the left main-frame slot
			// is switched to MainFrame.DONNEES.
			if(MainFrame.getMainFrame().isADroite(this)) {
				MainFrame.getMainFrame().changePanelDroit(MainFrame.DONNEES);
			} else {
				MainFrame.getMainFrame().changePanelGauche(MainFrame.DONNEES);
			}
		}
	}

	/**
	 * Renders one image per chart of the requested section, in display order; any other ResultType
	 * throws IllegalArgumentException.
	 */
	@Override
	public BufferedImage[] getResultImages(final ResultType aResultType) {

		final CurvePanel[] panels;
		if(aResultType == ResultType.TASPIE_STANDARD) {
			panels = _tabPanelsCourbesStandard;
		} else if(aResultType == ResultType.TASPIE_AVANCEES) {
			panels = _tabPanelsCourbesAvancees;
		} else if(aResultType == ResultType.TASPIE_CHARGEMENT) {
			// The load curve has a single chart, so its one image gets the full standard print
			// width.
			panels = new CurvePanel[] {_pcCourbeChargement};
		} else {
			throw new IllegalArgumentException("Bad ResultType argument.");
		}

		// The standard and advanced arrays are null when their sections were not built, so this
		// method expects callers to ask only for sections that exist.
		final BufferedImage[] images = new BufferedImage[panels.length];
		for(int i = 0; i < panels.length; i++) {
			// Each chart is drawn from getClone's panel, so setChartSize is applied to that panel
			// rather than to the displayed one.
			final CurvePanel clone = panels[i].getClone();
			// The print width is split evenly through integer division, e.g. four charts each get
			// a quarter of STANDARD_PRINTED_IMAGE_WIDTH, with any remainder dropped; standard
			// section charts are also 50 pixels shorter than the standard height.
			clone.setChartSize(new Dimension(PrintElementFactory.STANDARD_PRINTED_IMAGE_WIDTH / panels.length,
					PrintElementFactory.STANDARD_PRINTED_IMAGE_HEIGHT + (aResultType == ResultType.TASPIE_STANDARD
					? -50
							: 0)));
			// The image takes the clone's size after setChartSize and uses a premultiplied ARGB
			// type.
			final BufferedImage image =
					new BufferedImage(clone.getWidth(), clone.getHeight(), BufferedImage.TYPE_4BYTE_ABGR_PRE);
			// The canvas is filled white before painting, so areas the chart leaves transparent
			// print as white.
			final Graphics2D g = image.createGraphics();
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, image.getWidth(), image.getHeight());
			clone.paint(g);
			g.dispose();
			images[i] = image;
		}

		return images;
	}

	/**
	 * doClick fires the data-return button's listeners, so this goes through the same
	 * actionPerformed branch as a real click.
	 */
	@Override
	public void returnToDataInput() {
		_jbRetourDonnees.doClick();
	}

	/**
	 * Classe représentant le panel de synthèse.
	 */
	private class SynthesePanel
		extends
		JPanel
	{

		/**
		 * Constructeur SynthesePanel.
		 *
		 * @param	res06Decoder Décodeur des résultats de synthèse
		 * @param	aTaspieVariant Variante Taspie associée
		 */
		public SynthesePanel(final TaspieRes06Decoder res06Decoder, final TaspieVariant aTaspieVariant) {
			// A 3x2 grid holds six titled boxes: forces, stresses, settlements, stiffnesses,
			// bearing capacity and geogrid.
			setLayout(new GridLayout(3, 2));

			JPanel p = getSynthesePanel("bilan_des_efforts");
			p.add(createSyntheseRow("qtete_kn_synthese", res06Decoder.getEffortsQtete(),
					GUIFactory.DECIMAL_FORMATTER_00));
			p.add(createSyntheseRow("eqpieu_synthese", res06Decoder.getEffortsEqpieu(),
					GUIFactory.DECIMAL_FORMATTER_00));
			p.add(createSyntheseRow("ntete_kn_synthese", res06Decoder.getEffortsNtete(),
					GUIFactory.DECIMAL_FORMATTER_00));
			p.add(createSyntheseRow("nmax_kn_synthese", res06Decoder.getEffortsNmax(),
					GUIFactory.DECIMAL_FORMATTER_00));
			p.add(createSyntheseRow("qzmax_m_synthese", res06Decoder.getEffortsZmax(),
					GUIFactory.DECIMAL_FORMATTER_00));
			p.add(createSyntheseRow("nbase_kn_synthese", res06Decoder.getEffortsNbase(),
					GUIFactory.DECIMAL_FORMATTER_00));
			this.add(p);

			p = getSynthesePanel("bilan_des_contraintes");
			p.add(createSyntheseRow("smtete_kPa_synthese", res06Decoder.getContraintesSmtete(),
					GUIFactory.SCIENTIFIC_FORMATTER_000E00));
			p.add(createSyntheseRow("sptete_kPa_synthese", res06Decoder.getContraintesSptete(),
					GUIFactory.SCIENTIFIC_FORMATTER_000E00));
			// For a single pile, the soil head stress is given as NaN, so its row shows "-"
			// instead of the decoder value.
			p.add(createSyntheseRow(
					"sstete_kPa_synthese",
					aTaspieVariant.getPileMode() == PileMode.SINGLE_PILE
					? Double.NaN
							: res06Decoder.getContraintesSstete(),
							GUIFactory.SCIENTIFIC_FORMATTER_000E00));
			p.add(createSyntheseRow("spmax_kPa_synthese", res06Decoder.getContraintesSpmax(),
					GUIFactory.SCIENTIFIC_FORMATTER_000E00));
			p.add(createSyntheseRow("szmax_m_synthese", res06Decoder.getContraintesZmax(),
					GUIFactory.DECIMAL_FORMATTER_00));
			p.add(createSyntheseRow("sbase_kPa", res06Decoder.getContraintesSbase(),
					GUIFactory.SCIENTIFIC_FORMATTER_000E00));
			this.add(p);

			p = getSynthesePanel("bilan_des_tassements");
			p.add(createSyntheseRow("yptete_m_synthese", res06Decoder.getTassementsYptete(),
					GUIFactory.SCIENTIFIC_FORMATTER_000E00));
			p.add(createSyntheseRow("ystete_m_synthese", res06Decoder.getTassementsYstete(),
					GUIFactory.SCIENTIFIC_FORMATTER_000E00));
			p.add(createSyntheseRow("ypbase_m_synthese", res06Decoder.getTassementsYpbase(),
					GUIFactory.SCIENTIFIC_FORMATTER_000E00));
			p.add(createSyntheseRow("ysbase_m_synthese", res06Decoder.getTassementsYsbase(),
					GUIFactory.SCIENTIFIC_FORMATTER_000E00));
			// Rows have a preferred height of 30, and struts fill the space of the missing rows:
			// with sref there are 5 rows plus a 30-pixel strut, and for a single pile 4 rows plus
			// a 60-pixel strut, so the box spans six row heights either way.
			if(aTaspieVariant.getPileMode() != PileMode.SINGLE_PILE) {
				p.add(createSyntheseRow("sref_m_synthese", res06Decoder.getTassementsSref(),
						GUIFactory.SCIENTIFIC_FORMATTER_000E00));
				p.add(Box.createVerticalStrut(30));
			} else {
				p.add(Box.createVerticalStrut(60));
			}
			this.add(p);

			p = getSynthesePanel("raideurs_equivalentes");
			p.add(createSyntheseRow("km_kN_m_synthese", res06Decoder.getRaideursKm(),
					GUIFactory.SCIENTIFIC_FORMATTER_000E00));
			p.add(createSyntheseRow("kp_kN_m_synthese", res06Decoder.getRaideursKp(),
					GUIFactory.SCIENTIFIC_FORMATTER_000E00));
			p.add(createSyntheseRow(
					"ksol_kPa_m_synthese",
					aTaspieVariant.getPileMode() == PileMode.SINGLE_PILE
					? Double.NaN
							: res06Decoder.getRaideursKsol(),
							GUIFactory.SCIENTIFIC_FORMATTER_000E00));
			// The same padding is used here: 4 rows plus a 60-pixel strut with kinf, and 3 rows
			// plus a 90-pixel strut for a single pile.
			if(aTaspieVariant.getPileMode() != PileMode.SINGLE_PILE) {
				p.add(createSyntheseRow("kinf_kPa_m_synthese", res06Decoder.getRaideursKinf(),
						GUIFactory.SCIENTIFIC_FORMATTER_000E00));
				p.add(Box.createVerticalStrut(60));
			} else {
				p.add(Box.createVerticalStrut(90));
			}
			this.add(p);

			p = getSynthesePanel("verification_de_portance");
			p.add(createSyntheseRow("pNmax_kN_synthese", res06Decoder.getPortanceNmax(),
					GUIFactory.DECIMAL_FORMATTER_00));
			p.add(createSyntheseRow("pZmax_m_synthese", res06Decoder.getPortanceZmax(),
					GUIFactory.DECIMAL_FORMATTER_00));
			p.add(createSyntheseRow("ru_kN_synthese", res06Decoder.getPortanceRu(),
					GUIFactory.DECIMAL_FORMATTER_00));
			p.add(createSyntheseRow("rcr_kN_synthese", res06Decoder.getPortanceRcr(),
					GUIFactory.DECIMAL_FORMATTER_00));
			p.add(createSyntheseRow("fsult_synthese", res06Decoder.getPortanceFsult(),
					GUIFactory.DECIMAL_FORMATTER_00));
			p.add(createSyntheseRow("fscr_synthese", res06Decoder.getPortanceFscr(),
					GUIFactory.DECIMAL_FORMATTER_00));
			this.add(p);

			p = getSynthesePanel("sollicitations_dans_la_geogrille");
			p.add(createSyntheseRow("dgr_m_synthese", res06Decoder.getGeogrilleDgr(),
					GUIFactory.DECIMAL_FORMATTER_00));
			p.add(createSyntheseRow("ngr1_kN_synthese", res06Decoder.getGeogrilleNgr1(),
					GUIFactory.DECIMAL_FORMATTER_00));
			p.add(createSyntheseRow("ngr2_kN_synthese", res06Decoder.getGeogrilleNgr2(),
					GUIFactory.DECIMAL_FORMATTER_00));
			p.add(createSyntheseRow("ngrm_kN_synthese", res06Decoder.getGeogrilleNgrm(),
					GUIFactory.DECIMAL_FORMATTER_00));
			// The four geogrid rows get a 60-pixel strut to match the six-row height of the other
			// boxes.
			p.add(Box.createVerticalStrut(60));
			this.add(p);
			// The geogrid box is always added but is visible only when the geogrid is activated on
			// a pile in an infinite network.
			p.setVisible(aTaspieVariant.isGeogridActivated() && aTaspieVariant.getPileMode() == PileMode.PILE_ON_INFINITE_NETWORK);
			// Caps the height at 620 so the panel, placed NORTH in its container, does not grow
			// much past its 600-pixel preferred height.
			setPreferredSize(new Dimension(600, 600));
			setMaximumSize(new Dimension(10000, 620));
		}

		/**
		 * Crée un JPanel contenant les composants nécessaires à l'affichage d'une ligne
		 * du tableau de synthèse.
		 *
		 * @param	aNameKey Clé du libellé de la ligne (à récupérer auprès de la
		 *         			classe <code>Resource</code>)
		 *
		 * @param	aValue Valeur affichée sur la ligne
		 *
		 * @param	aFormat Formatteur nécessaire pour la valeur
		 *
		 * @return	JPanel la ligne complète
		 */
		private JPanel createSyntheseRow(final String aNameKey, final double aValue,
				final GUIFactory.SmartNumberFormatter aFormat) {
			// NaN and formatter failures both produce "-", which keeps a row with a label even
			// when there is no value to show.
			JLabel value;
			if(Double.isNaN(aValue)) {
				value = new JLabel("-");
			} else {
				try {
					// valueToString may throw ParseException, which is caught below and replaced
					// by "-".
					value = new JLabel(aFormat.valueToString(aValue));
				} catch(final ParseException e) {
					value = new JLabel("-");
				}
			}
			value.setHorizontalAlignment(SwingConstants.RIGHT);
			value.setPreferredSize(new Dimension(100, 30));

			final JLabel name = new JLabel(Resource.getLabel(aNameKey));
			name.setPreferredSize(new Dimension(400, 30));

			// Name first, then value, laid out by createRowPanel: a 400-pixel label followed by a
			// right-aligned 100-pixel value.
			return createRowPanel(name, value);
		}

		/**
		 * Enchaine les composants passés en paramètre dans une même ligne.
		 *
		 * @param	aComponent Les composants à afficher sur la ligne en question.
		 *
		 * @return	JPanel la ligne complète
		 */
		private JPanel createRowPanel(final Component... aComponent) {
			// A left-aligned FlowLayout puts the components one after another in argument order,
			// without stretching them.
			final JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
			for(final Component d : aComponent) {
				p.add(d);
			}
			return p;
		}

		/**
		 * Retourne un JPanel encadré dont le titre est associé à une clé i18n Resource.
		 * Utilisé pour créer les différents encadrés de la synthèse.
		 *
		 * @param	aTitleLabelKey Clé de traduction utilisé (Titre de l'encadré)
		 *
		 * @return	JPanel Un nouveau cadre personnalisé
		 */
		private JPanel getSynthesePanel(final String aTitleLabelKey) {
			// A vertical BoxLayout stacks the rows of each box from top to bottom, in the order
			// they are added.
			final JPanel p = new JPanel();
			p.setLayout(new BoxLayout(p, BoxLayout.PAGE_AXIS));
			final TitledBorder titledBorder =
					BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource
							.getLabel(aTitleLabelKey));
			// The bold 12-point title font is set on the border itself, so it applies only to the
			// box title and not to the rows.
			titledBorder.setTitleFont(new Font("Arial", Font.BOLD, 12));
			p.setBorder(titledBorder);
			return p;
		}
	}

}
