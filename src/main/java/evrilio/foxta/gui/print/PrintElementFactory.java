package evrilio.foxta.gui.print;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javafx.util.Pair;

import evrilio.common.Common;
import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Selector;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.Constants;
import evrilio.foxta.business.entity.AloneEntity;
import evrilio.foxta.business.entity.EntityFilter;
import evrilio.foxta.business.entity.role.ExternalLoad;
import evrilio.foxta.business.entity.role.ImposedMeshDensityNode;
import evrilio.foxta.business.entity.role.ImposedNode;
import evrilio.foxta.business.entity.role.InGroupRole;
import evrilio.foxta.business.foxtaobject.Foundation;
import evrilio.foxta.business.foxtaobject.Plate;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.business.module.fondprof.CadreCalcul;
import evrilio.foxta.business.module.fondprof.Criterion;
import evrilio.foxta.business.module.fondprof.EC7Combination;
import evrilio.foxta.business.module.fondprof.EC7PileCategory;
import evrilio.foxta.business.module.fondprof.EC7PileClass;
import evrilio.foxta.business.module.fondprof.Fondprof;
import evrilio.foxta.business.module.fondprof.FondprofVariant;
import evrilio.foxta.business.module.fondsup.EC7BehaviorType;
import evrilio.foxta.business.module.fondsup.Fondsup;
import evrilio.foxta.business.module.fondsup.FondsupVariant;
import evrilio.foxta.business.module.fondsup.RegulatoryFramework;
import evrilio.foxta.business.module.groupie.Family;
import evrilio.foxta.business.module.groupie.Groupie;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.business.module.groupie.Law;
import evrilio.foxta.business.module.groupie.LawType;
import evrilio.foxta.business.module.groupie.MobilizationType;
import evrilio.foxta.business.module.piecoef.Piecoef;
import evrilio.foxta.business.module.piecoef.PiecoefVariant;
import evrilio.foxta.business.module.semiprof.FoundationShape;
import evrilio.foxta.business.module.semiprof.Semiprof;
import evrilio.foxta.business.module.semiprof.SemiprofVariant;
import evrilio.foxta.business.module.taspie.LateralFrictionMobilisationLaw;
import evrilio.foxta.business.module.taspie.PileMode;
import evrilio.foxta.business.module.taspie.Taspie;
import evrilio.foxta.business.module.taspie.TaspieVariant;
import evrilio.foxta.business.module.tasplaq.Mesher;
import evrilio.foxta.business.module.tasplaq.Tasplaq;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.business.module.tasseldo.StratigraphyDefinitionType;
import evrilio.foxta.business.module.tasseldo.Tasseldo;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.file.TaspieRes06Decoder;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.XTable;
import evrilio.foxta.gui.print.block.Block;
import evrilio.foxta.gui.print.block.HeaderReplacer;
import evrilio.foxta.gui.print.block.NullHeaderReplacer;
import evrilio.foxta.gui.print.block.PictureBlock;
import evrilio.foxta.gui.print.block.TableBlock;
import evrilio.foxta.gui.print.block.TextBlock;
import evrilio.foxta.gui.print.block.TitleBlock;
import evrilio.foxta.gui.print.configuration.ConfigurationDialog;
import evrilio.foxta.gui.print.configuration.GraphicsConfigurationDialog;
import evrilio.foxta.gui.print.configuration.GroupiePlusAdditionalResultsConfigurationDialog;
import evrilio.foxta.gui.print.configuration.GroupiePlusAxialBehaviorConfigurationDialog;
import evrilio.foxta.gui.print.configuration.GroupiePlusGlobalStiffnessConfigurationDialog;
import evrilio.foxta.gui.print.configuration.GroupiePlusLateralBehaviorConfigurationDialog;
import evrilio.foxta.gui.print.configuration.PiecoefCurveConfigurationDialog;
import evrilio.foxta.gui.print.configuration.SemiprofCurveConfigurationDialog;
import evrilio.foxta.gui.print.configuration.TasdisqCurveConfigurationDialog;
import evrilio.foxta.gui.print.configuration.TasplanCurveConfigurationDialog;
import evrilio.foxta.gui.print.configuration.Tasplaq3DConfigurationDialog;
import evrilio.foxta.gui.print.configuration.TasplaqCurveConfigurationDialog;
import evrilio.foxta.gui.print.configuration.TasplaqIsovaluesConfigurationDialog;
import evrilio.foxta.gui.print.configuration.TasseldoConsolidationDegreeConfigurationDialog;
import evrilio.foxta.gui.print.configuration.TasseldoConsolidationSettlementConfigurationDialog;
import evrilio.foxta.gui.print.configuration.TasseldoFinalConstraintsAndSettlementsConfigurationDialog;
import evrilio.foxta.gui.print.configuration.TasseldoIsovaluesConfigurationDialog;
import evrilio.foxta.gui.print.configuration.TasseldoModulusDegradationConfigurationDialog;
import evrilio.foxta.gui.print.page.AbstractPage;
import evrilio.foxta.gui.print.page.CurvePage;
import evrilio.foxta.gui.print.page.DataPage;
import evrilio.foxta.gui.print.page.DefaultPage;
import evrilio.foxta.gui.print.page.Format;
import evrilio.foxta.gui.print.page.Page;
import evrilio.foxta.gui.print.page.TextualResultsPage;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.PrintShot;
import evrilio.foxta.gui.print.printshot.TasdisqCurvePrintShot;
import evrilio.foxta.gui.print.printshot.TasplanCurvePrintShot;
import evrilio.foxta.gui.print.printshot.Tasplaq3DPrintShot;
import evrilio.foxta.gui.print.printshot.TasplaqCurvePrintShot;
import evrilio.foxta.gui.print.printshot.TasplaqIsovaluesPrintShot;
import evrilio.foxta.gui.print.printshot.TasseldoConsolidationDegreePrintShot;
import evrilio.foxta.gui.print.printshot.TasseldoConsolidationSettlementPrintShot;
import evrilio.foxta.gui.print.printshot.TasseldoFinalConstraintsAndSettlementsPrintShot;
import evrilio.foxta.gui.print.printshot.TasseldoIsovaluesPrintShot;
import evrilio.foxta.gui.print.printshot.TasseldoModulusDegradationPrintShot;
import evrilio.foxta.gui.resultpanel.AsciiLecteurBrut;
import evrilio.foxta.gui.resultpanel.PiecoefResultPanel;
import evrilio.foxta.gui.resultpanel.ResultType;
import evrilio.foxta.gui.resultpanel.SemiprofResultPanel;
import evrilio.foxta.gui.resultpanel.TasdisqResultPanel;
import evrilio.foxta.gui.resultpanel.TaspieResultPanel;
import evrilio.foxta.gui.resultpanel.TaspieResultSynthesis;
import evrilio.foxta.gui.resultpanel.TasplanResultPanel;
import evrilio.foxta.gui.resultpanel.TasplaqResultPanel;
import evrilio.foxta.gui.resultpanel.TasseldoResultPanel;
import evrilio.foxta.gui.tablemodel.EntityTableModel;
import evrilio.foxta.gui.tablemodel.FondprofCoefficientTableModel;
import evrilio.foxta.gui.tablemodel.FondprofEC7CoefficientTableModel;
import evrilio.foxta.gui.tablemodel.FondprofEC7SoilTableModel;
import evrilio.foxta.gui.tablemodel.FondprofSoilTableModel;
import evrilio.foxta.gui.tablemodel.FondsupLoadTableModel;
import evrilio.foxta.gui.tablemodel.FondsupSoilTableModel;
import evrilio.foxta.gui.tablemodel.GroupieLoadAtOriginTableModel;
import evrilio.foxta.gui.tablemodel.GroupieMovementAtOriginTableModel;
import evrilio.foxta.gui.tablemodel.GroupiePileTableModel;
import evrilio.foxta.gui.tablemodel.GroupiePlusAdvancedSoilDeformingTableModel;
import evrilio.foxta.gui.tablemodel.GroupiePlusAdvancedSoilTableModel;
import evrilio.foxta.gui.tablemodel.GroupiePlusAdvancedStiffnessTableModel;
import evrilio.foxta.gui.tablemodel.GroupiePlusPileTableModel;
import evrilio.foxta.gui.tablemodel.GroupiePlusSoilDeformingTableModel;
import evrilio.foxta.gui.tablemodel.GroupiePlusSoilTableModel;
import evrilio.foxta.gui.tablemodel.GroupiePlusStiffnessTableModel;
import evrilio.foxta.gui.tablemodel.GroupieSockLoadTableModel;
import evrilio.foxta.gui.tablemodel.GroupieStiffnessTableModel;
import evrilio.foxta.gui.tablemodel.PiecoefConcentratedLoadTableModel;
import evrilio.foxta.gui.tablemodel.PiecoefDistributedLoadTableModel;
import evrilio.foxta.gui.tablemodel.PiecoefPileTableModel;
import evrilio.foxta.gui.tablemodel.PiecoefSoilDeformingTableModel;
import evrilio.foxta.gui.tablemodel.PiecoefSoilTableModel;
import evrilio.foxta.gui.tablemodel.SemiprofDistributedLoadTableModel;
import evrilio.foxta.gui.tablemodel.SemiprofHeadLoadTableModel;
import evrilio.foxta.gui.tablemodel.SemiprofSoilTableModel1;
import evrilio.foxta.gui.tablemodel.SemiprofSoilTableModel2;
import evrilio.foxta.gui.tablemodel.TaspieFrictionWithPressiometricalDataTableModel;
import evrilio.foxta.gui.tablemodel.TaspieHeadConstraintTableModel;
import evrilio.foxta.gui.tablemodel.TaspieMovementAndFrictionTableModel;
import evrilio.foxta.gui.tablemodel.TaspieNegativefrictionTableModel;
import evrilio.foxta.gui.tablemodel.TaspiePileTableModel;
import evrilio.foxta.gui.tablemodel.TaspieSettlementTableModel;
import evrilio.foxta.gui.tablemodel.TaspieSoilTableModel;
import evrilio.foxta.gui.tablemodel.TasplaqSoilTableModel;
import evrilio.foxta.gui.tablemodel.TasseldoCalculationPointTableModel;
import evrilio.foxta.gui.tablemodel.TasseldoConsolidationTableModel;
import evrilio.foxta.gui.tablemodel.TasseldoSoilBehaviorTableModel;
import evrilio.foxta.gui.tablemodel.TasseldoSoilTableModel;
import evrilio.foxta.gui.tablemodel.TasseldoSurveyModeSoilTableModel;
import evrilio.foxta.gui.tablemodel.TasseldoSurveyTableModel;
import evrilio.foxta.gui.tablemodel.utilities.StandardResultTableModel;
import evrilio.foxta.gui.wizard.DallageMomentWizard;

/**
 * Cette classe fournit des méthodes qui permettent de générer les éléments qui
 * pourront être imprimés. Elle comporte surtout des méthodes qui lisent toutes
 * les données d'une variante pour en tirer l'information à imprimer de façon
 * compacte.
 */
public class PrintElementFactory {

    /**
     * Le nombre de lignes pouvant être imprimées sur une page lors d'une
     * impression brute.
     */
    protected static final int NB_LIGNES_PAR_PAGE_RESULTATS_BRUTS_PORTRAIT = 87;

    /**
     * Le nombre maximal de lignes qu'un tableau peut comporter en orientation
     * portrait (c'est-à-dire ce que la page est capable de contenir).
     */
    private static final int MAX_ROWS_COUNT_IN_TABLE_PORTRAIT = 58;

    /**
     * Le nombre maximal de lignes qu'un tableau peut comporter en orientation
     * paysage (c'est-à-dire ce que la page est capable de contenir).
     */
    private static final int MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE = 39;

    /**
     * La largeur de l'image utilisée pour les impressions (valeur homogène,
     * quels que soient les paramètres de la page).
     */
    public static final int STANDARD_PRINTED_IMAGE_WIDTH = 996;

    /**
     * La hauteur de l'image utilisée pour les impressions (valeur homogène,
     * quels que soient les paramètres de la page).
     */
    public static final int STANDARD_PRINTED_IMAGE_HEIGHT = 596;

    /**
     * Constructeur. Il est privé afin d'éviter qu'on puisse instancier cette
     * classe : elle ne contient que des méthodes statiques.
     */
    private PrintElementFactory() {
    }

    /**
     * Renvoie un <code>PrintElement</code> pour l'impression des
     * résultats bruts issus d'un calcul.
     * 
     * @param variant la variante en question
     * @param inputStream un <code>InputStream</code> sur le fichier texte
     *        contenant le résultat du calcul
     * @return un élément permettant d'imprimer les résultats bruts sous forme
     *         de pages, le contenu étant un texte simple
     */
    public static PrintElement createResultatsBruts(final Variant<?> variant, final InputStream inputStream) {
        // Stays empty only until reading succeeds; on a read failure the catch below returns
        // before this value is used.
        String resultatsBruts = "";

        // Lecture du fichier ASCII (format brut)
        try {
            // Reads the whole result file into one string, using the language of the main frame's
            // manager and the given variant.
            final AsciiLecteurBrut ascii = new AsciiLecteurBrut(inputStream,
                    MainFrame.getMainFrame().getManager().getLangue(), variant);
            resultatsBruts = ascii.getChaine();
        } catch (final IOException ioe) {
            // A read failure is written to the standard error stream and turned into a one-page
            // element carrying a fixed English message. Callers therefore always get an element
            // back, never an IOException.
            System.err.println(Resource.getLabel("erreur_survenue_lors_acces_fichier_") + "\n"
                    + ioe.toString());

            return new DefaultPrintElement(Resource.getLabel("resultats_bruts"), new Page[] { new TextualResultsPage(
                    "Can't read from input file.\nMaybe its name is too long or you are not allowed to access it.") });
        }

        final List2<Page> listePages = new SmartList<Page>();

        // On convertit le contenu en pages successives
        // (chaque ligne du fichier correspond à une ligne de la page)
        String[] lignes = resultatsBruts.split("\n");
        // Text of the page being filled. It is flushed once it holds a full page of lines.
        String contenuPage = "";
        int iLigne = 0;
        for (final String ligne : lignes) {
            // Every line keeps a trailing newline, including the last line of a page. split("\n")
            // drops trailing empty strings, so blank lines at the end of the file do not create an
            // empty page. A carriage return before a newline stays at the end of its line.
            contenuPage += ligne + "\n";

            iLigne++;
            // The page is cut at NB_LIGNES_PAR_PAGE_RESULTATS_BRUTS_PORTRAIT - 1, so a full page
            // carries 86 lines, not 87. Example: 200 lines give pages of 86, 86 and 28 lines.
            if (iLigne == NB_LIGNES_PAR_PAGE_RESULTATS_BRUTS_PORTRAIT - 1) {
                iLigne = 0;
                listePages.add(new TextualResultsPage(contenuPage));
                contenuPage = "";
            }
        }

        // on ajoute la page qui n'est pas finie d'être remplie
        if (!contenuPage.isEmpty()) {
            // Flushes the remainder. An empty result string still yields one page, because split
            // returns a single empty line that becomes "\n". When the line count is an exact
            // multiple of 86, nothing is left over and no extra page is added.
            listePages.add(new TextualResultsPage(contenuPage));
        }

        // On crée l'élément d'impression
        return new DefaultPrintElement(Resource.getLabel("resultats_bruts"), listePages
                .toArray(new Page[listePages.size()]));
    }

