/*
 * Builds the JavaFX start window shown before the main Swing frame: language toggles, a Swing HTML
 * news pane, and a license status line whose text, colour and extra button come from a license
 * check. main sets up Swing look-and-feel defaults on the event dispatch thread and applies any
 * pending updater archive through pseudoUpdater. It then calls launch, which constructs the
 * Launcher and calls start. connectToLicense runs on a single background executor, serialised by
 * licenseLockObject, and posts its UI changes back to the FX thread through the update helpers and
 * Platform.runLater. The static lastGoodVersionType and lastGoodCompanyName keep the check's
 * outcome for the window title and for callers of the public getters.
 */
package evrilio.foxta.gui;

import ch.randelshofer.quaqua.BasicQuaquaNativeLookAndFeel;
import ch.randelshofer.quaqua.QuaquaColorChooserUI;

import com.sun.java.swing.plaf.windows.WindowsFileChooserUI;
import com.threed.jpct.Logger;

import java.awt.Color;
import java.awt.Desktop;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.AbstractMap;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.embed.swing.SwingNode;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.control.TitledPane;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.Tooltip;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.HBox;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.TextAlignment;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;
import javax.swing.plaf.DimensionUIResource;

import org.jdesktop.swingx.JXEditorPane;
import org.jvnet.substance.SubstanceLegacyDefaultLookAndFeel;
import org.jvnet.substance.SubstanceLookAndFeel;

import evrilio.common.Common;
import evrilio.common.DllLink;
import evrilio.common.LicenseException;
import evrilio.common.List2;
import evrilio.common.MessagedThrowable;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.result.ResultFormat;
import evrilio.foxta.business.Manager;
import evrilio.foxta.business.VersionType;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.wizard.LicenseInfoWizard;
import evrilio.foxta.gui.wizard.LicenseKit;

/**
 * A JavaFX Application whose whole node tree is built in the constructor, which JavaFX runs before
 * start, so every final field is ready when start wraps globalPane in a Scene.
 */
public class Launcher extends Application {
    /**
     * Language codes compared with manager.getLangue() and written back by the launch button; any
     * other stored value falls back to French resources and leaves both toggles unselected.
     */
    public final static String LANGUE_FR = "FR";
    public final static String LANGUE_EN = "EN";

    private final Button licenseButton;
    private final Label licenseLabel;
    private final Label infoLabel;
    private final ToggleButton frenchButton;
    private final ToggleButton englishButton;
    /**
     * Hosts the Swing newsPane inside the JavaFX layout, at the bottom of the centre pane.
     */
    private final SwingNode swingNode;
    /**
     * Null when building it on the event dispatch thread failed; both places that use it test for
     * null.
     */
    private final JXEditorPane newsPane;
    private final HBox buttonPane;
    /**
     * One button with several roles: its click handler picks an action by comparing its current
     * text with resource labels, and connectToLicense sets that text or hides the button.
     */
    private final Button additionalButton;
    /**
     * Its text switches between the demo, evaluation and full launch labels, but its action is
     * always the same: save the language and open MainFrame.
     */
    private final Button launchButton;
    private final Button quitButton;
    private final TitledPane languagePane;
    private final BorderPane southPane;
    private final Manager manager;
    private final BorderPane globalPane;
    /**
     * Null until start runs; updateTitle skips its work while it is null, and the license calls
     * receive it as the owner for dialogs and error reports.
     */
    private Stage primaryStage=null;

    /**
     * Held for a whole connectToLicense run so the logout, logins and label updates of one check
     * never interleave with those of another.
     */
    private final Object licenseLockObject=new Object();

    /**
     * Static because main sets it before JavaFX creates the Launcher; it stays null unless the
     * first argument names an existing, readable file.
     */
    private static File fileToLoad;

    /**
     * Zero means no key; connectToLicense sets it only when it offers the update or contact-sales
     * action, and the additionalButton handler ignores those two actions while it is zero.
     */
    private long keyIdToUpdate = 0;

    /**
     * lastGoodVersionType is reset to null at the start of each check, but lastGoodCompanyName
     * keeps its previous value until a non-evaluation key is read or setKeyNotAvailable clears it.
     */
    private static String lastGoodCompanyName="";
    private static VersionType lastGoodVersionType=null;


    /**
     * A relative path, so it resolves against the working directory, the same root that
     * isInsideWorkingDirectory checks extracted entries against.
     */
    private final static File UPDATER_UPDATE_FILE=new File("updater_update.zip");
    /**
     * Appended to the target file's absolute path to name the rollback copy, so lib\a.jar is
     * backed up as <working dir>\lib\a.jar.bak.
     */
    private final static String BACKUP_SUFFIX=".bak";
    /**
     * Copy buffer size in bytes for extracting updater entries (16 KiB).
     */
    private final static int BUFFER_SIZE=16384;


    /**
     * Feature codes passed to DllLink.login; a non-evaluation key must first log in with
     * COMMON_FEATURE_CODE before one edition code is tried.
     */
    public final static int COMMON_FEATURE_CODE=25;
    public final static int COMPLETE_FEATURE_CODE=26;
    public final static int LT_FEATURE_CODE=27;
    public final static int PILES_FEATURE_CODE=28;
    private static final int EVALUATION_FEATURE_CODE=40;

    /**
     * Single worker thread, so license checks queued by start, the license button, the language
     * toggles and the update action run one at a time, in order, off the FX thread.
     */
    private static final ExecutorService EXECUTOR_SERVICE= Executors.newSingleThreadExecutor();

