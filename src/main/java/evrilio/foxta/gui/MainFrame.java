/*
 * Builds and runs the application's single main window: a toolbar with three popup menus and
 * shortcut buttons, a central split pane that swaps between the input, graphical and result
 * panels, a module bar and a bottom history panel. Projects arrive from the file chooser, the
 * recent-files menu, drag and drop or the startup factory, and ouvrir parses them on the event
 * thread after the glass pane has been shown. setProjectAsOpened and setProjectAsClosed keep
 * project, _isProjectOpen, currentModule, the panels and the menu enabling in step. Long tasks
 * (open, save, module load, print, database) share one pattern: setGlassInfo with GLASS_DEBUT, the
 * work queued with SwingUtilities.invokeLater, then setGlassInfo with GLASS_FIN at its end or in
 * its error handler. Printing picks print elements per module from the current variant and the
 * results it has, then hands them to a wizard.
 */
package evrilio.foxta.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.PopupMenuEvent;

import org.jdesktop.swingx.JXLabel;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.VerticalLayout;
import org.jdesktop.swingx.painter.MattePainter;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

import evrilio.common.Common;
import evrilio.common.DialogSouvenirReponse;
import evrilio.common.EasterEggException;
import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.LoggedFrame;
import evrilio.common.LoggedThread;
import evrilio.common.MessagedThrowable;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.common.VetoException;
import evrilio.common.event.PopupMenuAdapter;
import evrilio.common.model.DirectTableModel;
import evrilio.common.result.ResultContainer;
import evrilio.common.result.UnavailableResultContainerException;
import evrilio.common.xml.DefaultReferenceContainer;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLUtils;
import evrilio.foxta.business.AbstractModifiable;
import evrilio.foxta.business.Constants;
import evrilio.foxta.business.Manager;
import evrilio.foxta.business.Project;
import evrilio.foxta.business.StandardProject;
import evrilio.foxta.business.SynchronizableTerrainable;
import evrilio.foxta.business.module.Module;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.business.module.fondprof.CadreCalcul;
import evrilio.foxta.business.module.fondprof.Fondprof;
import evrilio.foxta.business.module.fondprof.FondprofResultManager;
import evrilio.foxta.business.module.fondprof.FondprofVariant;
import evrilio.foxta.business.module.fondsup.DimensioningDataOrigin;
import evrilio.foxta.business.module.fondsup.Fondsup;
import evrilio.foxta.business.module.fondsup.FondsupVariant;
import evrilio.foxta.business.module.fondsup.RegulatoryFramework;
import evrilio.foxta.business.module.groupie.Groupie;
import evrilio.foxta.business.module.groupie.GroupieResultManager;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.business.module.piecoef.Piecoef;
import evrilio.foxta.business.module.piecoef.PiecoefResultManager;
import evrilio.foxta.business.module.piecoef.PiecoefVariant;
import evrilio.foxta.business.module.semiprof.Semiprof;
import evrilio.foxta.business.module.semiprof.SemiprofVariant;
import evrilio.foxta.business.module.taspie.Taspie;
import evrilio.foxta.business.module.taspie.TaspieResultManager;
import evrilio.foxta.business.module.taspie.TaspieVariant;
import evrilio.foxta.business.module.tasplaq.Tasplaq;
import evrilio.foxta.business.module.tasplaq.TasplaqResultManager;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.business.module.tasseldo.BehaviorLawType;
import evrilio.foxta.business.module.tasseldo.Tasseldo;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.file.A01Decoder;
import evrilio.foxta.file.AbstractResultManager;
import evrilio.foxta.file.B01Decoder;
import evrilio.foxta.file.B05Decoder;
import evrilio.foxta.file.B06Decoder;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.DecodingException;
import evrilio.foxta.file.FDPDecoder;
import evrilio.foxta.file.FDSDecoder;
import evrilio.foxta.file.FXTDecoder;
import evrilio.foxta.file.FondSupRes01Decoder;
import evrilio.foxta.file.FondprofSCIDecoder;
import evrilio.foxta.file.GP01Decoder;
import evrilio.foxta.file.GPIDecoder;
import evrilio.foxta.file.GroupieSCIDecoder;
import evrilio.foxta.file.PCFDecoder;
import evrilio.foxta.file.PiecoefSCIDecoder;
import evrilio.foxta.file.RES01Decoder;
import evrilio.foxta.file.SemiprofRES01Decoder;
import evrilio.foxta.file.TPIDecoder;
import evrilio.foxta.file.TPLDecoder;
import evrilio.foxta.file.TPTDecoder;
import evrilio.foxta.file.TSODecoder;
import evrilio.foxta.file.TasdisqSCIDecoder;
import evrilio.foxta.file.TaspieRes02Decoder;
import evrilio.foxta.file.TasplanSCIDecoder;
import evrilio.foxta.file.TasseldoTASSDecoder;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.PrintElement;
import evrilio.foxta.gui.print.PrintElementFactory;
import evrilio.foxta.gui.print.PrintWizard;
import evrilio.foxta.gui.print.printshot.PrintShotManager;
import evrilio.foxta.gui.resultpanel.EmptyResultPanel;
import evrilio.foxta.gui.resultpanel.FondprofResultPanel;
import evrilio.foxta.gui.resultpanel.FondsupResultPanel;
import evrilio.foxta.gui.resultpanel.GroupiePlusResultPanel;
import evrilio.foxta.gui.resultpanel.GroupieResultPanel;
import evrilio.foxta.gui.resultpanel.InteractionDiagramResultPanel;
import evrilio.foxta.gui.resultpanel.PiecoefResultPanel;
import evrilio.foxta.gui.resultpanel.ResultPanel;
import evrilio.foxta.gui.resultpanel.ResultType;
import evrilio.foxta.gui.resultpanel.SemiprofResultPanel;
import evrilio.foxta.gui.resultpanel.TasdisqResultPanel;
import evrilio.foxta.gui.resultpanel.TaspieResultPanel;
import evrilio.foxta.gui.resultpanel.TasplanResultPanel;
import evrilio.foxta.gui.resultpanel.TasplaqResultPanel;
import evrilio.foxta.gui.resultpanel.TasseldoResultPanel;
import evrilio.foxta.gui.tablemodel.FondsupResultTableModelSupplier;
import evrilio.foxta.gui.tablemodel.TaspieResultTableModelSupplier;
import evrilio.foxta.gui.wizard.DatabaseViewer;
import evrilio.foxta.gui.wizard.ModifyProjectWizard;
import evrilio.foxta.gui.wizard.NewProjectWizard;

/**
 * @brief Fenêtre principale.
 * 
 *        Fenêtre qui contient tous les éléments de l'application. Instance
 *        unique, accessible par getMainFrame(). Tous les éléments de
 *        l'application sont accessibles directement à partir de cette frame,
 *        grâce aux divers getters.
 */
@Common.MainFrame
@Common.MainStage
public class MainFrame extends LoggedFrame
{
	/**
	 * @brief Version de FoXta.
	 */
    public static final String FOXTA_VERSION = "4.1.12";

	/**
	 * Integer codes for settings kept by the Manager. setOption maps 12, 13 and 14 to the three
	 * manager flags and throws IllegalArgumentException for any other value, so passing 0, 1 or 2
	 * there also throws.
	 */
	static final int	REPERTOIRE_OUVERTURE			= 0;
	static final int	REPERTOIRE_SAUVEGARDE			= 1;
	static final int	REPERTOIRE_TRAVAIL				= 2;
	static final int	CHARGER_DERNIER					= 12;
	static final int	QUESTION_AVANT_CALCUL			= 13;
	static final int	SAUVER_AVANT_CALCUL				= 14;


	/**
	 * Codes of the four things the central split pane can show. changePanelGauche and
	 * changePanelDroit accept exactly these four values and throw IllegalArgumentException for
	 * anything else; DONNEES is public because other classes ask for the input panel back.
	 */
	public static final int	DONNEES				= 20;
	static final int	GRAPH2D				= 21;
	static final int	RESULTATS			= 22;
	static final int	VIERGE				= 23;

	/**
	 * Phase markers for setGlassInfo. Only GLASS_FIN is compared there, so GLASS_DEBUT, or any
	 * other int, shows the glass pane with its message.
	 */
	public static final int	GLASS_DEBUT			= Integer.MIN_VALUE;
	public static final int	GLASS_FIN			= Integer.MAX_VALUE;

	public static final Color	ULTRA_DARK_BACKGROUND_COLOR	= new Color(42, 69, 24);
	public static final Color	DARK_BACKGROUND_COLOR		= new Color(115, 189, 67);
	public static final Color	BACKGROUND_COLOR		= new Color(189, 232, 160);
	public static final Color	LIGHT_BACKGROUND_COLOR	= new Color(211, 237, 193);
	
	

	/**
	 * Components of the file popup. The button and its popup are separate: the button's mouse
	 * listener in enablesListeners shows the popup under it, and the popup listener in the
	 * constructor keeps the button selected exactly while the popup is on screen.
	 */
	private final JButton						jbFichier;
	private final JPopupMenu					jpopFichier;
	private final JMenuItem						jmiNew;
	private final JMenuItem						jmiOpen;
	private final JMenuItem						jmiOpenExample;
	private final RecentMenu					jmOpenRecent;
	private final JMenuItem						jmiRevert;
	private final JMenuItem						jmiClose;
	private final JMenuItem						jmiSave;
	private final JMenuItem						jmiSaveAs;
	private final JMenuItem						jmiPrint;
	private final JMenuItem						jmiExit;

	/**
	 * Options popup and its items. jmiModifierDonneesProjet and jmiAdvanced follow _isProjectOpen
	 * in updateMainFrame, jmiDatabase is always enabled, and jmiCleanPrintShots is never touched
	 * there.
	 */
	private final JPopupMenu					jpopOptions;
	private final JButton						jbOptions;
	private final JMenuItem						jmiModifierDonneesProjet;
	private final JMenuItem						jmiDatabase;
	private final JMenuItem						jmiAdvanced;
	private final JMenuItem						jmiCleanPrintShots;

	private final JPopupMenu					jpopHelp;
	private final JButton						jbHelp;

	/**
	 * Help submenus. Every item opens a file under the relative Help folder through
	 * openExternalFile, wired in enablesListeners; all manual items except the overview are
	 * disabled there right after being wired.
	 */
	private final JMenu							presentationMenu;
	private final JMenuItem						presentationOverviewMenuItem;
	private final JMenuItem						fondsupPresentationMenuItem;
	private final JMenuItem						tasplaqPresentationMenuItem;
	private final JMenuItem						tasseldoPresentationMenuItem;
	private final JMenuItem						semiprofPresentationMenuItem;
	private final JMenuItem						fondprofPresentationMenuItem;
	private final JMenuItem						taspiePresentationMenuItem;
	private final JMenuItem						taspieRigidInclusionPresentationMenuItem;
	private final JMenuItem						piecoefPresentationMenuItem;
	private final JMenuItem						groupiePresentationMenuItem;

	private final JMenu							manualMenu;
	private final JMenuItem						manualOverviewMenuItem;
	private final JMenuItem						fondsupManualMenuItem;
	private final JMenuItem						tasplaqManualMenuItem;
	private final JMenuItem						tasseldoManualMenuItem;
	private final JMenuItem						semiprofManualMenuItem;
	private final JMenuItem						fondprofManualMenuItem;
	private final JMenuItem						taspieManualMenuItem;
	private final JMenuItem						piecoefManualMenuItem;
	private final JMenuItem						groupieManualMenuItem;

	private final JMenu							noticeMenu;
	private final JMenuItem						fondsupNoticeMenuItem;
	private final JMenuItem						fondprofNoticeMenuItem;
	private final JMenuItem						semiprofNoticeMenuItem;
	private final JMenuItem						piecoefNoticeMenuItem;
	private final JMenuItem						groupieNoticeMenuItem;
	private final JMenuItem						taspieNoticeMenuItem;

	private final JMenuItem						jmiAbout;
	
	// gestion de l'ouverture des menus dépliants
	private long 								lastTimeBecomeInvisible;
	/**
	 * Together with lastTimeBecomeInvisible, records which popup was opened last (1 file, 3
	 * options, 4 help) and when a popup last hid. A press on a button normally hides the open
	 * popup first and then reaches the button; if it is the same menu and less than 100 ms have
	 * passed, the popup is not shown again, so a second click on an open menu's button closes it.
	 */
	private int									lastOpenedMenuIndex;

	private final JToolBar						jtbOptions;
	private final JButton						jbNew;
	private final JButton						jbOpen;
	private final JButton						jbSave;
	private final JButton						jbPrint;

	/**
	 * Its left and right slots always hold two of inputPanel, graphicalPanel, the current
	 * resultPanel or a blank JPanel; changePanelGauche and changePanelDroit are the only code here
	 * that swaps them.
	 */
	private final JSplitPane					jspSplitCentral;
	private final GraphicalPanel				graphicalPanel;
	private final InputPanel					inputPanel;
	/**
	 * Not final: setResultPanelFor replaces it after a calculation, and it falls back to a new
	 * EmptyResultPanel when the input panel comes back, a module is loaded or the project closes.
	 * isADroite compares by identity, so once this field is replaced, the panel still shown no
	 * longer counts as being on the right.
	 */
	private ResultPanel							resultPanel;
	private final ModuleBar						moduleBar;
	private final CartouchePanel				cartouchePanel;

	/**
	 * Green message box of the glass pane and its label; setGlassInfo writes the text and
	 * recentres the box vertically.
	 */
	private final JXPanel 							_jpGlass;
	private final JLabel						_jlGlassInfo;

	/**
	 * Source of the preferences used here: opening directory, recent files, language, support
	 * address and the ask/save-before-calculation flags.
	 */
	private final Manager						_manager;

	/**
	 * Set to true only at the end of setProjectAsOpened and back to false by setProjectAsClosed or
	 * by a failed deferred open. project can be non-null before this flag is true, because the
	 * open path assigns project first and then calls setProjectAsOpened, which may still veto.
	 */
	private boolean								_isProjectOpen	= false;
	/**
	 * Assigned inside the deferred part of loadModule, so right after loadModule returns it still
	 * holds the previous module.
	 */
	private Module								currentModule;
	private Project								project;

	/** Mutex utilisé pour éviter du multithreading juste vers les switchs du GraphicalPanel et InputPanel. */
	private final Object lockObject = new Object();

	/**
	 * Cleared on every module load and project close, and on request from the options menu;
	 * assigned at the very end of the constructor.
	 */
	private final PrintShotManager printShotManager;

	/**
	 * Singleton, written only by the two-argument getMainFrame; it stays null until that call has
	 * built the frame.
	 */
	private static MainFrame 			_mainFrame;
	
	

	/**
	 * .f4p is the only format written; an opened .fxp file is given the .f4p path beside it, and
	 * .f4r names the result container whose lock information sauverSous reads when a save-as
	 * target is busy.
	 */
	public static final String	FXP_EXTENSION	= ".fxp";
	public static final String	F4P_EXTENSION	= ".f4p";
	public static final String	F4R_EXTENSION	= ".f4r";
	public static final String	PDF_EXTENSION	= ".pdf";

	public static final Border	STANDARD_LINE_BORDER	= BorderFactory.createLineBorder(Color.LIGHT_GRAY);

	/**
	 * Builds the singleton on the first call and, only then, decides what to show. A file passed
	 * at launch is opened, with any throwable sent to the logger. Otherwise, if the manager asks
	 * to reload the last project and has at least one recent entry, that project is opened, else a
	 * ProjectLoader is built over the recent paths. Later calls ignore both arguments and return
	 * the existing frame; synchronized stops two concurrent first calls from building two frames.
	 */
	static synchronized MainFrame getMainFrame(final Manager manager, final File triggeredFile)
	{
		if (_mainFrame == null)
		{
			_mainFrame = new MainFrame(manager);

			if (triggeredFile == null)
			{
				if (manager.isLastProjectLoadedAtStart() && manager.nombreRecents() != 0)
				{
					// ouvrir checks that the file exists and shows an error dialog when it does
					// not, so a deleted last project is reported instead of throwing here.
					_mainFrame.ouvrir(new File(manager.getLastProjectOpen()));
				} else
				{
					new ProjectLoader(_mainFrame, convertStringArrayToFileArray(manager.getRecentsTab()));
				}
			} else
			{
				try
				{
					_mainFrame.ouvrir(triggeredFile);
				}
				catch (Throwable th)
				{
					Common.getLogger().error(th, _mainFrame);
				}
			}
		}

		return _mainFrame;
	}

	/**
	 * One File per path, in the same order; an empty array gives an empty array.
	 */
	private static File[] convertStringArrayToFileArray(final String[] strings)
	{
		final File[] rep = new File[strings.length];

		for (int i = 0; i < rep.length; ++i)
		{
			rep[i] = new File(strings[i]);
		}

		return rep;
	}

	/**
	 * Returns null until getMainFrame(Manager, File) has run; listeners and deferred tasks in this
	 * class call it only after construction.
	 */
	public static MainFrame getMainFrame()
	{
		return _mainFrame;
	}

	/**
	 * Analyseur XML sans résolution des entités externes.
	 */
	private static SAXBuilder createSAXBuilder()
	{
		// Turning off both SAX features means entity declarations that point outside the document
		// are not read during parsing. A fresh builder is made for each parse, both in ouvrir and
		// in the example-file filter.
		final SAXBuilder builder = new SAXBuilder();
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		return builder;
	}