    /**
     * Méthode appelée par TASPIE. Elle renvoie un
     * <code>PrintElement</code>, contenant les données d'entrée de la
     * variante de calcul passée en paramètre.
     * 
     * @param variant la variante concernée
     * @return un élément contenant les données d'entrée
     */
    public static PrintElement createDonneesTaspie(final TaspieVariant variant) {
        // Blocks are laid out in the order they are added here, and layoutDataPageBlocks never
        // reorders them. The order of the adds is the order on paper.
        List2<Block> blocs = new SmartList<Block>();

        blocs.add(new TitleBlock("parametres_principaux", true, 15));

        // On ajoute les blocs aux paramètres principaux.
        blocs.add(new TextBlock("titre_projet", MainFrame.getMainFrame().getProject().getTitle()));
        blocs.add(new TextBlock("numero_d_affaire", MainFrame.getMainFrame().getProject().getBusinessNumber()));
        blocs.add(new TextBlock("commentaires", MainFrame.getMainFrame().getProject().getComments()));
        // The variant index is zero-based and printed one-based, so the first variant shows 1
        // after the "pieu_n" label.
        blocs.add(new TextBlock("titre_calcul", variant.getCalculationTitle() + " ("
                + Resource.getLabel("pieu_n")
                + (Taspie.getModule().getVariantIndex(variant) + 1) + ")"));

        // The print type is shown only for variants using the old engine.
        if (variant.shouldUseOldEngine()) {
            // Print code mapping: 0 gives the reduced label, 1 the detailed label, and any other
            // value the limited label.
            blocs.add(new TextBlock("type_impression", variant.getCodeImpression() == 0 ? Resource
                    .getLabel("impression_reduite") : variant.getCodeImpression() == 1 ? Resource
                    .getLabel("impression_detaillee") : Resource.getLabel("impression_limitee")));
        }

        blocs.add(new TextBlock("type_calcul", variant.getPileMode().toString()));
        blocs.add(new TextBlock("cote_reference_pieu", Tools.formatValue(variant.getTerrain().getReferenceCotation(),
                GUIFactory.DECIMAL_FORMATTER_00)));

        // on ajoute le tableau de définition des couches de sol (en réalisant
        // au besoin une césure en deux ou plusieurs parties)
        TableBlock[] parties = TableBlock.truncateTableBlocks("definition_couches_sol", new TaspieSoilTableModel(
                variant), MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE);
        // Every part returned by the split is added in order. The split uses the landscape limit
        // of 39 rows.
        for (final TableBlock element : parties) {
            blocs.add(element);
        }

        blocs.add(new TextBlock("refoulement", variant.isAvecRefoulement() ? Resource
                .getLabel("avec_refoulement") : Resource.getLabel("sans_refoulement")));
        blocs.add(new TextBlock("section", variant.getPile().isCircular() ? Resource.getLabel("circulaire") : Resource
                .getLabel("quelconque")));

        // Inclination is printed only for a single pile.
        if (variant.getPileMode() == PileMode.SINGLE_PILE) {
            blocs.add(new TextBlock("inclinaison_txt", Tools.formatValue(variant.getPile().getInclinaison(),
                    GUIFactory.DECIMAL_FORMATTER_0)));
        }

        // on ajoute le tableau de définition des pieux/couches (même manip. que
        // précédemment)
        parties = TableBlock.truncateTableBlocks("definition_pieu_couche", new TaspiePileTableModel(variant),
                MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE);
        for (final TableBlock element : parties) {
            blocs.add(element);
        }

        // Four friction mobilisation laws are handled. For any other value, no law block and no
        // point constraint block is printed.
        if (variant.getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.SAISIE_ASSISTEE) {
            blocs.add(new TextBlock("type_loi_mobilisation", Resource.getLabel("saisie_assistee_pmt_cpt_gnu")));

            // on ajoute le tableau de définition du frottement par couche
            // de sol
            parties = TableBlock.truncateTableBlocks("definition_frottement",
                    new TaspieFrictionWithPressiometricalDataTableModel(variant),
                    MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE);
            for (final TableBlock element : parties) {
                blocs.add(element);
            }

            blocs.add(new TitleBlock("contrainte_limite_pointe", true, 10));
            // The kq values use scientific format; the qp values use two decimals.
            blocs.add(new TextBlock("kq1_kPa_per_m", Tools.formatValue(variant.getContraintePointeKq1(),
                    GUIFactory.SCIENTIFIC_FORMATTER_00E00)));
            blocs.add(new TextBlock("qp1_kPa", Tools.formatValue(variant.getContraintePointeQp1(),
                    GUIFactory.DECIMAL_FORMATTER_00)));
            blocs.add(new TextBlock("kq2_kPa_per_m", Tools.formatValue(variant.getContraintePointeKq2(),
                    GUIFactory.SCIENTIFIC_FORMATTER_00E00)));
            blocs.add(new TextBlock("qp2_kPa", Tools.formatValue(variant.getContraintePointeQp2(),
                    GUIFactory.DECIMAL_FORMATTER_00)));
        } else if (variant.getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.FRANK_ET_ZHAO) {
            blocs.add(new TextBlock("type_loi_mobilisation", Resource.getLabel("loi_pressio_frank_zhao")));

            // on ajoute le tableau de définition du frottement par couche
            // de sol
            parties = TableBlock.truncateTableBlocks("definition_frottement",
                    new TaspieFrictionWithPressiometricalDataTableModel(variant),
                    MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE);
            for (final TableBlock element : parties) {
                blocs.add(element);
            }
            // For the Frank and Zhao law and the Monnet law, a single point constraint is printed
            // with one decimal, followed by the law type text.
            blocs.add(new TextBlock("contrainte_limite_pointe", Tools.formatValue(variant.getContraintePointe(),
                    GUIFactory.DECIMAL_FORMATTER_0)));
            blocs.add(new TextBlock("type_loi", variant.getTypeLoiSolContraintePointe()));
        } else if (variant.getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.MONNET) {
            blocs.add(new TextBlock("type_loi_mobilisation", Resource.getLabel("loi_pressio_monnet")));

            // on ajoute le tableau de définition du frottement par couche
            // de sol
            parties = TableBlock.truncateTableBlocks("definition_frottement",
                    new TaspieFrictionWithPressiometricalDataTableModel(variant),
                    MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE);
            for (final TableBlock element : parties) {
                blocs.add(element);
            }
            blocs.add(new TextBlock("contrainte_limite_pointe", Tools.formatValue(variant.getContraintePointe(),
                    GUIFactory.DECIMAL_FORMATTER_0)));
            blocs.add(new TextBlock("type_loi", variant.getTypeLoiSolContraintePointe()));
        } else if (variant.getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.POINT_PAR_POINT) {
            blocs.add(new TextBlock("type_loi_mobilisation", Resource.getLabel("saisie_point_par_point")));

            // si l'utilisateur a saisi une loi en mode point par point, on
            // affiche un tableau par couche
            final int nombreCouches = variant.getTerrain().getSoilLayerCount();
            // One model instance serves every layer; only its current soil index changes between
            // iterations.
            final TaspieMovementAndFrictionTableModel model = new TaspieMovementAndFrictionTableModel(variant);
            for (int i = 0; i < nombreCouches; i++) {
                // The index is set before each split, so the split for layer i is built while the
                // model points at layer i.
                model.setCurrentSoilIndex(i);
                // This title is an already translated label plus the quoted layer name, not a
                // resource key.
                parties = TableBlock.truncateTableBlocks(Resource.getLabel("contrainte_couche") + " \""
                        + variant.getTerrain().getSoilLayerAt(i).getName() + "\"", model,
                        MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE);
                for (final TableBlock element : parties) {
                    blocs.add(element);
                }
            }

            // The point constraint table follows the per-layer tables only for point-by-point
            // input.
            parties = TableBlock.truncateTableBlocks("contrainte_pointe", new TaspieHeadConstraintTableModel(variant),
                    MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE);
            for (final TableBlock element : parties) {
                blocs.add(element);
            }
        }

        // The negative friction table appears only when negative friction is active.
        if (variant.isNegativeFrictionActive()) {
            // Saisie du tableau de frottement négatif
            parties = TableBlock.truncateTableBlocks("frottements_negatifs", new TaspieNegativefrictionTableModel(
                    variant), MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE);
            for (final TableBlock element : parties) {
                blocs.add(element);
            }
        }

        // Imposed settlement is printed only for a single pile or a pile on a finite network, even
        // when the option is active in another mode.
        if (variant.isTassementImposeActive()
                && (variant.getPileMode() == PileMode.SINGLE_PILE || variant.getPileMode() == PileMode.PILE_ON_FINITE_NETWORK)) {
            // on ajoute le tableau de tassement imposé (en réalisant
            // au besoin une césure en deux ou plusieurs parties)
            parties = TableBlock.truncateTableBlocks("tassement_impose_txt", new TaspieSettlementTableModel(variant),
                    MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE);
            // Only the first part is shifted 100 units to the right. The length test covers a
            // split that returns no part.
            if (parties.length > 0) {
                parties[0].setX(parties[0].getX() + 100);
            }
            for (final TableBlock element : parties) {
                blocs.add(element);
            }
        }

        blocs.add(new TitleBlock("panel_data_param_calcul", true, 10));
        // Load parameters depend on the pile mode. A single pile prints the head load; an infinite
        // network prints the service load and the mesh; any other mode prints the sole data.
        if (variant.getPileMode() == PileMode.SINGLE_PILE) {
            blocs.add(new TextBlock("charge_moyenne_tete_pieu_resume", Tools.formatValue(variant.getPile()
                    .getHeadLoad(), GUIFactory.DECIMAL_FORMATTER_0)));
        } else if (variant.getPileMode() == PileMode.PILE_ON_INFINITE_NETWORK) {
            // Impression de la charge de service
            blocs.add(new TextBlock("charge_moyenne_sommet_maille_resume", Tools.formatValue(variant
                    .getChargeService(), GUIFactory.DECIMAL_FORMATTER_0)));

            // Impression du type de calcul
            blocs.add(new TextBlock("type_calcul", Constants.getTypeCalcul(variant.getTypeContrainte())));

            // Impression de la dimension de la maille
            blocs.add(new TextBlock("dimension_maille_x", Tools.formatValue(variant.getXmaille(),
                    GUIFactory.DECIMAL_FORMATTER_00)));
            blocs.add(new TextBlock("dimension_maille_y", Tools.formatValue(variant.getYmaille(),
                    GUIFactory.DECIMAL_FORMATTER_00)));
            // The equivalent pile value is printed only for the fill type, followed by whether it
            // was computed automatically or entered by hand.
            if (variant.isTypeRemblai()) {
                // Impression de l'eqpieu
                blocs.add(new TextBlock("eqpieu_taspie", Tools.formatValue(variant.getEQPieu(),
                        GUIFactory.DECIMAL_FORMATTER_00)
                        + " ("
                        +
                        // mode de calcul de l'eqpieu automatique ou manuel
                        (variant.isEqPieuAutoCalculated() ? Resource.getLabel("automatique_impression") : Resource
                                .getLabel("manuel_impression")) + ")"));
            }
        } else {
            // This branch covers every pile mode other than single pile and infinite network.
            blocs.add(new TextBlock("taspie_aire_semelle_m2", Tools.formatValue(variant.getSoleArea(),
                    GUIFactory.DECIMAL_FORMATTER_00)));
            blocs.add(new TextBlock("taspie_perimetre_semelle_m", Tools.formatValue(variant.getSolePerimeter(),
                    GUIFactory.DECIMAL_FORMATTER_00)));
            blocs.add(new TextBlock("taspie_nombre_pieu", Tools.formatValue(variant.getPileCount(),
                    GUIFactory.INTEGER_FORMATTER)));
            blocs.add(new TextBlock("taspie_charge_verticale_semelle_kN", Tools.formatValue(variant
                    .getSoleVerticalLoad(), GUIFactory.DECIMAL_FORMATTER_00)));
        }

        blocs.add(new TitleBlock("parametres_avances", true, 10));
        blocs.add(new TextBlock("critere_convergence", Tools.formatValue(variant.getCritereConvergence(),
                GUIFactory.SCIENTIFIC_FORMATTER_00E00)));
        // Concatenating with "" prints the step count with no grouping and no decimals.
        blocs.add(new TextBlock("nombre_pas", variant.getNbPasCalcul() + ""));

        // The YP bounds and the x and r step parameters are printed only for the old engine.
        if (variant.shouldUseOldEngine()) {
            blocs.add(new TextBlock("ypmin_m", Tools.formatValue(variant.getYpMin(),
                    GUIFactory.SCIENTIFIC_FORMATTER_00E00)));
            blocs.add(new TextBlock("ypmax_m", Tools.formatValue(variant.getYpMax(),
                    GUIFactory.SCIENTIFIC_FORMATTER_00E00)
                    + " ("
                    +
                    // mode de calcul de YP automatique ou manuel
                    (variant.isYpMaxAutoCalculated() ? Resource.getLabel("automatique_impression") : Resource
                            .getLabel("manuel_impression")) + ")"));

            if (variant.isTypeDallage()) {
                blocs.add(new TextBlock("xmin", Tools.formatValue(variant.getXMin(), GUIFactory.DECIMAL_FORMATTER_0)));
                // xmax uses five decimals, while xmin uses only one.
                blocs.add(new TextBlock("xmax", Tools
                        .formatValue(variant.getXMax(), GUIFactory.DECIMAL_FORMATTER_00000)));
                blocs.add(new TextBlock("nxpas", variant.getNxPas() + ""));
            }
            if (variant.isTypeRemblai()) {
                blocs.add(new TextBlock("nrpas", variant.getNrPas() + ""));
                blocs.add(new TextBlock("coefr", Tools.formatValue(variant.getCoefR(), GUIFactory.DECIMAL_FORMATTER_0)));
                blocs.add(new TextBlock("nymin", variant.getNyMin() + ""));
                blocs.add(new TextBlock("nchange", variant.getNChange() + ""));
                blocs.add(new TextBlock("coefymin", Tools.formatValue(variant.getCoefYmin(),
                        GUIFactory.DECIMAL_FORMATTER_0)));
            }
        }

        // The negative friction weighting coefficient is printed only for a single pile.
        if (variant.getPileMode() == PileMode.SINGLE_PILE) {
            blocs.add(new TextBlock("coeff_ponderation_frottement_neg_resume", Tools.formatValue(variant
                    .getCoefficientFrottementNegatif(), GUIFactory.DECIMAL_FORMATTER_00)));
        }

        // All input blocks go through the two-column layout in landscape.
        return new DefaultPrintElement(Resource.getLabel("donnees_entree"), layoutDataPageBlocks(blocs, Page.LANDSCAPE));
    }

    /**
     * Méthode appelée par TASPIE. Elle renvoie un
     * <code>PrintElement</code>, contenant le graphique de la variante
     * actuelle.
     * 
     * @return l'élément contenant le graphique
     */
    public static PrintElement createGraphiqueTaspie() {
        // le titre de la page est identique à celui du graphique
        // Récupération du graphique sous forme d'image
        final GraphicsPrintShot image = MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel()
                .getDataPanelAt(1).getGraphicsPrintShot();

        // The picture comes from the data panel at index 1 of the current variant panel; the other
        // modules use the current data panel. The page title is the print shot title.
        final List2<Block> blocs = new SmartList<Block>();

        // on ajoute un bloc image au premier jeu de blocs
        blocs.add(new PictureBlock(image.getTitle(), image.getPreviewImage().getBufferedImage()));

        // A single-image curve page. The configuration provider below opens a
        // GraphicsConfigurationDialog on this element.
        final Page[] pages = new Page[] { new CurvePage(image.getTitle(), blocs, Format.UNE_IMAGE) };

        return new DefaultPrintElement(Resource.getLabel("graphique"), pages, new ConfigurationProvider() {

            /**
             * {@inheritDoc}
             */
            public boolean isConfigurable() {
                return true;
            }

            /**
             * {@inheritDoc}
             */
            public ConfigurationDialog getConfigurationDialog(final PrintElement element) {
                return new GraphicsConfigurationDialog(element);
            }
        });
    }

    /**
     * Méthode appelée par TASPIE. Elle renvoie un
     * <code>PrintElement</code>, contenant les résultats d'un calcul
     * formaté sous forme de tableau.
     * 
     * @param variant la variante concernée
     * @return un élément contenant les résultats formatés
     */
    public static PrintElement createSyntheseResultatsTaspie(final TaspieVariant variant) {
	// rien de tout cela s'il n'y a pas encore de calcul
	if (variant.getResultManager().resultFilesExist()) {
	    // Avant toute chose, nous devons déterminer les tableaux exportables
	    XTable[] exportableTableModels = null;
	    // This method returns null rather than an element in two cases: when no result file
	    // exists, and when the decoder cannot be read. Callers have to handle null.
	    try {
		// Both arguments of getDecoders are passed as null here.
		final TaspieRes06Decoder newRes06Decoder = variant.getResultManager().getDecoders(null, null)
			.getDecoder(TaspieRes06Decoder.class);
		exportableTableModels = TaspieResultSynthesis.getExportableTableModels(newRes06Decoder, variant);
	    } catch (final IOException e) {
		return null;
	    }

	    final List2<Block> blocs = new SmartList<Block>();

	    // On crée un titre pour le tableau de synthèse
	    blocs.add(new TitleBlock("label_tableaux_synthese", false, 18));

	    TableBlock[] parties;

	    // Indexes 0 to 4 are read unconditionally, so at least five exportable tables are needed,
	    // and six when the geogrid table is printed. Only the first part of each split is added,
	    // so rows beyond that part are not printed. The empty title leaves each table without a
	    // caption.
	    parties = TableBlock.truncateTableBlocks("", exportableTableModels[0].getDirectTableModel(),
		    MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE);
	    blocs.add(parties[0]);

	    parties = TableBlock.truncateTableBlocks("", exportableTableModels[1].getDirectTableModel(),
		    MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE);
	    blocs.add(parties[0]);

	    parties = TableBlock.truncateTableBlocks("", exportableTableModels[2].getDirectTableModel(),
		    MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE);
	    blocs.add(parties[0]);

	    parties = TableBlock.truncateTableBlocks("", exportableTableModels[3].getDirectTableModel(),
		    MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE);
	    blocs.add(parties[0]);

	    parties = TableBlock.truncateTableBlocks("", exportableTableModels[4].getDirectTableModel(),
		    MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE);
	    blocs.add(parties[0]);

	    // The sixth table is printed only with an activated geogrid on an infinite network.
	    if (variant.isGeogridActivated() && variant.getPileMode() == PileMode.PILE_ON_INFINITE_NETWORK) {
		parties = TableBlock.truncateTableBlocks("sollicitations_dans_la_geogrille",
			exportableTableModels[5].getDirectTableModel(), MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE);
		blocs.add(parties[0]);
	    }

	    // On lance la page
	    return new DefaultPrintElement(Resource.getLabel("label_tableaux_synthese"),
		    layoutLegendPageBlocks(blocs, Page.LANDSCAPE));
	}
	// Reached when no result file exists yet.
	return null;
    }

    /**
     * Méthode appelée par TASPIE. Elle renvoie un
     * <code>PrintElement</code>, contenant les résultats d'un calcul
     * formaté sous forme graphique.
     * 
     * @param variant la variante concernée
     * @return un élément contenant les résultats formatés
     */
    public static PrintElement createCourbeChargementTaspie(final TaspieVariant variant) {
        Page[] pages;

        // rien de tout cela s'il n'y a pas encore de calcul
        if (variant.getResultManager().resultFilesExist()) {
            // One caption-less picture block per image returned for this result type. The page
            // format is UNE_IMAGE.
            final BufferedImage[] images = MainFrame.getMainFrame().getResultImages(ResultType.TASPIE_CHARGEMENT);

            final List2<Block> blocs = new SmartList<Block>();

            for (int i = 0; i < images.length; i++) {
                blocs.add(new PictureBlock("", images[i]));
            }

            pages = new Page[] { new CurvePage("courbe_chargement", blocs, Format.UNE_IMAGE) };
        } else {
            // Without results, a default page under the same key keeps the element printable.
            pages = new Page[] { new DefaultPage("courbe_chargement") };
        }

        return new DefaultPrintElement(Resource.getLabel("courbe_chargement"), pages);
    }

    /**
     * Méthode appelée par TASPIE. Elle renvoie un
     * <code>PrintElement</code>, contenant les résultats d'un calcul
     * formaté sous forme graphique.
     * 
     * @param variant la variante concernée
     * @return un élément contenant les résultats formatés
     */
    public static PrintElement createCourbesDeplacementFrottementTaspie(final TaspieVariant variant) {
        Page[] pages;

        // rien de tout cela s'il n'y a pas encore de calcul
        if (variant.getResultManager().resultFilesExist()) {
            // Same pattern with the standard result images, laid out four along the page.
            final BufferedImage[] images = MainFrame.getMainFrame().getResultImages(ResultType.TASPIE_STANDARD);

            final List2<Block> blocs = new SmartList<Block>();

            for (int i = 0; i < images.length; i++) {
                blocs.add(new PictureBlock("", images[i]));
            }

            pages = new Page[] { new CurvePage("courbes_principales", blocs, Format.QUATRE_EN_LONG) };
        } else {
            pages = new Page[] { new DefaultPage("courbes_principales") };
        }

        return new DefaultPrintElement(Resource.getLabel("courbes_principales"), pages);
    }

    /**
     * Méthode appelée par TASPIE. Elle renvoie un
     * <code>PrintElement</code>, contenant les résultats d'un calcul
     * formaté sous forme graphique.
     * 
     * @param variant la variante concernée
     * @return un élément contenant les résultats formatés
     */
    public static PrintElement createCourbesAvanceesTaspie(final TaspieVariant variant) {
        Page[] pages;

        // rien de tout cela s'il n'y a pas encore de calcul
        if (variant.getResultManager().resultFilesExist()) {
            // Same pattern with the advanced result images, laid out three along the page.
            final BufferedImage[] images = MainFrame.getMainFrame().getResultImages(ResultType.TASPIE_AVANCEES);

            final List2<Block> blocs = new SmartList<Block>();

            for (int i = 0; i < images.length; i++) {
                blocs.add(new PictureBlock("", images[i]));
            }

            pages = new Page[] { new CurvePage("courbes_avancees", blocs, Format.TROIS_EN_LONG) };
        } else {
            pages = new Page[] { new DefaultPage("courbes_avancees") };
        }

        return new DefaultPrintElement(Resource.getLabel("courbes_avancees"), pages);
    }

    /**
     * Méthode appelée par TASPIE. Elle renvoie un
     * <code>PrintElement</code>, contenant les résultats de l'assistant
     * de calcul de moments dans les dallages sur sol.
     * 
     * @param variant la variante concernée
     * @return un élément contenant les résultats formatés
     */
    public static PrintElement createDallageMomentDataTaspie(final TaspieVariant variant) {
        AbstractPage page;

        // rien de tout cela s'il n'y a pas encore de calcul
        if (variant.getResultManager().resultFilesExist()) {
            final List2<Block> blocs = new SmartList<Block>();

            // The wizard data read below come from the current result panel, which must be a
            // TaspieResultPanel here; any other panel makes the cast throw ClassCastException.
            blocs.add(new TitleBlock("assistant_dallage", true, 15));

            // On ajoute les données de l'assistant.
            final DallageMomentWizard.DallageMomentWizardData wizardData = ((TaspieResultPanel) MainFrame
                    .getMainFrame().getResultPanel()).getDallageMomentWizardData();

            blocs.add(new TextBlock("epaisseur_couche_forme",
                    Tools.formatValue(wizardData.getH(), GUIFactory.DECIMAL_FORMATTER_00)));
            blocs.add(new TextBlock("pente_diffusion", Tools.formatValue(wizardData.getP(),
                    GUIFactory.DECIMAL_FORMATTER_00)));
            blocs.add(new TextBlock("coefficient_poisson_beton", Tools.formatValue(wizardData.getV(),
                    GUIFactory.DECIMAL_FORMATTER_00)));
            blocs.add(new TextBlock("rm", Tools.formatValue(wizardData.getRm(), GUIFactory.DECIMAL_FORMATTER_00)));
            blocs.add(new TextBlock("r0", Tools.formatValue(wizardData.getR0(), GUIFactory.DECIMAL_FORMATTER_00)));
            blocs.add(new TextBlock("qm", Tools.formatValue(wizardData.getQm(), GUIFactory.DECIMAL_FORMATTER_00)));
            blocs.add(new TextBlock("qsol", Tools.formatValue(wizardData.getQSol(), GUIFactory.DECIMAL_FORMATTER_00)));
            blocs.add(new TextBlock("qpieu", Tools.formatValue(wizardData.getQPieu(), GUIFactory.DECIMAL_FORMATTER_00)));
            blocs.add(new TextBlock("mcentre", Tools.formatValue(wizardData.getMCentre(),
                    GUIFactory.DECIMAL_FORMATTER_00)));
            blocs.add(new TextBlock("mbord", Tools.formatValue(wizardData.getMBord(), GUIFactory.DECIMAL_FORMATTER_00)));

            // All values use two decimals. The data page is built straight from the list, without
            // the two-column layout.
            page = new DataPage(blocs);
        } else {
            page = new DefaultPage("assistant_dallage");
        }

        return new DefaultPrintElement(Resource.getLabel("assistant_dallage"), new Page[] { page });
    }