    /**
     * Resource is initialised from the stored language before the first getLabel call, so every
     * text built below comes out in that language.
     */
    public Launcher() throws InterruptedException {
        super();

        manager = new Manager();

        /***APPLICATION LANGUAGE***/
        String langue = manager.getLangue();
        // equals is called on the constant, so a null stored language takes the French fallback
        // without a NullPointerException.
        if (LANGUE_FR.equals(langue)) {
            Resource.initialize("Foxta", Locale.FRENCH);
        }
        else if(LANGUE_EN.equals(langue)) {
            Resource.initialize("Foxta", Locale.ENGLISH);
        }
        else {
            Resource.initialize("Foxta", Locale.FRENCH);
        }

        // The group makes the two flag buttons mutually exclusive.
        ToggleGroup languageGroup = new ToggleGroup();

        frenchButton = new ToggleButton(Resource.getLabel("langue_fr"), new ImageView(Images.getFXImage(Images.DRAPEAU_FR, 0.133)));
        frenchButton.setTooltip(new Tooltip(Resource.getLabel("tip_langue_fr")));

        englishButton = new ToggleButton(Resource.getLabel("langue_en"), new ImageView(Images.getFXImage(Images.DRAPEAU_UK, 0.133)));
        englishButton.setTooltip(new Tooltip(Resource.getLabel("tip_langue_en")));

        frenchButton.setToggleGroup(languageGroup);
        englishButton.setToggleGroup(languageGroup);
        /***END APPLICATION LANGUAGE***/

        additionalButton = new Button(Resource.getLabel("evaluer"));
        additionalButton.setPrefSize(120.,30.);
        Font additionalButtonFont=additionalButton.getFont();
        additionalButton.setFont(Font.font(additionalButtonFont.getFamily(),FontWeight.BOLD, additionalButtonFont.getSize()));

        launchButton = new Button(Resource.getLabel("lancer_demo"));
        launchButton.setPrefSize(120.,30.);
        Font launchButtonFont=launchButton.getFont();
        launchButton.setFont(Font.font(launchButtonFont.getFamily(), FontWeight.BOLD, launchButtonFont.getSize()));

        quitButton = new Button(Resource.getLabel("quitter2"));
        quitButton.setPrefSize(80.,30.);

        ImageView logoView = new ImageView(Images.getFXImage(Images.EVRILIO, 0.5));
        BorderPane logoPane = new BorderPane(logoView);

        FlowPane languageFlowPane=new FlowPane(50.,0.);
        languageFlowPane.setAlignment(Pos.CENTER);
        languageFlowPane.getChildren().addAll(frenchButton, englishButton);

        languagePane = new TitledPane(Resource.getLabel("langues"), languageFlowPane);
        languagePane.setCollapsible(false);

        BorderPane centerPane=new BorderPane();
        centerPane.setTop(languagePane);
        centerPane.setPadding(new Insets(0.,10.,0.,10.));

        swingNode=new SwingNode();

        centerPane.setBottom(swingNode);

        // A lambda cannot assign a local variable, so the pane is handed out through this
        // reference; invokeAndWait blocks until the lambda has finished, so get() below sees the
        // built pane.
        AtomicReference<JXEditorPane> newsRef = new AtomicReference<>();

        try {
            // the Swing news pane is built on the event dispatch thread
            SwingUtilities.invokeAndWait(() -> {
                        // Built on the event dispatch thread because Swing components are created
                        // and configured there.
                        newsRef.set(new JXEditorPane("text/html", Resource.getLabel("nouvelles_accueil", "%f", "Arial")));
                        newsRef.get().setEditable(false);
                        newsRef.get().setBorder(BorderFactory.createEmptyBorder(0, 0, 20, 0));
                        newsRef.get().setBackground(new Color(244, 235, 242));
                        newsRef.get().addHyperlinkListener(
                                event -> {
                                    // ACTIVATED opens the link in the default browser, and a
                                    // failure there is only printed; ENTERED and EXITED show and
                                    // clear the link's URL as the pane's tooltip.
                                    if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                                    try {
                                        Desktop.getDesktop().browse(event.getURL().toURI());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if (event.getEventType() == HyperlinkEvent.EventType.ENTERED) {
                                    newsRef.get().setToolTipText(event.getURL().toString());
                                } else if (event.getEventType() == HyperlinkEvent.EventType.EXITED) {
                                    newsRef.get().setToolTipText(null);
                                }
                            });
            }
            );
        } catch (InterruptedException | InvocationTargetException e) { Common.getLogger().error(e); }
        // If invokeAndWait was interrupted or the lambda threw, the reference is still empty and
        // the news area stays blank.
        newsPane = newsRef.get();
        if (newsPane != null) {
            swingNode.setContent(newsPane);
        }


        BorderPane headerPane=new BorderPane();
        ImageView splashView = new ImageView(Images.getFXImage(Images.SPLASH_PNG, 0.9));

        FlowPane splashPane=new FlowPane(splashView);
        splashPane.setBackground(new Background(new BackgroundFill(javafx.scene.paint.Color.WHITE, CornerRadii.EMPTY, Insets.EMPTY)));
        splashPane.setAlignment(Pos.TOP_CENTER);

        headerPane.setTop(splashPane);

        // The resource text stores line breaks as a backslash followed by n; replace turns each
        // such two-character pair into a real newline, so Line1\nLine2 shows on two lines.
        infoLabel=new Label(Resource.getLabel("info_label_splash").replace("\\n","\n"));
        infoLabel.setPadding(new Insets(10.,10.,10.,10.));
        // SPLASH INFOLabel
        infoLabel.setFont(Font.font(infoLabel.getFont().getFamily(), FontWeight.BOLD, 10.));
        infoLabel.setPrefWidth(430);

        headerPane.setLeft(infoLabel);
        headerPane.setRight(logoPane);

        southPane=new BorderPane();
        southPane.setPadding(new Insets(0.,10., 10.,10.));
        // Starts empty; connectToLicense fills in its text, colour, icon and tooltip once the
        // check runs.
        licenseLabel=new Label("");

        licenseLabel.setPadding(new Insets(0.,10., 0.,10.));
        licenseLabel.setTextAlignment(TextAlignment.LEFT);
        licenseLabel.setContentDisplay(ContentDisplay.LEFT);
        licenseLabel.setAlignment(Pos.CENTER_LEFT);
        licenseLabel.setWrapText(true);
        licenseLabel.setPrefWidth(500);

        southPane.setCenter(licenseLabel);

        licenseButton=new Button();
        licenseButton.setGraphic(new ImageView(Images.getFXImage(Images.LICENSE, 1)));
        licenseButton.setPrefSize(30.,30.);
        licenseButton.setTooltip(new Tooltip(Resource.getLabel("gerer_licences")));

        // Opens the license wizard and then queues a new license check, so the status line
        // reflects whatever was chosen in the wizard.
        licenseButton.setOnAction((ActionEvent event) -> {
            // LICENSE
            LicenseInfoWizard licenseInfoWizard=new LicenseInfoWizard(this, manager);
            // Queued on the executor rather than run here so the license calls never block the FX
            // thread.
            EXECUTOR_SERVICE.submit(() -> {
                connectToLicense();
            });
        });

        HBox licenseBox=new HBox();
        licenseBox.getChildren().add(licenseButton);

        southPane.setLeft(licenseBox);

        buttonPane = new HBox(5.);
        buttonPane.setAlignment(Pos.CENTER_RIGHT);
        buttonPane.getChildren().addAll(additionalButton, launchButton, quitButton);
        buttonPane.setPadding(new Insets(5.0, 0., 0., 0.));

        southPane.setRight(buttonPane);

        // The header holds the splash, info text and logo; the centre holds the language toggles
        // and news; the south holds the license status and action buttons.
        globalPane=new BorderPane();
        globalPane.setTop(headerPane);
        globalPane.setCenter(centerPane);
        globalPane.setBottom(southPane);

        // Only the initial selection is styled here; from then on the click handlers below swap
        // the flag images and bold fonts.
        if (LANGUE_FR.equals(langue)) {
             frenchButton.setSelected(true);

             frenchButton.setGraphic(new ImageView(Images.getFXImage(Images.DRAPEAU_FR_SELEC, 0.133)));
             Font frenchButtonFont=frenchButton.getFont();
             frenchButton.setFont(Font.font(frenchButtonFont.getFamily(), FontWeight.BOLD, frenchButtonFont.getSize()));
         }
         else if (LANGUE_EN.equals(langue)) {

             englishButton.setSelected(true);

             englishButton.setGraphic(new ImageView(Images.getFXImage(Images.DRAPEAU_UK_SELEC, 0.133)));
             Font englishButtonFont=englishButton.getFont();
             englishButton.setFont(Font.font(englishButtonFont.getFamily(), FontWeight.BOLD, englishButtonFont.getSize()));
         }

        // Switches only the in-memory resources; the choice reaches manager only when the launch
        // button is pressed. updateButtons then relabels the fixed texts and re-runs the license
        // check so the license texts follow the new language.
        frenchButton.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                Resource.initialize("Foxta", Locale.FRENCH);

                frenchButton.setGraphic(new ImageView(Images.getFXImage(Images.DRAPEAU_FR_SELEC, 0.133)));
                Font frenchFont=frenchButton.getFont();
                frenchButton.setFont(Font.font(frenchFont.getFamily(),FontWeight.BOLD, frenchFont.getSize()));

                englishButton.setGraphic(new ImageView(Images.getFXImage(Images.DRAPEAU_UK, 0.133)));
                Font englishFont=englishButton.getFont();
                englishButton.setFont(Font.font(englishFont.getFamily(),FontWeight.NORMAL, englishFont.getSize()));

                updateButtons();
            }
        });

        // Mirrors the French handler: English resources, bold UK flag, plain French flag, then the
        // same relabel and re-check.
        englishButton.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                Resource.initialize("Foxta", Locale.ENGLISH);

                englishButton.setGraphic(new ImageView(Images.getFXImage(Images.DRAPEAU_UK_SELEC, 0.133)));
                Font englishFont=englishButton.getFont();
                englishButton.setFont(Font.font(englishFont.getFamily(),FontWeight.BOLD, englishFont.getSize()));

                frenchButton.setGraphic(new ImageView(Images.getFXImage(Images.DRAPEAU_FR, 0.133)));
                Font frenchFont=frenchButton.getFont();
                frenchButton.setFont(Font.font(frenchFont.getFamily(),FontWeight.NORMAL, frenchFont.getSize()));

                updateButtons();
            }
        });

        // Matching works only while the button text was set under the current locale; a language
        // switch re-queues connectToLicense through updateButtons, which sets the text again in
        // the new language.
        additionalButton.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                // Evaluation: after the user confirms with Yes, opens the evaluation form URL from
                // manager in the browser.
                if(additionalButton.getText().equals(Resource.getLabel("evaluer"))) {
                    Alert alert = new Alert(Alert.AlertType.CONFIRMATION, Resource.getLabel("message_evaluation"), ButtonType.YES, ButtonType.NO);
                    alert.setTitle(Resource.getLabel("evaluation2"));
                    Optional<ButtonType> result = alert.showAndWait();

                    if (result.isPresent() && result.get() == ButtonType.YES) {
                        try {
                            Desktop.getDesktop().browse(new URI(manager.getEvaluationFormURL()));
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                else if(additionalButton.getText().equals(Resource.getLabel("devis_en_ligne"))) {
                    // Quote: opens the online quote form directly, without a confirmation dialog.
                    try {
                        Desktop.getDesktop().browse(new URI(manager.getQuoteFormURL()));
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else if(additionalButton.getText().equals(Resource.getLabel("mettre_a_jour"))) {
                    // Update: applies the pending license update for the key found by the last
                    // check, on the FX thread, then reports success, or a warning followed by the
                    // manual tab of the license manager window.
                    if (keyIdToUpdate!=0) {
                        Alert alert = new Alert(Alert.AlertType.CONFIRMATION, Resource.getLabel("confirmation_mise_a_jour"), ButtonType.YES, ButtonType.NO);
                        alert.setTitle(Resource.getLabel("confirmation"));
                        Optional<ButtonType> result = alert.showAndWait();

                        if (result.isPresent() && result.get() == ButtonType.YES) {
                            //manage update

                            try {

                                boolean updateSuccess=LicenseManagerManager.applyUpdate(keyIdToUpdate, primaryStage);

                                if(updateSuccess) {
                                    Alert alertOk = new Alert(Alert.AlertType.INFORMATION, Resource.getLabel("mise_a_jour_reussie"), ButtonType.OK);
                                    alertOk.showAndWait();
                                }
                                else {
                                    Alert alertOk = new Alert(Alert.AlertType.WARNING, Resource.getLabel("probleme_inconnu_pendant_la_mise_a_jour"), ButtonType.OK);
                                    alertOk.showAndWait();

                                    LicenseManagerManager.openWindowOnManualTab(primaryStage);
                                }

                                // update infos in all cases
                                EXECUTOR_SERVICE.submit(() -> {
                                    connectToLicense();
                                });

                            } catch (Exception e) {
                                Common.getLogger().error(e, primaryStage);
                            }
                        }
                    }
                }
                else if(additionalButton.getText().equals(Resource.getLabel("contacter_service_commercial"))) {
                    if (keyIdToUpdate!=0) {
                        try {
                            // The key id is appended as text to the URI from getSoftwareMailtoURI,
                            // so for key 12345 the mail URI ends in 12345.
                            Desktop.getDesktop().mail(new URI(manager.getSoftwareMailtoURI() + keyIdToUpdate));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        // Saves the language, opens MainFrame on the Swing thread, then closes this window.
        launchButton.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                // Only frenchButton.isSelected is tested, so if neither flag is selected the
                // language saved is LANGUE_EN.
                if (frenchButton.isSelected()) {
                    manager.setLangue(LANGUE_FR);
                }
                else {
                    manager.setLangue(LANGUE_EN);
                }

                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        // fileToLoad may be null, in which case MainFrame is opened with no file.
                        MainFrame.getMainFrame(manager, fileToLoad);
                    }
                });

                // Turned off before the close so the JavaFX runtime does not shut down when its
                // last window closes.
                Platform.setImplicitExit(false);
                ( (Stage) launchButton.getScene().getWindow() ).close();
            }
        });

        quitButton.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                // Ends the application; the shutdown hook registered in main logs out of the
                // license when the JVM exits.
                Common.exit(0);
            }
        });

        Common.getLogger().info("Launcher will be opened soon...");
    }



    /**
     * Stores the stage before submitting the first license check, because connectToLicense passes
     * primaryStage to updateExists and to the error logger, and updateTitle does nothing while it
     * is null.
     */
    @Override
    public void start(Stage primaryStage) throws Exception {
        this.primaryStage=primaryStage;

        // check the license and its updates
        Common.getLogger().debug("before submit");
        EXECUTOR_SERVICE.submit(() -> {
            connectToLicense();
        });
        Common.getLogger().debug("after submit");

        Scene scene = new Scene(globalPane);

        // Uses whatever version type is known now; the running check calls updateTitle again once
        // it has settled, e.g. a complete license turns the suffix into the empty string.
        primaryStage.setTitle(Resource.getLabel("titre_general")+getSuppl()+" v"+ MainFrame.FOXTA_VERSION);
        primaryStage.getIcons().add(Images.getFXImage(Images.FOXTA, 32));
        primaryStage.setScene(scene);
        // A fixed 800 by 530 window, set just below.
        primaryStage.setResizable(false);
        primaryStage.centerOnScreen();

        // Consuming the event stops JavaFX from closing the window itself; Common.exit then ends
        // the whole application instead.
        primaryStage.setOnCloseRequest(new EventHandler<WindowEvent>() {
            @Override
            public void handle(WindowEvent event) {
                event.consume();
                Common.exit(0);
            }
        });
        primaryStage.setWidth(800.);
        primaryStage.setHeight(530.);

        primaryStage.show();
    }

    // A convenience method for calling QuaquaIconFactory.createImage(image)
    // This is used to create this image:
    // ColorChooser.crayonsImage

    static private Object makeImage(final String image) {
        // ProxyLazyValue defers the reflective call until the UI default is first looked up, so
        // the Quaqua image is only built when a colour chooser actually needs it.
        return new UIDefaults.ProxyLazyValue("ch.randelshofer.quaqua.QuaquaIconFactory",
                "createImage", new Object[]{image});
    }

    /**
     * A convenience method for calling
     * QuaquaIconFactory.createButtonStateIcon(image, numStates)
     * This is used to create these icons:
     * <p>
     * ColorChooser.colorPalettesIcon
     * ColorChooser.colorSlidersIcon
     * ColorChooser.colorSwatchesIcon
     * ColorChooser.colorWheelIcon
     * ColorChooser.crayonsIcon
     * ColorChooser.imagePalettesIcon
     */

    static private Object makeButtonStateIcon(final String image, final int numStates) {
        // numStates is boxed into the argument array for the reflective call; every use in main
        // passes 3.
        return new UIDefaults.ProxyLazyValue("ch.randelshofer.quaqua.QuaquaIconFactory",
                "createButtonStateIcon", new Object[]{image, Integer.valueOf(numStates)});
    }

    /**
     * A convenience method for calling QuaquaIconFactory.createIcon(c, resource)
     * This is used to create:
     * ColorChooser.colorPickerIcon
     */

    static private Object makeIcon(final Class c, final String resource) {
        // The class is passed along with the path in the argument array for the lazy reflective
        // call.
        return new UIDefaults.ProxyLazyValue("ch.randelshofer.quaqua.QuaquaIconFactory",
                "createIcon", new Object[]{c, resource});
    }

    /**
     * A convenience method for calling QuaquaIconFactory.createBufferedImage(resource)
     * This is used to create:
     * ColorChooser.colorPickerMagnifier
     */

    static private Object makeBufferedImage(final String resource) {
        // Same lazy pattern; here it produces a buffered image rather than an icon.
        return new UIDefaults.ProxyLazyValue("ch.randelshofer.quaqua.QuaquaIconFactory",
                "createBufferedImage", new Object[]{resource});
    }

    /**
     * A convenience method for calling QuaquaIconFactory.createSliderThumbIcon(resource)
     * This is used to create:
     * ColorChooser.ColorSlider.northThumb.small
     * ColorChooser.ColorSlider.westThumb.small
     */

    static private Object makeSliderThumbIcon(final String resource) {
        // Same lazy pattern, used for the small north and west slider thumbs.
        return new UIDefaults.ProxyLazyValue("ch.randelshofer.quaqua.QuaquaIconFactory",
                "createSliderThumbIcon", new Object[]{resource});
    }

    /**
     * Order matters: the file argument is recorded, the exception handler and shutdown hook are
     * installed, Common and ResultFormat are initialised, the Swing look and feel is set up, any
     * updater archive is applied, and only then does launch start JavaFX.
     */
    public static void main(String[] args) {

        // The tests run left to right, so args[0] is only read when at least one argument exists;
        // a missing, unreadable or empty path leaves fileToLoad null.
        if(args!=null && args.length>=1 && !args[0].isEmpty() && new File(args[0]).exists() && new File(args[0]).canRead()) {
            Launcher.fileToLoad=new File(args[0]);
        }
        else {
            Launcher.fileToLoad=null;
        }

        // Uncaught exceptions on every thread go to the shared handler from Common.
        Thread.setDefaultUncaughtExceptionHandler(Common.DEFAULT_UNCAUGHT_EXCEPTION_HANDLER);
        // release the license when the JVM shuts down
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                DllLink.logout();
            }
        });
        // Runs before the look-and-feel block and pseudoUpdater, both of which log through
        // Common.getLogger.
        Common.init("FoXta", MainFrame.FOXTA_VERSION, true);

        // Sets the file extension and version that ResultFormat uses for this software.
        ResultFormat.setSoftwareExtension("F4R");
        ResultFormat.setSoftwareVersion(MainFrame.FOXTA_VERSION);

        try { SwingUtilities.invokeAndWait(() -> { // Substance sets itself up on the event dispatch thread only
        // Becomes true only if probing the file system did not throw.
        boolean gch1Checked = false;
        try {
            try {
                new File("gch1").exists();
                gch1Checked = true;
            } catch (Exception e) {
            }
            // Three cases: gch1 present selects the platform look and feel; gch2 absent, or a
            // probe that threw, selects Substance with the Foxta skin and font policy; gch2
            // present without gch1 makes neither branch match, so no look and feel is set here and
            // Swing keeps its default.
            if (gch1Checked && new File("gch1").exists()) {
                // Use native l&f
                UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            } else if (!gch1Checked || !new File("gch2").exists()) {
                // Use Substance l&f, unless gch2 is present
                UIManager.setLookAndFeel(new SubstanceLegacyDefaultLookAndFeel());
                // Skin and font policy are applied after Substance is installed.
                SubstanceLookAndFeel.setSkin(new FoxtaSubstanceSkin());
                SubstanceLookAndFeel.setFontPolicy(new FoxtaFontPolicy());
            }

            // FILE CHOOSER
            UIManager.getDefaults().put("FileChooser.viewMenuIcon", Images.FILE_CHOOSER_UI_ICON.getIcon(24));
            // Registered whatever look and feel was chosen above, so file choosers use the Windows
            // UI class with the icon set just before.
            UIManager.getDefaults().put("FileChooserUI", WindowsFileChooserUI.class.getName());

            // COLOR CHOOSER
            UIManager.getDefaults().put("ColorChooserUI", QuaquaColorChooserUI.class.getName());

            // PANE SELECTOR
            UIManager.getDefaults().put("TabbedPaneUI", FoxtaTabbedPaneUI.class.getName());

            // Resource folder inside the Quaqua library; every image key below is built from it.
            String imagePath = "/ch/randelshofer/quaqua/images/";

            // Alternating key and value entries as putDefaults expects them; each key must be
            // directly followed by its value, or every pair after it shifts.
            Object[] defaults = {
                    "ColorChooser.defaultChoosers", new String[]{
                    "ch.randelshofer.quaqua.colorchooser.ColorWheelChooser",
                    "ch.randelshofer.quaqua.colorchooser.ColorSlidersChooser",
                    "ch.randelshofer.quaqua.colorchooser.ColorPalettesChooser",
                    "ch.randelshofer.quaqua.colorchooser.SwatchesChooser",
                    "ch.randelshofer.quaqua.colorchooser.CrayonsChooser",
                    "ch.randelshofer.quaqua.colorchooser.QuaquaColorPicker",
            },

                    "ColorChooser.swatchesSwatchSize", new DimensionUIResource(5, 5),
                    "ColorChooser.resetMnemonic", -1,

                    "ColorChooser.crayonsImage", makeImage(imagePath + "ColorChooser.crayons.png"),
                    "ColorChooser.textSliderGap", 0,

                    "ColorChooser.colorPalettesIcon", makeButtonStateIcon(imagePath + "ColorChooser.colorPalettesIcons.png", 3),
                    "ColorChooser.colorSlidersIcon", makeButtonStateIcon(imagePath + "ColorChooser.colorSlidersIcons.png", 3),
                    "ColorChooser.colorSwatchesIcon", makeButtonStateIcon(imagePath + "ColorChooser.colorSwatchesIcons.png", 3),
                    "ColorChooser.colorWheelIcon", makeButtonStateIcon(imagePath + "ColorChooser.colorWheelIcons.png", 3),
                    "ColorChooser.crayonsIcon", makeButtonStateIcon(imagePath + "ColorChooser.crayonsIcons.png", 3),
                    "ColorChooser.imagePalettesIcon", makeButtonStateIcon(imagePath + "ColorChooser.imagePalettesIcons.png", 3),

                    // QuaquaColorPicker
                    "ColorChooser.colorPickerIcon", makeIcon(BasicQuaquaNativeLookAndFeel.class, imagePath + "ColorChooser.colorPickerIcon.png"),
                    "ColorChooser.colorPickerMagnifier", makeBufferedImage(imagePath + "ColorChooser.colorPickerMagnifier.png"),
                    "ColorChooser.colorPickerHotSpot", new UIDefaults.ProxyLazyValue("java.awt.Point",
                    new Object[]{Integer.valueOf(29), Integer.valueOf(29)}),
                    "ColorChooser.colorPickerPickOffset", new UIDefaults.ProxyLazyValue("java.awt.Point",
                    new Object[]{Integer.valueOf(-13), Integer.valueOf(-13)}),
                    "ColorChooser.colorPickerGlassRect", new UIDefaults.ProxyLazyValue("java.awt.Rectangle",
                    new Object[]{Integer.valueOf(2), Integer.valueOf(2), Integer.valueOf(29), Integer.valueOf(29)}),
                    "ColorChooser.colorPickerCaptureRect", new UIDefaults.ProxyLazyValue("java.awt.Rectangle",
                    new Object[]{Integer.valueOf(-15), Integer.valueOf(-15), Integer.valueOf(5), Integer.valueOf(5)}),
                    "ColorChooser.colorPickerZoomRect", new UIDefaults.ProxyLazyValue("java.awt.Rectangle",
                    new Object[]{Integer.valueOf(4), Integer.valueOf(4), Integer.valueOf(25), Integer.valueOf(25)}),

                    "ColorChooser.ColorSlider.northThumb.small", makeSliderThumbIcon(imagePath + "Slider.northThumbs.small.png"),

                    "ColorChooser.ColorSlider.westThumb.small", makeSliderThumbIcon(imagePath + "Slider.westThumbs.small.png"),

            };
            // Adds all the colour chooser pairs at once, after the UI class names above.
            UIManager.getDefaults().putDefaults(defaults);

            // Integer.MAX_VALUE milliseconds is about 24.8 days, so in practice a tooltip stays
            // visible for as long as the pointer rests on it.
            ToolTipManager.sharedInstance().setDismissDelay(Integer.MAX_VALUE);
        } catch (Exception e) {
            // Any failure in this block is logged, and the defaults after the failing step are
            // simply not set; startup goes on.
            Common.getLogger().error(new MessagedThrowable("Unable to load the Substance look&feel", e));
        }
        }); } catch (Exception e) { Common.getLogger().error(e); }

        Logger.setLogLevel(1);

        // An updater is to be applied
        pseudoUpdater();

        // Returns only when the JavaFX application exits.
        launch(args);
    }

    /**
     * Runs on the executor thread and refreshes the license state: logs out, reads the selected
     * product, logs in with the matching feature codes, then sets the label, title, launch text
     * and additional button. Every UI change goes through helpers that post to the FX thread.
     */
    private void connectToLicense() {
        synchronized (licenseLockObject) {
            // Logging out first clears the previous check's logins before new ones are made.
            DllLink.logout();

            LicenseKit licenseKit = LicenseInfoWizard.getLicenseKit(manager);
            // With no selected product, 0 is stored for both the key id and the product id.
            manager.setLastValidKeyId(licenseKit.getSelectedProduct() == null ? 0 : licenseKit.getSelectedProduct().getKeyId());
            manager.setLastValidProductId(licenseKit.getSelectedProduct() == null ? 0 : licenseKit.getSelectedProduct().getProductId());

            try {
                // Reset before any login so that a failure anywhere below leaves the title in
                // demonstration mode.
                lastGoodVersionType = null;

                // Clearing the key hides the update and contact actions until this run offers them
                // again.
                keyIdToUpdate=0;
                updateTitle();

                // Interim state shown while the check runs: searching text, demo launch label and
                // hidden additional button.
                updateLicenseLabel(Resource.getLabel("recherche") + "...", "black", null, null);
                updateLaunchButton(Resource.getLabel("lancer_demo"));
                updateAdditionalButton(null);

                if (licenseKit.getSelectedProduct() != null) {

                    // Evaluation keys log in with the evaluation code only; a refused login is
                    // ignored, leaving the version null, but the evaluation text is still shown
                    // below.
                    if (licenseKit.getSelectedProduct().getProductType().isEvaluation()) {
                        try {
                            DllLink.login(licenseKit.getSelectedProduct().getKeyId(), Launcher.EVALUATION_FEATURE_CODE);

                            lastGoodVersionType = VersionType.EVALUATION;
                        } catch (LicenseException ignored) {

                        }
                    } else {
                        // The common login is not caught here, so a refusal goes to the
                        // LicenseException handler further down.
                        DllLink.login(licenseKit.getSelectedProduct().getKeyId(), Launcher.COMMON_FEATURE_CODE);

                        // A refused edition login leaves lastGoodVersionType null, so the title
                        // shows demonstration mode even though the common login worked.
                        if (licenseKit.getSelectedProduct().getProductType().isComplete()) {

                            try {
                                DllLink.login(licenseKit.getSelectedProduct().getKeyId(), Launcher.COMPLETE_FEATURE_CODE);

                                lastGoodVersionType = VersionType.COMPLETE;
                            } catch (LicenseException exc) {
                                lastGoodVersionType = null;
                            }
                        } else if (licenseKit.getSelectedProduct().getProductType().isLT()) {
                            try {
                                DllLink.login(licenseKit.getSelectedProduct().getKeyId(), Launcher.LT_FEATURE_CODE);
                                lastGoodVersionType = VersionType.LT;
                            } catch (LicenseException exc) {
                                lastGoodVersionType = null;
                            }
                        } else if (licenseKit.getSelectedProduct().getProductType().isPiles()) {
                            try {
                                DllLink.login(licenseKit.getSelectedProduct().getKeyId(), Launcher.PILES_FEATURE_CODE);
                                lastGoodVersionType = VersionType.PILES;
                            } catch (LicenseException exc) {
                                lastGoodVersionType = null;
                            }
                        } else {
                            lastGoodVersionType = null;
                        }
                    }

                    // Refreshes the title now that the version type is settled.
                    updateTitle();

                    String labelText;
                    String color;
                    Images imageIcon;
                    String tooltipText;

                    if (licenseKit.getSelectedProduct().getProductType().isEvaluation()) {
                        // A negative timeStop means no expiry is shown, and the button stays the
                        // evaluation launch without a quote button.
                        long timeStop = licenseKit.getSelectedProduct().getTimeStop();
                        long now = System.currentTimeMillis();

                        labelText = Resource.getLabel("licence_evaluation");
                        if (timeStop >= 0) {
                            // The date is formatted in the language stored in manager, not the one
                            // picked on the toggles since, so after switching flags it keeps the
                            // old language until launch saves the choice.
                            labelText += " (" + Resource.getLabel("expire_le_") + " "
                                    + DateFormat.getDateInstance(DateFormat.MEDIUM, manager.getLangue().equals(LANGUE_FR) ? Locale.FRENCH : Locale.ENGLISH).format(licenseKit.getSelectedProduct().getTimeStopAsDate()) + ")";
                        }

                        // Already expired: red warning, launch label stays the demo one, and the
                        // quote button is offered.
                        if(timeStop >= 0 && timeStop < now) {
                            color = "red";
                            imageIcon = Images.LICENSE_WARNING_ICON;
                            tooltipText = Resource.getLabel("licence_evaluation");

                            updateAdditionalButton(Resource.getLabel("devis_en_ligne"));
                        }
                        else if(timeStop >= 0 && timeStop < now + 7 * 24 * 60 * 60 * 1000) {
                            color = "orange";
                            imageIcon = Images.LICENSE_WARNING_ICON;
                            tooltipText = Resource.getLabel("licence_evaluation");

                            updateLaunchButton(Resource.getLabel("lancer_eval"));
                            updateAdditionalButton(Resource.getLabel("devis_en_ligne"));
                        }
                        else {
                            color = "black";
                            imageIcon = null;
                            tooltipText = Resource.getLabel("licence_evaluation");

                            updateLaunchButton(Resource.getLabel("lancer_eval"));
                        }

                        updateLicenseLabel(labelText, color, imageIcon, tooltipText);

                    } else {

                        // May be null; then the company shows as unknown and the tooltip says the
                        // key information is unavailable.
                        DllLink.KeyInfo keyInfo = DllLink.getKeyInfo();

                        Date expirationDate = null;
                        String company1 = null;
                        String company2 = null;
                        if(keyInfo!=null) {
                            expirationDate=keyInfo.getExpirationDate();
                            company1=keyInfo.getCompanyName1();
                            company2=keyInfo.getCompanyName2();
                        }

                        String company = null;
                        // With company1 X and company2 Y the name is X Y after trimming; with only
                        // company1 it is used as is; without company1 it is the unknown label in
                        // angle brackets.
                        if (company1 != null) {
                            if (company2 != null) {
                                company = (company1 + " " + company2).trim();
                            } else {
                                company = company1;
                            }
                        } else {
                            company = "<" + Resource.getLabel("inconnu") + ">";
                        }

                        labelText = company;
                        // The expiry is shown as a full month name and four-digit year in the
                        // stored language.
                        if (expirationDate != null) {
                            labelText += " (" + Resource.getLabel("expire_fin") + " "
                                    + new SimpleDateFormat("MMMMM yyyy", manager.getLangue().equals(LANGUE_FR) ? Locale.FRENCH : Locale.ENGLISH).format(expirationDate) + ")";
                        }

                        // A key on the machine named localhost is shown with the locale label
                        // instead of that name.
                        tooltipText = keyInfo!=null ? Resource.getLabel("cle_numero_sur_machine", "%i", keyInfo.getKeyId()+"", "%m", "localhost".equals(keyInfo.getMachineName()) ? Resource.getLabel("locale") : keyInfo.getMachineName()) : Resource.getLabel("infos_cle_indisponibles");
                        if(keyInfo==null) {
                            Common.getLogger().warn(tooltipText);
                        }

                        updateLicenseLabel(labelText, "black", null, tooltipText);

                        // Set before the update lookup, so the company name is already recorded
                        // even if that lookup throws.
                        lastGoodCompanyName = company;
                        updateLaunchButton(Resource.getLabel("lancer"));


                        // check for update of the license
                        int i=0;
                        boolean updatePresent=false;
                        // Interim text shown while updateExists runs, which happens on this
                        // executor thread.
                        updateLicenseLabel(labelText + " (" + Resource.getLabel("verification_mises_a_jour") + ")", "black", null, Resource.getLabel("verification_mises_a_jour"));

                        updatePresent=LicenseManagerManager.updateExists(licenseKit.getSelectedProduct().getKeyId(), primaryStage);

                        if(updatePresent) {
                            Common.getLogger().info("Update available!");
                        }
                        else {
                            Common.getLogger().info("No pending update");
                        }

                        // A local license manager can be updated from here, so it gets the update
                        // button and keyIdToUpdate; otherwise the user is only told to contact the
                        // administrator.
                        if (updatePresent) {
                            if (licenseKit.getSelectedProduct().getLicenseManager().isLocal()) {
                                updateLicenseLabel(labelText, "orange", Images.LICENSE_WARNING_ICON, tooltipText);

                                updateAdditionalButton(Resource.getLabel("mettre_a_jour"));

                                keyIdToUpdate = licenseKit.getSelectedProduct().getKeyId();
                            } else {
                                updateLicenseLabel(labelText + " (" + Resource.getLabel("contactez_administrateur") + ")", "orange", Images.LICENSE_WARNING_ICON, tooltipText);
                            }
                        }
                        else {
                            updateLicenseLabel(labelText, "black", null, tooltipText);
                        }

                        lastGoodCompanyName = company;
                        updateLaunchButton(Resource.getLabel("lancer"));
                    }
                } else {
                    // No selected product: the demo launch label stays and the evaluation button
                    // is offered.
                    updateLicenseLabel(Resource.getLabel("pas_de_licence"), "black", null, null);
                    updateAdditionalButton(Resource.getLabel("evaluer"));
                }

            } catch (LicenseException licenseEx) {

                // 101: the key has expired
                if (licenseEx.getHaspError() == 101 && licenseKit.getSelectedProduct() != null) {
                    // Taken from the exception and used without a null test, as is its expiration
                    // date.
                    DllLink.KeyInfo keyInfo = licenseEx.getKeyInfo();

                    String expired = Resource.getLabel("cle_expiree");
                    // Built like the valid-key label, but with the expired text and the past-tense
                    // expiry wording, all in red.
                    String labelText = expired + " (" + Resource.getLabel("expirait_fin") + " "
                            + new SimpleDateFormat("MMMMM yyyy", manager.getLangue().equals(LANGUE_FR) ? Locale.FRENCH : Locale.ENGLISH).format(keyInfo.getExpirationDate()) + ")";
                    String tooltipText = Resource.getLabel("cle_numero_sur_machine", "%i", keyInfo.getKeyId() + "", "%m", "localhost".equals(keyInfo.getMachineName()) ? Resource.getLabel("locale") : keyInfo.getMachineName());

                    // check for update of the license
                    updateLicenseLabel(labelText + " (" + Resource.getLabel("verification_mises_a_jour") + ")", "black", null, Resource.getLabel("verification_mises_a_jour"));

                    boolean updatePresent=false;
                    updatePresent=LicenseManagerManager.updateExists(licenseKit.getSelectedProduct().getKeyId(), primaryStage);

                    if(updatePresent) {
                        Common.getLogger().info("Update available!");
                    }
                    else {
                        Common.getLogger().info("No pending update");
                    }

                    // Same branching as for a valid key; when no update exists, the contact-sales
                    // button is offered and keyIdToUpdate is set so the mail can carry the key id.
                    if (updatePresent) {
                        if(licenseKit.getSelectedProduct().getLicenseManager().isLocal()) {
                            updateLicenseLabel(labelText, "red", Images.LICENSE_WARNING_ICON, tooltipText);

                            updateAdditionalButton(Resource.getLabel("mettre_a_jour"));

                            keyIdToUpdate = licenseKit.getSelectedProduct().getKeyId();
                        }
                        else {
                            updateLicenseLabel(labelText + " (" + Resource.getLabel("contactez_administrateur") + ")", "red", Images.LICENSE_WARNING_ICON, tooltipText);
                        }
                    }
                    else {
                        updateLicenseLabel(labelText, "red", Images.LICENSE_WARNING_ICON, tooltipText);

                        updateAdditionalButton(Resource.getLabel("contacter_service_commercial"));

                        keyIdToUpdate = licenseKit.getSelectedProduct().getKeyId();
                    }

                }

            } catch (Exception e) {
                // Any other exception is logged with the stage as owner; a LicenseException that
                // is not the expiry case is not reported at all, so the searching text and demo
                // label set above stay on screen.
                Common.getLogger().error(e, primaryStage);
            }
        }
    }

    /**
     * Null before start has run.
     */
    public Stage getPrimaryStage() {
        return primaryStage;
    }

    /**
     * Relabels only the fixed texts under the new locale; the launch and additional buttons and
     * the license line are redone by the re-queued check.
     */
    private void updateButtons() {
        frenchButton.setText(Resource.getLabel("langue_fr"));
        frenchButton.setTooltip(new Tooltip(Resource.getLabel("tip_langue_fr")));

        englishButton.setText(Resource.getLabel("langue_en"));
        englishButton.setTooltip(new Tooltip(Resource.getLabel("tip_langue_en")));

        quitButton.setText(Resource.getLabel("quitter2"));

        languagePane.setText(Resource.getLabel("langues"));

        infoLabel.setText(Resource.getLabel("info_label_splash").replace("\\n","\n"));
        licenseButton.setTooltip(new Tooltip(Resource.getLabel("gerer_licences")));

        if (newsPane != null) {
            newsPane.setText(Resource.getLabel("nouvelles_accueil", "%f", "Arial"));
        }

        EXECUTOR_SERVICE.submit(() -> {
            connectToLicense();
        });

    }

    /**
     * Title suffix: a space and the type name for LT or PILES, the parenthesised name for
     * EVALUATION, the parenthesised demonstration label for null, and the empty string for
     * COMPLETE.
     */
    private static String getSuppl() {
        String temp="";

        if(lastGoodVersionType==VersionType.LT) {
            temp=" "+VersionType.LT.toString();
        }
        else if(lastGoodVersionType==VersionType.PILES) {
            temp=" "+VersionType.PILES.toString();
        }
        else if(lastGoodVersionType==VersionType.EVALUATION) {
            temp=" ("+VersionType.EVALUATION.toString()+")";
        }
        else if(lastGoodVersionType==null) {
            temp=" ("+Resource.getLabel("demonstration")+")";
        }

        return temp;
    }

    /**
     * Posted with runLater because it is called from the executor thread; skipped until start has
     * stored the stage.
     */
    private void updateTitle() {
        if(primaryStage!=null) {
            Platform.runLater(() -> primaryStage.setTitle(Resource.getLabel("titre_general")+getSuppl()+" v"+ MainFrame.FOXTA_VERSION));
        }
    }

    /**
     * Returns the empty string until a non-evaluation key has been read.
     */
    public static String getLastGoodCompanyName() {
        return lastGoodCompanyName;
    }

    public static VersionType getLastGoodVersionType() {
        return lastGoodVersionType;
    }

    /**
     * Clears both values without refreshing the title; the next updateTitle call will show
     * demonstration mode.
     */
    public static void setKeyNotAvailable() {
        lastGoodCompanyName="";
        lastGoodVersionType=null;
    }

    /**
     * Runs in main before the window opens and applies updater_update.zip into the working
     * directory. Each existing target is first renamed to a .bak copy, then the entry is
     * extracted. The first failure stops the loop and restores the backups; full success deletes
     * the backups and the archive. If the archive cannot be deleted, it is applied again at the
     * next start.
     */
    private static void pseudoUpdater() {
        // An updater is to be applied

        try {
            // Without the archive, the method does nothing.
            if (UPDATER_UPDATE_FILE.exists()) {
                Common.getLogger().info("An update for the updater is available");
                Common.getLogger().info("Applying the update...");

                ZipFile zipFile = null;

                try {
                    zipFile = new ZipFile(UPDATER_UPDATE_FILE);
                    @SuppressWarnings("unchecked")
                    List2<Map.Entry<File, File>> filesToRestore = (List2<Map.Entry<File, File>>) (List2<?>) new SmartList();
                    boolean successful = true;

                    // Entries are handled in archive order, and a break stops at the first failing
                    // one.
                    for (ZipEntry zipEntry : Collections.list(zipFile.entries())) {
                        String entryName = zipEntry.getName();

                        // Archive names ending in a slash are directories; they are created but
                        // never backed up or rolled back.
                        if (entryName.endsWith("/")) {
                            Common.getLogger().info("Deploying the directory " + entryName + "...");
                            // Forward slashes become backslashes, so lib/x/ becomes lib\x\
                            // relative to the working directory.
                            File directory = new File(entryName.replace("/", "\\"));

                            // Checked before anything is created; an entry such as ../x/ resolves
                            // outside the installation folder and aborts the whole update.
                            if (!isInsideWorkingDirectory(directory)) {
                                Common.getLogger().info("Directory " + entryName + " is outside the installation folder");
                                successful = false;
                                break;
                            }

                            // mkdirs also returns false when the directory already exists, so
                            // false is only logged, not treated as an error.
                            if (directory.mkdirs()) {
                                Common.getLogger().info("Directory " + entryName + " successfully created");
                            } else {
                                Common.getLogger().info("Directory " + entryName + " not created, but maybe it already existed");
                            }

                            // directories are always considered as successfully deployed
                            continue;
                        }

                        Common.getLogger().info("Deploying the file " + entryName + "...");
                        boolean done = false;
                        File tmpFile;
                        InputStream inputStream;
                        BufferedOutputStream bufferedOutputStream;

                        // We backup the original file if it exists in order to roll back if something wrong occurs
                        tmpFile = new File(entryName.replace("/", "\\"));

                        // Checked before the target is backed up or overwritten.
                        if (!isInsideWorkingDirectory(tmpFile)) {
                            Common.getLogger().info("File " + entryName + " is outside the installation folder");
                            successful = false;
                            break;
                        }

                        File backupFile = new File(tmpFile.getAbsolutePath() + BACKUP_SUFFIX);

                        // If an old .bak cannot be deleted or the rename fails, the target gets no
                        // rollback entry and is overwritten in place.
                        boolean success = false;
                        if (tmpFile.exists()) {
                            success = true;

                            if (backupFile.exists()) {
                                success = backupFile.delete();
                            }

                            if (success) {
                                boolean rename = tmpFile.renameTo(backupFile);

                                if (rename) {
                                    filesToRestore.add(new AbstractMap.SimpleEntry<>(tmpFile, backupFile));
                                }
                            }
                        }

                        // Extraction process starts; the file counts as copied only if both streams closed cleanly
                        try {
                            inputStream = zipFile.getInputStream(zipEntry);

                            try {
                                // If the target cannot be opened for writing, the catch below
                                // closes the input and done stays false.
                                bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(tmpFile));

                                try {
                                    int carac;
                                    byte[] buffer = new byte[BUFFER_SIZE];

                                    // read returns how many bytes it filled and only that many are
                                    // written, so a 40,000-byte entry is copied as 16,384, 16,384
                                    // and 7,232 bytes.
                                    while ((carac = inputStream.read(buffer)) != -1) {
                                        bufferedOutputStream.write(buffer, 0, carac);
                                    }

                                    done = true;
                                } catch (IOException ignored) {

                                } finally {
                                    try {
                                        inputStream.close();
                                    } catch (IOException ignored) {
                                        done = false;
                                    } finally {
                                        try {
                                            bufferedOutputStream.close();
                                        } catch (IOException ignored) {
                                            done = false;
                                        }
                                    }
                                }
                            } catch (IOException ignored) {
                                if (inputStream != null) {
                                    try {
                                        inputStream.close();
                                    } catch (IOException ignored1) {
                                    }

                                }
                            }
                        } catch (IOException ignored) {

                        }

                        // An entry that was not fully written, or whose streams failed to close,
                        // aborts the loop and sends the update into rollback.
                        if (!done) {
                            Common.getLogger().info("File " + entryName + " can't be copied");
                            successful = false;
                            break;
                        } else {
                            Common.getLogger().info("File " + entryName + " successfully copied");
                        }
                    }

                    try {
                        // Closed before the archive is deleted below.
                        zipFile.close();
                    } catch (IOException ignored) {

                    }

                    if (successful) {
                        // Each backup delete that fails keeps the update marked as having errors,
                        // though the new files stay in place.
                        for (Map.Entry<File, File> entry : filesToRestore) {
                            boolean deleted = entry.getValue().delete();
                            successful &= deleted;

                            if (!deleted) {
                                Common.getLogger().warn("Backup file " + entry.getValue().getAbsolutePath() + " can't be deleted");
                            }
                        }

                        // Deleting the archive is what prevents it from being applied again at the
                        // next start.
                        boolean deleted = UPDATER_UPDATE_FILE.delete();
                        successful &= deleted;

                        if (successful) {
                            Common.getLogger().info("Update successfully applied");
                        } else {
                            if (!deleted) {
                                Common.getLogger().warn("Update file can't be deleted, it could be applied one more time");
                            }

                            Common.getLogger().info("Update applied with error(s)");
                        }
                    } else {
                        for (Map.Entry<File, File> entry : filesToRestore) {
                            Common.getLogger().info("Restoring the file " + entry.getKey().getAbsolutePath() + "...");

                            // Restores by deleting the partly written target, if present, and
                            // renaming the backup back; when that fails the backup is deleted, and
                            // the warning says whether it was.
                            if ((!entry.getKey().exists() || entry.getKey().delete()) && entry.getValue().renameTo(entry.getKey())) {
                                Common.getLogger().info("File " + entry.getKey().getAbsolutePath() + " successfully restored");
                            } else {
                                if (entry.getValue().delete()) {
                                    Common.getLogger().warn("File " + entry.getKey().getAbsolutePath() + " can't be restored and it doesn't exist anymore");
                                } else {
                                    Common.getLogger().warn("File " + entry.getKey().getAbsolutePath() + " can't be restored, it could disturb some future updates");
                                }
                            }
                        }

                        Common.getLogger().info("Update not applied");
                    }
                } catch (IOException ignored) {
                    // Reached when the archive cannot be opened or an IOException escapes the
                    // loop; the archive is closed here because the close above was skipped.
                    Common.getLogger().info("Update not applied");

                    if (zipFile != null) {
                        try {
                            zipFile.close();
                        } catch (IOException ignored1) {

                        }
                    }
                }
            }
        }
        catch (Exception ex) {
            // Any other failure is logged as a warning and startup goes on.
            Common.getLogger().warn(ex.toString());
        }
    }

    private static boolean isInsideWorkingDirectory(File file) throws IOException {
        // Canonical paths resolve .. and links first, and Path.startsWith compares whole name
        // elements, so app\lib\a.jar is inside app but appX\a.jar is not.
        return file.getCanonicalFile().toPath().startsWith(new File("").getCanonicalFile().toPath());
    }

    /**
     * Called from the executor thread, so the change is posted to the FX thread; a null icon
     * removes the graphic, and the tooltip is always replaced, even with null text.
     */
    private void updateLicenseLabel(String text, String fxColorName, Images icon, String tooltipText) {
        Platform.runLater(() -> {
            licenseLabel.setText(text);

            // fxColorName is put into a JavaFX CSS text-fill rule, so it must be a CSS colour such
            // as red or orange.
            licenseLabel.setStyle("-fx-text-fill: " + fxColorName+";");

            if(icon!=null) {
                licenseLabel.setGraphic(new ImageView(Images.getFXImage(icon, 1)));
            }
            else {
                licenseLabel.setGraphic(null);
            }

            licenseLabel.setTooltip(new Tooltip(tooltipText));
        });
    }

    /**
     * Posted to the FX thread because the callers run on the executor.
     */
    private void updateLaunchButton(String buttonText) {
        Platform.runLater(() -> {
            launchButton.setText(buttonText);
        });
    }
    /**
     * A null text hides the button but leaves its old text and, since it stays managed, its place
     * in buttonPane.
     */
    private void updateAdditionalButton(String buttonText) {
        Platform.runLater(() -> {
            if(buttonText==null) {
                additionalButton.setVisible(false);
            }
            else {
                additionalButton.setVisible(true);
                additionalButton.setText(buttonText);
            }

        });
    }
}