	/**
	 * Builds every component, wires listeners and shows the frame. Order matters in places: the
	 * popup listeners name buttons created just after them, which works because they only run once
	 * a popup changes visibility; setVisible comes before the divider is placed; printShotManager
	 * is assigned last, so the clean-print-shots action that uses it cannot run during
	 * construction.
	 */
	private MainFrame(final Manager manager)
	{
		super();

        _manager = manager;

		// Starting from the current time with index 0: index 0 matches no button, so the very
		// first press on any menu button always opens its popup.
		lastTimeBecomeInvisible = System.currentTimeMillis();
		lastOpenedMenuIndex = 0;

		// Makes popups heavyweight windows, so they are drawn above any heavyweight component
		// inside the frame instead of being hidden behind it.
		JPopupMenu.setDefaultLightWeightPopupEnabled(false);

		// Toolbar buttons use 24-pixel icons; menu items use 16-pixel icons and the three menu
		// buttons half-scale icons.
		final int iconSize = 24;


		jpopFichier = new JPopupMenu();
		// Records when the popup hides, for the 100 ms test in the button's mousePressed, and
		// mirrors its visibility in the button's selected state.
		jpopFichier.addPopupMenuListener(new PopupMenuAdapter()
		{
			@Override
			public void popupMenuWillBecomeInvisible(final PopupMenuEvent e)
			{
				lastTimeBecomeInvisible = System.currentTimeMillis();
				jbFichier.setSelected(false);
			}

			@Override
			public void popupMenuWillBecomeVisible(final PopupMenuEvent e)
			{
				jbFichier.setSelected(true);
			}
		});
		// The label keys passed to GUIFactory are resource keys, not displayed text; Resource
		// turns them into the user's language.
		jbFichier = GUIFactory.createUnderButton(Images.MENU_FICHIER.getIcon(0.5f), "menu_fichier", null);
		jmiNew = GUIFactory.createMenuItem(
			jpopFichier,
			"menu_nouveau",
			Images.NOUVEAU.getIcon(16),
			KeyEvent.VK_N,
			InputEvent.CTRL_MASK);
		
		jmiOpen = GUIFactory.createMenuItem(
			jpopFichier,
			"menu_ouvrir",
			Images.OUVRIR.getIcon(16),
			KeyEvent.VK_O,
			InputEvent.CTRL_MASK);
		
		jmiOpenExample = GUIFactory.createMenuItem(
			jpopFichier,
			"menu_ouvrir_exemple",
			Images.OUVRIR.getIcon(16));

		jmOpenRecent = new RecentMenu();
		jpopFichier.add(jmOpenRecent);

		jmiRevert = GUIFactory.createMenuItem(
			jpopFichier,
			"menu_restaurer",
			null);

		jmiClose = GUIFactory.createMenuItem(
			jpopFichier,
			"menu_fermer",
			null,
			KeyEvent.VK_W,
			InputEvent.CTRL_MASK);

		jpopFichier.addSeparator();

		jmiSave = GUIFactory.createMenuItem(
			jpopFichier,
			"menu_enregistrer",
			Images.SAUVER.getIcon(16),
			KeyEvent.VK_S,
			InputEvent.CTRL_MASK);
		
		jmiSaveAs = GUIFactory.createMenuItem(
			jpopFichier,
			"menu_enregistrer_sous",
			Images.SAUVER_SOUS.getIcon(16));

		jpopFichier.addSeparator();

		jmiPrint = GUIFactory.createMenuItem(
			jpopFichier,
			"menu_imprimer",
			Images.IMPRIMER.getIcon(16),
			KeyEvent.VK_P,
			InputEvent.CTRL_MASK);
		
		// Disabled until a project is open; updateMainFrame enables it again from _isProjectOpen.
		jmiPrint.setEnabled(false);

		jpopFichier.addSeparator();

		// Alt+F4 accelerator. The key dispatcher below only fires items whose accelerator includes
		// Ctrl, so this one is left to Swing's own menu handling.
		jmiExit = GUIFactory.createMenuItem(
			jpopFichier,
			"menu_quitter",
			null,
			KeyEvent.VK_F4,
			InputEvent.ALT_MASK);

		
		jpopOptions = new JPopupMenu();
		// Same pattern as the file popup: timestamp on hide and button selection kept in step with
		// visibility.
		jpopOptions.addPopupMenuListener(new PopupMenuAdapter()
		{
			@Override
			public void popupMenuWillBecomeInvisible(final PopupMenuEvent e)
			{
				lastTimeBecomeInvisible = System.currentTimeMillis();
				jbOptions.setSelected(false);
			}

			@Override
			public void popupMenuWillBecomeVisible(final PopupMenuEvent e)
			{
				jbOptions.setSelected(true);
			}
		});
		
		jbOptions = GUIFactory.createUnderButton(Images.MENU_MODULES.getIcon(0.5f), "menu_options", null);
		
		jmiModifierDonneesProjet = GUIFactory.createMenuItem(
			jpopOptions,
			"modifier_donnees_projet");
		
		jmiDatabase = GUIFactory.createMenuItem(
			jpopOptions,
			"base_de_donnees");

		jpopOptions.addSeparator();

		jmiAdvanced = GUIFactory.createMenuItem(
			jpopOptions,
			"menu_options_av");
		
		jpopOptions.addSeparator();
		
		// Built directly rather than through GUIFactory, with no accelerator, so the Ctrl key
		// dispatcher never fires it.
		jmiCleanPrintShots = new JMenuItem(Resource.getLabel("supprimer_cliches"));
		
		jmiCleanPrintShots.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent evt)
			{
				final String[] buttons = { Resource.getLabel("supprimer_bouton"), Resource.getLabel("annuler_bouton") };
				
				// showOptionDialog returns the index of the chosen button, so 0 means the delete
				// button; closing the dialog gives -1 and cancel gives 1, both leaving the shots
				// alone. When clear() returns false there was nothing to free, and a history line
				// says so.
				if (JOptionPane.showOptionDialog(
						MainFrame.this,
						Resource.getLabel("supprimer_cliches_question"),
						Resource.getLabel("supprimer_cliches"),
						JOptionPane.YES_NO_OPTION,
						JOptionPane.QUESTION_MESSAGE,
						null,
						buttons,
						buttons[0]) == 0)
				{
					if (!printShotManager.clear())
					{
						getMainFrame().getCartouchePanel().addHistoryLine(Resource.getLabel("rien_a_liberer"));
					}
				}
			}
		});
		
		jpopOptions.add(jmiCleanPrintShots);
		
		
		jpopHelp = new JPopupMenu();
		// Same hide timestamp and button selection handling as the two other popups.
		jpopHelp.addPopupMenuListener(new PopupMenuAdapter()
		{
			@Override
			public void popupMenuWillBecomeInvisible(final PopupMenuEvent e)
			{
				lastTimeBecomeInvisible = System.currentTimeMillis();
				jbHelp.setSelected(false);
			}

			@Override
			public void popupMenuWillBecomeVisible(final PopupMenuEvent e)
			{
				jbHelp.setSelected(true);
			}
		});
		jbHelp = GUIFactory.createUnderButton(Images.MENU_AIDE.getIcon(0.5f), "menu_aide", null);



	    // Submenus are added in this order, so the help popup lists the manual, then technical
	    // presentations, then technical notices, then the about item.
	    manualMenu = GUIFactory.createMenu(jpopHelp, "guide_utilisation");
			manualOverviewMenuItem = GUIFactory.createMenuItem(manualMenu, "manual_tour_horizon");
			fondsupManualMenuItem = GUIFactory.createMenuItem(manualMenu, "presentation_fondsup");
			tasplaqManualMenuItem = GUIFactory.createMenuItem(manualMenu, "presentation_tasplaq");
			tasseldoManualMenuItem = GUIFactory.createMenuItem(manualMenu, "presentation_tasseldo");
			semiprofManualMenuItem = GUIFactory.createMenuItem(manualMenu, "presentation_semiprof");
			fondprofManualMenuItem = GUIFactory.createMenuItem(manualMenu, "presentation_fondprof");
			taspieManualMenuItem = GUIFactory.createMenuItem(manualMenu, "presentation_taspie");
			piecoefManualMenuItem = GUIFactory.createMenuItem(manualMenu, "presentation_piecoef");
			groupieManualMenuItem = GUIFactory.createMenuItem(manualMenu, "presentation_groupie");

		presentationMenu = GUIFactory.createMenu(jpopHelp, "presentations_techniques");
			presentationOverviewMenuItem = GUIFactory.createMenuItem(presentationMenu, "presentation_tour_horizon");
			fondsupPresentationMenuItem = GUIFactory.createMenuItem(presentationMenu, "presentation_fondsup");
			tasplaqPresentationMenuItem = GUIFactory.createMenuItem(presentationMenu, "presentation_tasplaq");
			tasseldoPresentationMenuItem = GUIFactory.createMenuItem(presentationMenu, "presentation_tasseldo");
			semiprofPresentationMenuItem = GUIFactory.createMenuItem(presentationMenu, "presentation_semiprof");
			fondprofPresentationMenuItem = GUIFactory.createMenuItem(presentationMenu, "presentation_fondprof");
			taspiePresentationMenuItem = GUIFactory.createMenuItem(presentationMenu, "presentation_taspie");
			taspieRigidInclusionPresentationMenuItem = GUIFactory.createMenuItem(presentationMenu, "presentation_taspie_inclusion_ridgide");
			piecoefPresentationMenuItem = GUIFactory.createMenuItem(presentationMenu, "presentation_piecoef");
			groupiePresentationMenuItem = GUIFactory.createMenuItem(presentationMenu, "presentation_groupie");

		noticeMenu = GUIFactory.createMenu(jpopHelp, "notices_techniques");
			fondsupNoticeMenuItem = GUIFactory.createMenuItem(noticeMenu, "presentation_fondsup");
			semiprofNoticeMenuItem = GUIFactory.createMenuItem(noticeMenu, "presentation_semiprof");
			fondprofNoticeMenuItem = GUIFactory.createMenuItem(noticeMenu, "presentation_fondprof");
			piecoefNoticeMenuItem = GUIFactory.createMenuItem(noticeMenu, "presentation_piecoef");
			groupieNoticeMenuItem = GUIFactory.createMenuItem(noticeMenu, "presentation_groupie");
			taspieNoticeMenuItem = GUIFactory.createMenuItem(noticeMenu, "presentation_taspie");

		jmiAbout = GUIFactory.createMenuItem(
			jpopHelp,
			"menu_a_propos");
		
		// The contact button is a local: it is not enabled or disabled later and needs no field.
		final JButton contactButton = GUIFactory.createUnderButton(Images.BETA_MAIL.getIcon(0.5f), "mail_support", "mail_support_tip");
		contactButton.addActionListener(e ->
		{
			try
			{
				// Opens the desktop mail client on the manager's mailto address with a query
				// string appended: the subject carries the version, and the subject suffix and
				// body are picked by whether the manager's language is "FR". The text is already
				// percent-encoded because URI parsing rejects raw spaces. IOException and
				// URISyntaxException are only printed to standard error.
				Desktop.getDesktop().mail(new URI(manager.getSupportMailtoURI() + "?subject=FoXta%20v" + FOXTA_VERSION + (MainFrame.getMainFrame().getManager().getLangue().equals("FR") ? "%20support%20technique&body=%28N%27oubliez%20pas%20de%20joindre%20votre%20projet%20%C3%A0%20cet%20email%29" : "%20technical%20support&body=%28don%27t%20forget%20to%20join%20your%20project%20file%29")));
			}
			catch (IOException | URISyntaxException e1)
			{
				e1.printStackTrace();
			}
		});

		// Not floatable, and a line-axis BoxLayout lays the buttons out left to right at their
		// preferred sizes.
		jtbOptions = new JToolBar();
		jtbOptions.setFloatable(false);
		jtbOptions.setLayout(new BoxLayout(jtbOptions, BoxLayout.LINE_AXIS));

		jtbOptions.add(jbFichier);
		jtbOptions.add(jbOptions);
		jtbOptions.add(jbHelp);
		jtbOptions.add(contactButton);
		jtbOptions.addSeparator();

		// The factory adds each button to jtbOptions itself, so no add call follows; the listeners
		// are wired in enablesListeners.
		jbNew = GUIFactory.createButton(
			jtbOptions,
			null,
			Images.NOUVEAU.getIcon(iconSize),
			"tip_btn_nouveau",
			null);
		jbOpen = GUIFactory.createButton(
			jtbOptions,
			null,
			Images.OUVRIR.getIcon(iconSize),
			"tip_btn_ouvrir",
			null);
		jbSave = GUIFactory.createButton(
			jtbOptions,
			null,
			Images.SAUVER.getIcon(iconSize),
			"tip_btn_sauver",
			null);
		jbPrint = GUIFactory.createButton(
			jtbOptions,
			null,
			Images.IMPRIMER.getIcon(iconSize),
			"tip_btn_imprimer",
			null);


		// Fixed 100-pixel gap after the shortcut buttons.
		jtbOptions.add(Box.createHorizontalStrut(100));
		// Message label of the glass pane, centred both ways inside the green box.
		_jlGlassInfo = new JXLabel("");
		_jlGlassInfo.setFont(new Font("Arial", Font.BOLD | Font.ITALIC, 13));
		_jlGlassInfo.setBackground(GUIConstants.TRANSPARENT);
		_jlGlassInfo.setHorizontalAlignment(SwingConstants.CENTER);
		_jlGlassInfo.setVerticalAlignment(SwingConstants.CENTER);
		
	    _jpGlass = new JXPanel();
	    // setInheritAlpha(false) makes the message box ignore the 0.5 alpha of the enclosing
	    // panel, so the box stays opaque while the rest of the glass pane only dims the window.
	    _jpGlass.setInheritAlpha(false); 
	    _jpGlass.setBackgroundPainter(new MattePainter(new Color(118, 192, 67)));
		_jpGlass.setPreferredSize(new Dimension(350, 120));
	    _jpGlass.setSize(300, 100); 
	    _jpGlass.setBackground(Color.WHITE);
        _jpGlass.setLayout(new BorderLayout());
        _jpGlass.add(_jlGlassInfo, BorderLayout.CENTER);

        // Dark FlowLayout panel that fills the glass pane; setGlassInfo changes its vertical gap
        // to push the green box down to mid-height.
        JPanel jp = new JPanel(new FlowLayout());
        jp.setBackground(new Color(30, 30, 30));
        jp.add(_jpGlass);
        
        JXPanel xpanel = new JXPanel();
        xpanel.setAlpha(0.5f);
        xpanel.setOpaque(false);
        xpanel.setLayout(new BorderLayout());
        xpanel.add(jp, BorderLayout.CENTER);
        
        // The half-transparent panel becomes the glass pane; it is shown and hidden only through
        // setGlassInfo.
        setGlassPane(xpanel);	        
        ((JComponent)getGlassPane()).setOpaque(false);

		final JPanel centerPanel = new JPanel();
		graphicalPanel = new GraphicalPanel();
		inputPanel = new InputPanel();
		resultPanel = new EmptyResultPanel();
		moduleBar = new ModuleBar();

		// Starts with the graphical panel on the left and the input panel on the right; later
		// swaps keep the input panel and result panel on opposite sides.
		jspSplitCentral = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, graphicalPanel, inputPanel);
		jspSplitCentral.setDoubleBuffered(true);
		jspSplitCentral.setOneTouchExpandable(true);
		// Resize weight 0.5 shares any extra width equally between both sides; the 14-pixel
		// divider leaves room for the one-touch arrows.
		jspSplitCentral.setResizeWeight(0.5);
		jspSplitCentral.setDividerSize(14);
		centerPanel.setBorder(BorderFactory.createLoweredBevelBorder());
		
		centerPanel.setLayout(new BorderLayout());
		centerPanel.add(jspSplitCentral, BorderLayout.CENTER);
		// The detailed module bar sits east of the split pane and the reduced bar east of the
		// toolbar row; switchBar chooses which of the two is shown.
		centerPanel.add(moduleBar.BARRE_DETAILLEE, BorderLayout.EAST);
		moduleBar.switchBar();
		getContentPane().add(centerPanel, BorderLayout.CENTER);

		final JPanel p = new JPanel(new BorderLayout());
		p.add(jtbOptions, BorderLayout.CENTER);
		p.add(moduleBar.BARRE_REDUITE, BorderLayout.EAST);
		final JPanel topPanel = new JPanel(new VerticalLayout());
		topPanel.add(p);
		getContentPane().add(topPanel, BorderLayout.NORTH);
		// The history panel gets the manager's language at construction.
		cartouchePanel = new CartouchePanel(manager.getLangue());
		getContentPane().add(cartouchePanel, BorderLayout.SOUTH);

		setTitle(Resource.getLabel("titre_general") + " v" + FOXTA_VERSION);
		setIconImage(Images.FOXTA.getIcon(32).getImage());

		// Centres the window on the default screen, shifted by its insets. Example: a 1920x1080
		// screen and a 1280x768 window give x = 320 + left inset and y = 156 + top inset.
		final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		final Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(
			GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration());
		
		setSize(1280, 768);

		final int x = (screenSize.width - this.getSize().width) / 2 + insets.left;
		final int y = (screenSize.height - this.getSize().height) / 2 + insets.top;
		setLocation(x, y);

		// Lower bound for the user's resizing, just under the starting 1280x768.
		this.setMinimumSize(new Dimension(1200, 700));

		// Closing does nothing by itself; the window listener calls quitter, which can stop the
		// exit when the user cancels the save question.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

		// Lets files dropped anywhere on the frame go to dropFiles.
		setDropTarget(new FoxtaProjectDropTarget());
		
		enablesListeners();

		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(final WindowEvent evt)
			{
				quitter();
			}
		});

		// With no project yet, this disables save, revert, close, save-as, print, project data and
		// advanced options; only the database item stays on.
		updateMainFrame();

		// The computed size and location still matter: they are the bounds used when the user
		// leaves the maximized state.
		setExtendedState(JFrame.MAXIMIZED_BOTH);
		
		// Application-wide key hook, registered once. Returning true consumes the key; returning
		// false lets normal dispatch go on.
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(new KeyEventDispatcher()
		{
			@Override
			public boolean dispatchKeyEvent(final KeyEvent keyEvent)
			{
				// Only key presses are handled; releases and typed characters pass through
				// untouched.
				if (keyEvent.getID() != KeyEvent.KEY_PRESSED)
				{
					return false;
				} else if (KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow() != MainFrame.this)
				{
					// Keys pressed while another window, such as a dialog, is active are left to
					// that window.
					return false;
				} else
				{
					// Ctrl+Alt+Shift+E sends an EasterEggException to the error logger; control
					// then goes on to the Ctrl checks below.
					if (keyEvent.isControlDown() && keyEvent.isAltDown() && keyEvent.isShiftDown() && keyEvent.getKeyCode() == KeyEvent.VK_E)
					{
						Common.getLogger().error(new EasterEggException(), MainFrame.this);
					}
					if (keyEvent.isControlDown())
					{
						// Ctrl+Q runs the calculation when a project is open and is consumed even
						// when none is. If calculateAction throws, the catch falls through to the
						// menu accelerator search below.
						if (keyEvent.getKeyCode() == KeyEvent.VK_Q)
						{
							try
							{
								if (project != null)
									inputPanel.calculateAction();
								return true;
							}
							catch (final Exception ee)
							{
								// on poursuit avec les raccourcis des menus
							}
						}
						else if (keyEvent.getKeyCode() == KeyEvent.VK_R)
						{
							try
							{
								if (project != null)
									inputPanel.programmaticallyShowResults();
								return true;
							}
							catch (final Exception ee)
							{
								// on poursuit avec les raccourcis des menus
							}
						}
						// Menu accelerators do not fire through the popups on their own, since the
						// popups are not in a menu bar; this loop fires them instead.
						final JPopupMenu[] menus = {
							jpopFichier,
							jpopOptions,
							jpopHelp };
						for (final JPopupMenu menu : menus)
						{
							// getSubElements returns only the popup's direct children, so items
							// inside submenus, such as the recent files or the help documents, are
							// never matched here.
							for (final MenuElement element : menu.getSubElements())
							{
								if (element instanceof JMenuItem)
								{
									final JMenuItem menuItem = (JMenuItem) element;
									final KeyStroke keyStroke = menuItem.getAccelerator();
									if (keyStroke != null)
	                                {
	                                    // Only the Ctrl bit and the key code are compared.
	                                    // Example: a key press of Ctrl+S matches jmiSave, whose
	                                    // accelerator is VK_S with CTRL_MASK.
	                                    if ((keyStroke.getModifiers() & InputEvent.CTRL_MASK) == InputEvent.CTRL_MASK &&
	                                            keyStroke.getKeyCode() == keyEvent.getKeyCode())
	                                    {
	                                        // A disabled item does not fire and the search goes
	                                        // on; if nothing fires, false lets Swing process the
	                                        // key.
	                                        if (menuItem.isEnabled())
	                                        {
	                                            menuItem.doClick();
	                                            return true;
	                                        }
	                                    }
	                                }
								}
							}
						}
					}
					return false;
				}
			}
		});

		// Each module's getModule is called once here, before the frame is shown.
		Tasseldo.getModule();
		Semiprof.getModule();
		Taspie.getModule();
		Groupie.getModule();
		Piecoef.getModule();
		Tasplaq.getModule();
		Fondsup.getModule();
		Fondprof.getModule();

		// The frame is shown before the divider is placed, because a proportional divider location
		// only takes effect once the split pane has a size on screen.
		setVisible(true);
		jspSplitCentral.setDividerLocation(0.5);
		jspSplitCentral.setContinuousLayout(true);

		// After any error reported through Common, the glass pane is hidden so the window is
		// usable again; any throwable from that is swallowed so the error handling does not fail a
		// second time.
		Common.addTaskAfterError(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					setGlassInfo(null, GLASS_FIN);
				}
				catch (final Throwable th)
				{
				}
			}
		});
		// Emergency task: saves the open project, if any, and ignores an IOException.
		Common.setEmergencyTask(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					if (project != null)
						project.save();
				}
				catch (IOException e)
				{
					// erreur ignorée
				}
			}
		});

		// Background thread that loops forever, asking for a garbage collection and then sleeping
		// 30*1024+3 = 30723 ms; only an interrupt during the sleep ends it.
		new LoggedThread(null, "garbageCleaner")
		{
			@Override
			public void run2()
			{
				try
				{
					while (true)
					{
						System.gc(); // does not always trigger the garbage collector (may ignore this call)
						sleep(30 * 1024 + 3);
					}
				}
				catch (final InterruptedException ie)
				{
					return;
				}
			}
		}.start();

		// Assigned last; the clean-print-shots action and loadModule use it only after
		// construction.
		printShotManager = new PrintShotManager();
	
		// First line of the history panel, then an info line in the log.
		cartouchePanel.addHistoryLine(Resource.getLabel("lancement_de_foxta") + " v" + FOXTA_VERSION);
		Common.getLogger().info("MainFrame constructed");
	} // -----------------------------------------------------------------------------------------------------



	/**
	 * True between a setGlassInfo call with any phase other than GLASS_FIN and the next call with
	 * GLASS_FIN.
	 */
	public boolean isGlassPaneVisible()
	{
		return getGlassPane().isVisible();
	} // -----------------------------------------------------------------------------------------------------
	

	
	public PrintShotManager getPrintShotManager()
	{
		return printShotManager;
	}
	
		
		
	public CartouchePanel getCartouchePanel()
	{
		return cartouchePanel;
	} // -----------------------------------------------------------------------------------------------------



	/**
	 * Title layers: the general title and version; then, when a project is open, its absolute path
	 * with "*" when modified and not an example; then, with a module, its name and additional
	 * name, plus the demonstration label when there is no good version type or the module's
	 * license does not cover it. Example: a modified project with a licensed module gives "title
	 * vX - /dir/p.f4p* - NameSuffix".
	 */
	public void updateTitle()
	{
		String title;
		if (project == null)
		{
			title = Resource.getLabel("titre_general") + " v" + FOXTA_VERSION;
		} else
		{
			if (currentModule == null)
			{
				title = Resource.getLabel("titre_general") + " v" + FOXTA_VERSION + " - "
						+ project.getFile().getAbsolutePath() + ((project == null) || !project.isModified() || project.isExampleFile() ? "" : "*");
			} else
			{
				if (Launcher.getLastGoodVersionType() != null && currentModule.isLicenseValidFor(Launcher.getLastGoodVersionType()))
				{
					title = Resource.getLabel("titre_general") + " v" + FOXTA_VERSION + " - "
							+ project.getFile().getAbsolutePath() + ((project == null) || !project.isModified() || project.isExampleFile() ? "" : "*")
							+ " - " + currentModule.getName() + currentModule.getAdditionalName();
				} else
				{
					title = Resource.getLabel("titre_general") + " v" + FOXTA_VERSION + " - "
							+ project.getFile().getAbsolutePath() + ((project == null) || !project.isModified() || project.isExampleFile() ? "" : "*")
							+ " - " + currentModule.getName() + currentModule.getAdditionalName() + " (" + Resource.getLabel("demonstration") + ")";
				}
			}
		}
		setTitle(title);
	} // -----------------------------------------------------------------------------------------------------



	public InputPanel getInputPanel()
	{
		return inputPanel;
	} // -----------------------------------------------------------------------------------------------------



	/**
	 * When no real result panel is shown, ensureResultsAreVisible may build one from existing
	 * result files; if it reports nothing newly shown, an empty array is returned. A real result
	 * panel is asked directly.
	 */
	public BufferedImage[] getResultImages(final ResultType resultType)
	{
		if (resultPanel == null || resultPanel instanceof EmptyResultPanel)
		{
			if (ensureResultsAreVisible())
			{
				return resultPanel.getResultImages(resultType);
			} else
			{
				return new BufferedImage[0];
			}
		} else
		{
			return resultPanel.getResultImages(resultType);
		}
	}


	/**
	 * @return true si les résultats viennent d'être affichés, sinon false.
	 */
	public boolean ensureResultsAreVisible()
	{
		// Three cases. An empty result panel with result files on disk gets results built through
		// the input panel. A real result panel not on the right is moved there. Otherwise nothing
		// changes and false is returned. Callers such as imprimer use true to know they should go
		// back to data input afterwards.
		if (resultPanel instanceof EmptyResultPanel && inputPanel.getCurrentVariant().getResultManager().resultFilesExist())
		{
			inputPanel.programmaticallyShowResults();
			this.setVisible(true);
			return true;
		}
		else if (!isADroite(resultPanel))
		{
			changePanelDroit(RESULTATS);
			return true;
		}
		else
			return false;
	}

	public DirectTableModel getResultTableModel(final Object id)
	{
		// Same decision as getResultImages but stricter: with an empty panel and no result files,
		// or a null panel, the answer is null rather than a fallback model.
		if (resultPanel == null || resultPanel instanceof EmptyResultPanel)
		{
			if (resultPanel instanceof EmptyResultPanel && inputPanel.getCurrentVariant().getResultManager().resultFilesExist())
			{
				inputPanel.programmaticallyShowResults();
				this.setVisible(true);
				return resultPanel.getResultTableModel(id);
			}
			else
				return null;
		} else
		{
			return resultPanel.getResultTableModel(id);
		}
	} // -----------------------------------------------------------------------------------------------------

	/**
	 * True while any of the three popups is shown; used so that hovering over another menu button
	 * switches menus, as in a menu bar.
	 */
	private boolean isPopupMenuOpened()
	{
		return jpopFichier.isVisible() || jpopHelp.isVisible() || jpopOptions.isVisible();
	}


	/**
	 * Wires the menu buttons, menu items, toolbar buttons and help documents to their actions;
	 * called once by the constructor.
	 */
	private void enablesListeners()
	{
		jbFichier.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(final MouseEvent e)
			{
				// Opens unless this is the menu that hid less than 100 ms ago: that press already
				// closed it, so showing it again would undo the user's click.
				if (lastOpenedMenuIndex != 1 || System.currentTimeMillis() - lastTimeBecomeInvisible > 100)
				{
					lastOpenedMenuIndex = 1;
					jpopFichier.show(jbFichier, 0, jbFichier.getHeight());
				} 		
			}						
			
			@Override
			public void mouseEntered(final MouseEvent e) 
			{
				// While some other popup is open, merely entering this button switches to this
				// menu without a click.
				if(isPopupMenuOpened() && !jpopFichier.isVisible())
				{
					lastOpenedMenuIndex = 1;
					jpopFichier.show(jbFichier, 0, jbFichier.getHeight());
				}
			}
		});
		jbOptions.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(final MouseEvent e)
			{
				if (lastOpenedMenuIndex != 3 || System.currentTimeMillis() - lastTimeBecomeInvisible > 100)
				{
					lastOpenedMenuIndex = 3;
					jpopOptions.show(jbOptions, 0, jbOptions.getHeight());
				} 		
			}						
			@Override
			public void mouseEntered(final MouseEvent e)
			{
				if(isPopupMenuOpened() && !jpopOptions.isVisible())
				{
					lastOpenedMenuIndex = 3;
					jpopOptions.show(jbOptions, 0, jbOptions.getHeight());
				}

			}
			
		});
		jbHelp.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(final MouseEvent e)
			{
				if (lastOpenedMenuIndex != 4 || System.currentTimeMillis() - lastTimeBecomeInvisible > 100)
				{
					lastOpenedMenuIndex = 4;
					jpopHelp.show(jbHelp, 0, jbHelp.getHeight());
				} 		
			}						
			
			@Override
			public void mouseEntered(final MouseEvent e)
			{
				if(isPopupMenuOpened() && !jpopHelp.isVisible())
				{
					lastOpenedMenuIndex = 4;
					jpopHelp.show(jbHelp, 0, jbHelp.getHeight());
				}

			}

				
		});
		// One listener shared by the menu item and the toolbar button, so both always do the same
		// thing; the same is done below for open, save and print.
		final ActionListener nouveauAL = new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent evt)
			{
				nouveau();
			}
		};
		jmiNew.addActionListener(nouveauAL);
		jbNew.addActionListener(nouveauAL);
		final ActionListener ouvrirAL = new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent evt)
			{
				choisirFichierOuvrir();
			}
		};
		jmiOpen.addActionListener(ouvrirAL);
		jbOpen.addActionListener(ouvrirAL);
		jmiOpenExample.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent evt)
			{
				ouvrirExemple();
			}
		});
		jmiRevert.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent evt)
			{
				// VetoException means the user declined restoring, so nothing more happens.
				try
				{
					revert();
				}
				catch (final VetoException ve)
				{
				} // c'est l'utilisateur qui a dit non
			}
		});
		jmiClose.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent evt)
			{
				// fermer vetoes when the user cancels or when the save it attempts fails; either
				// way the project stays open.
				try
				{
					fermer();
				}
				catch (final VetoException ve)
				{
				} // c'est l'utilisateur qui a dit non ou la sauvegarde a échoué
			}
		});
		final ActionListener sauverAL = new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent evt)
			{
				// Menu and toolbar saves always show the glass pane; only the save before a
				// calculation skips it.
				sauver(true);
			}
		};
		jmiSave.addActionListener(sauverAL);
		jbSave.addActionListener(sauverAL);
		jmiSaveAs.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent evt)
			{
				sauverSous();
			}
		});
		final ActionListener imprimerAL = new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent evt)
			{
				imprimer();
			}
		};
		jmiPrint.addActionListener(imprimerAL);
		jbPrint.addActionListener(imprimerAL);
		jmiExit.addActionListener(evt -> quitter());
		
		
		jmiAdvanced.addActionListener(evt -> optionsAvancees());
		jmiModifierDonneesProjet.addActionListener(evt -> modifyProjectData());
		jmiDatabase.addActionListener(evt -> openDatabase());

		// Paths are relative, so they resolve against the process working directory; a missing
		// file surfaces as an IOException dialog in openExternalFile.
		manualOverviewMenuItem.addActionListener(evt -> openExternalFile("Help/foxtav4_partie_b_guide_utilisation_interface_out.html"));
		fondsupManualMenuItem.addActionListener(evt -> openExternalFile("Help/fondsup.html"));
		tasplaqManualMenuItem.addActionListener(evt -> openExternalFile("Help/tasplaq.html"));
		tasseldoManualMenuItem.addActionListener(evt -> openExternalFile("Help/tasseldo.html"));
		semiprofManualMenuItem.addActionListener(evt -> openExternalFile("Help/semiprof.html"));
		fondprofManualMenuItem.addActionListener(evt -> openExternalFile("Help/fondprof.html"));
		taspieManualMenuItem.addActionListener(evt -> openExternalFile("Help/taspie.html"));
		piecoefManualMenuItem.addActionListener(evt -> openExternalFile("Help/piecoef.html"));
		groupieManualMenuItem.addActionListener(evt -> openExternalFile("Help/groupie.html"));
		// Wired but disabled, so these manual entries are shown greyed out; only the overview
		// manual can be opened.
		fondsupManualMenuItem.setEnabled(false);
		tasplaqManualMenuItem.setEnabled(false);
		tasseldoManualMenuItem.setEnabled(false);
		semiprofManualMenuItem.setEnabled(false);
		fondprofManualMenuItem.setEnabled(false);
		taspieManualMenuItem.setEnabled(false);
		piecoefManualMenuItem.setEnabled(false);
		groupieManualMenuItem.setEnabled(false);

		// Technical presentations, one PDF per module, plus one extra document for rigid
		// inclusions in the pile module.
		presentationOverviewMenuItem.addActionListener(evt -> openExternalFile("Help/Tour_d_horizon.pdf"));
		fondsupPresentationMenuItem.addActionListener(evt -> openExternalFile("Help/Fondsup_presentation_technique.pdf"));
		tasplaqPresentationMenuItem.addActionListener(evt -> openExternalFile("Help/Tasplaq_presentation_technique.pdf"));
		tasseldoPresentationMenuItem.addActionListener(evt -> openExternalFile("Help/Tasseldo_presentation_technique.pdf"));
		semiprofPresentationMenuItem.addActionListener(evt -> openExternalFile("Help/SemiProf_presentation_technique.pdf"));
		fondprofPresentationMenuItem.addActionListener(evt -> openExternalFile("Help/FondProf_presentation_technique.pdf"));
		taspiePresentationMenuItem.addActionListener(evt -> openExternalFile("Help/Taspie_plus_presentation_technique.pdf"));
		taspieRigidInclusionPresentationMenuItem.addActionListener(evt -> openExternalFile("Help/Taspie_plus_inclusions_rigides.pdf"));
		piecoefPresentationMenuItem.addActionListener(evt -> openExternalFile("Help/Piecoef_plus_presentation_technique.pdf"));
		groupiePresentationMenuItem.addActionListener(evt -> openExternalFile("Help/Groupie_plus_presentation_technique.pdf"));
		
		fondsupNoticeMenuItem.addActionListener(evt -> openExternalFile("Help/Fondsup_notice_technique.pdf"));
		fondprofNoticeMenuItem.addActionListener(evt -> openExternalFile("Help/FondProf_notice_technique.pdf"));
		semiprofNoticeMenuItem.addActionListener(evt -> openExternalFile("Help/SemiProf_notice_technique.pdf"));
		piecoefNoticeMenuItem.addActionListener(evt -> openExternalFile("Help/Piecoef_plus_notice_technique.pdf"));
		groupieNoticeMenuItem.addActionListener(evt -> openExternalFile("Help/Groupie_plus_notice_technique.pdf"));
		taspieNoticeMenuItem.addActionListener(evt -> openExternalFile("Help/Taspie_plus_notice_technique.pdf"));

		jmiAbout.addActionListener(evt -> aPropos());
	}


	/**
	 * Recomputes all menu and button enabling from project and _isProjectOpen. Save needs a
	 * modified project that is not an example; revert needs only a modified project, examples
	 * included; the database item is always on. Call it after anything that changes the modified
	 * state.
	 */
	public void updateMainFrame()
	{
		jbSave.setEnabled(project == null ? false : project.isModified() && !project.isExampleFile());
		jbPrint.setEnabled(_isProjectOpen);

		jmiRevert.setEnabled(project == null ? false : project.isModified());
		jmiClose.setEnabled(_isProjectOpen);
		jmiSave.setEnabled(project == null ? false : project.isModified() && !project.isExampleFile());
		jmiSaveAs.setEnabled(_isProjectOpen);

		jmiPrint.setEnabled(_isProjectOpen);

		jmiModifierDonneesProjet.setEnabled(_isProjectOpen);

		jmiDatabase.setEnabled(true);
		jmiAdvanced.setEnabled(_isProjectOpen);		
	} // -----------------------------------------------------------------------------------------------------


	public void loadModule(final Module m)
	{
		synchronized (lockObject)
		{
			// Remembers whether the user-edit flag was already off; only when it was on does this
			// method turn it off for the synchronous part and back on at the end, so nested
			// callers keep their own setting.
			boolean setBackBooleanState = false;

			if (!AbstractModifiable.isUserCurrentlyTheKing())
				setBackBooleanState = true;

			if (!setBackBooleanState)
				AbstractModifiable.setUserCurrentlyTheKing(false);
			try
			{
				// The input panel may have no data panel yet, for example on the first load, so
				// any exception from clearing selections is ignored.
				inputPanel.getCurrentDataPanel().clearSelections();
			}
			catch (Exception e)
			{ /* rien */
			}

			printShotManager.clear();
			
			updateTitle();
			
			// The graphical panel is cleaned only when a module was already loaded; on the first
			// load there is nothing to clear.
			if (currentModule != null)
			{
				graphicalPanel.clean();
			}
	
			
			
			cartouchePanel.addHistoryLine(Resource.getLabel("ouverture_module", new String[] { "%m", m.getName() }));
	
	
			// Shows the loading message before queueing the work, so the glass pane is painted
			// before the module is built.
			setGlassInfo(Resource.getLabel("chargement_de") + " " + m.getName() + "...", GLASS_DEBUT);
			
			// Différé pour que le glass pane soit affiché avant le traitement.
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						// The deferred part does the real switch, in order: current module, module
						// bar, input panel, project module list, panel placement, an empty result
						// panel, glass pane hidden, project's current module, temporary graphics
						// cleared, full redraw and module bar refresh. Any throwable goes to the
						// logger with the frame as parent.
						currentModule = m;
		
						moduleBar.setSelected(currentModule);
		
						inputPanel.loadModule(currentModule);
						inputPanel.updateAll();
		
						project.addModule(currentModule);
		
						// The input panel is placed opposite the graphical panel: on the right
						// when the graphics are on the left, otherwise on the left.
						if (getMainFrame().isAGauche(graphicalPanel))
						{
							getMainFrame().changePanelDroit(DONNEES);
						}
						else
						{
							getMainFrame().changePanelGauche(DONNEES);
						}
		
						// Any results of the previous module are dropped; changePanel with DONNEES
						// already resets this field, but only when the input panel actually moved.
						resultPanel = new EmptyResultPanel();
		
						Common.getLogger().info("Le module " + currentModule.getClass().getSimpleName() + " a été activé");
	
						setGlassInfo(null, GLASS_FIN);
	
						// Recorded in the project, so a saved project reopens on this module
						// through setProjectAsOpened.
						project.setCurrentModule(currentModule);
						getMainFrame().getGraphicalPanel().clearTemporaryObjects();
						updateGraphics();
						moduleBar.update(project.getModules());
					}
					catch (Throwable th)
					{
						Common.getLogger().error(th, MainFrame.this);
					}
				}
			});

			if (!setBackBooleanState)
				AbstractModifiable.setUserCurrentlyTheKing(true);
		}
	} // -----------------------------------------------------------------------------------------------------

	public Module getCurrentModule()
	{
		return currentModule;
	} // -----------------------------------------------------------------------------------------------------

	public GraphicalPanel getGraphicalPanel()
	{
		return graphicalPanel;
	} // -----------------------------------------------------------------------------------------------------

	public void setEmptyResultPanel()
	{
		this.resultPanel = new EmptyResultPanel();
	}
	
	public ResultPanel getResultPanel()
	{
		return resultPanel;
	} // -----------------------------------------------------------------------------------------------------

	/**
	 * Picks the result panel from which decoders produced results, testing in this fixed order and
	 * stopping at the first match: no decoder at all gives an interaction diagram panel. Each
	 * branch casts the variant to the matching variant type. An unknown decoder set logs an error
	 * and keeps the previous result panel, which is then still what selectResultPanel shows.
	 */
	public void setResultPanelFor(final Variant<?> variant, final DecoderSet presentResults, final boolean selectResultPanel)
	{
		if (presentResults.isEmpty())
		{
			resultPanel = new InteractionDiagramResultPanel<>(variant);			
		}
		else if (presentResults.contains(FondSupRes01Decoder.class))
		{
			resultPanel = new FondsupResultPanel((FondsupVariant)variant, presentResults);			
		}
		else if (presentResults.contains(A01Decoder.class) || presentResults.contains(TasseldoTASSDecoder.class))
		{
			resultPanel = new TasseldoResultPanel((TasseldoVariant)variant, presentResults);
		}
		else if (presentResults.contains(GroupieSCIDecoder.class))
		{
			resultPanel = new GroupieResultPanel((GroupieVariant)variant, presentResults);
		}
		else if (presentResults.contains(GP01Decoder.class))
		{
			resultPanel = new GroupiePlusResultPanel((GroupieVariant)variant, presentResults);
		}
		else if (presentResults.contains(RES01Decoder.class))
		{
			resultPanel = new TasplaqResultPanel((TasplaqVariant)variant, presentResults);
		}
		else if (presentResults.contains(TasdisqSCIDecoder.class))
		{
			resultPanel = new TasdisqResultPanel((TasplaqVariant)variant, presentResults);
		}
		else if (presentResults.contains(TasplanSCIDecoder.class))
		{
			resultPanel = new TasplanResultPanel((TasplaqVariant)variant, presentResults);
		}
		else if (presentResults.contains(PiecoefSCIDecoder.class))
		{
			resultPanel = new PiecoefResultPanel((PiecoefVariant)variant, presentResults);
		}
		else if (presentResults.contains(FondprofSCIDecoder.class))
		{
			resultPanel = new FondprofResultPanel((FondprofVariant)variant, presentResults);
		}
		else if (presentResults.contains(B01Decoder.class) || presentResults.contains(B05Decoder.class) || presentResults.contains(B06Decoder.class) || presentResults.contains(TaspieRes02Decoder.class))
		{
			resultPanel = new TaspieResultPanel((TaspieVariant)variant, presentResults);
		}
		else if (presentResults.contains(SemiprofRES01Decoder.class))
		{
			resultPanel = new SemiprofResultPanel((SemiprofVariant)variant, presentResults);
		}
		else
		{
			Common.getLogger().error(new IllegalStateException("<MainFrame> Décodeur inconnu."), this);
		}


		// When asked, the new panel is put on the right, taking the whole width because
		// changePanelDroit moves the divider to 0.
		if (selectResultPanel)
		{
			changePanelDroit(RESULTATS);
		}
	} // -----------------------------------------------------------------------------------------------------





	/**
	 * Puts the requested panel in the left slot and returns true when something changed. Nothing
	 * changes, and false is returned, when that panel already sits on either side, so a panel is
	 * never shown twice.
	 */
	public boolean changePanelGauche(final int which)
	{
		if (which != DONNEES && which != GRAPH2D && which != RESULTATS && which != VIERGE)
			throw new IllegalArgumentException("" + which + " is not a valid argument");

		boolean check = false;

		final Component g = jspSplitCentral.getLeftComponent(), d = jspSplitCentral.getRightComponent();
		// Example: with inputPanel on the right, asking DONNEES on the left returns false and
		// leaves the right side as it is; VIERGE never matches here, so it always installs a new
		// blank panel.
		if (which == DONNEES && (g == inputPanel || d == inputPanel) || which == GRAPH2D && (g == graphicalPanel || d == graphicalPanel)
			|| which == RESULTATS && (g == resultPanel || d == resultPanel))
		{
			check = true;
		} else
		{
			switch (which)
			{
			case DONNEES:
				jspSplitCentral.setLeftComponent(inputPanel);
				// Showing the input panel drops the current results; the result panel is rebuilt
				// when results are shown again.
				resultPanel = new EmptyResultPanel();
				break;

			case GRAPH2D:
				jspSplitCentral.setLeftComponent(graphicalPanel);
				break;

			case RESULTATS:
				// An empty result panel that is not a Component is never placed, but true is still
				// returned.
				if (resultPanel instanceof Component)
				{
					jspSplitCentral.setLeftComponent((Component) resultPanel);
				}
				break;

			case VIERGE:
				jspSplitCentral.setLeftComponent(new JPanel());
				break;

			default:
				break;
			}
		}
		return !check;
	} // -----------------------------------------------------------------------------------------------------



	/**
	 * Mirror of changePanelGauche for the right slot, with the same already-shown test and the
	 * same reset of the results when the input panel is shown.
	 */
	public boolean changePanelDroit(final int which)
	{
		if (which != DONNEES && which != GRAPH2D && which != RESULTATS && which != VIERGE)
			throw new IllegalArgumentException("" + which + " is not a valid argument");

		boolean check = false;

		final Component g = jspSplitCentral.getLeftComponent(), d = jspSplitCentral.getRightComponent();
		if (which == DONNEES && (g == inputPanel || d == inputPanel) || which == GRAPH2D && (g == graphicalPanel || d == graphicalPanel)
			|| which == RESULTATS && (g == resultPanel || d == resultPanel))
		{
			check = true;
		} else
		{
			switch (which)
			{
			case DONNEES:
				jspSplitCentral.setRightComponent(inputPanel);
				resultPanel = new EmptyResultPanel();
				break;

			case GRAPH2D:
				jspSplitCentral.setRightComponent(graphicalPanel);
				break;

			case RESULTATS:
				if (resultPanel instanceof Component)
				{
					jspSplitCentral.setRightComponent((Component) resultPanel);
				}
				// Divider at 0 collapses the left side, so the results fill the split pane; this
				// happens even when the panel was not placed.
				jspSplitCentral.setDividerLocation(0);
				break;

			case VIERGE:
				jspSplitCentral.setRightComponent(new JPanel());
				break;

			default:
				break;
			}
		}
		return !check;
	} // -----------------------------------------------------------------------------------------------------



	public Project getProject()
	{
		return project;
	} // -----------------------------------------------------------------------------------------------------


	/**
	 * Finishes opening a project whose project field is already set: loads its current module, or
	 * its first one, marks it open, updates the menus, module bar, recent files and panels, then
	 * clears the modified flag and refreshes the title. A project with no module throws
	 * VetoException before _isProjectOpen is set.
	 */
	private void setProjectAsOpened() throws VetoException
	{
		cartouchePanel.addHistoryLine(Resource.getLabel("ouverture_projet") + " " + project.getName());

		// One module code per loaded module, in project order, read from the module names; the
		// module bar shows only these.
		final int[] codes = new int[project.getModuleCount()];
		for (int i = 0; i < project.getModuleCount(); ++i)
		{
			codes[i] = Constants.getModuleCode(project.getModule(i).getName());
		}
		if (project.getCurrentModule() != null)
		{
			// loadModule defers most of its work, so the module is not yet current when the
			// following lines run.
			loadModule(project.getCurrentModule());
		} else if (project.getModuleCount() > 0)
		{
			loadModule(project.getModule(0));
		} else
		{
			throw new VetoException(Resource.getLabel("projet_sans_module"));
		}

		_isProjectOpen = true;
		updateMainFrame();
		moduleBar.setVisible(true);
		moduleBar.setCustomMode(codes);

		try
		{
			// An ArrayIndexOutOfBoundsException from the manager only means the recent list is
			// left as it was.
			_manager.addRecent(project.getFile().getAbsolutePath());
			jmOpenRecent.updateFromManager();
		}
		catch (final ArrayIndexOutOfBoundsException aioobe)
		{
			// ignoré, la liste des récents n'est simplement pas mise à jour
		}

		inputPanel.updateAll();
		updateGraphics();
		// Cleared last, so the module loading and redraw above do not leave a freshly opened
		// project marked as modified.
		project.resetModified();

		updateTitle();
	} // -----------------------------------------------------------------------------------------------------



	/**
	 * Unloads the module, frees print shots, closes the result container, empties the temporary
	 * result directory, restores the input panel and menus, then drops the project. project must
	 * be non-null on entry: its name is read for the history line before the field is cleared.
	 */
	private void setProjectAsClosed()
	{
		inputPanel.unloadModule();
		
		printShotManager.clear();
		
		try
		{
			// An IOException while closing the container is only logged as a warning; the close
			// still continues.
			if (project.resultContainerExists())
			{
				project.getResultContainer().close();
			}
		}
		catch (final IOException ioe)
		{
			Common.getLogger().warn("Cannot close the result container");
		}
		try
		{
			// Deletes each file directly in the temporary result directory; when the directory is
			// missing, listFiles gives null and the resulting exception is swallowed by the catch.
			final File[] fichiersASupprimer = (new File(AbstractResultManager.TMP_DIRECTORY_PATH)).listFiles();
			for (final File f : fichiersASupprimer)
			{
				f.delete();
			}
		}
		catch (final Exception e)
		{
		}
		
		// Brings the input panel back opposite the graphics, replacing the result panel on
		// whichever side it occupies.
		if (isADroite(resultPanel))
		{
			changePanelDroit(DONNEES);
		} else
		{
			changePanelGauche(DONNEES);
		}
		
		resultPanel = new EmptyResultPanel();

		_isProjectOpen = false;
		updateMainFrame();
		moduleBar.setVisible(false);
		cartouchePanel.addHistoryLine(Resource.getLabel("fermeture_projet") + " " + project.getName());
		
		project = null;

		updateGraphics();
		
		cartouchePanel.updateProjectInfo();

		System.gc();
	} // -----------------------------------------------------------------------------------------------------		


	/**
	 * Closes the current project first, stopping if the user cancels; then runs the new-project
	 * wizard, saves the result at once and opens it. A null project means the wizard was
	 * cancelled.
	 */
	void nouveau()
	{
		Common.getLogger().info("Nouveau projet demandé");
		if (project != null)
		{
			try
			{
				fermer();
			}
			catch (final VetoException ve)
			{
				// on s'arrête là
				return;
			}
		}

		project = new NewProjectWizard().getProjet();
		
		// Called before the null check, so the project information area is refreshed even when the
		// wizard was cancelled and the project is now null.
		cartouchePanel.updateProjectInfo();
		
		if (project == null)
		{
			return;
		}
		try
		{
			// A failed first save only shows an error dialog; the project is still opened,
			// unsaved.
			project.save();
		}
		catch (final IOException ioe)
		{
			JOptionPane.showMessageDialog(
				this,
				Resource.getLabel("impossible_sauver_projet") + "\n" + ioe.getMessage(),
				Resource.getLabel("erreur_sauvegarde_projet"),
				JOptionPane.ERROR_MESSAGE);
		}
		try
		{
			setProjectAsOpened();

			// When the wizard asked to use the database, every variant that can sync terrain data
			// is linked to it and marked synchronized, then the database viewer is opened.
			if (project != null && project.getUseDatabaseAtCreation())
			{
				for (final Module module : project.getModules())
				{
					for (int i = 0; i < module.getVariantCount(); ++i)
					{
						if (module.getVariantAt(i) instanceof SynchronizableTerrainable)
						{
							project.getDatabase().setTerrainableLinked((SynchronizableTerrainable)module.getVariantAt(i), true);
							((SynchronizableTerrainable)module.getVariantAt(i)).setDatabaseSynchronized(true);
						}
					}
				}
				
				openDatabase();
			}
		} catch (final VetoException ve)
		{
		}
	} // -----------------------------------------------------------------------------------------------------


	/**
	 * Offers every project filter plus a combined one, defaulting to the current project format
	 * and starting in the manager's opening directory. Returns the chosen file, or null when the
	 * chooser was cancelled, and opens it when one was chosen.
	 */
	File choisirFichierOuvrir()
	{
		Common.getLogger().info("Ouvrir projet demandé");

		final FoxtaFileFilter typesProjets[] = {
			GUIConstants.TASSELDO_FILE_FILTER, 
			GUIConstants.TASPIE_FILE_FILTER, 
			GUIConstants.GROUPIE_FILE_FILTER, 
			GUIConstants.PIECOEF_FILE_FILTER, 
			GUIConstants.TASPLAQ_FILE_FILTER,  
			GUIConstants.TASPOUTRE_FILE_FILTER, 
			GUIConstants.FONDSUP_FILE_FILTER,
			GUIConstants.FONDPROF_FILE_FILTER,
			GUIConstants.FOXTA_V2_FILE_FILTER,
			GUIConstants.FOXTA_V3_FILE_FILTER,
			GUIConstants.FOXTA_V4_FILE_FILTER };

		final FoxtaFileFilter filtres[] = Tools.append(typesProjets, new AllTypesFileFilter(typesProjets));

		final FileChooser fc = new FileChooser(
			this,
			Resource.getLabel("menu_ouvrir"),
			FileChooser.FileChooserType.OPEN_DIALOG,
			new File(_manager.getRepertoireOuverture()),
			filtres,
			GUIConstants.FOXTA_V4_FILE_FILTER,
			new FoxtaProjectVisualizer());
		final File fichier = fc.getSelectedFile();

		if (fichier != null)
		{
			try
			{
				final String chemin = fichier.getAbsolutePath();
				// Keeps the folder part of the path. Example: "C:\p\x.f4p" stores "C:\p"; a path
				// with no separator makes substring throw, and the catch leaves the directory as
				// it was.
				_manager.setRepertoireOuverture(chemin.substring(0, chemin.lastIndexOf(File.separator)));
			}
			catch (final Exception e)
			{/* zut */
			}
			ouvrir(fichier);
		}
		return fichier;
	} // -----------------------------------------------------------------------------------------------------
	
	
	/**
	 * Lets the user pick an example project from the relative Exemples folder, showing only files
	 * the filter below accepts, then opens the file like any other project.
	 */
	void ouvrirExemple()
	{
		Common.getLogger().info("Ouvrir exemple demandé");
		
		final FoxtaFileFilter ffExemple = new FoxtaFileFilter()
		{
			@Override
			public String getExtension()
			{
				return F4P_EXTENSION;
			}
			@Override
			public boolean accept(final File f)
			{
				// Directories are accepted so the user can browse; a project file is accepted only
				// when it parses, its root is not named "foxta" and its boolean "exemple"
				// attribute is true, missing meaning false. Any parse error rejects the file.
				if (f.isDirectory())
				{
					return true;
				}
				else if (f.getName().endsWith(F4P_EXTENSION.toLowerCase()))
				{
					try
					{
						final SmartElement se = XMLUtils.convertXMLTree(createSAXBuilder().build(f).getRootElement());
						
						if (se.getName().equals("foxta"))
						{
							// ancien fichier XML d'une ancienne version de FoXta, il est donc par défaut non exemple
							return false;
						}
						else
						{
							return se.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "exemple", false);
						}
					}
					catch (final Exception e)
					{
						return false;
					}
				}
				else
				{
					return false;
				}
			}
			@Override
			public String getDescription()
			{
				return Resource.getLabel("projets_exemples_foxta");
			}
			@Override
			public boolean isExclusive()
			{
				return true;
			}
		};

		final FileChooser fc = new FileChooser(
			this,
			Resource.getLabel("menu_ouvrir"),
			FileChooser.FileChooserType.OPEN_DIALOG,
			new File("Exemples"),
			new FoxtaFileFilter[] { ffExemple },
			ffExemple);
		final File fichier = fc.getSelectedFile();

		if (fichier != null)
		{
			ouvrir(fichier);
		}
	} // -----------------------------------------------------------------------------------------------------
	
	
	/**
	 * @return l'état d'ouverture du projet au moment de l'appel, le chargement lui-même étant différé.
	 */
	boolean ouvrir(final File fichier)
	{
		// Returns at once: false when the file is missing or the user cancels closing the current
		// project, otherwise the value of _isProjectOpen at that moment. Since the previous
		// project has just been closed and loading is deferred, that value is normally false.
		if (!fichier.exists())
		{
			JOptionPane.showMessageDialog(
				this,
				Resource.getLabel("fichier_existe_pas"),
				Resource.getLabel("fichier_inexistant"),
				JOptionPane.ERROR_MESSAGE);
			return false; // impossible
		} else
		{
			if (_isProjectOpen)
			{
				try
				{
					fermer();
				}
				catch (final VetoException ve)
				{
					return false;
				}
			}
			// The message is shown first and the loading queued, so the glass pane is painted
			// before the file is read.
			setGlassInfo(Resource.getLabel("ouverture_en_cours") + "...", GLASS_DEBUT);
			
			// Différé pour que le glass pane soit affiché avant le traitement.
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					// User-edit flag off for the whole load, so building the project is not
					// recorded as edits; it is turned back on at the end of the run, whatever
					// branch was taken.
					AbstractModifiable.setUserCurrentlyTheKing(false);
					
					// XML project formats: .f4p is read as is; .fxp is read too but the project is
					// given a .f4p path next to it.
					if (fichier.getName().toLowerCase().endsWith(F4P_EXTENSION.toLowerCase()) || fichier.getName().toLowerCase().endsWith(FXP_EXTENSION.toLowerCase()))
					{
						final File projectFile, originalFile = fichier;

						if (fichier.getName().toLowerCase().endsWith(F4P_EXTENSION.toLowerCase()))
						{
							projectFile = fichier;
						} else
						{
							// Swaps the extension. Example: "C:\a\b.fxp" gives the project file
							// "C:\a\b.f4p".
							projectFile = new File(fichier.getAbsolutePath().substring(0, fichier.getAbsolutePath().length() - FXP_EXTENSION.length()) + F4P_EXTENSION); // extension /!\ F4P et non FXP /!\
						}

						try
						{
							// The importer gets the target project file through this container
							// under the "file" reference.
							final ReferenceContainer rc = new DefaultReferenceContainer();
							rc.addReference("file", projectFile);
	
							SmartElement se = XMLUtils.convertXMLTree(createSAXBuilder().build(originalFile).getRootElement());
	
							String type;
							// Files without a "type" attribute on the root are imported as
							// standard projects.
							if (se.attributeExists2("type"))
							{
								type = se.getAttributeValue2("type");
							}
							else
							{
								type = StandardProject.class.getSimpleName();
							}
	
							final long start = System.currentTimeMillis();
							final Project project = XmlImporterProvider.getImporter(type, Project.class).importFromXML(se, rc);
							Common.getLogger().info("Chargement projet : " + (System.currentTimeMillis() - start) + " ms");
							
							// An importer returning null goes through the general catch below and
							// reports an internal error.
							if (project == null)
							{
								Common.getLogger().warn("Unknown type of project found (" + type + ")");
								throw new Exception("Unknown type of project found (" + type + ")");
							}
							else
							{
								MainFrame.this.project = project;
							}

							final String extension = originalFile.getName().toLowerCase();
							
							// Points an imported .fxp project at its new .f4p path before it is
							// opened.
							if (extension.endsWith(FXP_EXTENSION.toLowerCase()))
							{
								MainFrame.this.project.setFile(projectFile);						
							}
							
							setProjectAsOpened();
							
							// After setProjectAsOpened has cleared the modified flag, an imported
							// .fxp is marked modified again with user edits briefly allowed, so
							// that save is offered for the new file.
							if (extension.endsWith(FXP_EXTENSION.toLowerCase()))
							{
								// projet importé d'un .fxp : il est considéré comme modifié
								AbstractModifiable.setUserCurrentlyTheKing(true);
								MainFrame.this.project.setAsModified(MainFrame.this.project); // ne doit s'enclencher que pour un import
								AbstractModifiable.setUserCurrentlyTheKing(false);
								
								updateTitle();
							}
							
							// Fondprof
							// Je vérifie que le report "nouveau cadre EC7" soit bien pris en compte
							if (MainFrame.this.project.isModuleLoaded(Fondprof.getModule()))
							{
								// The reminder is shown at most once per open: the first variant
								// using the EC7 framework triggers it, unless the project already
								// records that the user knows. Button 0 ("do not show again")
								// returns YES_OPTION and stores that; "later" or closing the
								// dialog keeps the reminder for next time.
								variantsBoucle : for (int i = 0; i < Fondprof.getModule().getVariantCount(); ++i)
								{
									if (Fondprof.getModule().getVariantAt(i).getCadreCalcul() == CadreCalcul.EC7)
									{
										if (!MainFrame.this.project.isAwareOfUseOfOldRegulatoryFrameworkInFondprof())
										{
											final String jamaisLabel = Resource.getLabel("ne_plus_afficher_ce_message");
											final String plustardLabel = Resource.getLabel("me_le_rappeler_ulterieurement");
											final int rep = JOptionPane.showOptionDialog(
												MainFrame.this,
												Resource.getLabel("fondprof_rappel_nouveau_cadre_eurocode"),
												Resource.getLabel("avertissement"),
												JOptionPane.YES_NO_OPTION,
												JOptionPane.WARNING_MESSAGE,
												null,
												new Object[] { jamaisLabel, plustardLabel },
												plustardLabel);
											if (rep == JOptionPane.YES_OPTION)
											{
												MainFrame.this.project.setAwareOfUseOfOldRegulatoryFrameworkInFondprof(true);
												updateTitle();
											}
										}
										break variantsBoucle; // It is enough to find one and it is done.
									}
								}
							}							
							
							cartouchePanel.updateProjectInfo();
						}
						catch (final UnavailableResultContainerException urce)
						{
							// When the result container is locked by someone else, the lock's user
							// and system names appear in the message; without lock information,
							// the exception text is shown instead.
							if (urce.getLockInfo() != null)
							{
								JOptionPane.showMessageDialog(
									MainFrame.this,
									Resource.getLabel("fichier_ouvert_par", new String[] { "%u", urce.getLockInfo().getAttributeValue2("userName"), "%s", urce.getLockInfo().getAttributeValue2("systemName") }) + " : " + originalFile.getAbsolutePath(),
									Resource.getLabel("erreur"),
									JOptionPane.ERROR_MESSAGE);
	
							}
							else
							{
								JOptionPane.showMessageDialog(
									MainFrame.this,
									Resource.getLabel("fichier_deja_ouvert") + " : " + originalFile.getAbsolutePath() + "\n\n" + urce.toString(),
									Resource.getLabel("erreur"),
									JOptionPane.ERROR_MESSAGE);
							}
	
							// Every failure branch hides the glass pane and marks the project as
							// not open, so the menus stay consistent with updateMainFrame.
							setGlassInfo(null, GLASS_FIN);
							_isProjectOpen = false;
						}
						catch (final VetoException v)
						{
							setGlassInfo(null, GLASS_FIN);
	
							JOptionPane.showMessageDialog(
								MainFrame.this,
								v.getMessage(),
								Resource.getLabel("erreur"),
								JOptionPane.ERROR_MESSAGE);
							
							_isProjectOpen = false;
						}
						catch (final IOException ioe)
						{
							setGlassInfo(null, GLASS_FIN);
	
							Common.getLogger().error(new MessagedThrowable(Resource.getLabel("fichier_existe_pas") + " : " + originalFile.getAbsolutePath(), ioe), MainFrame.this);
							_isProjectOpen = false;
						}
						catch (final JDOMException jdome)
						{
							setGlassInfo(null, GLASS_FIN);
	
							Common.getLogger().error(new MessagedThrowable(Resource.getLabel("erreur_parsing_XML") + " : " + originalFile.getAbsolutePath(), jdome), MainFrame.this);
							_isProjectOpen = false;
						}
						catch (final ReferenceNotFoundException rnfe)
						{
							setGlassInfo(null, GLASS_FIN);
							
							if (rnfe.referenceClassSpecified())
							{
								Common.getLogger().error(new MessagedThrowable(Resource.getLabel("reference_non_trouvee") + " (\"" + rnfe.getReferenceName() + "\"/" + rnfe.getReferenceClass().getSimpleName() + ")", rnfe), MainFrame.this);
							} else
							{
								Common.getLogger().error(new MessagedThrowable(Resource.getLabel("reference_non_trouvee") + " (\"" + rnfe.getReferenceName() + "\")", rnfe), MainFrame.this);
							}
	
							_isProjectOpen = false;
						}
						catch (final Exception e)
						{
							setGlassInfo(null, GLASS_FIN);
							
							Common.getLogger().error(new MessagedThrowable(Resource.getLabel("erreur_interne_inconnue"), e), MainFrame.this);
							_isProjectOpen = false;
						}
					} else if (fichier.getName().toLowerCase().endsWith(GroupieResultManager.GROUPIE_HISTORICAL_EXTENSION.toLowerCase()))
					{
						try
						{
							new GPIDecoder(fichier);
	
							project = StandardProject.createEmptyProject();
							// This format takes the title from the calculation title of the
							// module's first variant; the others use the default title label.
							project.setTitle(Groupie.getModule().getVariantAt(0).getCalculationTitle());
							// The path is the source path minus the historical extension, plus
							// .f4p.
							project.setFile(new File(fichier.getAbsolutePath().substring(0, fichier.getAbsolutePath().length() - GroupieResultManager.GROUPIE_HISTORICAL_EXTENSION.length()) + F4P_EXTENSION));
							project.addModule(Groupie.getModule());
							setProjectAsOpened();
							
							cartouchePanel.updateProjectInfo();
						}
						catch (final DecodingException de)
						{
							setGlassInfo(null, GLASS_FIN);
							Common.getLogger().error(new MessagedThrowable(Resource.getLabel("fichier_mal_forme") + " : " + fichier.getAbsolutePath(), de), MainFrame.this);
							_isProjectOpen = false;
						}
						catch (final IOException ioe)
						{
							setGlassInfo(null, GLASS_FIN);
							Common.getLogger().error(new MessagedThrowable(Resource.getLabel("fichier_existe_pas") + " : " + fichier.getAbsolutePath(), ioe), MainFrame.this);
							_isProjectOpen = false;
						}
						catch (final Exception e)
						{
							setGlassInfo(null, GLASS_FIN);
	
							Common.getLogger().error(new MessagedThrowable(Resource.getLabel("erreur_interne_inconnue"), e), MainFrame.this);
							_isProjectOpen = false;
						}
					} else if (fichier.getName().toLowerCase().endsWith(TasplaqResultManager.TASPLAQ_HISTORICAL_EXTENSION.toLowerCase()))
					{
						try
						{
							new TPLDecoder(fichier);
	
							project = StandardProject.createEmptyProject();
							project.setTitle(Resource.getLabel("titre_projet"));
							project.setFile(new File(fichier.getAbsolutePath().substring(0, fichier.getAbsolutePath().length() - TasplaqResultManager.TASPLAQ_HISTORICAL_EXTENSION.length()) + F4P_EXTENSION));
							project.addModule(Tasplaq.getModule());
							setProjectAsOpened();
							
							cartouchePanel.updateProjectInfo();
						}
						catch (final DecodingException de)
						{
							setGlassInfo(null, GLASS_FIN);
							Common.getLogger().error(new MessagedThrowable(Resource.getLabel("fichier_mal_forme") + " : " + fichier.getAbsolutePath(), de), MainFrame.this);
							_isProjectOpen = false;
						}
						catch (final IOException ioe)
						{
							setGlassInfo(null, GLASS_FIN);
							Common.getLogger().error(new MessagedThrowable(Resource.getLabel("fichier_existe_pas") + " : " + fichier.getAbsolutePath(), ioe), MainFrame.this);
							_isProjectOpen = false;
						}
						catch (final Exception e)
						{
							setGlassInfo(null, GLASS_FIN);
	
							Common.getLogger().error(new MessagedThrowable(Resource.getLabel("erreur_interne_inconnue"), e), MainFrame.this);
							_isProjectOpen = false;
						}
					} else if (fichier.getName().toLowerCase().endsWith(".tso".toLowerCase()))
					{
						try
						{
							new TSODecoder(fichier);
	
							project = StandardProject.createEmptyProject();
							project.setTitle(Resource.getLabel("titre_projet"));
							project.setFile(new File(fichier.getAbsolutePath().substring(0, fichier.getAbsolutePath().length() - ".tso".length()) + F4P_EXTENSION));
							project.addModule(Tasseldo.getModule());
							setProjectAsOpened();
							
							cartouchePanel.updateProjectInfo();
						}
						catch (final DecodingException de)
						{
							setGlassInfo(null, GLASS_FIN);
	
							Common.getLogger().error(new MessagedThrowable(Resource.getLabel("fichier_mal_forme") + " : " + fichier.getAbsolutePath(), de), MainFrame.this);
							_isProjectOpen = false;
						}
						catch (final IOException ioe)
						{
							setGlassInfo(null, GLASS_FIN);
	
							Common.getLogger().error(new MessagedThrowable(Resource.getLabel("fichier_existe_pas") + " : " + fichier.getAbsolutePath(), ioe), MainFrame.this);
							_isProjectOpen = false;
						}
						catch (final Exception e)
						{
							setGlassInfo(null, GLASS_FIN);
	
							Common.getLogger().error(new MessagedThrowable(Resource.getLabel("erreur_interne_inconnue"), e), MainFrame.this);
							_isProjectOpen = false;
						}
					} else if (fichier.getName().toLowerCase().endsWith(PiecoefResultManager.PIECOEF_HISTORICAL_EXTENSION.toLowerCase()))
					{
						try
						{
							new PCFDecoder(fichier);
	
							project = StandardProject.createEmptyProject();
							project.setTitle(Resource.getLabel("titre_projet"));
							project.setFile(new File(fichier.getAbsolutePath().substring(0, fichier.getAbsolutePath().length() - PiecoefResultManager.PIECOEF_HISTORICAL_EXTENSION.length()) + F4P_EXTENSION));
							project.addModule(Piecoef.getModule());
							setProjectAsOpened();
							
							cartouchePanel.updateProjectInfo();
						} 
						catch (final VetoException ve)
						{
							setGlassInfo(null, GLASS_FIN);
							_isProjectOpen = false;
						}
						catch (final DecodingException de)
						{
							setGlassInfo(null, GLASS_FIN);
							Common.getLogger().error(new MessagedThrowable(Resource.getLabel("fichier_mal_forme") + " : " + fichier.getAbsolutePath(), de), MainFrame.this);
							_isProjectOpen = false;
						}
						catch (final IOException ioe)
						{
							setGlassInfo(null, GLASS_FIN);
							Common.getLogger().error(new MessagedThrowable(Resource.getLabel("fichier_existe_pas") + " : " + fichier.getAbsolutePath(), ioe), MainFrame.this);
							_isProjectOpen = false;
						}
						catch (final Exception e)
						{
							setGlassInfo(null, GLASS_FIN);
	
							Common.getLogger().error(new MessagedThrowable(Resource.getLabel("erreur_interne_inconnue"), e), MainFrame.this);
							_isProjectOpen = false;
						}
					} else if (fichier.getName().toLowerCase().endsWith(TaspieResultManager.TASPIE_HISTORICAL_EXTENSION.toLowerCase()))
					{
						try
						{
							new TPIDecoder(fichier);
	
							project = StandardProject.createEmptyProject();
							project.setTitle(Resource.getLabel("titre_projet"));
							project.setFile(new File(fichier.getAbsolutePath().substring(0, fichier.getAbsolutePath().length() - TaspieResultManager.TASPIE_HISTORICAL_EXTENSION.length()) + F4P_EXTENSION));
							project.addModule(Taspie.getModule());
							setProjectAsOpened();
							
							cartouchePanel.updateProjectInfo();
						}
						catch (final VetoException ve)
						{
							// Unlike the other legacy branches, a veto here is reported in a
							// dialog that includes the file path.
							setGlassInfo(null, GLASS_FIN);
	
							JOptionPane.showMessageDialog(
								MainFrame.this,
								ve.getMessage() + "\n" + fichier.getAbsolutePath(),
								Resource.getLabel("erreur"),
								JOptionPane.ERROR_MESSAGE);
	
							_isProjectOpen = false;
						}
						catch (final DecodingException de)
						{
							setGlassInfo(null, GLASS_FIN);
	
							Common.getLogger().error(new MessagedThrowable(Resource.getLabel("fichier_mal_forme") + " : " + fichier.getAbsolutePath(), de), MainFrame.this);
							_isProjectOpen = false;
						}
						catch (final IOException ioe)
						{
							setGlassInfo(null, GLASS_FIN);
	
							Common.getLogger().error(new MessagedThrowable(Resource.getLabel("fichier_existe_pas") + " : " + fichier.getAbsolutePath(), ioe), MainFrame.this);
							_isProjectOpen = false;
						}
						catch (final Exception e)
						{
							setGlassInfo(null, GLASS_FIN);
	
							Common.getLogger().error(new MessagedThrowable(Resource.getLabel("erreur_interne_inconnue"), e), MainFrame.this);
							_isProjectOpen = false;
						}
					} else if (fichier.getName().toLowerCase().endsWith(".tpt".toLowerCase()))
					{
						try
						{
							new TPTDecoder(fichier);
	
							project = StandardProject.createEmptyProject();
							project.setTitle(Resource.getLabel("titre_projet"));
							project.setFile(new File(fichier.getAbsolutePath().substring(0, fichier.getAbsolutePath().length() - ".tpt".length()) + F4P_EXTENSION));
							project.addModule(Tasplaq.getModule());
							setProjectAsOpened();
							
							cartouchePanel.updateProjectInfo();
						}
						catch (final DecodingException de)
						{
							setGlassInfo(null, GLASS_FIN);
	
							Common.getLogger().error(new MessagedThrowable(Resource.getLabel("fichier_mal_forme") + " : " + fichier.getAbsolutePath(), de), MainFrame.this);
							_isProjectOpen = false;
						}
						catch (final IOException ioe)
						{
							setGlassInfo(null, GLASS_FIN);
	
							Common.getLogger().error(new MessagedThrowable(Resource.getLabel("fichier_existe_pas") + " : " + fichier.getAbsolutePath(), ioe), MainFrame.this);
							_isProjectOpen = false;
						}
						catch (final Exception e)
						{
							setGlassInfo(null, GLASS_FIN);
	
							Common.getLogger().error(new MessagedThrowable(Resource.getLabel("erreur_interne_inconnue"), e), MainFrame.this);
							_isProjectOpen = false;
						}
					} else if (fichier.getName().toLowerCase().endsWith(".fdp".toLowerCase()))
					{
						try
						{
							new FDPDecoder(fichier);
	
							project = StandardProject.createEmptyProject();
							project.setTitle(Resource.getLabel("titre_projet"));
							project.setFile(new File(fichier.getAbsolutePath().substring(0, fichier.getAbsolutePath().length() - ".fdp".length()) + F4P_EXTENSION));
							project.addModule(Fondprof.getModule());
							setProjectAsOpened();
							
							cartouchePanel.updateProjectInfo();
						}
						catch (final DecodingException de)
						{
							setGlassInfo(null, GLASS_FIN);
							Common.getLogger().error(new MessagedThrowable(Resource.getLabel("fichier_mal_forme") + " : " + fichier.getAbsolutePath(), de), MainFrame.this);
							_isProjectOpen = false;
						}
						catch (final IOException ioe)
						{
							setGlassInfo(null, GLASS_FIN);
							Common.getLogger().error(new MessagedThrowable(Resource.getLabel("fichier_existe_pas") + " : " + fichier.getAbsolutePath(), ioe), MainFrame.this);
							_isProjectOpen = false;
						}
						catch (final Exception e)
						{
							setGlassInfo(null, GLASS_FIN);
							Common.getLogger().error(new MessagedThrowable(Resource.getLabel("erreur_interne_inconnue"), e), MainFrame.this);
							_isProjectOpen = false;
						}
					} else if (fichier.getName().toLowerCase().endsWith(".fds".toLowerCase()))
					{
						try
						{
							new FDSDecoder(fichier);
	
							project = StandardProject.createEmptyProject();
							project.setTitle(Resource.getLabel("titre_projet"));
							project.setFile(new File(fichier.getAbsolutePath().substring(0, fichier.getAbsolutePath().length() - ".fds".length()) + F4P_EXTENSION));
							project.addModule(Fondsup.getModule());
							setProjectAsOpened();
							
							cartouchePanel.updateProjectInfo();
						}
						catch (final DecodingException de)
						{
							setGlassInfo(null, GLASS_FIN);
							Common.getLogger().error(new MessagedThrowable(Resource.getLabel("fichier_mal_forme") + " : " + fichier.getAbsolutePath(), de), MainFrame.this);
							_isProjectOpen = false;
						}
						catch (final IOException ioe)
						{
							setGlassInfo(null, GLASS_FIN);
							Common.getLogger().error(new MessagedThrowable(Resource.getLabel("fichier_existe_pas") + " : " + fichier.getAbsolutePath(), ioe), MainFrame.this);
							_isProjectOpen = false;
						}
						catch (final Exception e)
						{
							setGlassInfo(null, GLASS_FIN);
							Common.getLogger().error(new MessagedThrowable(Resource.getLabel("erreur_interne_inconnue"), e), MainFrame.this);
							_isProjectOpen = false;
						}
					} else if (fichier.getName().toLowerCase().endsWith(".fxt".toLowerCase()))
					{
						try
						{
							// This decoder also supplies the project name, case number and
							// comments, each used only when not empty, and the list of modules to
							// add.
							final FXTDecoder fxtd = new FXTDecoder(fichier);
	
							project = StandardProject.createEmptyProject();
							if (fxtd.getProjectName().isEmpty())
							{
								project.setTitle(Resource.getLabel("titre_projet"));
							}
							else
							{
								project.setTitle(fxtd.getProjectName());
							}
							if (!fxtd.getCaseNumber().isEmpty())
							{
								project.setBusinessNumber(fxtd.getCaseNumber());
							}
							if (!fxtd.getComments().isEmpty())
							{
								project.setComments(fxtd.getComments());
							}
							project.setFile(new File(fichier.getAbsolutePath().substring(0, fichier.getAbsolutePath().length() - ".fxt".length()) + F4P_EXTENSION));
							
							for (final Module module : fxtd.getLoadedModules())
							{
								project.addModule(module);
							}
							
							setProjectAsOpened();
							
							cartouchePanel.updateProjectInfo();

						}
						catch (final VetoException ve)
						{
							setGlassInfo(null, GLASS_FIN);
	
							JOptionPane.showMessageDialog(
								MainFrame.this,
								ve.getMessage(),
								Resource.getLabel("erreur"),
								JOptionPane.ERROR_MESSAGE);
	
							_isProjectOpen = false;
						}
						catch (final DecodingException de)
						{
							setGlassInfo(null, GLASS_FIN);
	
							Common.getLogger().error(new MessagedThrowable(Resource.getLabel("fichier_mal_forme") + " : " + fichier.getAbsolutePath(), de), MainFrame.this);
							_isProjectOpen = false;
						}
						catch (final IOException ioe)
						{
							setGlassInfo(null, GLASS_FIN);
	
							Common.getLogger().error(new MessagedThrowable(Resource.getLabel("fichier_existe_pas") + " : " + fichier.getAbsolutePath(), ioe), MainFrame.this);
							_isProjectOpen = false;
						}
						catch (final Exception e)
						{
							setGlassInfo(null, GLASS_FIN);
	
							Common.getLogger().error(new MessagedThrowable(Resource.getLabel("erreur_interne_inconnue"), e), MainFrame.this);
						}
					} else
					{
						setGlassInfo(null, GLASS_FIN);
						Common.getLogger().error(new IllegalArgumentException("Unreadable or bad file : " + fichier), MainFrame.this);
					}
	
					// Restores the user-edit flag switched off at the start of the deferred load.
					AbstractModifiable.setUserCurrentlyTheKing(true);
				}
			});
		}
		return _isProjectOpen;
	} // -----------------------------------------------------------------------------------------------------



	/**
	 * Saves the project in a task queued on the event thread; the glass pane is shown only when
	 * requested. An IOException is shown in a dialog; any other throwable goes to the logger.
	 */
	private void sauver(final boolean doShowGlass)
	{
		Common.getLogger().info("Sauver projet demandé");

		if (doShowGlass)
		{
			setGlassInfo(Resource.getLabel("sauvegarde_en_cours") + "...", GLASS_DEBUT);
		}

		// Différé pour que le glass pane soit affiché avant le traitement.
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{				
					try
					{
						project.save();
						updateGraphics();
					}
					catch (final IOException ioe)
					{
						JOptionPane.showMessageDialog(
							MainFrame.this,
							Resource.getLabel("erreur_survenue") + " :\n" + ioe.getMessage(),
							Resource.getLabel("erreur"),
							JOptionPane.ERROR_MESSAGE);
					}
					
					if (doShowGlass)
					{
						setGlassInfo(null, GLASS_FIN);
					}
				}
				catch (final Throwable th)
				{
					Common.getLogger().error(th, MainFrame.this);
				}
			}
		});
	} // -----------------------------------------------------------------------------------------------------



	/**
	 * Loops on the save dialog until the user cancels, picks a new name or confirms overwriting;
	 * declining the overwrite shows the dialog again. Returns the chosen path, or "" when
	 * cancelled or when the file cannot be taken over. The save itself is queued, so it finishes
	 * after this method returns.
	 */
	public String sauverSous()
	{
		Common.getLogger().info("Sauver sous demandé");
		
		String chemin = "";
		boolean exit = false;
		while (!exit)
		{
			final FileChooser fc = new FileChooser(
				this,
				Resource.getLabel("menu_enregistrer_sous"),
				FileChooser.FileChooserType.SAVE_DIALOG,
				new File(_manager.getRepertoireOuverture()),
				new FoxtaFileFilter[] { GUIConstants.FOXTA_V4_FILE_FILTER },
				GUIConstants.FOXTA_V4_FILE_FILTER);
			final File fichier = fc.getSelectedFile();

			if (fichier != null)
			{
				chemin = fichier.getAbsolutePath();

				try
				{
					_manager.setRepertoireOuverture(chemin.substring(0, chemin.lastIndexOf(File.separator)));
				}
				catch (final Exception e)
				{/* zut */
				}

				// Example: "C:\d\proj" becomes "C:\d\proj.f4p"; the check ignores case, so
				// "PROJ.F4P" is kept as typed.
				if (!chemin.toLowerCase().endsWith(F4P_EXTENSION.toLowerCase()))
				{
					chemin += F4P_EXTENSION;
				}

				final File f = new File(chemin);

				if (f.exists())
				{
					final boolean stop = JOptionPane.showConfirmDialog(
						this,
						Resource.getLabel("fichier_existe_deja_voulez_vous_ecraser"),
						Resource.getLabel("menu_enregistrer_sous"),
						JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
					if (stop)
					{
						exit = true;

						// écrasement confirmé : vidage du répertoire de résultats associé
						final File repertoire = new File(chemin.substring(0, chemin.lastIndexOf(File.separator)) + File.separator + chemin.substring(chemin.lastIndexOf(File.separator) + 1, chemin.lastIndexOf(".")).toUpperCase());
						final File[] files = repertoire.listFiles();
						if (files != null)
						{
							for (final File file : files)
							{
								file.delete();
							}
						}
					}
				} else
				{
					exit = true;
				}
			} else
			{
				exit = true;
				chemin = "";
			}
		}

		// Nothing is changed when the user cancelled or no project is open.
		if (!chemin.isEmpty() && project != null)
		{
			final File file = new File(chemin);
			
			try
			{
				project.setFile(file);
			}
			catch (final IOException ioe)
			{
				// setFile failed, typically because the target is in use: the lock file of the
				// matching result container is read. Example: "C:\d\proj.f4p" looks at the
				// container "C:\d\proj.f4r".
				final SmartElement lockInfo = ResultContainer.readLockInfo(ResultContainer.getLockFile(new File(file.getAbsolutePath().substring(0, file.getAbsolutePath().length() - F4P_EXTENSION.length()) + F4R_EXTENSION)));
				if (lockInfo != null)
				{
					JOptionPane.showMessageDialog(
						this,
						Resource.getLabel("fichier_ouvert_par", new String[] { "%u", lockInfo.getAttributeValue2("userName"), "%s", lockInfo.getAttributeValue2("systemName") }) + " : " + file.getAbsolutePath(),
						Resource.getLabel("erreur"),
						JOptionPane.ERROR_MESSAGE);

				}
				else
				{
					JOptionPane.showMessageDialog(
						this,
						Resource.getLabel("fichier_deja_ouvert") + " : " + file.getAbsolutePath() + "\n\n" + ioe.toString(),
						Resource.getLabel("erreur"),
						JOptionPane.ERROR_MESSAGE);
				}
				
				return "";
			}
			
			// The saved copy is no longer an example, so updateMainFrame enables save for it
			// afterwards.
			project.resetExampleFile();
			sauver(true);
			
			MainFrame.getMainFrame().getInputPanel().updateAll();
			
			try
			{
				_manager.addRecent(project.getFile().getAbsolutePath());
				jmOpenRecent.updateFromManager();
			}
			catch (final ArrayIndexOutOfBoundsException aioobe)
			{
				// ignoré, la liste des récents n'est simplement pas mise à jour
			}
			
			repaint();
		}
		
		return chemin;
	} // -----------------------------------------------------------------------------------------------------
	

	
	/**
	 * Shows the glass pane, then in a queued task hides it and builds the database viewer; hiding
	 * first keeps the dimmed overlay off the viewer.
	 */
	private void openDatabase()
	{
		setGlassInfo(Resource.getLabel("ouverture_base_donnees") + "...", GLASS_DEBUT);
		
		// Différé pour que le glass pane soit affiché avant le traitement.
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					setGlassInfo(null, GLASS_FIN);

					new DatabaseViewer();
				}
				catch (final Throwable th)
				{
					Common.getLogger().error(th, MainFrame.this);
				}
			}
		});
	} // -----------------------------------------------------------------------------------------------------
	

	


	/**
	 * Builds the print elements for the current variant's module in a queued task and starts the
	 * print wizard. Data elements are always printed; result elements only when result files
	 * exist, and their choice follows the variant's options.
	 */
	private void imprimer()
	{
		Common.getLogger().info("Imprimer demandé");

		setGlassInfo(Resource.getLabel("preparation_impression") + "...", GLASS_DEBUT);

		// Différé pour que le glass pane soit affiché avant le traitement.
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{	
					boolean revertTable = false;
					
					// When results exist, they are shown first so panels and images can be taken
					// from them; revertTable remembers whether this call changed the view.
					if(currentModule.getCurrentVariant().getResultManager().resultFilesExist())
					{
						revertTable = ensureResultsAreVisible();
					}
					
					
					PrintElement[] resultsToBePrinted = null;
					PrintElement[] poToBePrinted = null;
					
					// Each module branch sets the data page and graphic, then result elements only
					// when result files exist; otherwise resultsToBePrinted stays null.
					if (inputPanel.getCurrentVariant() instanceof TaspieVariant)
					{
						final TaspieVariant tData = (TaspieVariant) inputPanel.getCurrentVariant();
						poToBePrinted = new PrintElement[]{
							PrintElementFactory.createDonneesTaspie(tData),
							PrintElementFactory.createGraphiqueTaspie()};
						
						if (tData.getResultManager().resultFilesExist())
						{
							resultsToBePrinted = new PrintElement[]{
								PrintElementFactory.createStandardPrintableTableWithLegend(
									Resource.getLabel("tableau_maillage"),
									TaspieResultTableModelSupplier.getRes01Res07TableModel(tData)),
								PrintElementFactory.createStandardPrintableTableWithLegend(
									Resource.getLabel("tableau_resultats_principaux"),
									TaspieResultTableModelSupplier.getRes02TableModel(tData)),
								PrintElementFactory.createStandardPrintableTableWithLegend(
									Resource.getLabel("tableau_resultats_complementaires"),
									TaspieResultTableModelSupplier.getRes03Res05TableModel(tData)),
								PrintElementFactory.createStandardPrintableTableWithLegend(
									Resource.getLabel("tableau_courbe_chargement"),
									TaspieResultTableModelSupplier.getRes04TableModel(tData)),
								PrintElementFactory.createSyntheseResultatsTaspie(tData),
								PrintElementFactory.createCourbeChargementTaspie(tData),
								PrintElementFactory.createCourbesDeplacementFrottementTaspie(tData),
								PrintElementFactory.createCourbesAvanceesTaspie(tData),
								PrintElementFactory.createDallageMomentDataTaspie(tData)};
						}
					}
					else if (inputPanel.getCurrentVariant() instanceof PiecoefVariant)
					{
						final PiecoefVariant gData = (PiecoefVariant) inputPanel.getCurrentVariant();
						poToBePrinted = new PrintElement[]{
							PrintElementFactory.createDonneesPiecoef(gData),
							PrintElementFactory.createGraphiquePiecoef()};

						if (gData.getResultManager().resultFilesExist())
						{
							// Three sets: a buckling calculation prints raw results and buckling
							// curves; otherwise raw results and curves, plus buckling curves only
							// when there are neither shear deformations nor multiple head loads.
							if (!gData.getTypeCalcul().isFlambement())
							{
								if (gData.isShearDeformations() || gData.isMultipleHeadLoads())
								{
									resultsToBePrinted = new PrintElement[]{
										PrintElementFactory.createResultatsBruts(gData, gData.getResultManager().getResultFileInputStream(PiecoefResultManager.RESU)),
										PrintElementFactory.createCourbesPiecoef(gData)};
								}
								else
								{
									resultsToBePrinted = new PrintElement[]{
											PrintElementFactory.createResultatsBruts(gData, gData.getResultManager().getResultFileInputStream(PiecoefResultManager.RESU)),
											PrintElementFactory.createCourbesPiecoef(gData),
											PrintElementFactory.createCourbesFlambementPiecoef(gData)};
								}
							}
							else
							{
								resultsToBePrinted = new PrintElement[]{
										PrintElementFactory.createResultatsBruts(gData, gData.getResultManager().getResultFileInputStream(PiecoefResultManager.RESU)),
										PrintElementFactory.createCourbesFlambementPiecoef(gData)};
							}
						}
					}
					else if (inputPanel.getCurrentVariant() instanceof GroupieVariant)
					{
						final GroupieVariant gData = (GroupieVariant) inputPanel.getCurrentVariant();
						poToBePrinted = new PrintElement[]{
							PrintElementFactory.createDonneesGroupie(gData),
							PrintElementFactory.createGraphiqueGroupie()};

						if (gData.getResultManager().resultFilesExist())
						{
							// The plus mode prints its tables, curve pages and global stiffness
							// matrix; the other mode prints the raw results and one table.
							if (gData.isPlusMode())
							{
								resultsToBePrinted = new PrintElement[]{
									PrintElementFactory.createTableauChargementDeplacementGroupiePlus(),
									PrintElementFactory.createTableauEffortsTeteGroupiePlus(),
									PrintElementFactory.createCourbes1GroupiePlus(gData),
									PrintElementFactory.createCourbes2GroupiePlus(gData),
									PrintElementFactory.createCourbes3GroupiePlus(gData),
									PrintElementFactory.createGlobalStiffnessMatrixGroupiePlus(gData)};
							}
							else
							{
								resultsToBePrinted = new PrintElement[]{
									PrintElementFactory.createResultatsBruts(gData, gData.getResultManager().getResultFileInputStream(GroupieResultManager.CLI)),
									PrintElementFactory.createTableauGroupie()};
							}
						}
					}
					else if (inputPanel.getCurrentVariant() instanceof TasplaqVariant)
					{
						final TasplaqVariant pData = (TasplaqVariant) inputPanel.getCurrentVariant();
						poToBePrinted = new PrintElement[]{
							PrintElementFactory.createDonneesTasplaq(pData),
							PrintElementFactory.createGraphiqueTasplaq()};

						if (pData.getResultManager().resultFilesExist())
						{
							// Plates usable in 3D print curves, iso-values and the 3D graphic;
							// other plates print the raw results and curves.
							if (pData.getPlate().getPlateMode().isUsableInTasplaq3D())
							{
								resultsToBePrinted = new PrintElement[]{
									PrintElementFactory.createCourbesTasplaq(pData),
									PrintElementFactory.createIsovaluesTasplaq(pData),
									PrintElementFactory.createGraphique3DTasplaq()};
							}
							else
							{
								resultsToBePrinted = new PrintElement[]{
									PrintElementFactory.createResultatsBruts(pData, pData.getResultManager().getResultFileInputStream(TasplaqResultManager.RESU)),
									PrintElementFactory.createCourbesTasplaq(pData)};
							}
						}
					}
					else if (inputPanel.getCurrentVariant() instanceof FondsupVariant)
					{
						final FondsupVariant fData = (FondsupVariant) inputPanel.getCurrentVariant();
						
						poToBePrinted = new PrintElement[]{
							PrintElementFactory.createDonneesFondsup(fData),
							PrintElementFactory.createGraphiqueFondsup()};

						if (fData.getResultManager().resultFilesExist())
						{
							// Tables are chosen from four facts: EC8 check with EC7 and RES06
							// rows, RES04 rows (settlement), dimensioning data origin and
							// framework. RES06 is printed only in the EC8 case, RES04 only when it
							// has rows, and RES02 (soil profile) is left out in the EC7 cases when
							// the data come from shearing properties. Example: EC7, no EC8 check,
							// shearing properties, settlement rows: RES01, RES03, RES04, RES05.
							if (fData.getEC85Check() && fData.getRegulatoryFramework() == RegulatoryFramework.EC7 && FondsupResultTableModelSupplier.getRes06TableModel(fData).getRowCount() > 0)
							{
								// ajoute le RES06 si le calcul EC8 a été réalisé
								if (FondsupResultTableModelSupplier.getRes04TableModel(fData).getRowCount() > 0)
								{
									// ajoute le RES04 s'il y a tassement
									if (fData.getDimensioningDataOrigin() != DimensioningDataOrigin.SHEARING_PROPERTIES)
									{
										resultsToBePrinted = new PrintElement[]{

											PrintElementFactory.createStandardPrintableTableWithLegend(
												Resource.getLabel("profil_terrain_sous_fondation"),
												FondsupResultTableModelSupplier.getRes02TableModel(fData)),

											PrintElementFactory.createStandardPrintableTableWithLegend(
												Resource.getLabel("synthese_resultats"),
												FondsupResultTableModelSupplier.getRes01TableModel(fData)),

											PrintElementFactory.createStandardPrintableTableWithLegend(
												Resource.getLabel("parametre_intermediare_calcul_portance"),
												FondsupResultTableModelSupplier.getRes03TableModel(fData)),

											PrintElementFactory.createStandardPrintableTableWithLegend(
												Resource.getLabel("parametre_intermediare_calcul_tassement"),
												FondsupResultTableModelSupplier.getRes04TableModel(fData)),

											PrintElementFactory.createStandardPrintableTableWithLegend(
												Resource.getLabel("raideurs_equivalentes_fondation"),
												FondsupResultTableModelSupplier.getRes05TableModel(fData)),

											PrintElementFactory.createStandardPrintableTableWithLegend(
												Resource.getLabel("verification_additionelle_portance_sismique"),
												FondsupResultTableModelSupplier.getRes06TableModel(fData))};
									}
									else
									{
										resultsToBePrinted = new PrintElement[]{
												
											PrintElementFactory.createStandardPrintableTableWithLegend(
												Resource.getLabel("synthese_resultats"),
												FondsupResultTableModelSupplier.getRes01TableModel(fData)),

											PrintElementFactory.createStandardPrintableTableWithLegend(
												Resource.getLabel("parametre_intermediare_calcul_portance"),
												FondsupResultTableModelSupplier.getRes03TableModel(fData)),

											PrintElementFactory.createStandardPrintableTableWithLegend(
												Resource.getLabel("parametre_intermediare_calcul_tassement"),
												FondsupResultTableModelSupplier.getRes04TableModel(fData)),

											PrintElementFactory.createStandardPrintableTableWithLegend(
												Resource.getLabel("raideurs_equivalentes_fondation"),
												FondsupResultTableModelSupplier.getRes05TableModel(fData)),

											PrintElementFactory.createStandardPrintableTableWithLegend(
												Resource.getLabel("verification_additionelle_portance_sismique"),
												FondsupResultTableModelSupplier.getRes06TableModel(fData))};
									}
								}
								else
								{
									// ne parle pas de tassement
									if (fData.getDimensioningDataOrigin() != DimensioningDataOrigin.SHEARING_PROPERTIES)
									{
										resultsToBePrinted = new PrintElement[]{

											PrintElementFactory.createStandardPrintableTableWithLegend(
												Resource.getLabel("profil_terrain_sous_fondation"),
												FondsupResultTableModelSupplier.getRes02TableModel(fData)),

											PrintElementFactory.createStandardPrintableTableWithLegend(
												Resource.getLabel("synthese_resultats"),
												FondsupResultTableModelSupplier.getRes01TableModel(fData)),

											PrintElementFactory.createStandardPrintableTableWithLegend(
												Resource.getLabel("parametre_intermediare_calcul_portance"),
												FondsupResultTableModelSupplier.getRes03TableModel(fData)),

											PrintElementFactory.createStandardPrintableTableWithLegend(
												Resource.getLabel("raideurs_equivalentes_fondation"),
												FondsupResultTableModelSupplier.getRes05TableModel(fData)),

											PrintElementFactory.createStandardPrintableTableWithLegend(
												Resource.getLabel("verification_additionelle_portance_sismique"),
												FondsupResultTableModelSupplier.getRes06TableModel(fData))};
									}
									else
									{
										resultsToBePrinted = new PrintElement[]{
												
											PrintElementFactory.createStandardPrintableTableWithLegend(
												Resource.getLabel("synthese_resultats"),
												FondsupResultTableModelSupplier.getRes01TableModel(fData)),

											PrintElementFactory.createStandardPrintableTableWithLegend(
												Resource.getLabel("parametre_intermediare_calcul_portance"),
												FondsupResultTableModelSupplier.getRes03TableModel(fData)),

											PrintElementFactory.createStandardPrintableTableWithLegend(
												Resource.getLabel("raideurs_equivalentes_fondation"),
												FondsupResultTableModelSupplier.getRes05TableModel(fData)),

											PrintElementFactory.createStandardPrintableTableWithLegend(
												Resource.getLabel("verification_additionelle_portance_sismique"),
												FondsupResultTableModelSupplier.getRes06TableModel(fData))};
									}
								}
							}
							else
							{
								// pas de calcul EC8
								if (fData.getRegulatoryFramework() == RegulatoryFramework.EC7)
								{
									// cas EC7
									if (fData.getDimensioningDataOrigin() != DimensioningDataOrigin.SHEARING_PROPERTIES)
									{
										if (FondsupResultTableModelSupplier.getRes04TableModel(fData).getRowCount() > 0)
										{
											// ajoute le RES04 s'il y a tassement
											resultsToBePrinted = new PrintElement[]{

												PrintElementFactory.createStandardPrintableTableWithLegend(
													Resource.getLabel("profil_terrain_sous_fondation"),
													FondsupResultTableModelSupplier.getRes02TableModel(fData)),

												PrintElementFactory.createStandardPrintableTableWithLegend(
													Resource.getLabel("synthese_resultats"),
													FondsupResultTableModelSupplier.getRes01TableModel(fData)),

												PrintElementFactory.createStandardPrintableTableWithLegend(
													Resource.getLabel("parametre_intermediare_calcul_portance"),
													FondsupResultTableModelSupplier.getRes03TableModel(fData)),

												PrintElementFactory.createStandardPrintableTableWithLegend(
													Resource.getLabel("parametre_intermediare_calcul_tassement"),
													FondsupResultTableModelSupplier.getRes04TableModel(fData)),

												PrintElementFactory.createStandardPrintableTableWithLegend(
													Resource.getLabel("raideurs_equivalentes_fondation"),
													FondsupResultTableModelSupplier.getRes05TableModel(fData))};
										}
										else
										{
											// pas de tassement
											resultsToBePrinted = new PrintElement[]{

												PrintElementFactory.createStandardPrintableTableWithLegend(
													Resource.getLabel("profil_terrain_sous_fondation"),
													FondsupResultTableModelSupplier.getRes02TableModel(fData)),

												PrintElementFactory.createStandardPrintableTableWithLegend(
													Resource.getLabel("synthese_resultats"),
													FondsupResultTableModelSupplier.getRes01TableModel(fData)),

												PrintElementFactory.createStandardPrintableTableWithLegend(
													Resource.getLabel("parametre_intermediare_calcul_portance"),
													FondsupResultTableModelSupplier.getRes03TableModel(fData)),

												PrintElementFactory.createStandardPrintableTableWithLegend(
													Resource.getLabel("raideurs_equivalentes_fondation"),
													FondsupResultTableModelSupplier.getRes05TableModel(fData))};
										}
									}
									else
									{
										if (FondsupResultTableModelSupplier.getRes04TableModel(fData).getRowCount() > 0)
										{
											// ajoute le RES04 s'il y a tassement
											resultsToBePrinted = new PrintElement[]{

												PrintElementFactory.createStandardPrintableTableWithLegend(
													Resource.getLabel("synthese_resultats"),
													FondsupResultTableModelSupplier.getRes01TableModel(fData)),

												PrintElementFactory.createStandardPrintableTableWithLegend(
													Resource.getLabel("parametre_intermediare_calcul_portance"),
													FondsupResultTableModelSupplier.getRes03TableModel(fData)),

												PrintElementFactory.createStandardPrintableTableWithLegend(
													Resource.getLabel("parametre_intermediare_calcul_tassement"),
													FondsupResultTableModelSupplier.getRes04TableModel(fData)),

												PrintElementFactory.createStandardPrintableTableWithLegend(
													Resource.getLabel("raideurs_equivalentes_fondation"),
													FondsupResultTableModelSupplier.getRes05TableModel(fData))};
										}
										else
										{
											// pas de tassement
											resultsToBePrinted = new PrintElement[]{

													PrintElementFactory.createStandardPrintableTableWithLegend(
														Resource.getLabel("synthese_resultats"),
														FondsupResultTableModelSupplier.getRes01TableModel(fData)),

													PrintElementFactory.createStandardPrintableTableWithLegend(
														Resource.getLabel("parametre_intermediare_calcul_portance"),
														FondsupResultTableModelSupplier.getRes03TableModel(fData)),

													PrintElementFactory.createStandardPrintableTableWithLegend(
														Resource.getLabel("raideurs_equivalentes_fondation"),
														FondsupResultTableModelSupplier.getRes05TableModel(fData))};
										}
									}
								}
								else
								{
									// autre cadre réglementaire
									if (FondsupResultTableModelSupplier.getRes04TableModel(fData).getRowCount() > 0)
									{
										// ajoute le RES04 s'il y a tassement
										resultsToBePrinted = new PrintElement[]{

											PrintElementFactory.createStandardPrintableTableWithLegend(
												Resource.getLabel("profil_terrain_sous_fondation"),
												FondsupResultTableModelSupplier.getRes02TableModel(fData)),

											PrintElementFactory.createStandardPrintableTableWithLegend(
												Resource.getLabel("synthese_resultats"),
												FondsupResultTableModelSupplier.getRes01TableModel(fData)),

											PrintElementFactory.createStandardPrintableTableWithLegend(
												Resource.getLabel("parametre_intermediare_calcul_portance"),
												FondsupResultTableModelSupplier.getRes03TableModel(fData)),

											PrintElementFactory.createStandardPrintableTableWithLegend(
												Resource.getLabel("parametre_intermediare_calcul_tassement"),
												FondsupResultTableModelSupplier.getRes04TableModel(fData)),

											PrintElementFactory.createStandardPrintableTableWithLegend(
												Resource.getLabel("raideurs_equivalentes_fondation"),
												FondsupResultTableModelSupplier.getRes05TableModel(fData))};
									}
									else
									{
										// ne parle pas de tassement
										resultsToBePrinted = new PrintElement[]{

											PrintElementFactory.createStandardPrintableTableWithLegend(
												Resource.getLabel("profil_terrain_sous_fondation"),
												FondsupResultTableModelSupplier.getRes02TableModel(fData)),

											PrintElementFactory.createStandardPrintableTableWithLegend(
												Resource.getLabel("synthese_resultats"),
												FondsupResultTableModelSupplier.getRes01TableModel(fData)),

											PrintElementFactory.createStandardPrintableTableWithLegend(
												Resource.getLabel("parametre_intermediare_calcul_portance"),
												FondsupResultTableModelSupplier.getRes03TableModel(fData)),

											PrintElementFactory.createStandardPrintableTableWithLegend(
												Resource.getLabel("raideurs_equivalentes_fondation"),
												FondsupResultTableModelSupplier.getRes05TableModel(fData))};
									}
								}
							}
						}
					}
					else if (inputPanel.getCurrentVariant() instanceof FondprofVariant)
					{
						final FondprofVariant fData = (FondprofVariant) inputPanel.getCurrentVariant();
						poToBePrinted = new PrintElement[]{
							PrintElementFactory.createDonneesFondprof(fData),
							PrintElementFactory.createGraphiqueFondprof()};

						if (fData.getResultManager().resultFilesExist())
						{
							resultsToBePrinted = new PrintElement[]{
								PrintElementFactory.createResultatsBruts(fData, fData.getResultManager().getResultFileInputStream(FondprofResultManager.RESU)),
								PrintElementFactory.createCourbesFondprof(fData)};
						}
					}
					else if (inputPanel.getCurrentVariant() instanceof TasseldoVariant)
					{
						final TasseldoVariant tData = (TasseldoVariant) inputPanel.getCurrentVariant();
						poToBePrinted = new PrintElement[]{
							PrintElementFactory.createDonneesTasseldo(tData),
							PrintElementFactory.createGraphiqueTasseldo()};

						if (tData.getResultManager().resultFilesExist())
						{
							// With consolidation, the consolidation settlement table is printed
							// only when the result panel's model has fewer than 30000 rows; its
							// graphic is always printed. Modulus degradation pages are added when
							// any soil layer uses the non-linear elastic law.
							if (tData.consolidationEnabledProperty().get())
							{
								// With consolidation: the settlement table is printed only below 30000 rows
								final TasseldoResultPanel tasseldoResultPanel = (TasseldoResultPanel)MainFrame.getMainFrame().getResultPanel();
								// Reads the panel shown after ensureResultsAreVisible and casts
								// it, so this line expects a result panel for this module to be
								// current.
								final boolean resultOK = tasseldoResultPanel.getConsolidationSettlementModel().getRowCount() < 30000;
								
								if (resultOK)
								{
									if (tData.getTerrain().getSoilLayers2().stream().anyMatch(layer -> layer.getBehaviorLawType() == BehaviorLawType.NON_LINEAR_ELASTICAL))
									{
										resultsToBePrinted = new PrintElement[]{
											PrintElementFactory.createFinalConstraintsAndSettlementsGraphicsTasseldo(tData),
											PrintElementFactory.createFinalConstraintsAndSettlementsTableTasseldo(tData),
											PrintElementFactory.createModulusDegradationGraphicsTasseldo(tData),
											PrintElementFactory.createModulusDegradationTableTasseldo(tData),
											PrintElementFactory.createIsovaluesTasseldo(tData),
											PrintElementFactory.createConsolidationDegreeGraphicsTasseldo(tData),
											PrintElementFactory.createConsolidationDegreeTableTasseldo(tData),
											PrintElementFactory.createConsolidationSettlementGraphicsTasseldo(tData),
											PrintElementFactory.createConsolidationSettlementTableTasseldo(tData)};
									}
									else
									{
										resultsToBePrinted = new PrintElement[]{
											PrintElementFactory.createFinalConstraintsAndSettlementsGraphicsTasseldo(tData),
											PrintElementFactory.createFinalConstraintsAndSettlementsTableTasseldo(tData),
											PrintElementFactory.createIsovaluesTasseldo(tData),
											PrintElementFactory.createConsolidationDegreeGraphicsTasseldo(tData),
											PrintElementFactory.createConsolidationDegreeTableTasseldo(tData),
											PrintElementFactory.createConsolidationSettlementGraphicsTasseldo(tData),
											PrintElementFactory.createConsolidationSettlementTableTasseldo(tData)};
									}
								}
								else
								{
									if (tData.getTerrain().getSoilLayers2().stream().anyMatch(layer -> layer.getBehaviorLawType() == BehaviorLawType.NON_LINEAR_ELASTICAL))
									{
										resultsToBePrinted = new PrintElement[]{
											PrintElementFactory.createFinalConstraintsAndSettlementsGraphicsTasseldo(tData),
											PrintElementFactory.createFinalConstraintsAndSettlementsTableTasseldo(tData),
											PrintElementFactory.createModulusDegradationGraphicsTasseldo(tData),
											PrintElementFactory.createModulusDegradationTableTasseldo(tData),
											PrintElementFactory.createIsovaluesTasseldo(tData),
											PrintElementFactory.createConsolidationDegreeGraphicsTasseldo(tData),
											PrintElementFactory.createConsolidationDegreeTableTasseldo(tData),
											PrintElementFactory.createConsolidationSettlementGraphicsTasseldo(tData)};
									}
									else
									{
										resultsToBePrinted = new PrintElement[]{
											PrintElementFactory.createFinalConstraintsAndSettlementsGraphicsTasseldo(tData),
											PrintElementFactory.createFinalConstraintsAndSettlementsTableTasseldo(tData),
											PrintElementFactory.createIsovaluesTasseldo(tData),
											PrintElementFactory.createConsolidationDegreeGraphicsTasseldo(tData),
											PrintElementFactory.createConsolidationDegreeTableTasseldo(tData),
											PrintElementFactory.createConsolidationSettlementGraphicsTasseldo(tData)};
									}
								}
							}
							else
							{
								// Without consolidation
								if (tData.getTerrain().getSoilLayers2().stream().anyMatch(layer -> layer.getBehaviorLawType() == BehaviorLawType.NON_LINEAR_ELASTICAL))
								{
									resultsToBePrinted = new PrintElement[]{
										PrintElementFactory.createFinalConstraintsAndSettlementsGraphicsTasseldo(tData),
										PrintElementFactory.createFinalConstraintsAndSettlementsTableTasseldo(tData),
										PrintElementFactory.createModulusDegradationGraphicsTasseldo(tData),
										PrintElementFactory.createModulusDegradationTableTasseldo(tData),
										PrintElementFactory.createIsovaluesTasseldo(tData)};
								}
								else
								{
									resultsToBePrinted = new PrintElement[]{
										PrintElementFactory.createFinalConstraintsAndSettlementsGraphicsTasseldo(tData),
										PrintElementFactory.createFinalConstraintsAndSettlementsTableTasseldo(tData),
										PrintElementFactory.createIsovaluesTasseldo(tData)};
								}
							}
						}
					}
					else if (inputPanel.getCurrentVariant() instanceof SemiprofVariant)
					{
						final SemiprofVariant sData = (SemiprofVariant) inputPanel.getCurrentVariant();
						poToBePrinted = new PrintElement[]{
							PrintElementFactory.createDonneesSemiprof(sData),
							PrintElementFactory.createGraphiqueSemiprof()};

						if (sData.getResultManager().resultFilesExist())
						{
							resultsToBePrinted = new PrintElement[]{
								PrintElementFactory.createCourbesSemiprof(sData)};
						}
					}
					else
					{
						// A variant of no known module prints nothing: the glass pane is hidden
						// and the task ends.
						setGlassInfo(null, GLASS_FIN);
						return;
					}
					
					// The glass pane is hidden before the wizard is built, so it does not cover
					// the wizard.
					setGlassInfo(null, GLASS_FIN);

					new PrintWizard(poToBePrinted, resultsToBePrinted);
					
					// Only when this call brought the results on screen does it return to data
					// input afterwards, leaving the user's own view unchanged otherwise.
					if (revertTable && getResultPanel() != null)
					{
						getResultPanel().returnToDataInput();
					}
				}
				catch (final Throwable th)
				{
					Common.getLogger().error(th, MainFrame.this);
				}
			}
		});
	} // -----------------------------------------------------------------------------------------------------


	
	/**
	 * Closes the open project after offering to save it. Example projects skip the question as if
	 * the user answered no; an unmodified project is closed without asking. Cancel, or a failed
	 * save after "yes", throws VetoException and leaves the project open.
	 */
	private void fermer() throws VetoException
	{
		Common.getLogger().info("Fermer projet demandé");

		int choix = JOptionPane.YES_OPTION;
		
		final Object[] boutons = {
			Resource.getLabel("menu_enregistrer"),
			Resource.getLabel("enregistrer_non"),
			Resource.getLabel("menu_annuler")};
		if (project.isExampleFile())
		{
			choix = JOptionPane.NO_OPTION;
		}
		else
		{
			choix = project != null && project.isModified() ? JOptionPane.showOptionDialog(
				this,
				Resource.getLabel("enregistrer_question"),
				Resource.getLabel("fermeture_projet"),
				JOptionPane.YES_NO_CANCEL_OPTION,
				JOptionPane.QUESTION_MESSAGE,
				null,
				boutons,
				boutons[0]) : JOptionPane.NO_OPTION;
		}
		
		if (choix == JOptionPane.CANCEL_OPTION)
		{
			throw new VetoException();
		}
		else if (choix == JOptionPane.YES_OPTION)
		{
			try
			{
				Common.getLogger().info("Le projet est sauvegardé");

				project.save();
			}
			catch (final IOException ioe)
			{
				JOptionPane.showMessageDialog(this, "erreur lors de la sauvegarde. " + ioe.getMessage(), "erreur fermeture", JOptionPane.ERROR_MESSAGE, null);
				throw new VetoException();
			}
		}
		setProjectAsClosed();
	} // -----------------------------------------------------------------------------------------------------

	/**
	 * Reloads the project from its file, dropping unsaved changes. Example projects are restored
	 * without asking; otherwise anything but the restore button throws VetoException. The path is
	 * read before closing because setProjectAsClosed clears the project field.
	 */
	private void revert() throws VetoException
	{
		Common.getLogger().info("Restauration du projet demandée");

		if (project == null)
		{
			return;
		}
		final String lastOpenPath = project.getFile().getAbsolutePath();

		final Object[] boutons = {
			Resource.getLabel("restaurer"),
			Resource.getLabel("menu_annuler")};
		
		int choix = JOptionPane.YES_OPTION;
		
		if (project.isExampleFile())
		{
			choix = JOptionPane.YES_OPTION;
		}
		else
		{
			choix = JOptionPane.showOptionDialog(
				this,
				Resource.getLabel("restaurer_question"),
				Resource.getLabel("restaurer_projet"),
				JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE,
				null,
				boutons,
				boutons[0]);
		}
		
		if (choix != JOptionPane.YES_OPTION)
		{
			throw new VetoException();
		}
		
		setProjectAsClosed();
		ouvrir(new File(lastOpenPath));
	} // -----------------------------------------------------------------------------------------------------



	/**
	 * Writes one of three boolean preferences to the manager; any other code throws
	 * IllegalArgumentException with a localized message.
	 */
	void setOption(final int option, final boolean argument)
	{
		if (option == CHARGER_DERNIER)
		{
			_manager.setLastProjectLoadedAtStart(argument);
		} else if (option == QUESTION_AVANT_CALCUL)
		{
			_manager.setQuestionAvantCalcul(argument);
		} else if (option == SAUVER_AVANT_CALCUL)
		{
			_manager.setSauverAvantCalcul(argument);
		} else
		{
			throw new IllegalArgumentException(Resource.getLabel("erreur_code_inconnu") + " : " + option);
		}
	} // -----------------------------------------------------------------------------------------------------



	/**
	 * Closes the project first; a cancel or failed save stops the exit. Otherwise a last history
	 * line is added and the process ends through Common.exit with status 0.
	 */
	private void quitter()
	{
		Common.getLogger().info("Quitter demandé");
		
		if (project != null)
		{
			try
			{
				fermer();
			}
			catch (final VetoException ve)
			{
				// on s'arrête là
				return;
			}
		}
		
		cartouchePanel.addHistoryLine(Resource.getLabel("fermeture_de_foxta") + " v" + FOXTA_VERSION);
		Common.exit(0);
	} // -----------------------------------------------------------------------------------------------------



	private void modifyProjectData()
	{
		Common.getLogger().info("Modification des données du projet demandé");

		new ModifyProjectWizard();
	} // -----------------------------------------------------------------------------------------------------



	private void optionsAvancees()
	{
		Common.getLogger().info("Options avancées demandé");

		new AdvancedParametersDialog();
	} // -----------------------------------------------------------------------------------------------------



	/**
	 * Opens a document with the desktop's default application; when the desktop API is unsupported
	 * nothing opens and no message is shown. The log line is written in both cases.
	 */
	private void openExternalFile(final String internalName)
	{
		if (Desktop.isDesktopSupported() == true)
		{
			try
			{
				Desktop.getDesktop().open(new File(internalName));
			}
			catch (final IOException ioe)
			{
				JOptionPane.showMessageDialog(this, Resource.getLabel("erreur_survenue_lors_acces_fichier_") + "\n" + ioe.getMessage(), Resource.getLabel("erreur"), JOptionPane.ERROR_MESSAGE);
			}
		}
		Common.getLogger().info("Aide demandé");
	} // -----------------------------------------------------------------------------------------------------



	private void aPropos()
	{
		Common.getLogger().info("À propos demandé");

		new AboutDialog(this);
	} // -----------------------------------------------------------------------------------------------------



	/**
	 * Shows or hides the glass pane. When showing, the gap is set so the message box sits at
	 * mid-height. Example: a frame 768 pixels high and a box 100 pixels high give a gap of 384 -
	 * 50 = 334.
	 */
	public void setGlassInfo(final String message, final int phase)
	{
		// GLASS_FIN masque le glass pane, toute autre valeur l'affiche avec le message
		if (phase == GLASS_FIN)
		{
			getGlassPane().setVisible(false);
		} else // GLASS_DEBUT
		{
			((FlowLayout) _jpGlass.getParent().getLayout()).setVgap(getHeight() / 2 - _jpGlass.getHeight() / 2);
			_jlGlassInfo.setText(message);
			getGlassPane().setVisible(true);
			_jlGlassInfo.repaint();
			_jpGlass.revalidate();
			_jpGlass.repaint();
		}
	} // -----------------------------------------------------------------------------------------------------



	/**
	 * Identity test against the right slot, so it answers for the exact panel object given.
	 */
	public boolean isADroite(final ResultPanel panel)
	{
		return jspSplitCentral.getRightComponent() == panel;
	} // -----------------------------------------------------------------------------------------------------


	/**
	 * Same identity test for the left slot.
	 */
	public boolean isAGauche(final JPanel component)
	{
		return jspSplitCentral.getLeftComponent() == component;
	} // -----------------------------------------------------------------------------------------------------

	/**
	 * Called before a calculation. When the manager says to ask, the dialog answer updates both
	 * flags: 3 stops asking and saves, 5 stops asking and does not save, 4 keeps asking and saves,
	 * 6 keeps asking and does not save; any other answer leaves them. Then, if saving is on, the
	 * project is saved without the glass pane.
	 */
	public void askSauvegardeAvantCalcul()
	{
		if (_manager.isQuestionAvantCalcul())
		{
			final int answer = DialogSouvenirReponse.showDialog(
				this, 
				Images.POINT_INTERROGATION.getIcon(1.0f), 
				Resource.getLabel("sauvegarde_avant_calcul"), 
				Resource.getLabel("voulez_vous_sauver"), 
				Resource.getLabel("poser_question"), 
				Resource.getLabel("oui_sauver"), 
				Resource.getLabel("non_ne_pas_sauver"));
			
			if (answer == 3)
			{
				_manager.setQuestionAvantCalcul(false);
				_manager.setSauverAvantCalcul(true);
			} else if (answer == 5)
			{
				_manager.setQuestionAvantCalcul(false);
				_manager.setSauverAvantCalcul(false);
			} else if (answer == 4)
			{
				_manager.setQuestionAvantCalcul(true);
				_manager.setSauverAvantCalcul(true);
			} else if (answer == 6)
			{
				_manager.setQuestionAvantCalcul(true);
				_manager.setSauverAvantCalcul(false);
			}
		}

		if (_manager.isSauverAvantCalcul())
		{
			sauver(false);
		}
	} // -----------------------------------------------------------------------------------------------------

	
	/**
	 * Redraws the graphics, then refreshes menus, title and the frame, in that order; call it
	 * after any change to project data.
	 */
	public void updateGraphics() 
	{
		graphicalPanel.updateAll();
		updateMainFrame();
		updateTitle();
		repaint();
	} // -----------------------------------------------------------------------------------------------------

	public Manager getManager()
	{
		return _manager;
	} // -----------------------------------------------------------------------------------------------------

	
	/**
	 * Handles a drop of exactly one file; drops of several files are ignored. The open project is
	 * closed first, a cancel stopping everything, a Windows .lnk shortcut is followed to its
	 * target when it can be resolved, and the file is opened.
	 */
	public void dropFiles(final List2<File> files)
	{
		if (files.size() == 1)
		{
			try
			{
				if (_isProjectOpen)
					fermer();
				File f = files.getFirst();
				if (f.isFile() && f.getAbsolutePath().toLowerCase(Locale.ROOT).endsWith(".lnk"))
				{
					final File target = FileChooser.getLinkedFile(f);
					if (target != null)
						f = target;
				}
				ouvrir(f);
				// the opening is deferred: the line follows it
				SwingUtilities.invokeLater(() -> {
					if (_isProjectOpen)
						cartouchePanel.addHistoryLine(Resource.getLabel("projet_ouvert", new String[] { "%p", project.getFile().getName() }));
				});
			}
			catch (final VetoException e)
			{
			}
		}
	}


	/**
	 * Accepts a file when any of the given filters accepts it; used as the combined entry of the
	 * open dialog.
	 */
	private static class AllTypesFileFilter extends FoxtaFileFilter
	{
		private final FoxtaFileFilter[] fileFilters;

		private AllTypesFileFilter(final FoxtaFileFilter[] fileFilters)
		{
			this.fileFilters = fileFilters;
		} // -----------------------------------------------------------------------------------------------------



		@Override
		public boolean accept(final File f)
		{
			for (final FoxtaFileFilter fileFilter : fileFilters)
			{
				if (fileFilter.accept(f))
				{
					return true;
				}
			}
			return false;
		} // -----------------------------------------------------------------------------------------------------



		@Override
		public String getDescription()
		{
			return Resource.getLabel("tous_types_ouvrables");
		} // -----------------------------------------------------------------------------------------------------



		@Override
		public boolean isExclusive()
		{
			return false;
		}
		
		
		
		@Override
		public String getExtension()
		{
			// No single extension applies to a combined filter, so an empty string is returned.
			return "";
		}
	}

	/**
	 * Recent-files submenu built from the manager's list, with a disabled placeholder item when
	 * the list is empty.
	 */
	private class RecentMenu extends JMenu
	{
		private final JMenuItem nothingMenuItem = new JMenuItem(Resource.getLabel("menu_aucun_fichier"));
		private final List2<RecentMenuItem> recentMenuItems;

		private RecentMenu()
		{
			super(Resource.getLabel("menu_ouvrir_recent"));
			nothingMenuItem.setEnabled(false);
			recentMenuItems = new SmartList<>();
			final String[] recentsFiles = _manager.getRecentsTab();
			RecentMenuItem recentMenuItem;

			for (int i = 0; i < recentsFiles.length; ++i)
			{
				recentMenuItems.add(recentMenuItem = new RecentMenuItem(recentsFiles[i]));
				add(recentMenuItem);
			}
			if (recentMenuItems.isEmpty())
			{
				add(nothingMenuItem);
			}
			this.revalidate();
		}

		/**
		 * Removes the current entries, or the placeholder, then rebuilds from the manager's list
		 * in its order; called after each open or save-as adds a recent file.
		 */
		private void updateFromManager()
		{
			
			if (recentMenuItems.isEmpty())
			{
				remove(nothingMenuItem);
			}
			else
			{
				for(final RecentMenuItem rmi : recentMenuItems)
				{
					remove(rmi);
				}
			}

			recentMenuItems.clear();
			final String[] recentsFiles = _manager.getRecentsTab();
			RecentMenuItem recentMenuItem;
			
			for (int i = 0; i < recentsFiles.length; ++i) 
			{
				recentMenuItems.add(recentMenuItem = new RecentMenuItem(recentsFiles[i]));
				add(recentMenuItem);
			}
			
			if (recentMenuItems.isEmpty()) 
			{
				add(nothingMenuItem);
			}
			
			this.revalidate();
		}

		/**
		 * Shows the path as its text, struck through with HTML when the file no longer exists; a
		 * click opens the path held as the item's text.
		 */
		private class RecentMenuItem extends JMenuItem
		{
			private RecentMenuItem(final String filePath)
			{
				// un fichier récent qui n'existe plus est affiché barré
				super(new File(filePath).exists() ? filePath : "<html><strike>" + filePath + "</strike></html>");
				
				addActionListener(new ActionListener()
				{
					@Override
					public void actionPerformed(final ActionEvent evt)
					{
						Common.getLogger().info("Ouvrir projet récent \"" + getText() + "\" demandé");
						
						ouvrir(new File(getText()));
					}
				});
			}
		}
	}



	/**
	 * Drop target for the whole frame: accepts the drop as a copy and passes the file list to
	 * dropFiles; any exception, such as data that is not a file list, makes the drop do nothing.
	 */
	private class FoxtaProjectDropTarget extends DropTarget
	{
		@SuppressWarnings("unchecked")
		@Override
		public synchronized void drop(final DropTargetDropEvent evt)
		{
			try
			{
				// notify that the drop is accepted
				evt.acceptDrop(DnDConstants.ACTION_COPY);
				dropFiles(new SmartList<>((List<File>)evt.getTransferable().getTransferData(DataFlavor.javaFileListFlavor)));
			}
			catch (final Exception e)
			{
				// dépôt ignoré en cas d'erreur
			}
		}
	}
}