    /**
     * Méthode appelée par PIECOEF. Elle renvoie un
     * <code>PrintElement</code>, contenant les données d'entrée de la
     * variante de calcul passée en paramètre.
     * 
     * @param variant la variante concernée
     * @return un élément contenant les données d'entrée
     */
    public static PrintElement createDonneesPiecoef(final PiecoefVariant variant) {
        final List2<Block> blocs = new SmartList<Block>();

        // On ajoute les blocs aux paramètres principaux.
        blocs.add(new TextBlock("titre_projet", MainFrame.getMainFrame().getProject().getTitle()));
        blocs.add(new TextBlock("numero_d_affaire", MainFrame.getMainFrame().getProject().getBusinessNumber()));
        blocs.add(new TextBlock("commentaires", MainFrame.getMainFrame().getProject().getComments()));
        // The zero-based variant index is printed one-based.
        blocs.add(new TextBlock("titre_calcul", variant.getCalculationTitle() + " ("
                + Resource.getLabel("pieu_n")
                + (Piecoef.getModule().getVariantIndex(variant) + 1) + ")"));
        blocs.add(new TextBlock("type_calcul", variant.getTypeCalculString()));
        blocs.add(new TextBlock("cote_reference_pieu", Tools.formatValue(variant.getTerrain().getReferenceCotation(),
                GUIFactory.DECIMAL_FORMATTER_00)));
        blocs.add(new TextBlock("inclinaison_txt", Tools.formatValue(variant.getPile().getInclinaison(),
                GUIFactory.DECIMAL_FORMATTER_0)));
        // The counts are concatenated to an empty string, so they print without formatting.
        blocs.add(new TextBlock("nb_increments", "" + variant.getNombreIncrements()));
        blocs.add(new TextBlock("nb_iterations_par_increment", "" + variant.getNombreIterations()));

        // The soil, discretisation and point load tables are always printed, whatever the
        // calculation type.
        TableBlock[] parties = TableBlock.truncateTableBlocks("definition_couches_sol", new PiecoefSoilTableModel(
                variant), MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE);
        for (final TableBlock element : parties) {
            blocs.add(element);
        }

        parties = TableBlock.truncateTableBlocks("discretisation", new PiecoefPileTableModel(variant),
                MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE);
        for (final TableBlock element : parties) {
            blocs.add(element);
        }

        parties = TableBlock.truncateTableBlocks("charges_ponctuelles", new PiecoefConcentratedLoadTableModel(variant),
                MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE);
        for (final TableBlock element : parties) {
            blocs.add(element);
        }

        // Forced translation, forced rotation, distributed loads and imposed deformation are left
        // out of a buckling calculation even when they are enabled.
        if (variant.isTranslationForced() && !variant.getTypeCalcul().isFlambement()) {
            blocs.add(new TextBlock("translation_imposee", Tools.formatValue(variant.getTranslationForcedValue(),
                    GUIFactory.DECIMAL_FORMATTER_00)));
        }
        if (variant.isRotationForced() && !variant.getTypeCalcul().isFlambement()) {
            blocs.add(new TextBlock("rotation_imposee", Tools.formatValue(variant.getRotationForcedValue(),
                    GUIFactory.DECIMAL_FORMATTER_00)));
        }

        if (variant.isChargesRepartiesActivated() && !variant.getTypeCalcul().isFlambement()) {
            parties = TableBlock.truncateTableBlocks("charges_reparties", new PiecoefDistributedLoadTableModel(variant),
                    MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE);
            for (final TableBlock element : parties) {
                blocs.add(element);
            }
        }

        if (variant.isDeformeeImposeeActivated() && !variant.getTypeCalcul().isFlambement()) {
            parties = TableBlock.truncateTableBlocks("deformee_imposee",
                    new PiecoefSoilDeformingTableModel(variant), MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE);
            for (final TableBlock element : parties) {
                blocs.add(element);
            }
        }

        return new DefaultPrintElement(Resource.getLabel("donnees_entree"), layoutDataPageBlocks(blocs, Page.LANDSCAPE));
    }

    /**
     * Méthode appelée par PIECOEF. Elle renvoie un
     * <code>PrintElement</code>, contenant le graphique de la variante
     * actuelle.
     * 
     * @return l'élément contenant le graphique
     */
    public static PrintElement createGraphiquePiecoef() {
        // le titre de la page est identique à celui du graphique
        // Récupération du graphique sous forme d'image
        final GraphicsPrintShot image = MainFrame.getMainFrame().getInputPanel().getCurrentDataPanel()
                .getGraphicsPrintShot();

        final List2<Block> blocs = new SmartList<Block>();

        // on ajoute un bloc image au premier jeu de blocs
        blocs.add(new PictureBlock(image.getTitle(), image.getPreviewImage().getBufferedImage()));

        final Page[] pages = new Page[] { new CurvePage(image.getTitle(), blocs, Format.UNE_IMAGE) };

        return new DefaultPrintElement(Resource.getLabel("graphique"), pages, new ConfigurationProvider() {

            /**
             * {@inheritDoc}
             */
            public boolean isConfigurable() {
                return true;
            }

            /**
             * {@inheritDoc}
             */
            public ConfigurationDialog getConfigurationDialog(final PrintElement element) {
                return new GraphicsConfigurationDialog(element);
            }
        });
    }

    /**
     * Méthode appelée par PIECOEF. Elle renvoie un
     * <code>PrintElement</code>, contenant les résultats d'un calcul
     * classiques formatés sous forme graphique.
     * 
     * @param variant la variante concernée
     * @return un élément contenant les résultats formatés
     */
    public static PrintElement createCourbesPiecoef(final PiecoefVariant variant) {
        Page[] pages;

        // rien de tout cela s'il n'y a pas encore de calcul
        if (variant.getResultManager().resultFilesExist()) {
            final BufferedImage[] images = MainFrame.getMainFrame().getResultImages(ResultType.PIECOEF_STANDARD);

            final List2<Block> blocs = new SmartList<Block>();

            for (int i = 0; i < images.length; i++) {
                blocs.add(new PictureBlock("", images[i]));
            }

            // The title defaults to this resource key. With several head loads, it is replaced by
            // the print shot title from the result panel.
            String curveTitle = "fleche_moments_efforts_reaction";

            // A ClassCastException is caught when the result panel is not a PiecoefResultPanel.
            // The default title is then kept and a warning is logged.
            try {
                if (variant.isMultipleHeadLoads()) {
                    final PiecoefResultPanel piecoefResultPanel = (PiecoefResultPanel) MainFrame.getMainFrame()
                            .getResultPanel();

                    curveTitle = piecoefResultPanel.getCurvePrintShot().getTitle();
                }
            } catch (final ClassCastException cce) {
                Common.getLogger().warn("Strange error occurs, PiecoefResultPanel didn't want to open.");
            }

            pages = new Page[] { new CurvePage(curveTitle, blocs, Format.QUATRE_EN_LONG) };
        } else {
            pages = new Page[] { new DefaultPage("fleche_moments_efforts_reaction") };
        }

        return new DefaultPrintElement(Resource.getLabel("fleche_moments_efforts_reaction"), pages,
                new ConfigurationProvider() {

                    /**
                     * {@inheritDoc}
                     */
                    public boolean isConfigurable() {
                        // Configuration is offered only with several head loads, the case where
                        // the title comes from the print shot.
                        return variant.isMultipleHeadLoads();
                    }

                    /**
                     * {@inheritDoc}
                     */
                    public ConfigurationDialog getConfigurationDialog(final PrintElement element) {
                        return new PiecoefCurveConfigurationDialog(element);
                    }
                });
    }

    /**
     * Méthode appelée par PIECOEF. Elle renvoie un
     * <code>PrintElement</code>, contenant les résultats d'un calcul de
     * flambement formatés sous forme graphique.
     * 
     * @param variant la variante concernée
     * @return un élément contenant les résultats formatés
     */
    public static PrintElement createCourbesFlambementPiecoef(final PiecoefVariant variant) {
        Page[] pages;

        // The title is built before the result check, so the curve page and the default page both
        // carry it.
        String curveTitle = Resource.getLabel("flambement");
        // The instanceof test guards the cast. Without a Piecoef result panel, the title is the
        // bare buckling label.
        if (MainFrame.getMainFrame().getResultPanel() instanceof PiecoefResultPanel) {
            final PiecoefResultPanel piecoefResultPanel = (PiecoefResultPanel) MainFrame.getMainFrame()
                    .getResultPanel();

            // The critical load is cast to int, which drops the fraction toward zero: 1234.9
            // prints as 1234 kN, and -12.7 as -12 kN.
            curveTitle += " (" + Resource.getLabel("charge_critique_flambement_absolue") + " = "
                    + (int) piecoefResultPanel.getDecoder().getFCU() + " kN)";
        }

        // rien de tout cela s'il n'y a pas encore de calcul
        if (variant.getResultManager().resultFilesExist()) {
            final BufferedImage[] images = MainFrame.getMainFrame().getResultImages(ResultType.PIECOEF_FLAMBEMENT);

            final List2<Block> blocs = new SmartList<Block>();

            for (int i = 0; i < images.length; i++) {
                blocs.add(new PictureBlock("", images[i]));
            }

            pages = new Page[] { new CurvePage(curveTitle, blocs, Format.TROIS_EN_LONG) };
        } else {
            pages = new Page[] { new DefaultPage(curveTitle) };
        }

        return new DefaultPrintElement(Resource.getLabel("flambement"), pages);
    }

    /**
     * Méthode appelée par SEMIPROF. Elle renvoie un
     * <code>PrintElement</code>, contenant les données d'entrée de la
     * variante de calcul passée en paramètre.
     * 
     * @param variant la variante concernée
     * @return un élément contenant les données d'entrée
     */
    public static PrintElement createDonneesSemiprof(final SemiprofVariant variant) {
        final List2<Block> blocs = new SmartList<Block>();

        // On ajoute les blocs aux paramètres principaux.
        blocs.add(new TextBlock("titre_projet", MainFrame.getMainFrame().getProject().getTitle()));
        blocs.add(new TextBlock("numero_d_affaire", MainFrame.getMainFrame().getProject().getBusinessNumber()));
        blocs.add(new TextBlock("commentaires", MainFrame.getMainFrame().getProject().getComments()));
        // The variant index is printed one-based after the "fondation_n" label.
        blocs.add(new TextBlock("titre_calcul", variant.getCalculationTitle() + " ("
                + Resource.getLabel("fondation_n")
                + (Semiprof.getModule().getVariantIndex(variant) + 1) + ")"));
        blocs.add(new TextBlock("cote_reference", Tools.formatValue(variant.getTerrain().getReferenceCotation(),
                GUIFactory.DECIMAL_FORMATTER_00)));
        blocs.add(new TextBlock("pas_calcul", Tools.formatValue(variant.getMeshStep(),
                GUIFactory.DECIMAL_FORMATTER_00)));
        blocs.add(new TextBlock("poids_propre", Tools.formatValue(variant.getFoundationWeight(),
                GUIFactory.DECIMAL_FORMATTER_00)));
        // Counts are concatenated to an empty string and print unformatted.
        blocs.add(new TextBlock("nb_increments", "" + variant.getIncrementCount()));
        blocs.add(new TextBlock("nb_iterations_par_increment", "" + variant.getMaximalIterationCount()));

        blocs.add(new TextBlock("prise_en_compte_degradation", variant.isDegradationInfluenceEnabled() ? Resource
                .getLabel("oui") : Resource.getLabel("non")));
        // The degradation zone bounds and the reduction factor appear only when degradation is
        // taken into account.
        if (variant.isDegradationInfluenceEnabled()) {
            blocs.add(new TextBlock("cote_toit_zone_degradation", Tools.formatValue(variant
                    .getDegradationTopCotation(), GUIFactory.DECIMAL_FORMATTER_00)));
            blocs.add(new TextBlock("cote_base_zone_degradation", Tools.formatValue(variant
                    .getDegradationBottomCotation(), GUIFactory.DECIMAL_FORMATTER_00)));
            blocs.add(new TextBlock("facteur_reduction_xbeta",
                    Tools.formatValue(variant.getXBeta(), GUIFactory.DECIMAL_FORMATTER_00)));
        }

        TableBlock[] parties = TableBlock.truncateTableBlocks("loi_mobilisation_reaction_frontale_p_y",
                new SemiprofSoilTableModel1(variant), MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE);
        for (final TableBlock element : parties) {
            blocs.add(element);
        }

        parties = TableBlock.truncateTableBlocks("loi_mobilisation_reaction_tangentielle",
                new SemiprofSoilTableModel2(variant), MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE);
        for (final TableBlock element : parties) {
            blocs.add(element);
        }

        parties = TableBlock.truncateTableBlocks("chargement_multiple_en_tete", new SemiprofHeadLoadTableModel(
                variant), MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE);
        for (final TableBlock element : parties) {
            blocs.add(element);
        }

        blocs.add(new TitleBlock(Resource.getLabel("conditions_base"), true, 10));
        blocs.add(new TextBlock("forme_fondation", variant.getFoundationShape().toString()));
        // A rectangular foundation prints its width and length; every other shape prints a
        // diameter.
        if (variant.getFoundationShape().equals(FoundationShape.RECTANGULAR)) {
            blocs.add(new TextBlock("largeur_b", Tools.formatValue(variant.getWidth(),
                    GUIFactory.DECIMAL_FORMATTER_00)));
            blocs.add(new TextBlock("longueur_l", Tools.formatValue(variant.getLength(),
                    GUIFactory.DECIMAL_FORMATTER_00)));
        } else {
            blocs.add(new TextBlock("diametre_b", Tools.formatValue(variant.getDiameter(),
                    GUIFactory.DECIMAL_FORMATTER_00)));
        }
        blocs.add(new TextBlock("kv", Tools.formatValue(variant.getVerticalSurfaceStiffness(),
                GUIFactory.DECIMAL_FORMATTER_00)));
        blocs.add(new TextBlock("qmax", Tools.formatValue(variant.getLimitCompressionConstraint(),
                GUIFactory.DECIMAL_FORMATTER_00)));
        blocs.add(new TextBlock("kh", Tools.formatValue(variant.getTangentialSurfaceStiffness(),
                GUIFactory.DECIMAL_FORMATTER_00)));
        blocs.add(new TextBlock("deltamax", Tools.formatValue(variant.getLimitShearConstraint(),
                GUIFactory.DECIMAL_FORMATTER_00)));

        // The distributed load table appears only when distributed loads are enabled.
        if (variant.isDistributedLoadEnabled()) {
            parties = TableBlock.truncateTableBlocks("charges_reparties", new SemiprofDistributedLoadTableModel(
                    variant), MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE);
            for (final TableBlock element : parties) {
                blocs.add(element);
            }
        }

        return new DefaultPrintElement(Resource.getLabel("donnees_entree"), layoutDataPageBlocks(blocs, Page.LANDSCAPE));
    }

    /**
     * Méthode appelée par SEMIPROF. Elle renvoie un
     * <code>PrintElement</code>, contenant les résultats d'un calcul
     * formatés sous forme graphique.
     * 
     * @param variant la variante concernée
     * @return un élément contenant les résultats formatés
     */
    public static PrintElement createCourbesSemiprof(final SemiprofVariant variant) {
        Page[] pages;

        // rien de tout cela s'il n'y a pas encore de calcul
        if (variant.getResultManager().resultFilesExist()) {
            final BufferedImage[] images = MainFrame.getMainFrame().getResultImages(ResultType.SEMIPROF_STANDARD);

            final List2<Block> blocs = new SmartList<Block>();

            for (int i = 0; i < images.length; i++) {
                blocs.add(new PictureBlock("", images[i]));
            }

            String curveTitle = "fleche_moments_efforts_reaction";
            // A ClassCastException keeps the key title and logs a warning. Unlike in Piecoef, the
            // print shot title is used whenever the cast succeeds, whatever the number of head
            // loads.
            try {
                final SemiprofResultPanel semiprofResultPanel = (SemiprofResultPanel) MainFrame.getMainFrame()
                        .getResultPanel();

                curveTitle = semiprofResultPanel.getCurvePrintShot().getTitle();
            } catch (final ClassCastException cce) {
                Common.getLogger().warn("Strange error occurs, SemiprofResultPanel didn't want to open.");
            }

            pages = new Page[] { new CurvePage(curveTitle, blocs, Format.QUATRE_EN_LONG) };
        } else {
            pages = new Page[] { new DefaultPage("fleche_moments_efforts_reaction") };
        }

        return new DefaultPrintElement(Resource.getLabel("fleche_moments_efforts_reaction"), pages,
                new ConfigurationProvider() {

                    /**
                     * {@inheritDoc}
                     */
                    public boolean isConfigurable() {
                        // Always configurable, unlike the Piecoef curves.
                        return true;
                    }

                    /**
                     * {@inheritDoc}
                     */
                    public ConfigurationDialog getConfigurationDialog(final PrintElement element) {
                        return new SemiprofCurveConfigurationDialog(element);
                    }
                });
    }

    /**
     * Méthode appelée par SEMIPROF. Elle renvoie un
     * <code>PrintElement</code>, contenant le graphique de la variante
     * actuelle.
     * 
     * @return l'élément contenant le graphique
     */
    public static PrintElement createGraphiqueSemiprof() {
        // le titre de la page est identique à celui du graphique
        // Récupération du graphique sous forme d'image
        final GraphicsPrintShot image = MainFrame.getMainFrame().getInputPanel().getCurrentDataPanel()
                .getGraphicsPrintShot();

        final List2<Block> blocs = new SmartList<Block>();

        // on ajoute un bloc image au premier jeu de blocs
        blocs.add(new PictureBlock(image.getTitle(), image.getPreviewImage().getBufferedImage()));

        final Page[] pages = new Page[] { new CurvePage(image.getTitle(), blocs, Format.UNE_IMAGE) };

        return new DefaultPrintElement(Resource.getLabel("graphique"), pages, new ConfigurationProvider() {

            /**
             * {@inheritDoc}
             */
            public boolean isConfigurable() {
                return true;
            }

            /**
             * {@inheritDoc}
             */
            public ConfigurationDialog getConfigurationDialog(final PrintElement element) {
                return new GraphicsConfigurationDialog(element);
            }
        });
    }

    /**
     * Méthode appelée par GROUPIE. Elle renvoie un
     * <code>PrintElement</code>, contenant les données d'entrée de la
     * variante de calcul passée en paramètre.
     * 
     * @param variant la variante concernée
     * @return un élément contenant les données d'entrée
     */
    public static PrintElement createDonneesGroupie(final GroupieVariant variant) {
        final List2<Block> blocs = new SmartList<Block>();

        // on ajoute les blocs aux paramètres principaux.
        blocs.add(new TextBlock("titre_projet", MainFrame.getMainFrame().getProject().getTitle()));
        blocs.add(new TextBlock("numero_d_affaire", MainFrame.getMainFrame().getProject().getBusinessNumber()));
        blocs.add(new TextBlock("commentaires", MainFrame.getMainFrame().getProject().getComments()));
        blocs.add(new TextBlock("titre_calcul", variant.getCalculationTitle() + " ("
                + Resource.getLabel("semelle_n")
                + (Groupie.getModule().getVariantIndex(variant) + 1) + ")"));
        blocs.add(new TextBlock("mode_general", variant.isPlusMode() ? Resource.getLabel("mode_groupie_plus")
                : Resource.getLabel("groupie_plus")));

        // Classic mode prints the pile, stiffness and load-at-origin tables. Movement at origin is
        // added only when displacement stiffness is on.
        if (!variant.isPlusMode()) {
            // on ajoute le tableau de définition des pieux
            TableBlock[] parties = TableBlock.truncateTableBlocks("definition_pieux", new GroupiePileTableModel(
                    variant), MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE);
            for (final TableBlock element : parties) {
                blocs.add(element);
            }

            // on ajoute le tableau de définition en raideur des pieux
            parties = TableBlock.truncateTableBlocks("definition_pieux_etendue", new GroupieStiffnessTableModel(
                    variant), MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE);
            for (final TableBlock element : parties) {
                blocs.add(element);
            }

            // on ajoute le tableau des efforts en origine
            parties = TableBlock.truncateTableBlocks("efforts_origine", new GroupieLoadAtOriginTableModel(variant),
                    MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE);
            for (final TableBlock element : parties) {
                blocs.add(element);
            }

            if (variant.isRaideurDeplacements()) {
                // s'il y a des raideurs de déplacement, on ajoute les
                // déplacements en origine
                parties = TableBlock.truncateTableBlocks("deplacements_origine",
                        new GroupieMovementAtOriginTableModel(variant), MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE);
                for (final TableBlock element : parties) {
                    blocs.add(element);
                }
            }
        }

        else {
            // In plus mode, the advanced or simplified sub-mode decides most of what follows.
            blocs.add(new TextBlock("mode_groupie_plus", variant.isAdvancedMode() ? Resource.getLabel("mode_avance")
                    : Resource.getLabel("mode_simplifie")));

            if (variant.isAdvancedMode()) {
                blocs.add(new TextBlock("cote_reference_pieu", Tools.formatValue(
                        variant.getTerrain().getReferenceCotation(), GUIFactory.DECIMAL_FORMATTER_00)));
                blocs.add(new TextBlock("pas_maximal", Tools.formatValue(variant.getMaximalStep(),
                        GUIFactory.DECIMAL_FORMATTER_00)));

                // on ajoute la liste des noms des familles géométriques du problème
                String familles = "";
                // Names are joined with ", ", with no separator after the last one. Families A, B
                // and C give "A, B, C"; no family gives an empty string.
                for (int i = 0; i < variant.getFamilyCount(); i++) {
                    familles += variant.getFamily(i).getUserName() + (i < variant.getFamilyCount() - 1 ? ", " : "");
                }
                blocs.add(new TextBlock("familles", familles));

                // on liste les lois en écartant celles qui ont été créées en
                // mode simplifié
                blocs.add(new TextBlock("lois"));
                // Advanced mode lists only laws flagged as advanced. The simplified point-by-point
                // branch lists the other laws, so each law is shown under one mode only.
                for (final Law loi : Tools.arrayAmong(variant.getLaws(), new Selector<Law>() {

                    /**
                     * {@inheritDoc}
                     */
                    public boolean shouldSelect(final Law law) {
                        return law.isAdvancedModeLaw();
                    }
                })) {
                    // Four non-breaking space entities indent each law line under the "lois"
                    // heading.
                    blocs.add(new TextBlock("&nbsp;&nbsp;&nbsp;&nbsp;- " + getLawString(loi, variant)));
                }
            } else {
                // Simplified mode prints only the maximal step here. Its reference level and soil
                // tables come later, in its own branch.
                blocs.add(new TextBlock("pas_maximal", Tools.formatValue(variant.getMaximalStep(),
                        GUIFactory.DECIMAL_FORMATTER_00)));
            }

            // état des paramètres avancés
            blocs.add(new TextBlock("modifier_parametres_avances", Resource.getLabel(variant
                    .isAdvancedParametersModified() ? "oui" : "non")));
            // Solver parameters are printed only when the user has modified the advanced
            // parameters.
            if (variant.isAdvancedParametersModified()) {
                blocs.add(new TextBlock("nombre_increments", "" + variant.getIncrementCount()));
                blocs.add(new TextBlock("tolerance_relative", Tools.formatValue(variant.getRelativeTolerance(),
                        GUIFactory.SCIENTIFIC_FORMATTER_00E00)));
                blocs.add(new TextBlock("nombre_maximal_iterations", "" + variant.getMaximalIterationCount()));
                // The azimuth option is shown only in simplified mode.
                if (!variant.isAdvancedMode()) {
                    blocs.add(new TextBlock("utiliser_azimut", Resource.getLabel(variant.isUseAzimuth() ? "oui"
                            : "non")));
                }
                blocs.add(new TextBlock("utiliser_algorithme_optimise_groupie_plus", Resource.getLabel(variant
                        .getUseOptimizedAlgorithm() ? "oui" : "non")));
            }

            // on ajoute le tableau de définition des pieux
            TableBlock[] parties = TableBlock.truncateTableBlocks("definition_pieux", new GroupiePlusPileTableModel(
                    variant), MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE);
            for (final TableBlock element : parties) {
                blocs.add(element);
            }

            // en mode simplifié
            if (!variant.isAdvancedMode()) {
                // paramètre "Raideurs spécifiques à la pointe des pieux"
                blocs
                        .add(new TextBlock("raideurs_specifiques_pointe_pieux", Resource
                                .getLabel(variant.isPointStiffnessDefined() ? "oui" : "non")));

                // The point stiffness table appears only when point stiffness is defined.
                if (variant.isPointStiffnessDefined()) {
                    // on ajoute le tableau de définition en raideur des pieux
                    parties = TableBlock.truncateTableBlocks("raideurs_pointe",
                            new GroupiePlusStiffnessTableModel(variant), MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE);
                    for (final TableBlock element : parties) {
                        blocs.add(element);
                    }
                }

                // paramètre "Type de courbe de réaction"
                blocs.add(new TextBlock("type_courbe_reaction", Resource
                        .getLabel(variant.getMobilizationType() == MobilizationType.PRESSIOMETRICAL ? "a_partir_donnees_pressiometriques"
                                : "saisie_manuelle")));

                // The lateral stress type is printed only for pressiometric mobilisation.
                if (variant.getMobilizationType() == MobilizationType.PRESSIOMETRICAL) {
                    // nature de la sollicitation latérale
                    blocs.add(new TextBlock("type_sollicitation_laterale", variant.getStressType().toString()));
                }

                // paramètre "Cote de référence des pieux"
                blocs.add(new TextBlock("cote_reference_pieu", Tools.formatValue(variant.getTerrain()
                        .getReferenceCotation(), GUIFactory.DECIMAL_FORMATTER_00)));

                // on ajoute le tableau de définition des couches de sol
                parties = TableBlock.truncateTableBlocks("definition_sol", new GroupiePlusSoilTableModel(variant),
                        MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE);
                for (final TableBlock element : parties) {
                    blocs.add(element);
                }

                // dans le cas de la saisie point par point, on liste aussi les lois de sol.
                if (variant.getMobilizationType() == MobilizationType.POINT_BY_POINT) {
                    // on liste les lois en écartant celles qui ont été créées
                    // en mode avancé
                    blocs.add(new TextBlock("lois"));
                    // Reached only for point-by-point mobilisation; laws created in advanced mode
                    // are left out.
                    for (final Law law : Tools.arrayAmong(variant.getLaws(), new Selector<Law>() {

                        /**
                         * {@inheritDoc}
                         */
                        public boolean shouldSelect(final Law law) {
                            return !law.isAdvancedModeLaw();
                        }
                    })) {
                        blocs.add(new TextBlock("&nbsp;&nbsp;&nbsp;&nbsp;- " + getLawString(law, variant)));
                    }
                }

                // on ajoute le tableau de la déformée imposée
                parties = TableBlock.truncateTableBlocks("deformee_imposee", new GroupiePlusSoilDeformingTableModel(
                        variant), MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE);
                // In simplified mode, the imposed deformation table is added without any flag
                // check, unlike the per-family tables in advanced mode.
                for (final TableBlock element : parties) {
                    blocs.add(element);
                }
            } else {
                // paramètres des familles de pieux
                for (final Family family : variant.getFamilies()) {
                    // The family title passes the family name with the placeholder token "%f".
                    // Concatenating "" turns a null name into the text "null".
                    blocs.add(new TitleBlock(Resource.getLabel("panel_data_titre_famille", new String[] { "%f",
                            family.getUserName() + "" }), false, 16));
                    blocs.add(new TextBlock("inclinaison_alpha", Tools.formatValue(family.getAlpha(),
                            GUIFactory.DECIMAL_FORMATTER_0)));
                    blocs.add(new TextBlock("orientation_beta", Tools.formatValue(family.getBeta(),
                            GUIFactory.DECIMAL_FORMATTER_0)));
                    blocs.add(new TextBlock("gamma_groupie", Tools.formatValue(family.getGamma(),
                            GUIFactory.DECIMAL_FORMATTER_00)));
                    blocs.add(new TextBlock("type_liaison_groupie", family.getLinkType().toString()));
                    blocs.add(new TextBlock("cote_tetes_pieux", Tools.formatValue(family.getZp(),
                            GUIFactory.DECIMAL_FORMATTER_00)
                            + " m"));
                    // The reference level is repeated in each family section.
                    blocs.add(new TextBlock("rappel_cote_reference", Tools.formatValue(variant.getTerrain()
                            .getReferenceCotation(), GUIFactory.DECIMAL_FORMATTER_00)
                            + " m"));

                    // on ajoute le tableau de définition des couches de sol
                    parties = TableBlock.truncateTableBlocks("definition_sol", new GroupiePlusAdvancedSoilTableModel(
                            family), MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE);
                    for (final TableBlock element : parties) {
                        blocs.add(element);
                    }

                    // A family without a point law prints "-".
                    if (family.getPointLaw() != null) {
                        blocs.add(new TextBlock("loi_pointe", family.getPointLaw().getUserName()));
                    } else {
                        blocs.add(new TextBlock("loi_pointe", "-"));
                    }

                    // Point stiffness and imposed deformation tables appear per family, each only
                    // when defined for that family.
                    if (family.isStiffnessDefined()) {
                        // on ajoute le tableau des raideurs de rappel ponctuelles
                        parties = TableBlock.truncateTableBlocks("raideurs_rappel_ponctuelles",
                                new GroupiePlusAdvancedStiffnessTableModel(family, variant),
                                MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE);
                        for (final TableBlock element : parties) {
                            blocs.add(element);
                        }
                    }

                    if (family.isSoilDeformingDefined()) {
                        // s'il y a une déformée imposée, on la liste
                        parties = TableBlock.truncateTableBlocks("deformee_imposee",
                                new GroupiePlusAdvancedSoilDeformingTableModel(family, variant),
                                MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE);
                        for (final TableBlock element : parties) {
                            blocs.add(element);
                        }
                    }
                }
            }
        }

        // on ajoute les efforts extérieurs aux chaussettes
        final TableBlock[] parties = TableBlock.truncateTableBlocks("efforts_exterieurs", new GroupieSockLoadTableModel(
                variant), MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE);
        // The sock load table is printed in both classic and plus modes, after every other block.
        for (final TableBlock element : parties) {
            blocs.add(element);
        }

        return new DefaultPrintElement(Resource.getLabel("donnees_entree"), layoutDataPageBlocks(blocs, Page.LANDSCAPE));
    }

    private static String getLawString(final Law loi, final GroupieVariant variant) {
        // Builds one line per law: "[type] name, " followed by four symbol=value pairs. A lateral
        // law uses ks/p symbols, a friction law kt/qs, and any other type kp/qp. Advanced mode
        // capitalises the symbols (Ks1, P1, ...) and simplified mode keeps them in lower case.
        // Example, lateral law in simplified mode: "[<type>] L1, ks1=<k1>, p1=<p1>, ks2=<k2>,
        // p2=<p2>".
        String text = "[" + loi.getLawType().toString() + "] " + loi.getUserName() + ", ";
        if (loi.getLawType() == LawType.LATERAL_LAW) {
            text += (variant.isAdvancedMode() ? "Ks1" : "ks1");
        } else if (loi.getLawType() == LawType.FRICTION_LAW) {
            text += (variant.isAdvancedMode() ? "Kt1" : "kt1");
        } else {
            text += (variant.isAdvancedMode() ? "Kp1" : "kp1");
        }
        // A ParseException from the formatter prints "#" in place of that value only. One
        // unreadable value never drops the rest of the line.
        try {
            text += "="
                    + GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(loi.getK1()) + ", ";
        } catch (final ParseException e) {
            text += "=#, ";
        }
        // The second symbol follows the same type and mode rules as the first.
        if (loi.getLawType() == LawType.LATERAL_LAW) {
            text += (variant.isAdvancedMode() ? "P1" : "p1");
        } else if (loi.getLawType() == LawType.FRICTION_LAW) {
            text += (variant.isAdvancedMode() ? "Qs1" : "qs1");
        } else {
            text += (variant.isAdvancedMode() ? "Qp1" : "qp1");
        }
        try {
            text += "="
                    + GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(loi.getP1()) + ", ";
        } catch (final ParseException e) {
            text += "=#, ";
        }
        if (loi.getLawType() == LawType.LATERAL_LAW) {
            text += (variant.isAdvancedMode() ? "Ks2" : "ks2");
        } else if (loi.getLawType() == LawType.FRICTION_LAW) {
            text += (variant.isAdvancedMode() ? "Kt2" : "kt2");
        } else {
            text += (variant.isAdvancedMode() ? "Kp2" : "kp2");
        }
        try {
            text += "="
                    + GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(loi.getK2()) + ", ";
        } catch (final ParseException e) {
            text += "=#, ";
        }
        if (loi.getLawType() == LawType.LATERAL_LAW) {
            text += (variant.isAdvancedMode() ? "P2" : "p2");
        } else if (loi.getLawType() == LawType.FRICTION_LAW) {
            text += (variant.isAdvancedMode() ? "Qs2" : "qs2");
        } else {
            text += (variant.isAdvancedMode() ? "Qp2" : "qp2");
        }
        // The last pair has no trailing separator.
        try {
            text += "="
                    + GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(loi.getP2());
        } catch (final ParseException e) {
            text += "=#";
        }
        return text;
    }

    /**
     * Méthode appelée par GROUPIE. Elle renvoie un
     * <code>PrintElement</code>, contenant le graphique de la variante
     * actuelle.
     * 
     * @return l'élément contenant le graphique
     */
    public static PrintElement createGraphiqueGroupie() {
        // le titre de la page est identique à celui du graphique
        // Récupération du graphique sous forme d'image
        final GraphicsPrintShot image = MainFrame.getMainFrame().getInputPanel().getCurrentDataPanel()
                .getGraphicsPrintShot();

        final List2<Block> blocs = new SmartList<Block>();

        // on ajoute un bloc image au premier jeu de blocs
        blocs.add(new PictureBlock(image.getTitle(), image.getPreviewImage().getBufferedImage()));

        final Page[] pages = new Page[] { new CurvePage(image.getTitle(), blocs, Format.UNE_IMAGE) };

        return new DefaultPrintElement(Resource.getLabel("graphique"), pages, new ConfigurationProvider() {

            /**
             * {@inheritDoc}
             */
            public boolean isConfigurable() {
                return true;
            }

            /**
             * {@inheritDoc}
             */
            public ConfigurationDialog getConfigurationDialog(final PrintElement element) {
                return new GraphicsConfigurationDialog(element);
            }
        });
    }

    /**
     * Appelé pour GROUPIE uniquement. Crée un tableau sous forme d'impression
     * à partir du tableau correspondant dans l'interface graphique.
     * 
     * @return le tableau sous forme d'impression : un ou deux tableaux par page
     */
    public static PrintElement createTableauGroupie() {
        TableBlock[] tableaux = TableBlock.truncateTableBlocks("resultats_groupie",
                MainFrame.getMainFrame().getResultTableModel(ResultType.GROUPIE_TABLEAU),
                MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE, new HeaderReplacer() {
                    @Override
                    public String getReplacementStringFor(final String originalHeader) {
                        // Two header texts are replaced by their print variants. The match is
                        // exact equality with the translated label, so it follows the current
                        // language.
                        if (originalHeader.equals(Resource.getLabel("numero_cas_charge"))) {
                            return Resource.getLabel("numero_cas_charge_impression");
                        } else if (originalHeader.equals(Resource.getLabel("numero_pieu"))) {
                            return Resource.getLabel("numero_pieu_impression");
                        }
                        // Any other header is printed unchanged.
                        return originalHeader;
                    }
                });

        // Two table parts per page, so the page count is ceil(n / 2). Example: 5 parts give 3
        // pages holding parts (0,1), (2,3) and (4). Zero parts give an element with no page.
        final Page[] pages = new Page[(int) Math.ceil(tableaux.length / 2.)];

        for (int i = 0; i < pages.length; i++) {
            // Only the last page can hold a single part, and only when the part count is odd.
            // Every other page reads two consecutive parts, 2i and 2i + 1.
            if ((i >= pages.length - 1) && (tableaux.length % 2 != 0)) {
                pages[i] = new DataPage(tableaux[2 * i]);
            } else {
                pages[i] = new DataPage(tableaux[2 * i], tableaux[2 * i + 1]);
            }
        }

        return new DefaultPrintElement(Resource.getLabel("resultats"), pages);
    }

    /**
     * Appelé uniquement pour GROUPIE PLUS. Il affiche un tableau sous forme
     * d'impression à partir du tableau correspondant dans l'interface
     * graphique.
     * 
     * @return le tableau sous forme d'impression : un tableau par page
     */
    public static PrintElement createTableauChargementDeplacementGroupiePlus() {
        TableBlock[] tableaux = TableBlock.truncateTableBlocks("chargement_deplacement_semelle2", MainFrame
                .getMainFrame().getResultTableModel(ResultType.GROUPIE_PLUS_TABLEAU_1),
                MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE);

        // One table part per page here, with no pairing.
        final Page[] pages = new Page[tableaux.length];

        for (int i = 0; i < pages.length; i++) {
            pages[i] = new DataPage(tableaux[i]);
        }

        return new DefaultPrintElement(Resource.getLabel("chargement_deplacement_semelle2"), pages);
    }

    /**
     * Appelé uniquement pour GROUPIE PLUS. Il affiche un tableau sous forme
     * d'impression à partir du tableau correspondant dans l'interface
     * graphique.
     * 
     * @return le tableau sous forme d'impression : un ou deux tableaux par page
     */
    public static PrintElement createTableauEffortsTeteGroupiePlus() {
        TableBlock[] tableaux = TableBlock.truncateTableBlocks("efforts_tete_pieux", MainFrame.getMainFrame()
                .getResultTableModel(ResultType.GROUPIE_PLUS_TABLEAU_2), MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE);

        // Same pairing as the Groupie results table: ceil(n / 2) pages, with a single part on the
        // last page when n is odd.
        final Page[] pages = new Page[(int) Math.ceil(tableaux.length / 2.)];

        for (int i = 0; i < pages.length; i++) {
            if ((i >= pages.length - 1) && (tableaux.length % 2 != 0)) {
                pages[i] = new DataPage(tableaux[2 * i]);
            } else {
                pages[i] = new DataPage(tableaux[2 * i], tableaux[2 * i + 1]);
            }
        }

        return new DefaultPrintElement(Resource.getLabel("efforts_tete_pieux"), pages);
    }

    /**
     * A partir d'une table simple, crée un <code>PrintElement</code> dont les
     * blocs comportent leur légende.
     * 
     * @param title le titre du tableau
     * @param tableModel le <code>TableModel</code> à partir duquel on crée
     *        l'impression
     * @return le tableau sous forme d'impression
     */
    public static PrintElement createStandardPrintableTableWithLegend(final String title,
            final DirectTableModel tableModel) {
        final List2<Block> blocs = new SmartList<Block>();
        Block[] parties;

        // The split with legend returns plain blocks, legends included. layoutLegendPageBlocks
        // lays them out from the top of the page.
        parties = TableBlock.truncateTableBlocksWithLegend(title, tableModel, MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE,
                new NullHeaderReplacer());
        for (final Block element : parties) {
            blocs.add(element);
        }

        return new DefaultPrintElement(title, layoutLegendPageBlocks(blocs, Page.LANDSCAPE));
    }

    /**
     * A partir d'une table simple, crée un <code>PrintElement</code> avec deux
     * blocs par page et les titres obligatoires.
     * 
     * @param title le titre du tableau
     * @param tableModel le <code>TableModel</code> à partir duquel on crée
     *        l'impression
     * @return le tableau sous forme d'impression
     */
    public static PrintElement createStandardPrintableTable(final String title, final StandardResultTableModel tableModel) {
        // The title passed here is used as given, both for the split and for the element label.
        TableBlock[] tableaux = TableBlock.truncateTableBlocks(title, tableModel, MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE);

        // Two parts per page. With 3 parts, the pages hold (0,1) and (2).
        final Page[] pages = new Page[(int) Math.ceil(tableaux.length / 2.)];

        for (int i = 0; i < pages.length; i++) {
            if ((i >= pages.length - 1) && (tableaux.length % 2 != 0)) {
                pages[i] = new DataPage(tableaux[2 * i]);
            } else {
                pages[i] = new DataPage(tableaux[2 * i], tableaux[2 * i + 1]);
            }
        }

        return new DefaultPrintElement(title, pages);
    }

    /**
     * A partir d'une table simple, crée un <code>PrintElement</code> avec un
     * seul bloc par page.
     * 
     * @param title le titre du tableau
     * @param tableModel le <code>TableModel</code> à partir duquel on crée
     *        l'impression
     * @return le tableau sous forme d'impression
     */
    public static PrintElement createStandardPrintableOnBlockPerPage(final String title,
            final StandardResultTableModel tableModel) {
        TableBlock[] tableaux = TableBlock.truncateTableBlocks(title, tableModel, MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE);

        // One part per page.
        final Page[] pages = new Page[tableaux.length];

        for (int i = 0; i < pages.length; i++) {
            pages[i] = new DataPage(tableaux[i]);
        }

        return new DefaultPrintElement(title, pages);
    }

    /**
     * Appelé uniquement pour GROUPIE PLUS. Il affiche les courbes sous forme
     * d'impression à partir des courbes correspondantes dans l'interface
     * graphique et renvoie un <code>PrintElement</code>.
     * 
     * @param variant la variante concernée
     * 
     * @return l'élément d'impression
     */
    public static PrintElement createCourbes1GroupiePlus(final GroupieVariant variant) {
        Page[] pages;

        // rien de tout cela s'il n'y a pas encore de calcul
        if (variant.getResultManager().resultFilesExist()) {
            final BufferedImage[] images = MainFrame.getMainFrame().getResultImages(ResultType.GROUPIE_COURBES_1);

            final List2<Block> blocs = new SmartList<Block>();

            for (int i = 0; i < images.length; i++) {
                blocs.add(new PictureBlock("", images[i]));
            }

            pages = new Page[] { new CurvePage("label_comportement_lateral_groupie_plus", blocs, Format.TROIS_EN_LONG) };
        } else {
            pages = new Page[] { new DefaultPage("label_comportement_lateral_groupie_plus") };
        }

        return new DefaultPrintElement(Resource.getLabel("label_comportement_lateral_groupie_plus"), pages,
                new ConfigurationProvider() {

                    /**
                     * {@inheritDoc}
                     */
                    public boolean isConfigurable() {
                        return true;
                    }

                    /**
                     * {@inheritDoc}
                     */
                    public ConfigurationDialog getConfigurationDialog(final PrintElement element) {
                        return new GroupiePlusLateralBehaviorConfigurationDialog(element);
                    }
                });
    }

    /**
     * Appelé uniquement pour GROUPIE PLUS. Il affiche les courbes sous forme
     * d'impression à partir des courbes correspondantes dans l'interface
     * graphique et renvoie un <code>PrintElement</code>.
     * 
     * @param variant la variante concernée
     * @return l'élément d'impression
     */
    public static PrintElement createCourbes2GroupiePlus(final GroupieVariant variant) {
        Page[] pages;

        // rien de tout cela s'il n'y a pas encore de calcul
        if (variant.getResultManager().resultFilesExist()) {
            final BufferedImage[] images = MainFrame.getMainFrame().getResultImages(ResultType.GROUPIE_COURBES_2);

            final List2<Block> blocs = new SmartList<Block>();

            for (int i = 0; i < images.length; i++) {
                blocs.add(new PictureBlock("", images[i]));
            }

            pages = new Page[] { new CurvePage("label_comportement_axial_groupie_plus", blocs, Format.TROIS_EN_LONG) };
        } else {
            pages = new Page[] { new DefaultPage("label_comportement_axial_groupie_plus") };
        }

        return new DefaultPrintElement(Resource.getLabel("label_comportement_axial_groupie_plus"), pages,
                new ConfigurationProvider() {

                    /**
                     * {@inheritDoc}
                     */
                    public boolean isConfigurable() {
                        return true;
                    }

                    /**
                     * {@inheritDoc}
                     */
                    public ConfigurationDialog getConfigurationDialog(final PrintElement element) {
                        return new GroupiePlusAxialBehaviorConfigurationDialog(element);
                    }
                });
    }

    /**
     * Affiche les courbes sous forme d'impression à partir des courbes
     * correspondantes dans l'interface graphique et renvoie un
     * <code>PrintElement</code>.
     * 
     * @param variant la variante concernée
     * @return l'élément d'impression
     */
    public static PrintElement createCourbes3GroupiePlus(final GroupieVariant variant) {
        Page[] pages;

        // rien de tout cela s'il n'y a pas encore de calcul
        if (variant.getResultManager().resultFilesExist()) {
            final BufferedImage[] images = MainFrame.getMainFrame().getResultImages(ResultType.GROUPIE_COURBES_3);

            final List2<Block> blocs = new SmartList<Block>();

            for (int i = 0; i < images.length; i++) {
                blocs.add(new PictureBlock("", images[i]));
            }

            pages = new Page[] { new CurvePage("label_resultats_complementaires_groupie_plus", blocs, Format.TROIS_EN_LONG) };
        } else {
            pages = new Page[] { new DefaultPage("label_resultats_complementaires_groupie_plus") };
        }

        return new DefaultPrintElement(Resource.getLabel("label_resultats_complementaires_groupie_plus"), pages,
                new ConfigurationProvider() {

                    /**
                     * {@inheritDoc}
                     */
                    public boolean isConfigurable() {
                        return true;
                    }

                    /**
                     * {@inheritDoc}
                     */
                    public ConfigurationDialog getConfigurationDialog(final PrintElement element) {
                        return new GroupiePlusAdditionalResultsConfigurationDialog(element);
                    }
                });
    }

    /**
     * Appelé uniquement pour GROUPIE PLUS. Il affiche les courbes sous forme
     * d'impression à partir des courbes correspondantes dans l'interface
     * graphique et renvoie un <code>PrintElement</code>.
     * 
     * @param variant la variante concernée
     * @return l'élément d'impression
     */
    public static PrintElement createGlobalStiffnessMatrixGroupiePlus(GroupieVariant variant) {
        Page[] pages;

        // rien de tout cela s'il n'y a pas encore de calcul
        if (variant.getResultManager().resultFilesExist()) {
            final BufferedImage[] images = MainFrame.getMainFrame().getResultImages(
                    ResultType.GROUPIE_RAIDEURS_GLOBALES);

            final List2<Page> listePages = new SmartList<Page>();

            // One curve page per image. The page and its picture share the title built from load
            // index i, and 20 is passed as the last page argument.
            for (int i = 0; i < images.length; i++) {
                final List2<Block> blocs = new SmartList<Block>();
                blocs
                        .add(new PictureBlock(GroupiePlusGlobalStiffnessConfigurationDialog.getLoadString(i, variant),
                                images[i]));

                listePages.add(new CurvePage(GroupiePlusGlobalStiffnessConfigurationDialog.getLoadString(i, variant),
                        blocs, Format.UNE_IMAGE, 20));
            }
            pages = listePages.toArray(new Page[listePages.size()]);
        } else {
            // Without results, a single default page is used.
            pages = new Page[] { new DefaultPage("raideurs_globales") };
        }

        return new DefaultPrintElement(Resource.getLabel("raideurs_globales"), pages, new ConfigurationProvider() {

            /**
             * {@inheritDoc}
             */
            public boolean isConfigurable() {
                return true;
            }

            /**
             * {@inheritDoc}
             */
            public ConfigurationDialog getConfigurationDialog(final PrintElement element) {
                return new GroupiePlusGlobalStiffnessConfigurationDialog(element);
            }
        });
    }

    /**
     * Méthode appelée par TASPLAQ. Elle renvoie un
     * <code>PrintElement</code>, contenant les données d'entrée de la
     * variante de calcul passée en paramètre.
     * 
     * @param variant la variante concernée
     * @return un élément contenant les données d'entrée
     */
    public static PrintElement createDonneesTasplaq(final TasplaqVariant variant) {
        final Plate.PlateMode plateMode = variant.getPlate().getPlateMode();

        final List2<Block> blocs = new SmartList<Block>();

        // on ajoute les blocs aux paramètres principaux.
        blocs.add(new TextBlock("titre_projet", MainFrame.getMainFrame().getProject().getTitle()));
        blocs.add(new TextBlock("numero_d_affaire", MainFrame.getMainFrame().getProject().getBusinessNumber()));
        blocs.add(new TextBlock("commentaires", MainFrame.getMainFrame().getProject().getComments()));
        // The title comes from the calculation title property. The index is printed one-based
        // after the "plaque_n" label.
        blocs.add(new TextBlock("titre_calcul", (variant.calculationTitleProperty().get()) + " ("
                + Resource.getLabel("plaque_n")
                + (Tasplaq.getModule().getVariantIndex(variant) + 1) + ")"));
        // The 2D or 3D label depends only on isUsableInTasplaq3D.
        blocs.add(new TextBlock("nb_dimension", plateMode.isUsableInTasplaq3D() ? "3D" : "2D"));
        // Both thresholds print as integers.
        blocs.add(new TextBlock("seuil_decollement", Tools.formatValue(variant.getSeuilDecollement(),
                GUIFactory.INTEGER_FORMATTER)));
        blocs.add(new TextBlock("seuil_plastification", Tools.formatValue(variant.getSeuilPlastification(),
                GUIFactory.INTEGER_FORMATTER)));
        blocs.add(new TextBlock("calcul_automatique", variant.needsCalculIteratif() ? Resource.getLabel("oui")
                : Resource.getLabel("non")));

        // Resolution and print options appear only when the advanced options are active.
        if (variant.isAvancesActive()) {
            blocs.add(new TextBlock("reprise_matrice_raideur", variant.needsReprendreMatrice() ? Resource
                    .getLabel("oui") : Resource.getLabel("non")));
            blocs.add(new TextBlock("sauvegarde_matrices", variant.needsSauvegardeMatrice() ? Resource.getLabel("oui")
                    : Resource.getLabel("non")));
            blocs.add(new TextBlock("type_impression", Constants.getTypeImpression(variant.getTypeImpression())));
            blocs.add(new TextBlock("decollement_plastification_manuel", variant.getPlate()
                    .isDecollementPlastificationManuel() ? Resource.getLabel("oui") : Resource.getLabel("non")));
            blocs.add(new TextBlock("methode_resolution", variant.isDirectResolution() ? Resource.getLabel("directe")
                    : Resource.getLabel("iterative")));
        }

        TableBlock[] parties;
        // The soil table, initial stress and xkur are printed only when the terrain is not empty.
        if (!variant.getTerrain().isEmpty()) {
            parties = TableBlock.truncateTableBlocks("definition_couches_sol", new TasplaqSoilTableModel(variant),
                    MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE);
            for (final TableBlock element : parties) {
                blocs.add(element);
            }

            // The same getContrainteIni value is printed under a 3D label (volumic weight of soil
            // above the plate base) or a 2D label (initial surface stress).
            if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
                blocs.add(new TextBlock("poids_volumique_sol_au_dessus_base_plaque", Tools.formatValue(variant
                        .getContrainteIni(), GUIFactory.DECIMAL_FORMATTER_00)));
            } else {
                blocs.add(new TextBlock("contrainte_initiale_surface", Tools.formatValue(variant.getContrainteIni(),
                        GUIFactory.DECIMAL_FORMATTER_00)));
            }

            // xkur is printed with three decimals and only when it is defined.
            if (variant.isXkurDefined()) {
                blocs.add(new TextBlock("xkur_label", Tools.formatValue(variant.getXkur(),
                        GUIFactory.DECIMAL_FORMATTER_000)));
            }
        }

        // on liste les entités, regroupées par type, un tableau par type
        final EntityFilter filter = new EntityFilter(variant.entitiesProperty());
        // The filter groups entities in two levels. The sequence gives the role keys in print
        // order, and for each key the mapped value is itself a map from class to entity list. One
        // table is printed for each class inside each role key.
        final Sequence sortedRolesClasses = filter.getSortedRolesClasses();
        final Map mappedEntities = filter.getMappedEntities();

        for (final Iterator iterator = sortedRolesClasses.iterator(); iterator.hasNext();) {
            final Pair pair = (Pair) iterator.next();

            final Set keySet = ((Map) mappedEntities.get(pair)).keySet();
            // The table title is taken from the first entity of the class list, as its role type
            // name and its geometry type name, so each list must hold at least one entity. Within
            // a role key, classes come in the iteration order of the inner key set.
            for (final Class<?> element : (Set<Class<?>>) keySet) {
                // on ajoute le tableau des entités de ce type
                parties = TableBlock.truncateTableBlocks(
                        (((AloneEntity) ((List2) ((Map) mappedEntities.get(pair))
                                // premier index : on prend
                                // celle qui
                                // représente le type
                                .get(element)).get(0)).getRole().getTypeName()
                                + " - " + ((AloneEntity) ((List2) ((Map) mappedEntities.get(pair)).get(element))
                                .get(0)).getGeometry().getTypeName()),
                        new EntityTableModel((List) ((Map) mappedEntities.get(pair)).get(element)),
                        MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE);
                for (final TableBlock element2 : parties) {
                    blocs.add(element2);
                }
            }
        }

        // Maximal mesh step and the rectangular-mesh option are always printed, whatever the
        // terrain.
        blocs.add(new TextBlock("pas_maximal_m", Tools.formatValue(variant.getMaximalStep(),
                GUIFactory.DECIMAL_FORMATTER_00)));
        blocs.add(new TextBlock("utiliser_maillage_rectangulaire", Resource.getLabel(variant.getMeshOptions()
                .isRectangularMeshWhenPossible() ? "oui" : "non")));

        // les charges et les noeuds imposés ne sont pas pris en compte pour
        // tester la compatibilité avec un maillage rectangulaire
        if (!new Mesher(variant).prepare(entity -> !(entity.getRole() instanceof ExternalLoad)
                && !(entity.getRole() instanceof ImposedNode)
                && !(entity.getRole() instanceof ImposedMeshDensityNode)
                && !(entity.getRole() instanceof InGroupRole && ((InGroupRole) entity.getRole()).getRole() instanceof ImposedNode)
        ).isCompatibleWithRectangularMesh() || !variant.getMeshOptions().isRectangularMeshWhenPossible()) {

            // Square mesh and minimal angle are printed only when a rectangular mesh will not be
            // used, either because the option is off or because the geometry is incompatible. The
            // compatibility test ignores external loads, imposed nodes, mesh density nodes, and
            // group roles that wrap an imposed node. Because that test is the left operand of ||,
            // the Mesher is prepared even when the option is off.
            blocs.add(new TextBlock("generer_des_carres", Resource.getLabel(variant.getMeshOptions().isSquareMesh() ? "oui"
                    : "non")));
            blocs.add(new TextBlock("triangle_minimal", Tools.formatValue(variant.getMeshOptions()
                    .getMinimalAngle(), GUIFactory.DECIMAL_FORMATTER_0)));
        }

        blocs.add(new TextBlock("lisser_moments_coupes", Resource.getLabel(variant.getMeshOptions().isSmoothing() ? "oui"
                : "non")));

        return new DefaultPrintElement(Resource.getLabel("donnees_entree"), layoutDataPageBlocks(blocs, Page.LANDSCAPE));
    }

    /**
     * Méthode appelée par TASPLAQ. Elle renvoie un
     * <code>PrintElement</code>, contenant le graphique de la variante
     * actuelle.
     * 
     * @return l'élément contenu le graphique
     */
    public static PrintElement createGraphiqueTasplaq() {
        // le titre de la page est identique à celui du graphique
        // Récupération du graphique sous forme d'image
        final GraphicsPrintShot image = MainFrame.getMainFrame().getInputPanel().getCurrentDataPanel()
                .getGraphicsPrintShot();

        final List2<Block> blocs = new SmartList<Block>();

        // on ajoute un bloc image au premier jeu de blocs
        blocs.add(new PictureBlock(image.getTitle(), image.getPreviewImage().getBufferedImage()));

        final Page[] pages = new Page[] { new CurvePage(image.getTitle(), blocs, Format.UNE_IMAGE) };

        return new DefaultPrintElement(Resource.getLabel("graphique"), pages, new ConfigurationProvider() {

            /**
             * {@inheritDoc}
             */
            public boolean isConfigurable() {
                return true;
            }

            /**
             * {@inheritDoc}
             */
            public ConfigurationDialog getConfigurationDialog(final PrintElement element) {
                return new GraphicsConfigurationDialog(element);
            }
        });
    }

    /**
     * Méthode appelée par TASPLAQ. Elle renvoie un
     * <code>PrintElement</code>, contenant les résultats d'un calcul sous
     * forme d'isovaleurs.
     * 
     * @param variant la variante concernée
     * @return un élément contenant les résultats formatés
     */
    public static PrintElement createIsovaluesTasplaq(final TasplaqVariant variant) {
        Page[] pages;

        // rien de tout cela s'il n'y a pas encore de calcul
        if (variant.getResultManager().resultFilesExist()) {

            final TasplaqIsovaluesPrintShot image = ((TasplaqResultPanel) MainFrame.getMainFrame().getResultPanel())
                    .getIsovalueResultPanel().getIsovaluesPrintShot();

            final List2<Block> blocs = new SmartList<Block>();

            // on ajoute un bloc image au premier jeu de blocs
            blocs.add(new PictureBlock(image.getTitle(), image.getPreviewImage().getBufferedImage()));

            pages = new Page[] { new CurvePage(image.getTitle(), blocs, Format.UNE_IMAGE) };
        } else {
            pages = new Page[] { new DefaultPage("nuage_2d") };
        }

        return new DefaultPrintElement(Resource.getLabel("nuage_2d"), pages, new ConfigurationProvider() {

            /**
             * {@inheritDoc}
             */
            public boolean isConfigurable() {
                return true;
            }

            /**
             * {@inheritDoc}
             */
            public ConfigurationDialog getConfigurationDialog(final PrintElement element) {
                return new TasplaqIsovaluesConfigurationDialog(element);
            }
        });
    }

    /**
     * Méthode appelée par TASPLAQ. Elle renvoie un
     * <code>PrintElement</code>, contenant les résultats d'un calcul sous
     * forme d'isovaleurs en 3D.
     * 
     * @return un élément contenant les résultats formatés
     */
    public static PrintElement createGraphique3DTasplaq() {
        // The page starts with no picture and carries only a message block.
        final CurvePage page = new CurvePage(Resource.getLabel("graphique_3d"), new SmartList<Block>(),
                Format.UNE_IMAGE);

        boolean bHasShot = false;

        // Looks for any Tasplaq3DPrintShot among the print shots; finding one is enough.
        for (final PrintShot shot : MainFrame.getMainFrame().getPrintShotManager().getPrintShots()) {
            if (shot instanceof Tasplaq3DPrintShot) {
                bHasShot = true;

                break;
            }
        }

        // on ajoute un bloc de texte au premier jeu de blocs
        final TitleBlock mainBloc = new TitleBlock(bHasShot ? Resource.getLabel("message_graphique_3d_ouvrir_config")
                : Resource.getLabel("message_graphique_3d_vide"), false, 18);
        // The message sits at (40, 90) on the page. Its text depends on whether a 3D shot was
        // found.
        mainBloc.setX(40);
        mainBloc.setY(90);

        page.addBloc(mainBloc);

        final Page[] pages = new Page[] { page };

        return new DefaultPrintElement(Resource.getLabel("graph_3d"), pages, new ConfigurationProvider() {

            /**
             * {@inheritDoc}
             */
            public boolean isConfigurable() {
                return true;
            }

            /**
             * {@inheritDoc}
             */
            public ConfigurationDialog getConfigurationDialog(final PrintElement element) {
                return new Tasplaq3DConfigurationDialog(element);
            }
        });
    }

    /**
     * Méthode appelée par TASPLAQ. Elle renvoie un
     * <code>PrintElement</code>, contenant les résultats d'un calcul sous
     * forme de courbes.
     * 
     * @param variant la variante concernée
     * @return un élément contenant les résultats formatés
     */
    public static PrintElement createCourbesTasplaq(final TasplaqVariant variant) {
        Page[] pages;

        // rien de tout cela s'il n'y a pas encore de calcul
        if (variant.getResultManager().resultFilesExist()) {
            // The plate mode decides which result panel is cast: Tasplaq first, then Tasdisq, then
            // Tasplan for any other mode. The current result panel must be of that type, or the
            // cast throws ClassCastException.
            if (variant.getPlate().getPlateMode().isUsableInTasplaq()) {
                final TasplaqCurvePrintShot curve = ((TasplaqResultPanel) MainFrame.getMainFrame().getResultPanel())
                        .getCurvePanel().getCurvePrintShot();

                // Only the Tasplaq branch handles a missing print shot, falling back to the
                // default page.
                if (curve != null) {
                    final List2<Block> blocs = new SmartList<Block>();

                    // on ajoute un bloc image au premier jeu de blocs
                    blocs.add(new PictureBlock(curve.getTitle(), curve.getPreviewImage().getBufferedImage()));

                    pages = new Page[] { new CurvePage(curve.getTitle(), blocs, Format.UNE_IMAGE) };
                } else {
                    pages = new Page[] { new DefaultPage("courbes") };
                }
            } else if (variant.getPlate().getPlateMode().isUsableInTasdisq()) {
                final TasdisqCurvePrintShot curve = ((TasdisqResultPanel) MainFrame.getMainFrame().getResultPanel())
                        .getCurvePrintShot();

                final List2<Block> blocs = new SmartList<Block>();

                // on ajoute un bloc image au premier jeu de blocs
                blocs.add(new PictureBlock(curve.getTitle(), curve.getPreviewImage().getBufferedImage()));

                pages = new Page[] { new CurvePage(curve.getTitle(), blocs, Format.UNE_IMAGE) };
            } else {
                final TasplanCurvePrintShot curve = ((TasplanResultPanel) MainFrame.getMainFrame().getResultPanel())
                        .getCurvePrintShot();

                final List2<Block> blocs = new SmartList<Block>();

                // on ajoute un bloc image au premier jeu de blocs
                blocs.add(new PictureBlock(curve.getTitle(), curve.getPreviewImage().getBufferedImage()));

                pages = new Page[] { new CurvePage(curve.getTitle(), blocs, Format.UNE_IMAGE) };
            }
        } else {
            pages = new Page[] { new DefaultPage("courbes") };
        }

        return new DefaultPrintElement(Resource.getLabel("courbes"), pages, new ConfigurationProvider() {

            /**
             * {@inheritDoc}
             */
            public boolean isConfigurable() {
                return true;
            }

            /**
             * {@inheritDoc}
             */
            public ConfigurationDialog getConfigurationDialog(final PrintElement element) {
                // The dialog is chosen with the same tests in the same order. They run when the
                // dialog is requested, so they use the plate mode at that moment.
                if (variant.getPlate().getPlateMode().isUsableInTasplaq()) {
                    return new TasplaqCurveConfigurationDialog(element);
                } else if (variant.getPlate().getPlateMode().isUsableInTasdisq()) {
                    return new TasdisqCurveConfigurationDialog(element);
                }

                return new TasplanCurveConfigurationDialog(element);
            }
        });
    }

    /**
     * Méthode appelée pour FONDSUP uniquement. Elle renvoie un
     * <code>PrintElement</code>, contenant les données d'entrée de la
     * variante de calcul passée en paramètre.
     * 
     * @param variant la variante concernée
     * @return un élément contenant les données d'entrée
     */
    public static PrintElement createDonneesFondsup(final FondsupVariant variant) {
        final List2<Block> blocs = new SmartList<Block>();

        // on ajoute les blocs aux paramètres principaux.
        blocs.add(new TextBlock("titre_projet", MainFrame.getMainFrame().getProject().getTitle()));
        blocs.add(new TextBlock("numero_d_affaire", MainFrame.getMainFrame().getProject().getBusinessNumber()));
        blocs.add(new TextBlock("commentaires", MainFrame.getMainFrame().getProject().getComments()));
        // The variant index is printed one-based after the "fondation_n" label.
        blocs.add(new TextBlock("titre_calcul", (variant.getCalculationTitle()) + " ("
                + Resource.getLabel("fondation_n")
                + (Fondsup.getModule().getVariantIndex(variant) + 1) + ")"));
        blocs.add(new TextBlock("cadre_reglementaire", variant.getRegulatoryFramework().toString()));
        blocs.add(new TextBlock("methode_dimensionnement", variant.getDimensioningDataOrigin().toString()));
        blocs.add(new TextBlock("traitement_donnees", variant.getTraitementDonnees().toString()));
        blocs.add(new TextBlock("pas_calcul_fondsup", Tools.formatValue(variant.getPasCalcul(),
                GUIFactory.DECIMAL_FORMATTER_00)));
        blocs.add(new TextBlock("forme_fondation", variant.getFoundation().getFoundationType().toString()));

        // The four shape checks are independent. A rectangle prints length and width, a square its
        // side, a flaked foundation only its width, and a circle its diameter; any other type
        // prints no dimension.
        if (variant.getFoundation().getFoundationType() == Foundation.FoundationType.RECTANGULAR) {
            blocs.add(new TextBlock("longueur_m_fondsup", Tools.formatValue(variant.getFoundation().getLength(),
                    GUIFactory.DECIMAL_FORMATTER_00)));
            blocs.add(new TextBlock("largeur_m_fondsup", Tools.formatValue(variant.getFoundation().getWidth(),
                    GUIFactory.DECIMAL_FORMATTER_00)));
        }
        if (variant.getFoundation().getFoundationType() == Foundation.FoundationType.SQUARE) {
            blocs.add(new TextBlock("cote_m_fondsup", Tools.formatValue(variant.getFoundation().getSquareLength(),
                    GUIFactory.DECIMAL_FORMATTER_00)));
        }
        if (variant.getFoundation().getFoundationType() == Foundation.FoundationType.FLAKED) {
            blocs.add(new TextBlock("largeur_m_fondsup", Tools.formatValue(variant.getFoundation().getWidth(),
                    GUIFactory.DECIMAL_FORMATTER_00)));
        }
        if (variant.getFoundation().getFoundationType() == Foundation.FoundationType.CIRCULAR) {
            blocs.add(new TextBlock("diametre_m_fondsup", Tools.formatValue(variant.getFoundation().getDiameter(),
                    GUIFactory.DECIMAL_FORMATTER_00)));
        }
        blocs.add(new TextBlock("tn_initial", Tools.formatValue(
                variant.getTerrain().getAdditionalLayerInitialCotation(), GUIFactory.DECIMAL_FORMATTER_00)));
        blocs.add(new TextBlock("tn_final", Tools.formatValue(variant.getTerrain().getAdditionalLayerFinalCotation(),
                GUIFactory.DECIMAL_FORMATTER_00)));
        blocs.add(new TextBlock("cote_base_fondation", Tools.formatValue(variant.getFoundation().getBaseCotation(),
                GUIFactory.DECIMAL_FORMATTER_00)));
        blocs.add(new TextBlock("proximite_talus", variant.isNearSlope() ? Resource.getLabel("oui") : Resource
                .getLabel("non")));
        // Slope distance and angle appear only when the foundation is near a slope.
        if (variant.isNearSlope()) {
            blocs.add(new TextBlock("distance_fondation_talus", Tools.formatValue(variant.getSlopeDistance(),
                    GUIFactory.DECIMAL_FORMATTER_00)));
            blocs.add(new TextBlock("pente_talus_proximite_fondation", Tools.formatValue(variant.getSlopeAngle(),
                    GUIFactory.DECIMAL_FORMATTER_0)));
        }

        // F62 prints soil type, class and alpha. Any other framework prints the pressiometric
        // category and the behaviour type.
        if (variant.getRegulatoryFramework() == RegulatoryFramework.F62) {
            blocs.add(new TextBlock("type_sol_fondsup", variant.getTerrain().getSoilType().toString()));
            blocs.add(new TextBlock("classe_sol_fondsup", variant.getTerrain().getSoilClass().toString()));
            blocs.add(new TextBlock("coef_alpha_fondsup", Tools.formatValue(variant.getAlpha(),
                    GUIFactory.DECIMAL_FORMATTER_00)));
        } else {
            blocs.add(new TextBlock("categorie_sol_fondsup", variant.getPressiometricalSoilCategory().toString()));
            blocs.add(new TextBlock("type_comportement", variant.getBehaviorType().toString()));

            // Cohesion, friction angle and net volumic weight are printed only for intermediate
            // behaviour.
            if (variant.getBehaviorType() == EC7BehaviorType.INTERMEDIATE_BEHAVIOR) {
                blocs.add(new TextBlock("cohesion", Tools.formatValue(variant.getCohesion(),
                        GUIFactory.DECIMAL_FORMATTER_00)));
                blocs.add(new TextBlock("angle_frottement", Tools.formatValue(variant.getFrictionAngle(),
                        GUIFactory.DECIMAL_FORMATTER_0)));
                blocs.add(new TextBlock("poids_volumique_net", Tools.formatValue(variant.getNetVolumicWeight(),
                        GUIFactory.DECIMAL_FORMATTER_0)));
            }
        }

        blocs.add(new TextBlock("poids_volumique_couche_entre", Tools.formatValue(variant.getTerrain()
                .getAdditionalLayerVolumicWeight(), GUIFactory.DECIMAL_FORMATTER_0)));

        String text = "";
        // Only pressuremeter data use the pressio title; penetrometer data and any other origin
        // use the penetro title.
        switch (variant.getDimensioningDataOrigin()) {
        case PRESSUREMETER:
            text = "couches_sol_et_pressio";
            break;
        case PENETROMETER:
            text = "couches_sol_et_penetro";
            break;
        default:
            text = "couches_sol_et_penetro";
            break;
        }

        // on intercale le tableau de définition des couches de sol
        TableBlock[] parties = TableBlock.truncateTableBlocks(text, new FondsupSoilTableModel(variant),
                MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE);

        // The soil table comes before the load case table.
        for (final TableBlock element : parties) {
            blocs.add(element);
        }

        // on intercale le tableau des charges
        parties = TableBlock.truncateTableBlocks("cas_charge_fondsup_impression", new FondsupLoadTableModel(variant),
                MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE);
        for (final TableBlock element : parties) {
            blocs.add(element);
        }

        return new DefaultPrintElement(Resource.getLabel("donnees_entree"), layoutDataPageBlocks(blocs, Page.LANDSCAPE));
    }

    /**
     * Méthode appelée pour FONDSUP uniquement. Elle renvoie un
     * <code>PrintElement</code>, contenant le graphique de la variante
     * actuelle.
     * 
     * @return un élément contenant le graphique
     */
    public static PrintElement createGraphiqueFondsup() {
        // le titre de la page est identique à celui du graphique
        // Récupération du graphique sous forme d'image
        final GraphicsPrintShot image = MainFrame.getMainFrame().getInputPanel().getCurrentDataPanel()
                .getGraphicsPrintShot();

        final List2<Block> blocs = new SmartList<Block>();

        // on ajoute un bloc image au premier jeu de blocs
        blocs.add(new PictureBlock(image.getTitle(), image.getPreviewImage().getBufferedImage()));

        final Page[] pages = new Page[] { new CurvePage(image.getTitle(), blocs, Format.UNE_IMAGE) };

        return new DefaultPrintElement(Resource.getLabel("graphique"), pages, new ConfigurationProvider() {

            /**
             * {@inheritDoc}
             */
            public boolean isConfigurable() {
                return true;
            }

            /**
             * {@inheritDoc}
             */
            public ConfigurationDialog getConfigurationDialog(final PrintElement element) {
                return new GraphicsConfigurationDialog(element);
            }
        });
    }

    /**
     * Méthode appelée pour FONDPROF uniquement. Elle renvoie un
     * <code>PrintElement</code>, contenant les données d'entrée de la
     * variante de calcul passée en paramètre.
     * 
     * @param variant la variante concernée
     * @return un élément contenant les données d'entrée
     */
    public static PrintElement createDonneesFondprof(final FondprofVariant variant) {
        final List2<Block> blocs = new SmartList<Block>();

        // on ajoute les blocs aux paramètres principaux.
        blocs.add(new TextBlock("titre_projet", MainFrame.getMainFrame().getProject().getTitle()));
        blocs.add(new TextBlock("numero_d_affaire", MainFrame.getMainFrame().getProject().getBusinessNumber()));
        blocs.add(new TextBlock("commentaires", MainFrame.getMainFrame().getProject().getComments()));
        // The variant index is printed one-based after the "pieu_n" label.
        blocs.add(new TextBlock("titre_calcul", (variant.getCalculationTitle()) + " ("
                + Resource.getLabel("pieu_n")
                + (Fondprof.getModule().getVariantIndex(variant) + 1) + ")"));
        blocs.add(new TextBlock("cadre_reglementaire", variant.getCadreCalcul().toString()));
        blocs.add(new TextBlock("methode_dimensionnement", variant.isPressio() ? Resource
                .getLabel("resultats_pressiometre") : Resource.getLabel("resultats_penetrometre")));
        blocs.add(new TextBlock("traitement_donnees", variant.getTraitementDonnees().toString()));
        blocs.add(new TextBlock("pas_calcul", Tools
                .formatValue(variant.getPasCalcul(), GUIFactory.DECIMAL_FORMATTER_00)));
        blocs.add(new TextBlock("forme",
                (variant.getPile().isCircular() ? Resource.getLabel("btn_section_circulaire") : Resource
                        .getLabel("btn_section_quelconque"))));
        // A circular pile prints its diameter. Any other section prints its area and perimeter
        // with three decimals.
        if (variant.getPile().isCircular()) {
            blocs.add(new TextBlock("diametre2", Tools.formatValue(variant.getPileDiameter(),
                    GUIFactory.DECIMAL_FORMATTER_00)));
        } else {
            blocs.add(new TextBlock("section2", Tools
                    .formatValue(variant.getPileSection(), GUIFactory.DECIMAL_FORMATTER_000)));
            blocs.add(new TextBlock("perimetre2", Tools.formatValue(variant.getPilePerimeter(),
                    GUIFactory.DECIMAL_FORMATTER_000)));
        }

        // Framework dispatch: Fascicule 62, then DTU 13.2, then any EC7 framework. Any other
        // framework adds no block here.
        if (variant.getCadreCalcul() == CadreCalcul.FASCICULE_62) {
            blocs.add(new TextBlock("type_fondation2", (variant.getPile().isMicropieu() ? Resource
                    .getLabel("pieu_type_micropieu") : Resource.getLabel("pieu_type_pieu"))));
            // A micro pile gets neither installation mode nor loading mode.
            if (!variant.getPile().isMicropieu()) {
                blocs.add(new TextBlock("mode_mise_oeuvre", (variant.getPile().isRefoulant() ? Resource
                        .getLabel("mise_en_oeuvre_avec_refoulement") : Resource
                        .getLabel("mise_en_oeuvre_sans_refoulement"))));
                blocs.add(new TextBlock("mode_chargement", (variant.getPile().isEnCompression() ? Resource
                        .getLabel("travail_en_compression") : Resource.getLabel("travail_en_traction"))));
            }
        } else if (variant.getCadreCalcul() == CadreCalcul.DTU_13_2) {
            blocs.add(new TextBlock("mode_chargement", (variant.getPile().isEnCompression() ? Resource
                    .getLabel("travail_en_compression") : Resource.getLabel("travail_en_traction"))));
        } else if (variant.getCadreCalcul().isEC7()) {
            final EC7PileClass pileClass = variant.getPile().getPileClass();
            // The category is read only when the pile has a class, and its details only when the
            // category is not null.
            if (pileClass != null) {
                blocs.add(new TextBlock("ec7_classe_pieu", pileClass.toString()));

                final EC7PileCategory category = variant.getPile().getPileCategory();
                if (category != null) {
                    blocs.add(new TextBlock("ec7_categorie_pieu", category.toString() + " ["
                            + category.getAbbreviation() + "] - " + category.getTechnicalImplementation()));

                    // Chalk anchoring is printed only when the category allows it and the
                    // framework is not EC7_NEW.
                    if (category.isAnchorInChalkPossible() && variant.getCadreCalcul() != CadreCalcul.EC7_NEW) {
                        blocs.add(new TextBlock("ancrage_dans_craie", variant.isAnchorInChalk() ? Resource
                                .getLabel("oui") : Resource.getLabel("non")));
                    }
                    if (category.isLengthyPilePossible()) {
                        blocs.add(new TextBlock("pieu_de_grande_longueur", variant.isLengthyPile() ? Resource
                                .getLabel("oui") : Resource.getLabel("non")));
                    }
                    // The tests question is printed only for a pile not in compression under
                    // EC7_NEW.
                    if (!variant.getPile().isEnCompression() && variant.getCadreCalcul() == CadreCalcul.EC7_NEW) {
                        blocs.add(new TextBlock("essais_realises", variant.isExperimentRealized() ? Resource
                                .getLabel("oui") : Resource.getLabel("non")));
                    }
                }
            }
            // The loading mode is printed for every EC7 pile, even one without a class.
            blocs.add(new TextBlock("mode_chargement", variant.getPile().isEnCompression() ? Resource
                    .getLabel("travail_en_compression") : Resource.getLabel("travail_en_traction")));
        }

        // EC7 frameworks use the EC7 coefficient and soil models; the other frameworks use the
        // classic ones.
        TableBlock[] parties = TableBlock.truncateTableBlocks("combinaisons", !variant.getCadreCalcul().isEC7() ? new FondprofCoefficientTableModel(
                variant)
                : new FondprofEC7CoefficientTableModel(variant), MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE,
                new HeaderReplacer() {

                    @Override
                    public String getReplacementStringFor(final String s) {
                        // Headers that are null, or equal to the text "null", print as empty so
                        // that such columns stay blank.
                        if ((s == null) || s.equals("null")) {
                            return "";
                        } else {
                            return s;
                        }
                    }
                });

        for (final TableBlock element : parties) {
            blocs.add(element);
        }

        // on ajoute la cote de référence des pieux
        blocs.add(new TextBlock("cote_reference_pieu", Tools.formatValue(variant.getTerrain().getReferenceCotation(),
                GUIFactory.DECIMAL_FORMATTER_00)));

        // on intercale le tableau de définition des couches de sol
        parties = TableBlock.truncateTableBlocks("definition_couches_sol", !variant.getCadreCalcul().isEC7() ? new FondprofSoilTableModel(
                variant) : new FondprofEC7SoilTableModel(variant), MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE);
        for (final TableBlock element : parties) {
            blocs.add(element);
        }

        blocs.add(new TextBlock("critere", variant.getCriterion().toString()));
        // For EC7, an imposed load or constraint prints one value for each of ELS_QP, ELS_CARAC,
        // ELU_FOND and ELU_ACC under a heading. Other frameworks print a single value and the
        // selected combination. Any criterion other than load or constraint prints the imposed
        // length.
        if (variant.getCriterion() == Criterion.DEFINED_LOAD) {
            if (variant.getCadreCalcul().isEC7()) {
                blocs.add(new TextBlock("charge_kn"));
                blocs.add(new TextBlock(Resource.getLabel("vis_a_vis_combinaison") + ' '
                        + EC7Combination.ELS_QP.toString(), Tools.formatValue(variant
                        .getChargeImposeeEc7(EC7Combination.ELS_QP), GUIFactory.DECIMAL_FORMATTER_00)));
                blocs.add(new TextBlock(Resource.getLabel("vis_a_vis_combinaison") + ' '
                        + EC7Combination.ELS_CARAC.toString(), Tools.formatValue(variant
                        .getChargeImposeeEc7(EC7Combination.ELS_CARAC), GUIFactory.DECIMAL_FORMATTER_00)));
                blocs.add(new TextBlock(Resource.getLabel("vis_a_vis_combinaison") + ' '
                        + EC7Combination.ELU_FOND.toString(), Tools.formatValue(variant
                        .getChargeImposeeEc7(EC7Combination.ELU_FOND), GUIFactory.DECIMAL_FORMATTER_00)));
                blocs.add(new TextBlock(Resource.getLabel("vis_a_vis_combinaison") + ' '
                        + EC7Combination.ELU_ACC.toString(), Tools.formatValue(variant
                        .getChargeImposeeEc7(EC7Combination.ELU_ACC), GUIFactory.DECIMAL_FORMATTER_00)));
            } else {
                blocs.add(new TextBlock("charge_kn", Tools.formatValue(variant.getChargeImposee(),
                        GUIFactory.DECIMAL_FORMATTER_00)));
                blocs.add(new TextBlock("vis_a_vis_combinaison", variant.getSelectedCombination().toString()));
            }
        } else if (variant.getCriterion() == Criterion.DEFINED_CONSTRAINT) {
            if (variant.getCadreCalcul().isEC7()) {
                blocs.add(new TextBlock("contrainte_fondprof"));
                blocs.add(new TextBlock(Resource.getLabel("vis_a_vis_combinaison") + ' '
                        + EC7Combination.ELS_QP.toString(), Tools.formatValue(variant
                        .getContrainteImposeeEc7(EC7Combination.ELS_QP), GUIFactory.DECIMAL_FORMATTER_00)));
                blocs.add(new TextBlock(Resource.getLabel("vis_a_vis_combinaison") + ' '
                        + EC7Combination.ELS_CARAC.toString(), Tools.formatValue(variant
                        .getContrainteImposeeEc7(EC7Combination.ELS_CARAC), GUIFactory.DECIMAL_FORMATTER_00)));
                blocs.add(new TextBlock(Resource.getLabel("vis_a_vis_combinaison") + ' '
                        + EC7Combination.ELU_FOND.toString(), Tools.formatValue(variant
                        .getContrainteImposeeEc7(EC7Combination.ELU_FOND), GUIFactory.DECIMAL_FORMATTER_00)));
                blocs.add(new TextBlock(Resource.getLabel("vis_a_vis_combinaison") + ' '
                        + EC7Combination.ELU_ACC.toString(), Tools.formatValue(variant
                        .getContrainteImposeeEc7(EC7Combination.ELU_ACC), GUIFactory.DECIMAL_FORMATTER_00)));
            } else {
                blocs.add(new TextBlock("contrainte_fondprof", Tools.formatValue(variant
                        .getContrainteImposee(), GUIFactory.DECIMAL_FORMATTER_00)));
                blocs.add(new TextBlock("vis_a_vis_combinaison", variant.getSelectedCombination().toString()));
            }
        } else {
            blocs.add(new TextBlock("longueur_m", Tools.formatValue(variant.getLongueurImposee(),
                    GUIFactory.DECIMAL_FORMATTER_00)));
        }

        // The group effect and structural resistance checks are printed only for EC7.
        if (variant.getCadreCalcul().isEC7()) {
            blocs.add(new TextBlock("appliquer_effet_groupe",
                    variant.isGroupEffect() ? Resource.getLabel("oui") : Resource.getLabel("non")));
            if (variant.isGroupEffect()) {
                blocs.add(new TextBlock("ce_qs", Tools.formatValue(variant.getCeQs(), GUIFactory.DECIMAL_FORMATTER_00)));
                blocs.add(new TextBlock("ce_qb", Tools.formatValue(variant.getCeQb(), GUIFactory.DECIMAL_FORMATTER_00)));
            }
            blocs.add(new TextBlock("controle_resistance_structurelle",
                    variant.isControlStructuralStifness() ? Resource.getLabel("oui") : Resource.getLabel("non")));
            if (variant.isControlStructuralStifness()) {
                blocs.add(new TextBlock("fck_mpa", Tools.formatValue(variant.getFck(),
                        GUIFactory.DECIMAL_FORMATTER_00)));
                blocs.add(new TextBlock("cmax_mpa", Tools.formatValue(variant.getcMax(),
                        GUIFactory.DECIMAL_FORMATTER_00)));
                blocs.add(new TextBlock("k1", Tools.formatValue(variant.getK1(), GUIFactory.DECIMAL_FORMATTER_00)));
                blocs.add(new TextBlock("k2", Tools.formatValue(variant.getK2(), GUIFactory.DECIMAL_FORMATTER_00)));
                blocs.add(new TextBlock("k3", Tools.formatValue(variant.getK3(), GUIFactory.DECIMAL_FORMATTER_00)));
                blocs.add(new TextBlock("beton_arme",
                        variant.isReinforcedConcrete() ? Resource.getLabel("oui") : Resource.getLabel("non")));
                // These labels are inline HTML rather than resource keys, so the subscripts and
                // superscripts render.
                blocs.add(new TextBlock(
                        "<html>F<sub>ck</sub><sup>*</sup> (MPa)</html>",
                        Tools.formatValue(variant.getFckStar(), GUIFactory.DECIMAL_FORMATTER_000)));
                blocs.add(new TextBlock("<html>F<sub>cd ELU FOND</sub> (MPa)</html>",
                        Tools.formatValue(variant.getFcdEluFond(), GUIFactory.DECIMAL_FORMATTER_000)));
                blocs.add(new TextBlock("<html>F<sub>cd ELU ACC</sub> (MPa)</html>",
                        Tools.formatValue(variant.getFcdEluAcc(), GUIFactory.DECIMAL_FORMATTER_000)));
                blocs.add(new TextBlock("<html>&sigma;<sub>moy,ELS</sub> (MPa)</html>",
                        Tools.formatValue(variant.getSigmaMoyEls(), GUIFactory.DECIMAL_FORMATTER_000)));
            }
        }

        return new DefaultPrintElement(Resource.getLabel("donnees_entree"), layoutDataPageBlocks(blocs, Page.LANDSCAPE));
    }

    /**
     * Méthode appelée pour FONDPROF uniquement. Elle renvoie un
     * <code>PrintElement</code>, contenant le graphique de la variante
     * actuelle.
     * 
     * @return un élément contenant le graphique
     */
    public static PrintElement createGraphiqueFondprof() {
        // le titre de la page est identique à celui du graphique
        // Récupération du graphique sous forme d'image
        final GraphicsPrintShot image = MainFrame.getMainFrame().getInputPanel().getCurrentDataPanel()
                .getGraphicsPrintShot();

        final List2<Block> blocs = new SmartList<Block>();

        // on ajoute un bloc image au premier jeu de blocs
        blocs.add(new PictureBlock(image.getTitle(), image.getPreviewImage().getBufferedImage()));

        final Page[] pages = new Page[] { new CurvePage(image.getTitle(), blocs, Format.UNE_IMAGE) };

        return new DefaultPrintElement(Resource.getLabel("graphique"), pages, new ConfigurationProvider() {

            /**
             * {@inheritDoc}
             */
            public boolean isConfigurable() {
                return true;
            }

            /**
             * {@inheritDoc}
             */
            public ConfigurationDialog getConfigurationDialog(final PrintElement element) {
                return new GraphicsConfigurationDialog(element);
            }
        });
    }

    /**
     * Méthode appelée pour FONDPROF uniquement. Elle renvoie un
     * <code>PrintElement</code>, contenant les résultats d'un calcul classique
     * formatés sous forme graphique.
     * 
     * @param variant la variante concernée
     * @return un élément contenant les résultats formatés
     */
    public static PrintElement createCourbesFondprof(final FondprofVariant variant) {
        Page[] pages;

        // rien de tout cela s'il n'y a pas encore de calcul
        if (variant.getResultManager().resultFilesExist()) {
            final BufferedImage[] images = MainFrame.getMainFrame().getResultImages(ResultType.FONDPROF_COURBES);

            final List2<Block> blocs = new SmartList<Block>();

            for (int i = 0; i < images.length; i++) {
                blocs.add(new PictureBlock("", images[i]));
            }

            pages = new Page[] { new CurvePage("comportement_vis_a_vis_combinaisons", blocs, Format.UNE_IMAGE) };
        } else {
            pages = new Page[] { new DefaultPage("comportement_vis_a_vis_combinaisons") };
        }

        return new DefaultPrintElement(Resource.getLabel("comportement_vis_a_vis_combinaisons"), pages);
    }

    /**
     * Méthode appelée par TASSELDO. Elle renvoie un
     * <code>PrintElement</code>, contenant les données d'entrée de la
     * variante de calcul passée en paramètre.
     * 
     * @param variant la variante concernée
     * @return un élément contenant les données d'entrée
     */
    public static PrintElement createDonneesTasseldo(final TasseldoVariant variant) {
        final List2<Block> blocs = new SmartList<Block>();

        // on ajoute les blocs aux paramètres principaux.
        blocs.add(new TextBlock("titre_projet", MainFrame.getMainFrame().getProject().getTitle()));
        blocs.add(new TextBlock("numero_d_affaire", MainFrame.getMainFrame().getProject().getBusinessNumber()));
        blocs.add(new TextBlock("commentaires", MainFrame.getMainFrame().getProject().getComments()));
        // The title comes from the calculation title property. The index is printed one-based
        // after the "tassement_n" label.
        blocs.add(new TextBlock("titre_calcul", (variant.calculationTitleProperty().get()) + " ("
                + Resource.getLabel("tassement_n")
                + (Tasseldo.getModule().getVariantIndex(variant) + 1) + ")"));
        // The definition type decides what follows. Layer mode prints a reference level, the soil
        // table, the vertical stress, and the groundwater level and weight. Survey mode prints the
        // survey and soil tables and only the groundwater weight.
        blocs.add(new TextBlock("mode_definition", variant.stratigraphyDefinitionTypeProperty().get().toString()));
        blocs.add(new TextBlock("tassement", variant.settlementTypeProperty().get().toString()));

        // Panel données spécifiques au mode couches
        if (variant.stratigraphyDefinitionTypeProperty().get() == StratigraphyDefinitionType.BY_LAYERS) {
            // on ajoute la cote de référence du premier sol de l'échantillon
            blocs.add(new TextBlock("toit_premiere_couche", Tools.formatValue(variant.getTerrain()
                    .getReferenceCotation(), GUIFactory.DECIMAL_FORMATTER_00)));

            // on intercale le tableau de définition des couches de sol
            final TableBlock[] parties = TableBlock.truncateTableBlocks("definition_couches_sol",
                    new TasseldoSoilTableModel(variant), MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE);
            for (final TableBlock element : parties) {
                blocs.add(element);
            }

            blocs.add(new TextBlock("contrainte_verticale_effective_tasseldo", Tools.formatValue(variant
                    .effectiveVerticalConstraintProperty().get(), GUIFactory.DECIMAL_FORMATTER_00)));

            // on ajoute les données concernant la nappe phréatique
            blocs.add(new TextBlock("cote_nappe", Tools.formatValue(variant.groundwaterProperty().get().cotationProperty()
                    .get(), GUIFactory.DECIMAL_FORMATTER_00)));
            blocs.add(new TextBlock("poids_volumique_nappe", Tools.formatValue(
                    variant.groundwaterProperty().get().volumicWeightProperty().get(),
                    GUIFactory.DECIMAL_FORMATTER_00)));
        }

        // Panel données spécifiques au mode sondage
        else {
            // on intercale le tableau de définition des sondages
            TableBlock[] parties = TableBlock.truncateTableBlocks("definition_sondages", new TasseldoSurveyTableModel(
                    variant), MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE);
            for (final TableBlock element : parties) {
                blocs.add(element);
            }

            // on intercale le tableau de définition des couches de sol
            parties = TableBlock.truncateTableBlocks("definition_couches_sol", new TasseldoSurveyModeSoilTableModel(
                    variant), MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE);
            for (final TableBlock element : parties) {
                blocs.add(element);
            }

            // on ajoute les données concernant la nappe phréatique
            blocs.add(new TextBlock("poids_volumique_nappe", Tools.formatValue(
                    variant.groundwaterProperty().get().volumicWeightProperty().get(),
                    GUIFactory.DECIMAL_FORMATTER_00)));
        }

        // comportement du sol
        TableBlock[] parties = TableBlock.truncateTableBlocks("panel_data_comportement",
                new TasseldoSoilBehaviorTableModel(variant), MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE);
        for (final TableBlock element : parties) {
            blocs.add(element);
        }

        // charges et surcharges (entités), regroupées par type
        final EntityFilter filter = new EntityFilter(variant.entitiesProperty());
        final Sequence sortedRolesClasses = filter.getSortedRolesClasses();
        final Map mappedEntities = filter.getMappedEntities();

        // Same entity grouping as in Tasplaq: one table per class within each role key, titled
        // from the first entity of its list.
        for (final Iterator iterator = sortedRolesClasses.iterator(); iterator.hasNext();) {
            final Pair pair = (Pair) iterator.next();

            final Set keySet = ((Map) mappedEntities.get(pair)).keySet();
            for (final Class<?> element : (Set<Class<?>>) keySet) {
                // on ajoute le tableau des entités de ce type
                parties = TableBlock.truncateTableBlocks(
                        (((AloneEntity) ((List2) ((Map) mappedEntities.get(pair))
                                // premier index : on prend
                                // celle qui
                                // représente le type
                                .get(element)).get(0)).getRole().getTypeName()
                                + " - " + ((AloneEntity) ((List2) ((Map) mappedEntities.get(pair)).get(element))
                                .get(0)).getGeometry().getTypeName()),
                        new EntityTableModel((List) ((Map) mappedEntities.get(pair)).get(element)),
                        MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE);
                for (final TableBlock element2 : parties) {
                    blocs.add(element2);
                }
            }

        }

        // options de consolidation
        blocs.add(new TextBlock("activer_dates_consolidation", Resource.getLabel(variant
                .consolidationEnabledProperty().get() ? "oui" : "non")));

        // Consolidation options appear only when consolidation is enabled. Drainage geometry
        // appears only when drainage is on.
        if (variant.consolidationEnabledProperty().get()) {
            blocs.add(new TextBlock("temps_reconsolidation_instantane", Resource.getLabel(variant
                    .instantaneousReconsolidationTimeProperty().get() ? "oui" : "non")));
            blocs.add(new TextBlock("consolidation_contraintes", Resource.getLabel(variant
                    .constraintConsolidationProperty().get() ? "oui" : "non")));
            blocs.add(new TextBlock("mise_place_systeme_drain", Resource.getLabel(variant
                    .drainageEnabledProperty().get() ? "oui" : "non")));

            if (variant.drainageEnabledProperty().get()) {
                // drainage
                blocs.add(new TextBlock("drainage_type", variant.drainageTypeProperty().get().toString()));
                blocs.add(new TextBlock("diametre_maillage_m", Tools.formatValue(variant
                        .drainageMeshDiameterProperty().get(), GUIFactory.DECIMAL_FORMATTER_00)));
                blocs.add(new TextBlock("diametre_equivalent_drain_m", Tools.formatValue(variant
                        .equivalentDrainageDiameterProperty().get(), GUIFactory.DECIMAL_FORMATTER_00)));
            }

            // Times are in days with one decimal.
            blocs.add(new TextBlock("delta_t_jour", Tools.formatValue(variant.consolidationStepTimeProperty()
                    .get(), GUIFactory.DECIMAL_FORMATTER_0)));
            blocs.add(new TextBlock("t_final_jour", Tools.formatValue(variant.consolidationFinalTimeProperty()
                    .get(), GUIFactory.DECIMAL_FORMATTER_0)));

            blocs.add(new TextBlock("t_1_jour", Tools.formatValue(variant
                    .consolidationFirstIntermediateTimeProperty().get(), GUIFactory.DECIMAL_FORMATTER_0)));
            blocs.add(new TextBlock("t_2_jour", Tools.formatValue(variant
                    .consolidationSecondIntermediateTimeProperty().get(), GUIFactory.DECIMAL_FORMATTER_0)));
            blocs.add(new TextBlock("t_3_jour", Tools.formatValue(variant
                    .consolidationThirdIntermediateTimeProperty().get(), GUIFactory.DECIMAL_FORMATTER_0)));
            blocs.add(new TextBlock("t_4_jour", Tools.formatValue(variant
                    .consolidationFourthIntermediateTimeProperty().get(), GUIFactory.DECIMAL_FORMATTER_0)));

            // on ajoute le tableau des temps de consolidation
            parties = TableBlock.truncateTableBlocks("table_consolidation", new TasseldoConsolidationTableModel(
                    variant), MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE);
            for (final TableBlock element : parties) {
                blocs.add(element);
            }
        }

        // on ajoute le tableau des points de calcul
        parties = TableBlock.truncateTableBlocks("table_points_calcul", new TasseldoCalculationPointTableModel(
                variant), MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE);
        // The calculation point table is always printed, whether or not consolidation is enabled.
        for (final TableBlock element : parties) {
            blocs.add(element);
        }

        return new DefaultPrintElement(Resource.getLabel("donnees_entree"), layoutDataPageBlocks(blocs, Page.LANDSCAPE));
    }

    /**
     * Méthode appelée pour TASSELDO uniquement. Elle renvoie un
     * <code>PrintElement</code>, contenant le graphique de la variante
     * actuelle.
     * 
     * @return un élément contenant le graphique
     */
    public static PrintElement createGraphiqueTasseldo() {
        // le titre de la page est identique à celui du graphique
        // Récupération du graphique sous forme d'image
        final GraphicsPrintShot image = MainFrame.getMainFrame().getInputPanel().getCurrentDataPanel()
                .getGraphicsPrintShot();

        final List2<Block> blocs = new SmartList<Block>();

        // on ajoute un bloc image au premier jeu de blocs
        blocs.add(new PictureBlock(image.getTitle(), image.getPreviewImage().getBufferedImage()));

        final Page[] pages = new Page[] { new CurvePage(image.getTitle(), blocs, Format.UNE_IMAGE) };

        return new DefaultPrintElement(Resource.getLabel("graphique"), pages, new ConfigurationProvider() {

            public boolean isConfigurable() {
                return true;
            }

            public ConfigurationDialog getConfigurationDialog(final PrintElement element) {
                return new GraphicsConfigurationDialog(element);
            }
        });
    }

    /**
     * Méthode appelée pour TASSELDO uniquement. Elle renvoie un
     * <code>PrintElement</code>, contenant les résultats d'un calcul formaté
     * sous forme graphique.
     * 
     * @param variant la variante concernée
     * @return un élément contenant les résultats formatés
     */
    public static PrintElement createFinalConstraintsAndSettlementsGraphicsTasseldo(final TasseldoVariant variant) {
        Page[] pages;

        // rien de tout cela s'il n'y a pas encore de calcul
        if (variant.getResultManager().resultFilesExist()) {
            // The print shot and the image both come from the current result panel, which must be
            // a TasseldoResultPanel. The image is rendered at 996 by 596 whatever the page
            // settings, then divided into pieces, each becoming one caption-less picture block.
            final TasseldoFinalConstraintsAndSettlementsPrintShot image = ((TasseldoResultPanel) MainFrame
                    .getMainFrame().getResultPanel()).getFinalConstraintsAndSettlementsPrintShot();

            // découpage de l'image en plusieurs morceaux
            final BufferedImage[] images = ((TasseldoResultPanel) MainFrame.getMainFrame().getResultPanel())
                    .getFinalConstraintsAndSettlementsImage(STANDARD_PRINTED_IMAGE_WIDTH,
                            STANDARD_PRINTED_IMAGE_HEIGHT, image.getCalculationPointsIndices(),
                            image.getFinalConstraintsAndSettlementsType()).getDividedBufferedImages();

            final List2<Block> blocs = new SmartList<Block>();
            for (int i = 0; i < images.length; i++) {
                blocs.add(new PictureBlock("", images[i]));
            }

            // Pieces are laid out three along the page.
            pages = new Page[] { new CurvePage(image.getTitle(), blocs, Format.TROIS_EN_LONG) };
        } else {
            pages = new Page[] { new DefaultPage("label_contraintes_deplacements_tasseldo") };
        }

        return new DefaultPrintElement(Resource.getLabel("label_contraintes_deplacements_tasseldo"), pages,
                new ConfigurationProvider() {

                    public boolean isConfigurable() {
                        return true;
                    }

                    public ConfigurationDialog getConfigurationDialog(final PrintElement element) {
                        return new TasseldoFinalConstraintsAndSettlementsConfigurationDialog(element);
                    }
                });
    }

    /**
     * Méthode appelée pour TASSELDO uniquement. Elle renvoie un
     * <code>PrintElement</code>, contenant les résultats d'un calcul formaté
     * sous forme de tableau.
     * 
     * @param variant la variante concernée
     * @return un élément contenant les résultats formatés
     */
    public static PrintElement createFinalConstraintsAndSettlementsTableTasseldo(final TasseldoVariant variant) {
        // The table is read from the result panel without any check for result files. The element
        // title adds the "table4" label in parentheses.
        TableBlock[] tableaux = TableBlock.truncateTableBlocks("label_contraintes_deplacements_tasseldo",
                ((TasseldoResultPanel) MainFrame.getMainFrame().getResultPanel())
                        .getFinalConstraintsAndSettlementsModel(), MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE);

        // Parts are paired two per page; an odd count leaves the last page with one part.
        final Page[] pages = new Page[(int) Math.ceil(tableaux.length / 2.)];

        for (int i = 0; i < pages.length; i++) {
            if ((i >= pages.length - 1) && (tableaux.length % 2 != 0)) {
                pages[i] = new DataPage(tableaux[2 * i]);
            } else {
                pages[i] = new DataPage(tableaux[2 * i], tableaux[2 * i + 1]);
            }
        }

        return new DefaultPrintElement(Resource.getLabel("label_contraintes_deplacements_tasseldo") + " ("
                + Resource.getLabel("table4") + ")", pages);
    }

    /**
     * Méthode appelée pour TASSELDO uniquement. Elle renvoie un
     * <code>PrintElement</code>, contenant les résultats d'un calcul formaté
     * sous forme graphique.
     * 
     * @param variant la variante concernée
     * @return un élément contenant les résultats formatés
     */
    public static PrintElement createModulusDegradationGraphicsTasseldo(final TasseldoVariant variant) {
        Page[] pages;

        // rien de tout cela s'il n'y a pas encore de calcul
        if (variant.getResultManager().resultFilesExist()) {
            // The image is rendered at the standard 996 by 596 for the calculation point chosen in
            // the print shot, then divided into pieces.
            final TasseldoModulusDegradationPrintShot image = ((TasseldoResultPanel) MainFrame.getMainFrame()
                    .getResultPanel()).getModulusDegradationPrintShot();

            // découpage de l'image en plusieurs morceaux
            final BufferedImage[] images = ((TasseldoResultPanel) MainFrame.getMainFrame().getResultPanel())
                    .getModulusDegradationImage(STANDARD_PRINTED_IMAGE_WIDTH, STANDARD_PRINTED_IMAGE_HEIGHT,
                            image.getCalculationPointIndex()).getDividedBufferedImages();

            final List2<Block> blocs = new SmartList<Block>();
            for (int i = 0; i < images.length; i++) {
                blocs.add(new PictureBlock("", images[i]));
            }

            // The pieces are laid out two along the page.
            pages = new Page[] { new CurvePage(image.getTitle(), blocs, Format.DEUX_EN_LONG) };
        } else {
            pages = new Page[] { new DefaultPage("label_dates_tassements_tasseldo") };
        }

        return new DefaultPrintElement(Resource.getLabel("label_dates_tassements_tasseldo"), pages,
                new ConfigurationProvider() {

                    public boolean isConfigurable() {
                        return true;
                    }

                    public ConfigurationDialog getConfigurationDialog(final PrintElement element) {
                        return new TasseldoModulusDegradationConfigurationDialog(element);
                    }
                });
    }

    /**
     * Méthode appelée pour TASSELDO uniquement. Elle renvoie un
     * <code>PrintElement</code>, contenant les résultats d'un calcul formaté
     * sous forme de tableau.
     * 
     * @param variant la variante concernée
     * @return un élément contenant les résultats formatés
     */
    public static PrintElement createModulusDegradationTableTasseldo(final TasseldoVariant variant) {
        // The table is read from the result panel without any check for result files.
        TableBlock[] tableaux = TableBlock.truncateTableBlocks("label_dates_tassements_tasseldo",
                ((TasseldoResultPanel) MainFrame.getMainFrame().getResultPanel()).getModulusDegradationModel(),
                MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE);

        // Same two-per-page pairing as the other Tasseldo tables.
        final Page[] pages = new Page[(int) Math.ceil(tableaux.length / 2.)];

        for (int i = 0; i < pages.length; i++) {
            if ((i >= pages.length - 1) && (tableaux.length % 2 != 0)) {
                pages[i] = new DataPage(tableaux[2 * i]);
            } else {
                pages[i] = new DataPage(tableaux[2 * i], tableaux[2 * i + 1]);
            }
        }

        return new DefaultPrintElement(Resource.getLabel("label_dates_tassements_tasseldo") + " ("
                + Resource.getLabel("table4") + ")", pages);
    }

    /**
     * Méthode appelée pour TASSELDO uniquement. Elle renvoie un
     * <code>PrintElement</code>, contenant les résultats d'un calcul sous
     * forme d'isovaleurs.
     * 
     * @param variant la variante concernée
     * @return un élément contenant les résultats formatés
     */
    public static PrintElement createIsovaluesTasseldo(final TasseldoVariant variant) {
        Page[] pages;

        // rien de tout cela s'il n'y a pas encore de calcul
        if (variant.getResultManager().resultFilesExist()) {

            // The result panel must be a TasseldoResultPanel. The picture is the print shot
            // preview, not a divided image.
            final TasseldoIsovaluesPrintShot image = ((TasseldoResultPanel) MainFrame.getMainFrame().getResultPanel())
                    .getIsovaluesPrintShot();
            final List2<Block> blocs = new SmartList<Block>();
            // on ajoute un bloc image au premier jeu de blocs
            blocs.add(new PictureBlock(image.getTitle(), image.getPreviewImage().getBufferedImage()));
            pages = new Page[] { new CurvePage(image.getTitle(), blocs, Format.UNE_IMAGE) };
        } else {
            pages = new Page[] { new DefaultPage("nuage_2d") };
        }

        return new DefaultPrintElement(Resource.getLabel("nuage_2d"), pages, new ConfigurationProvider() {

            /**
             * {@inheritDoc}
             */
            public boolean isConfigurable() {
                return true;
            }

            /**
             * {@inheritDoc}
             */
            public ConfigurationDialog getConfigurationDialog(final PrintElement element) {
                return new TasseldoIsovaluesConfigurationDialog(element);
            }
        });
    }

    /**
     * Méthode appelée pour TASSELDO uniquement. Elle renvoie un
     * <code>PrintElement</code>, contenant les résultats d'un calcul formaté
     * sous forme graphique.
     * 
     * @param variant la variante concernée
     * @return un élément contenant les résultats formatés
     */
    public static PrintElement createConsolidationDegreeGraphicsTasseldo(final TasseldoVariant variant) {
        Page[] pages;

        // rien de tout cela s'il n'y a pas encore de calcul
        if (variant.getResultManager().resultFilesExist()) {
            // Rendered at the standard size for the chosen calculation point and divided into
            // pieces; all pieces go on a single UNE_IMAGE page.
            final TasseldoConsolidationDegreePrintShot image = ((TasseldoResultPanel) MainFrame.getMainFrame()
                    .getResultPanel()).getConsolidationDegreePrintShot();

            // découpage de l'image en plusieurs morceaux
            final BufferedImage[] images = ((TasseldoResultPanel) MainFrame.getMainFrame().getResultPanel())
                    .getConsolidationDegreeImage(STANDARD_PRINTED_IMAGE_WIDTH, STANDARD_PRINTED_IMAGE_HEIGHT,
                            image.getCalculationPointIndex()).getDividedBufferedImages();

            final List2<Block> blocs = new SmartList<Block>();
            for (int i = 0; i < images.length; i++) {
                blocs.add(new PictureBlock("", images[i]));
            }

            pages = new Page[] { new CurvePage(image.getTitle(), blocs, Format.UNE_IMAGE) };
        } else {
            pages = new Page[] { new DefaultPage("label_contraintes_tassements_graphiques_tasseldo") };
        }

        return new DefaultPrintElement(Resource.getLabel("label_contraintes_tassements_graphiques_tasseldo"), pages,
                new ConfigurationProvider() {

                    public boolean isConfigurable() {
                        return true;
                    }

                    public ConfigurationDialog getConfigurationDialog(final PrintElement element) {
                        return new TasseldoConsolidationDegreeConfigurationDialog(element);
                    }
                });
    }

    /**
     * Méthode appelée pour TASSELDO uniquement. Elle renvoie un
     * <code>PrintElement</code>, contenant les résultats d'un calcul formaté
     * sous forme de tableau.
     * 
     * @param variant la variante concernée
     * @return un élément contenant les résultats formatés
     */
    public static PrintElement createConsolidationDegreeTableTasseldo(final TasseldoVariant variant) {
        // The table is read from the result panel without any check for result files.
        TableBlock[] tableaux = TableBlock.truncateTableBlocks("label_contraintes_tassements_graphiques_tasseldo",
                ((TasseldoResultPanel) MainFrame.getMainFrame().getResultPanel()).getConsolidationDegreeModel(),
                MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE);

        // Same two-per-page pairing; zero parts give no page.
        final Page[] pages = new Page[(int) Math.ceil(tableaux.length / 2.)];

        for (int i = 0; i < pages.length; i++) {
            if ((i >= pages.length - 1) && (tableaux.length % 2 != 0)) {
                pages[i] = new DataPage(tableaux[2 * i]);
            } else {
                pages[i] = new DataPage(tableaux[2 * i], tableaux[2 * i + 1]);
            }
        }

        return new DefaultPrintElement(Resource.getLabel("label_contraintes_tassements_graphiques_tasseldo") + " ("
                + Resource.getLabel("table4") + ")", pages);
    }

    /**
     * Méthode appelée pour TASSELDO uniquement. Elle renvoie un
     * <code>PrintElement</code>, contenant les résultats d'un calcul formaté
     * sous forme graphique.
     * 
     * @param variant la variante concernée
     * @return un élément contenant les résultats formatés
     */
    public static PrintElement createConsolidationSettlementGraphicsTasseldo(final TasseldoVariant variant) {
        Page[] pages;

        // rien de tout cela s'il n'y a pas encore de calcul
        if (variant.getResultManager().resultFilesExist()) {
            // Rendered at the standard size for the chosen calculation point and soil layer, then
            // divided into pieces on one page.
            final TasseldoConsolidationSettlementPrintShot image = ((TasseldoResultPanel) MainFrame.getMainFrame()
                    .getResultPanel()).getConsolidationSettlementPrintShot();

            // découpage de l'image en plusieurs morceaux
            final BufferedImage[] images = ((TasseldoResultPanel) MainFrame.getMainFrame().getResultPanel())
                    .getConsolidationSettlementImage(STANDARD_PRINTED_IMAGE_WIDTH, STANDARD_PRINTED_IMAGE_HEIGHT,
                            image.getCalculationPointIndex(), image.getSelectedSoilLayer()).getDividedBufferedImages();

            final List2<Block> blocs = new SmartList<Block>();
            for (int i = 0; i < images.length; i++) {
                blocs.add(new PictureBlock("", images[i]));
            }

            pages = new Page[] { new CurvePage(image.getTitle(), blocs, Format.UNE_IMAGE) };
        } else {
            pages = new Page[] { new DefaultPage("label_dates_tassements_graphiques_tasseldo") };
        }

        return new DefaultPrintElement(Resource.getLabel("label_dates_tassements_graphiques_tasseldo"), pages,
                new ConfigurationProvider() {

                    public boolean isConfigurable() {
                        return true;
                    }

                    public ConfigurationDialog getConfigurationDialog(final PrintElement element) {
                        return new TasseldoConsolidationSettlementConfigurationDialog(element);
                    }
                });
    }

    /**
     * Méthode appelée pour TASSELDO uniquement. Elle renvoie un
     * <code>PrintElement</code>, contenant les résultats d'un calcul formaté
     * sous forme de tableau.
     * 
     * @param variant la variante concernée
     * @return un élément contenant les résultats formatés
     */
    public static PrintElement createConsolidationSettlementTableTasseldo(final TasseldoVariant variant) {
        // The table is read from the result panel without any check for result files. The element
        // title adds the "table4" label in parentheses.
        TableBlock[] tableaux = TableBlock.truncateTableBlocks("label_dates_tassements_graphiques_tasseldo",
                ((TasseldoResultPanel) MainFrame.getMainFrame().getResultPanel()).getConsolidationSettlementModel(),
                MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE);

        // Same two-per-page pairing; an odd count leaves a single part on the last page.
        final Page[] pages = new Page[(int) Math.ceil(tableaux.length / 2.)];

        for (int i = 0; i < pages.length; i++) {
            if ((i >= pages.length - 1) && (tableaux.length % 2 != 0)) {
                pages[i] = new DataPage(tableaux[2 * i]);
            } else {
                pages[i] = new DataPage(tableaux[2 * i], tableaux[2 * i + 1]);
            }
        }

        return new DefaultPrintElement(Resource.getLabel("label_dates_tassements_graphiques_tasseldo") + " ("
                + Resource.getLabel("table4") + ")", pages);
    }

    /**
     * Construit une liste de <code>Page</code>s positionnant les blocs de la
     * liste passée en paramètre sur une ou deux colonnes.
     * 
     * @param blocs les blocs à agencer
     * @param orientation l'orientation de la page (1 pour le format portrait)
     * @return l'ensemble des pages créées 
     */
    private static Page[] layoutDataPageBlocks(final List2<Block> blocs, final int orientation) {
        // Single-pass column layout. Blocks keep their list order. Each block goes below the
        // previous one in the current column; if it does not fit, it goes to the right column, and
        // failing that to a new page. Every page starts at y = 30. The usable height ends at 963
        // in portrait and at 650 for any other orientation. Example in landscape: a first block of
        // height 200 needs 205, fits because 30 + 205 <= 650, and the next block starts at y =
        // 235.
        int y = 30;

        // currentBlocs and areas are parallel lists: the rectangle at index k is where the block
        // at index k sits on the page being filled. They are always added to and cleared together;
        // the overlap tests below find a block's rectangle through its index in currentBlocs.
        final List2<Block> currentBlocs = new SmartList<Block>();
        final List2<Rectangle> areas = new SmartList<Rectangle>();
        // Holds only closed pages. The page being filled joins this list after the loop, or when a
        // later block forces a page change.
        final List2<DataPage> pagesCreees = new SmartList<DataPage>();

        // par défaut, on place les blocs dans la colonne de gauche ou dans la
        // colonne de droite si elle existe
        boolean surColonneDroite = false;
        // Scratch 10 by 10 surface used only so that each block can be drawn once before its size
        // is read. Nothing drawn on it is printed, and it is disposed after the loop.
        final Graphics2D g2 = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB_PRE).createGraphics();
        for (int i = 0; i < blocs.size(); i++) {
            // Stays ahead of every getHeight and getWidth call for this block, so the sizes used
            // below are the ones read after the block has been drawn.
            blocs.get(i).dessineBloc(g2);
            // A 5-unit gap is counted below every block, including the last block of a column.
            final int hauteurEspaceInterBlocs = 5;
            final int espaceNecessaire = hauteurEspaceInterBlocs + blocs.get(i).getHeight();
            if (!surColonneDroite) {
                // Orientation is compared with Page.PORTRAIT only; any other value gets the
                // landscape limit of 650.
                final int limiteVerticale = (orientation == Page.PORTRAIT ? 963 : 650);
                // The fit test includes the trailing gap. A block that would end inside the last 5
                // units is refused: in landscape, at y = 540 a block of height 106 needs 651 > 650
                // and moves on, although its bottom edge would be at 646.
                if (y + espaceNecessaire <= limiteVerticale) {
                    currentBlocs.add(blocs.get(i));
                    // The left column sits at x = 40. The rectangle is kept so that right-column
                    // candidates at the same height can be tested against it.
                    areas.add(new Rectangle(40, y, blocs.get(i).getWidth(), blocs.get(i).getHeight()));
                } else {
                    // The right column starts at x = 380 in portrait and at 560 in landscape. The
                    // candidate keeps the current y, which is the height where the left column
                    // overflowed, not the top of the page.
                    final Rectangle potentialArea = new Rectangle((orientation == Page.PORTRAIT ? 380 : 560), y, blocs.get(i).getWidth(), blocs.get(i).getHeight());
                    boolean libre = true;
                    // A left-column block can reach into the right column. At x = 40, a block 530
                    // wide spans to 570 and therefore meets a candidate starting at 560 whenever
                    // their vertical ranges overlap.
                    for (final Block aCurrentBlocs : currentBlocs) {
                        // indexOf returns the first occurrence. The rectangle found is the right
                        // one only while a block object appears at most once on the page.
                        if (areas.get(currentBlocs.indexOf(aCurrentBlocs)).intersects(potentialArea)) {
                            libre = false;

                            break;
                        }
                    }
                    // The switch to the right column is decided on overlap alone. The right-column
                    // width limit used further down is not tested at this point.
                    if (libre) {
                        // After the switch, y restarts at 30. The next right-column block is
                        // placed at 30 plus this block's space, while this block's stored
                        // rectangle keeps the overflow height.
                        surColonneDroite = true;

                        // dans ce cas, on crée un passage à la colonne de
                        // droite (et donc on réinitialise
                        // la hauteur)
                        y = 30;

                        currentBlocs.add(blocs.get(i));
                        areas.add(potentialArea);
                    } else {
                        // dans ce cas, on ferme la page (avec un
                        // DataPage) et on
                        // en crée
                        // une nouvelle
                        pagesCreees.add(new DataPage(currentBlocs));
                        // The block that did not fit becomes the first block of a new page, in the
                        // left column at (40, 30).
                        currentBlocs.clear();
                        areas.clear();

                        y = 30;

                        currentBlocs.add(blocs.get(i));
                        areas.add(new Rectangle(40, y, blocs.get(i).getWidth(), blocs.get(i).getHeight()));

                        // par défaut, on place les blocs dans la
                        // colonne de gauche
                        surColonneDroite = false;
                    }
                }
            } else {
                // s'il y a dépassement
                if (y + espaceNecessaire > (orientation == Page.PORTRAIT ? 963 : 650)) {
                    // dans ce cas, on ferme la page (avec un DataPage) et on en crée
                    // une nouvelle
                    pagesCreees.add(new DataPage(currentBlocs));
                    // In the right column, a vertical overflow always starts a new page; there is
                    // no third column.
                    currentBlocs.clear();
                    areas.clear();

                    y = 30;

                    currentBlocs.add(blocs.get(i));
                    areas.add(new Rectangle(40, y, blocs.get(i).getWidth(), blocs.get(i).getHeight()));

                    // par défaut, on place les blocs dans la colonne de gauche
                    surColonneDroite = false;
                }
                // sinon
                else {
                    // on place le bloc en colonne de droite s'il tient dans la
                    // largeur restante
                    if (blocs.get(i).getWidth() <= (orientation == Page.PORTRAIT ? Page.TOTAL_WIDTH_PORTRAIT - 380 - Page.MARGIN_X_PORTRAIT
                            : Page.TOTAL_WIDTH_LANDSCAPE - 560 - Page.MARGIN_X_LANDSCAPE)) {
                        // Reached only when the block fits in the page width minus the
                        // right-column start and the side margin. In landscape that limit is
                        // Page.TOTAL_WIDTH_LANDSCAPE - 560 - Page.MARGIN_X_LANDSCAPE.
                        final Rectangle potentialArea = new Rectangle((orientation == Page.PORTRAIT ? 380
                                : 560), y, blocs.get(i).getWidth(), blocs.get(i).getHeight());
                        // Same overlap test as above: a wide left-column block at this height
                        // keeps the right column closed.
                        boolean libre = true;
                        for (final Block aCurrentBlocs : currentBlocs) {
                            if (areas.get(currentBlocs.indexOf(aCurrentBlocs)).intersects(potentialArea)) {
                                libre = false;

                                break;
                            }
                        }
                        if (libre) {
                            currentBlocs.add(blocs.get(i));
                            areas.add(potentialArea);
                        } else {
                            // dans ce cas, on ferme la page (avec un DataPage) et on
                            // en crée
                            // une nouvelle
                            pagesCreees.add(new DataPage(currentBlocs));
                            // An overlap also ends the page, even when there might be room lower
                            // down in the right column.
                            currentBlocs.clear();
                            areas.clear();

                            y = 30;

                            currentBlocs.add(blocs.get(i));
                            areas.add(new Rectangle(40, y, blocs.get(i).getWidth(), blocs.get(i).getHeight()));

                            // par défaut, on place les blocs dans la colonne
                            // de gauche
                            surColonneDroite = false;
                        }
                    } else {
                        // dans ce cas, on ferme la page (avec un DataPage) et on
                        // en crée
                        // une nouvelle
                        pagesCreees.add(new DataPage(currentBlocs));
                        // A block too wide for the right column ends the page. It is never put
                        // back under the left column of the current page, even when the left
                        // column still has room.
                        currentBlocs.clear();
                        areas.clear();

                        y = 30;
                        currentBlocs.add(blocs.get(i));
                        areas.add(new Rectangle(40, y, blocs.get(i).getWidth(), blocs.get(i).getHeight()));

                        // par défaut, on place les blocs dans la colonne de gauche
                        surColonneDroite = false;
                    }
                }
            }
            // y moves on by the block height plus the gap in whichever column took the block.
            // After a page change this happens after the reset, so the next block starts at 30
            // plus this block's space.
            y += espaceNecessaire;
        }

        // Releases the scratch graphics; no block is drawn with it after this point.
        g2.dispose();

        // page créée lorsqu'il n'y a pas besoin d'insérer une page au milieu
        if (!currentBlocs.isEmpty()) {
            // Adds the last, partly filled page. An empty block list produces no page at all and
            // returns an empty array.
            pagesCreees.add(new DataPage(currentBlocs));
        }
        return pagesCreees.toArray(new Page[pagesCreees.size()]);
    }

    /**
     * Construit une liste de <code>Page</code>s positionnant les blocs de la
     * liste passée en paramètre sur une ou deux colonnes, à partir du haut de
     * la page.
     * 
     * @param blocs les blocs à agencer
     * @param orientation l'orientation de la page (1 pour le format portrait)
     * @return l'ensemble des pages créées 
     */
    private static Page[] layoutLegendPageBlocks(final List2<Block> blocs, final int orientation) {
        // Same column layout as layoutDataPageBlocks, with three differences. Pages start at y = 0
        // instead of 30. A block wider than 481 never opens the right column from a left-column
        // overflow. Pages are built with an empty title and false as their extra arguments. The
        // height limits, column positions and width rules are the same, so the two methods need to
        // change together.
        int y = 0;

        final List2<Block> currentBlocs = new SmartList<Block>();
        final List2<Rectangle> areas = new SmartList<Rectangle>();
        final List2<DataPage> pagesCreees = new SmartList<DataPage>();

        // par défaut, on place les blocs dans la colonne de gauche ou dans la
        // colonne de droite si elle existe
        boolean surColonneDroite = false;
        final Graphics2D g2 = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB_PRE).createGraphics();
        for (int i = 0; i < blocs.size(); i++) {
            blocs.get(i).dessineBloc(g2);
            final int hauteurEspaceInterBlocs = 5;
            final int espaceNecessaire = hauteurEspaceInterBlocs + blocs.get(i).getHeight();
            if (!surColonneDroite) {
                // As in the data layout, only Page.PORTRAIT gets 963; every other value gets 650.
                final int limiteVerticale = (orientation == Page.PORTRAIT ? 963 : 650);
                // The fit test again includes the 5-unit gap after the block.
                if (y + espaceNecessaire <= limiteVerticale) {
                    currentBlocs.add(blocs.get(i));
                    areas.add(new Rectangle(40, y, blocs.get(i).getWidth(), blocs.get(i).getHeight()));
                } else {
                    final Rectangle potentialArea = new Rectangle((orientation == Page.PORTRAIT ? 380 : 560), y, blocs.get(i).getWidth(), blocs.get(i).getHeight());
                    boolean libre = true;
                    for (final Block aCurrentBlocs : currentBlocs) {
                        if (areas.get(currentBlocs.indexOf(aCurrentBlocs)).intersects(potentialArea)) {
                            libre = false;

                            break;
                        }
                    }
                    // Extra width guard: a block wider than 481 cannot open the right column. It
                    // forces a new page even when no stored rectangle overlaps it.
                    if (blocs.get(i).getWidth() > 481) {
                        libre = false;
                    }
                    if (libre) {
                        // After this switch y restarts at 0, not at 30 as in the data layout.
                        surColonneDroite = true;

                        // dans ce cas, on crée un passage à la colonne de
                        // droite (et donc on réinitialise
                        // la hauteur)
                        y = 0;

                        currentBlocs.add(blocs.get(i));
                        areas.add(potentialArea);
                    } else {
                        // dans ce cas, on ferme la page (avec un DataPage)
                        // et on en crée une nouvelle
                        pagesCreees.add(new DataPage(currentBlocs, "", false));
                        currentBlocs.clear();
                        areas.clear();

                        y = 0;

                        currentBlocs.add(blocs.get(i));
                        areas.add(new Rectangle(40, y, blocs.get(i).getWidth(), blocs.get(i).getHeight()));

                        // par défaut, on place les blocs dans la colonne de
                        // gauche
                        surColonneDroite = false;
                    }
                }
            } else {
                // s'il y a dépassement
                if (y + espaceNecessaire > (orientation == Page.PORTRAIT ? 963 : 650)) {
                    // dans ce cas, on ferme la page (avec un DataPage) et on en crée
                    // une nouvelle
                    pagesCreees.add(new DataPage(currentBlocs, "", false));
                    currentBlocs.clear();
                    areas.clear();

                    y = 0;

                    currentBlocs.add(blocs.get(i));
                    areas.add(new Rectangle(40, y, blocs.get(i).getWidth(), blocs.get(i).getHeight()));

                    // par défaut, on place les blocs dans la colonne de gauche
                    surColonneDroite = false;
                }
                // sinon
                else {
                    // on place le bloc en colonne de droite s'il tient dans la
                    // largeur restante
                    if (blocs.get(i).getWidth() <= (orientation == Page.PORTRAIT ? Page.TOTAL_WIDTH_PORTRAIT - 380
                            - Page.MARGIN_X_PORTRAIT
                            : Page.TOTAL_WIDTH_LANDSCAPE - 560
                                    - Page.MARGIN_X_LANDSCAPE)) {
                        // Reached only when the block fits in the page width minus the
                        // right-column start and the side margin, as in the data layout.
                        final Rectangle potentialArea = new Rectangle((orientation == Page.PORTRAIT ? 380
                                : 560), y, blocs.get(i).getWidth(), blocs.get(i).getHeight());
                        boolean libre = true;
                        for (final Block aCurrentBlocs : currentBlocs) {
                            if (areas.get(currentBlocs.indexOf(aCurrentBlocs)).intersects(potentialArea)) {
                                libre = false;

                                break;
                            }
                        }
                        if (libre) {
                            currentBlocs.add(blocs.get(i));
                            areas.add(potentialArea);
                        } else {
                            // dans ce cas, on ferme la page (avec un DataPage) et on
                            // en crée
                            // une nouvelle
                            pagesCreees.add(new DataPage(currentBlocs, "", false));
                            currentBlocs.clear();
                            areas.clear();

                            y = 0;

                            currentBlocs.add(blocs.get(i));
                            areas.add(new Rectangle(40, y, blocs.get(i).getWidth(), blocs.get(i).getHeight()));

                            // par défaut, on place les blocs dans la colonne de gauche
                            surColonneDroite = false;
                        }
                    } else {
                        // dans ce cas, on ferme la page (avec un DataPage) et on en crée
                        // une nouvelle
                        pagesCreees.add(new DataPage(currentBlocs, "", false));
                        // A block too wide for the right column ends the page and starts the next
                        // one in the left column at (40, 0).
                        currentBlocs.clear();
                        areas.clear();

                        y = 0;

                        currentBlocs.add(blocs.get(i));
                        areas.add(new Rectangle(40, y, blocs.get(i).getWidth(), blocs.get(i).getHeight()));

                        // par défaut, on place les blocs dans la colonne de gauche
                        surColonneDroite = false;
                    }
                }
            }
            y += espaceNecessaire;
        }

        g2.dispose();

        // page créée lorsqu'il n'y a pas besoin d'insérer une page au milieu
        if (!currentBlocs.isEmpty()) {
            // Adds the last, partly filled page. An empty list returns an empty array.
            pagesCreees.add(new DataPage(currentBlocs, "", false));
        }
        return pagesCreees.toArray(new Page[pagesCreees.size()]);
    }
}
