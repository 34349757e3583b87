/*
 * Keeps a project's modules, descriptive fields, advanced calculation settings, save history and
 * binary result container, and reads and writes all of them as XML. A project comes from one of
 * two places. The public constructor builds fresh modules from integer codes; the nested importer
 * reads a saved element and fills fields directly after calling the private constructor. Setters
 * route through setAsModified, which logs the caller chain, raises the modified flag and may clear
 * result files of the GUI's current variant. save adds a history event, writes exportToXML as
 * indented XML and clears the flag. The result container sits beside the project file, at the same
 * path with the last four characters replaced by ".f4r"; it is opened at construction only if that
 * file exists, otherwise later on demand.
 */
package evrilio.foxta.business;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import evrilio.common.Common;
import evrilio.common.DuplicateMap;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.result.ResultContainer;
import evrilio.common.result.UnavailableResultContainerException;
import evrilio.common.xml.AutomaticXMLImporter;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.Root;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.common.xml.XMLUtils;
import evrilio.foxta.business.module.Module;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.business.module.fondprof.Fondprof;
import evrilio.foxta.business.module.fondsup.Fondsup;
import evrilio.foxta.business.module.groupie.Groupie;
import evrilio.foxta.business.module.piecoef.Piecoef;
import evrilio.foxta.business.module.semiprof.Semiprof;
import evrilio.foxta.business.module.taspie.Taspie;
import evrilio.foxta.business.module.tasplaq.Tasplaq;
import evrilio.foxta.business.module.tasseldo.PrintType;
import evrilio.foxta.business.module.tasseldo.Tasseldo;
import evrilio.foxta.gui.Launcher;
import evrilio.foxta.gui.MainFrame;

/**
 * Standard implementation of {@link Project} interface.
 */
@SuppressWarnings("deprecation")
public class StandardProject extends AbstractModifiable
                             implements Project
                                      , XMLExportable<StandardProject, StandardProject.StandardProjectImporter>
{
    /**
     * Stored as the already formatted text it was given and written back unchanged on every
     * export; the importer passes the saved dateCreation attribute here.
     */
    private final String creationDate;

    /**
     * Constructor used by the importer.
     *
     * <b><u>WARNING</u>: Never call this method directly, except from the importer!<br/>
     * Use {@link #createEmptyProject()} instead.</b>
     */
    private StandardProject(String creationDate, LocalDatabase localDatabase, File file, SmartElement history)
            throws UnavailableResultContainerException
    {
        this.creationDate = creationDate;
        // The list starts empty; the importer appends the imported modules afterwards and assigns
        // title, comments, business number and every advanced setting itself after this
        // constructor returns.
        this.modules = new SmartList<Module<?>>();
        this.database = localDatabase;
        this.file = file;

        // Open the result file only if it already exists, so that no result file gets created here.
        String filepath = file.getAbsolutePath();
        // Drops the last four characters of the absolute path, whatever they are, and appends
        // ".f4r"; for C:\jobs\wall.f4p this gives C:\jobs\wall.f4r.
        String resultPath = filepath.substring(0, filepath.length() - ".f4p".length()) + ".f4r";
        File resultFile = new File(resultPath);
        if (resultFile.exists())
        {
            try
            {
                this.resultContainer = new ResultContainer(resultFile);
            }
            catch (IOException e)
            {
                // UnavailableResultContainerException is a kind of IOException and is propagated
                // as declared. Any other IOException is only logged, the container field stays
                // null, and getResultContainer will try to create it again later.
                if (e instanceof UnavailableResultContainerException)
                    throw (UnavailableResultContainerException) e;
                Common.getLogger().warn("Unable to open the result container " + resultFile.getAbsolutePath() + " (" + e + ")");
            }
        }
        else
            this.resultContainer = null;
        // A loaded project starts unmodified. The history element passed in, read from the file or
        // newly made, is kept so that save can append new events to it.
        this.modified = false;
        this.history = history;
    }

    /**
     * Constructor setting all the fields that are initial and that won't be modified later.
     * It also opens the {@link ResultContainer} if the result file exists.
     * <b><u>WARNING</u>: Never call this method directly!<br/>Use {@link #createEmptyProject()} instead.</b>
     *
     * @param moduleCodes Codes of the modules to create.
     */
    public StandardProject(File file, String title, String businessNumber, String comments, String creationDate,
                           int[] moduleCodes, LocalDatabase localDatabase)
                    throws UnavailableResultContainerException
    {
        this.file = file;
        this.title = title;
        this.businessNumber = businessNumber;
        this.comments = comments;
        this.creationDate = creationDate;
        this.modules = new SmartList<Module<?>>();
        // Each code adds one freshly created module. There is no duplicate check and no default
        // case: {0, 0} adds two Tasseldo modules, while code 3 or any value outside 0 to 8 adds
        // nothing, so {0, 3, 7} yields two modules.
        for (int i = 0; i < moduleCodes.length; i++)
        {
            switch (moduleCodes[i])
            {
                case 0 :
                    this.modules.add(Tasseldo.createNewTasseldo());
                    break;
                case 1 :
                    this.modules.add(Taspie.createNewTaspie());
                    break;
                case 2 :
                    this.modules.add(Tasplaq.createNewTasplaq());
                    break;
                case 4 :
                    this.modules.add(Piecoef.createNewPiecoef());
                    break;
                case 5 :
                    this.modules.add(Fondsup.createNewFondsup());
                    break;
                case 6 :
                    this.modules.add(Fondprof.createNewFondprof());
                    break;
                case 7 :
                    this.modules.add(Groupie.createNewGroupie());
                    break;
                case 8 :
                    this.modules.add(Semiprof.createNewSemiprof());
                    break;
            }
        }
        // Advanced settings start disabled, with these defaults: tolerances 0.0001, 20
        // subdivisions, the two extended print types and a water weight of 10.0. The importer uses
        // the same values as fallbacks when an attribute is missing.
        this.database = localDatabase;
        this.useAdvancedGroupiePrintType = false;
        this.useAdvancedPiecoefTolerance = false;
        this.useAdvancedTasdisqSubdivisionsCount = false;
        this.useAdvancedTasdisqTolerance = false;
        this.useAdvancedTasseldoPrintType = false;
        this.advancedGroupiePrintType = evrilio.foxta.business.module.groupie.PrintType.EXTENDED_PRINT_1;
        this.advancedPiecoefTolerance = 0.000100;
        this.advancedTasdisqSubdivisionsCount = 20;
        this.advancedTasdisqTolerance = 0.000100;
        this.advancedTasseldoPrintType = PrintType.EXTENDED_PRINT_2;
        this.tasseldoWaterVolumicWeight = 10.0;
        this.awareOfUseOfOldRegulatoryFrameworkInFondprof = false;

        // Open the file if it exists (set result as null otherwise)
        String filepath = file.getAbsolutePath();
        // Same path rule and opening logic as the private constructor: an existing .f4r is opened
        // now, and a missing one is left for getResultContainer to create.
        String resultPath = filepath.substring(0, filepath.length() - ".f4p".length()) + ".f4r";
        File resultFile = new File(resultPath);
        if (resultFile.exists())
        {
            try
            {
                this.resultContainer = new ResultContainer(resultFile);
            }
            catch (IOException e)
            {
                // Only the unavailable case aborts construction; other I/O errors leave the
                // project usable without an open container.
                if (e instanceof UnavailableResultContainerException)
                    throw (UnavailableResultContainerException) e;
                Common.getLogger().warn("Unable to open the result container " + resultFile.getAbsolutePath() + " (" + e + ")");
            }
        }
        else
            this.resultContainer = null;

        this.modified = false;
        // A new project gets an empty root element named by HISTORY_NAME, the same name the
        // importer falls back to when a file holds no history.
        this.history = new DefaultSmartElement(HISTORY_NAME);
    }

    //----------------------------------------------------------------------------------------------------
    //                                  Modification indication
    //----------------------------------------------------------------------------------------------------
    // === Modification indication =========================================================================================

    private boolean modified;

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isModified()
    {
        return modified;
    }

    /**
     * Marks the project as modified and removes the result files of the current variant if the source requires it.
     */
    @Override
    public void setAsModified(ModificationSource source)
    {
        // When the isUserCurrentlyTheKing check fails, the method returns at once: nothing is
        // logged, the flag is not raised and no result files are touched.
        if (!isUserCurrentlyTheKing())
            return;

        try
        {
            String message = "@@@@-setAsModified";

            /*
             * COLLECT INFORMATION ABOUT CALLERS
             */
            StackTraceElement[] traceElements = new Exception().getStackTrace();
            // Element 0 of a fresh stack trace is this method itself, so elements 1 to 3 are the
            // three nearest callers, each appended as Class.method() plus file and line. A shorter
            // stack makes the indexing throw, and the catch below then logs a fixed marker
            // instead.
            for (int i = 1; i <= 3; i++)
            {
                String callerClass = traceElements[i].getClassName();
                callerClass = callerClass.substring(callerClass.lastIndexOf(".") + 1);
                String methodName = traceElements[i].getMethodName();

                message += " [" + callerClass + "." + methodName + "(), " + traceElements[i].getFileName() + ":" + traceElements[i].getLineNumber() + "]";
            }

            Common.getLogger().debug(message);
        }
        catch (Exception e)
        {
            Common.getLogger().debug("@@@@-setAsModified [???]");
        }

        // The flag is raised before the result-file decision, so it stays set even when the source
        // asks to keep results.
        modified = true;
        // The variant comes from the main window's input panel, not from this project, so this
        // path depends on global GUI state held by MainFrame.
        Variant currentVariant = MainFrame.getMainFrame().getInputPanel().getCurrentVariant();
        // The source decides whether results go. If it asks for removal, cached print shots are
        // cleared, and the variant's result files are deleted too unless the main frame's project
        // is an example file.
        if (source.shouldRemoveResultFiles(currentVariant))
        {
            MainFrame.getMainFrame().getPrintShotManager().clear();
            if (!MainFrame.getMainFrame().getProject().isExampleFile())
                currentVariant.getResultManager().removeResultFiles();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void resetModified()
    {
        modified = false;
    }

    /**
     * There no real modification to remove the result files!
     * @return false
     * @see evrilio.foxta.business.ModificationSource#shouldRemoveResultFiles(Variant)
     */
    @Override
    @SuppressWarnings("unused")
    public boolean shouldRemoveResultFiles(Variant<?> variant)
    {
        // Each setAsModified call inside this class passes this object as the source, so none of
        // this class's own setters ever clears result files.
        return false;
    }

    //----------------------------------------------------------------------------------------------------
    //                                     Project factory methods
    //----------------------------------------------------------------------------------------------------
    // === Project factory methods =====================================================================

    /**
     * Creates an empty project.
     * @throws UnavailableResultContainerException See {@link #StandardProject(File, String, String, String, String, int[], LocalDatabase)}
     */
    public static Project createEmptyProject() throws UnavailableResultContainerException
    {
        // Uses the fixed path C:\blank.f4p, today's date formatted by DATE_FORMAT, no module codes
        // and a new LocalDatabase. If a blank.f4r exists beside that path, the constructor opens
        // it.
        return new StandardProject(new File("C:\\blank.f4p"),
                                   Resource.getLabel("projet_automatique"),
                                   "N/A",
                                   "",
                                   DATE_FORMAT.format(new Date()),
                                   new int[]{},
                                   new LocalDatabase());
    }

    //----------------------------------------------------------------------------------------------------
    //                                             Result
    //----------------------------------------------------------------------------------------------------
    // === Result ===========================================================

    private ResultContainer resultContainer;

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean resultContainerExists()
    {
        // True once a container has been opened, either at construction or by getResultContainer;
        // setFile drops it, making this false again.
        return this.resultContainer != null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized ResultContainer getResultContainer() throws IOException
    {
        // Create the result container lazily
        if (this.resultContainer == null)
        {
            // Synchronized so that concurrent first calls create a single container. The path
            // follows the same four-character swap to .f4r. A failing ResultContainer constructor
            // throws out of this method and leaves the field null, so the next call retries.
            String filepath = file.getAbsolutePath();
            this.resultContainer = new ResultContainer(new File(filepath.substring(0, filepath.length() - ".f4p".length()) + ".f4r"));
        }

        return this.resultContainer;
    }

    //----------------------------------------------------------------------------------------------------
    //                                           Modules
    //----------------------------------------------------------------------------------------------------
    // === Modules =====================================================================================

    private Module<?> currentModule;

    /**
     * {@inheritDoc}
     */
    @Override
    public Module<?> getCurrentModule()
    {
        return this.currentModule;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setCurrentModule(Module<?> module)
    {
        // Compared by identity, so passing the module that is already current neither changes
        // anything nor marks the project modified.
        if (this.currentModule != module)
        {
            this.currentModule = module;
            this.setAsModified(this);
        }
    }

    private List2<Module<?>> modules;

    /**
     * Returns a copy of the modules as an array.
     */
    @Override
    public Module<?>[] getModules()
    {
        return this.modules.toArray(new Module[this.modules.size()]);
    }

    //----------------------------------------------------------------------------------------------------
    //                                        Project title
    //----------------------------------------------------------------------------------------------------
    // === Project title ===============================================================================

    private String title;

    /**
     * {@inheritDoc}
     */
    @Override
    public String getTitle()
    {
        return this.title;
    }

    /**
     * {@inheritDoc}
     * A <code>null</code> or blank title is ignored.
     */
    @Override
    public void setTitle(String title)
    {
        // A title made only of spaces, such as "   ", trims to empty and is rejected like null,
        // without raising the modified flag.
        if (title == null || title.trim().isEmpty())
            return;

        this.title = title;
        this.setAsModified(this);
    }

    //----------------------------------------------------------------------------------------------------
    //                                       Add/remove a module
    //----------------------------------------------------------------------------------------------------
    // === Add/remove a module ===========================================================================

    /**
     * {@inheritDoc}
     */
    @Override
    public void addModule(Module<?> module)
    {
        // Adding a module already in the list is a no-op and leaves the modified flag untouched.
        if (this.modules.contains(module))
            return;

        // Iterates over an array snapshot so the list can be changed inside the loop. A loaded
        // module with the same simple class name is removed, and the break limits this to one
        // removal per call. Adding a second Groupie therefore swaps out the first instead of
        // keeping both.
        for (Module<?> projectModule : this.modules.toArray(new Module[this.modules.size()]))
        {
            if (projectModule.getClass().getSimpleName().equals(module.getClass().getSimpleName()))
            {
                this.modules.remove(projectModule);
                break;
            }
        }

        // The new module goes to the end of the list, so a replaced module's position is not
        // preserved.
        this.modules.add(module);
        this.setAsModified(this);
        return;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeModule(Module<?> module)
    {
        // The project is marked modified even when the module was not in the list.
        this.modules.remove(module);
        this.setAsModified(this);
    }

    //----------------------------------------------------------------------------------------------------
    //                                               Accessors
    //----------------------------------------------------------------------------------------------------
    // === Accessors ===========================================================================================

    /**
     * {@inheritDoc}
     */
    @Override
    public Module<?> getModule(int index)
    {
        return this.modules.get(index);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getModuleCount()
    {
        return this.modules.size();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isModuleLoaded(Module<?> module)
    {
        return this.modules.contains(module);
    }

    private String comments;

    /**
     * {@inheritDoc}
     */
    @Override
    public String getName()
    {
        // Takes the text between the last path separator and the last dot, so C:\jobs\wall.f4p
        // gives wall.
        String path = file.getAbsolutePath();
        return path.substring(path.lastIndexOf(File.separator) + 1, path.lastIndexOf("."));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getBusinessNumber()
    {
        return businessNumber;
    }

    private String businessNumber;

    /**
     * {@inheritDoc}
     */
    @Override
    public void setBusinessNumber(String businessNumber)
    {
        // No validation: any value, including null, is stored and marks the project modified.
        this.businessNumber = businessNumber;
        this.setAsModified(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getComments()
    {
        return this.comments;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setComments(String comments)
    {
        this.comments = comments;
        this.setAsModified(this);
    }

    private File file;

    /**
     * {@inheritDoc}
     */
    @Override
    public File getFile()
    {
        return this.file;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setFile(File file) throws IOException
    {
        // The .f4r belonging to the new path is deleted first, and a failed delete throws before
        // any field changes, so the project keeps its old file. For D:\new\wall.f4p the deleted
        // file is D:\new\wall.f4r.
        String newPath = file.getAbsolutePath();
        File resultFile = new File(newPath.substring(0, newPath.length() - ".f4p".length()) + ".f4r");
        if (resultFile.exists() && !resultFile.delete())
            throw new IOException("Unable to delete the .f4r file");

        this.file = file;
        // An open container still points at the old .f4r, so it is closed, with a failure only
        // logged, and then dropped. The next getResultContainer call creates a new one beside the
        // new file.
        if (this.resultContainerExists())
            try
            {
                this.getResultContainer().close();
            }
            catch (IOException e)
            {
                Common.getLogger().warn("Unable to close result container");
            }
        this.resultContainer = null;
        this.setAsModified(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getWorkingDirectoryAbsolutePath()
    {
        // Builds a directory beside the project file, named after the upper-cased base name:
        // C:\jobs\wall.f4p gives C:\jobs\WALL. File normalisation removes the trailing separator
        // from the returned path.
        String filepath = file.getAbsolutePath();
        String dirname = filepath.substring(filepath.lastIndexOf(File.separator) + 1, filepath.lastIndexOf(".")).toUpperCase();
        return new File(filepath.substring(0, filepath.lastIndexOf(File.separator) + 1) + dirname + File.separator).getAbsolutePath();
    }

    /**
     * Set only by the importer from the saved exemple attribute and cleared by resetExampleFile.
     * setAsModified checks this flag on the main frame's project to decide whether to keep a
     * variant's result files.
     */
    private boolean exampleFile;

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isExampleFile()
    {
        return this.exampleFile;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void resetExampleFile()
    {
        this.exampleFile = false;
    }

    private final LocalDatabase database;

    /**
     * {@inheritDoc}
     */
    @Override
    public LocalDatabase getDatabase()
    {
        return database;
    }

    private boolean useDatabaseAtCreation;

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean getUseDatabaseAtCreation()
    {
        return this.useDatabaseAtCreation;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setUseDatabaseAtCreation(boolean useDatabaseAtCreation)
    {
        this.useDatabaseAtCreation = useDatabaseAtCreation;
        this.setAsModified(this);
    }

    /**
     * Each advanced setting is a value plus a use flag. The setters below compare against the
     * stored value before assigning, so only a real change marks the project modified.
     */
    private boolean useAdvancedTasseldoPrintType;
    private PrintType advancedTasseldoPrintType;

    /**
     * {@inheritDoc}
     */
    @Override
    public PrintType getAdvancedTasseldoPrintType()
    {
        return advancedTasseldoPrintType;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setAdvancedTasseldoPrintType(PrintType advancedTasseldoPrintType)
    {
        // The flag is raised before the new value is stored. Enum constants compare safely by
        // identity here.
        if (advancedTasseldoPrintType != this.advancedTasseldoPrintType)
            setAsModified(this);
        this.advancedTasseldoPrintType = advancedTasseldoPrintType;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean getUseAdvancedTasseldoPrintType()
    {
        return this.useAdvancedTasseldoPrintType;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setUseAdvancedTasseldoPrintType(boolean useAdvancedTasseldoPrintType)
    {
        if (useAdvancedTasseldoPrintType != this.useAdvancedTasseldoPrintType)
            setAsModified(this);
        this.useAdvancedTasseldoPrintType = useAdvancedTasseldoPrintType;
    }

    private boolean useAdvancedGroupiePrintType;
    private evrilio.foxta.business.module.groupie.PrintType advancedGroupiePrintType;

    /**
     * {@inheritDoc}
     */
    @Override
    public evrilio.foxta.business.module.groupie.PrintType getAdvancedGroupiePrintType()
    {
        return advancedGroupiePrintType;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setAdvancedGroupiePrintType(evrilio.foxta.business.module.groupie.PrintType advancedGroupiePrintType)
    {
        if (advancedGroupiePrintType != this.advancedGroupiePrintType)
            setAsModified(this);
        this.advancedGroupiePrintType = advancedGroupiePrintType;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean getUseAdvancedGroupiePrintType()
    {
        return this.useAdvancedGroupiePrintType;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setUseAdvancedGroupiePrintType(boolean useAdvancedGroupiePrintType)
    {
        if (useAdvancedGroupiePrintType != this.useAdvancedGroupiePrintType)
            setAsModified(this);
        this.useAdvancedGroupiePrintType = useAdvancedGroupiePrintType;
    }

    private double advancedPiecoefTolerance;
    private boolean useAdvancedPiecoefTolerance;

    /**
     * {@inheritDoc}
     */
    @Override
    public double getAdvancedPiecoefTolerance()
    {
        return advancedPiecoefTolerance;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setAdvancedPiecoefTolerance(double advancedPiecoefTolerance)
    {
        // Doubles are compared exactly with !=, so any difference in the stored bits counts as a
        // change.
        if (advancedPiecoefTolerance != this.advancedPiecoefTolerance)
            setAsModified(this);
        this.advancedPiecoefTolerance = advancedPiecoefTolerance;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean getUseAdvancedPiecoefTolerance()
    {
        return this.useAdvancedPiecoefTolerance;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setUseAdvancedPiecoefTolerance(boolean useAdvancedPiecoefTolerance)
    {
        if (useAdvancedPiecoefTolerance != this.useAdvancedPiecoefTolerance)
            setAsModified(this);
        this.useAdvancedPiecoefTolerance = useAdvancedPiecoefTolerance;
    }

    private double advancedTasdisqTolerance;
    private boolean useAdvancedTasdisqTolerance;

    /**
     * {@inheritDoc}
     */
    @Override
    public double getAdvancedTasdisqTolerance()
    {
        return advancedTasdisqTolerance;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setAdvancedTasdisqTolerance(double advancedTasdisqTolerance)
    {
        if (advancedTasdisqTolerance != this.advancedTasdisqTolerance)
            setAsModified(this);
        this.advancedTasdisqTolerance = advancedTasdisqTolerance;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean getUseAdvancedTasdisqTolerance()
    {
        return this.useAdvancedTasdisqTolerance;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setUseAdvancedTasdisqTolerance(boolean useAdvancedTasdisqTolerance)
    {
        if (useAdvancedTasdisqTolerance != this.useAdvancedTasdisqTolerance)
            setAsModified(this);
        this.useAdvancedTasdisqTolerance = useAdvancedTasdisqTolerance;
    }

    private int advancedTasdisqSubdivisionsCount;
    private boolean useAdvancedTasdisqSubdivisionsCount;

    /**
     * {@inheritDoc}
     */
    @Override
    public int getAdvancedTasdisqSubdivisionCount()
    {
        return this.advancedTasdisqSubdivisionsCount;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setAdvancedTasdisqSubdivisionCount(int advancedTasdisqSubdivisionsCount)
    {
        // Same change-then-store pattern; the public constructor and the importer both default
        // this count to 20.
        if (advancedTasdisqSubdivisionsCount != this.advancedTasdisqSubdivisionsCount)
            setAsModified(this);
        this.advancedTasdisqSubdivisionsCount = advancedTasdisqSubdivisionsCount;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean getUseAdvancedTasdisqSubdivisionCount()
    {
        return this.useAdvancedTasdisqSubdivisionsCount;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setUseAdvancedTasdisqSubdivisionCount(boolean useAdvancedTasdisqSubdivisionsCount)
    {
        if (useAdvancedTasdisqSubdivisionsCount != this.useAdvancedTasdisqSubdivisionsCount)
            setAsModified(this);
        this.useAdvancedTasdisqSubdivisionsCount = useAdvancedTasdisqSubdivisionsCount;
    }

    private double tasseldoWaterVolumicWeight;

    /**
     * {@inheritDoc}
     */
    @Override
    public double getTasseldoWaterVolumicWeight()
    {
        return this.tasseldoWaterVolumicWeight;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setTasseldoWaterVolumicWeight(double tasseldoWaterVolumicWeight)
    {
        // Defaults to 10.0 both in the public constructor and as the import fallback.
        if (tasseldoWaterVolumicWeight != this.tasseldoWaterVolumicWeight)
            setAsModified(this);
        this.tasseldoWaterVolumicWeight = tasseldoWaterVolumicWeight;
    }

    private boolean awareOfUseOfOldRegulatoryFrameworkInFondprof;

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isAwareOfUseOfOldRegulatoryFrameworkInFondprof()
    {
        return this.awareOfUseOfOldRegulatoryFrameworkInFondprof;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setAwareOfUseOfOldRegulatoryFrameworkInFondprof(boolean aware)
    {
        // Unlike the other setters, a change marks the project modified only when a current module
        // is set. The new value is stored in either case.
        if (aware != this.awareOfUseOfOldRegulatoryFrameworkInFondprof)
        {
            if (currentModule != null)
                setAsModified(this);
        }
        this.awareOfUseOfOldRegulatoryFrameworkInFondprof = aware;
    }

    //----------------------------------------------------------------------------------------------------
    //                                             History
    //----------------------------------------------------------------------------------------------------
    // === History =========================================================================================

    private final SmartElement history;
    /**
     * The importer looks for a child literally named "history", which matches this constant; each
     * event becomes a child element named by HISTORY_EVENT_NAME.
     */
    private static final String HISTORY_NAME = "history";
    private static final String HISTORY_EVENT_NAME = "event";

    /**
     * {@inheritDoc}
     */
    @Override
    public void addHistoryEvent(DuplicateMap<String, Object> data)
    {
        // Each map entry becomes an attribute of a new event element, with its value turned into
        // text by String.valueOf, so a null value is written as the text null. Events are appended
        // in call order to the single history element that every export reuses.
        SmartElement event = new DefaultSmartElement(HISTORY_EVENT_NAME);
        for (Iterator iterator = data.entryList().iterator(); iterator.hasNext();)
        {
            Map.Entry<String, Object> entry = (Map.Entry) iterator.next();
            event.setAttribute2(entry.getKey(), String.valueOf(entry.getValue()));
        }
        this.history.addContent2(event);
    }

    private static String getSuppl()
    {
        String suppl = "";
        // Picks the suffix added to the version in the save history. LT and PILES follow a space;
        // EVALUATION appears in parentheses; when no version type is known, the localized
        // demonstration label appears in parentheses. Other types get an empty suffix.
        if (Launcher.getLastGoodVersionType() == VersionType.LT)
            suppl = " " + VersionType.LT.toString();
        else if (Launcher.getLastGoodVersionType() == VersionType.PILES)
            suppl = " " + VersionType.PILES.toString();
        else if (Launcher.getLastGoodVersionType() == VersionType.EVALUATION)
            suppl = " (" + VersionType.EVALUATION.toString() + ")";
        else if (Launcher.getLastGoodVersionType() == null)
            suppl = " (" + Resource.getLabel("demonstration") + ")";
        return suppl;
    }

    //----------------------------------------------------------------------------------------------------
    //                                                Save
    //----------------------------------------------------------------------------------------------------
    // === Save ===========================================================================================

    @Override
    public void save() throws IOException
    {
        if (!file.exists())
            file.createNewFile();

        // Add history event
        DuplicateMap<String, Object> history = new DuplicateMap<String, Object>();
        // The event is added before export, so the written file already lists this save, with
        // attributes type, foxtaVersion, date and user. If writing fails, the event stays in the
        // in-memory history and the flag stays set, because resetModified runs only after a
        // successful write.
        history.put("type", "save");
        history.put("foxtaVersion", MainFrame.FOXTA_VERSION + getSuppl());
        history.put("date", DateFormat.getDateTimeInstance().format(new Date()));
        history.put("user", System.getProperties().getProperty("user.name"));
        addHistoryEvent(history);

        // Export project
        try (FileOutputStream fos = new FileOutputStream(file))
        {
            // Writes with JDOM's pretty format indented by four spaces. The try-with-resources
            // block closes the stream even when output throws.
            XMLOutputter fluxSortie = new XMLOutputter(Format.getPrettyFormat().setIndent("    "));
            fluxSortie.output(Root.plant(exportToXML("project")), fos);
        }
        resetModified();
    }

    //----------------------------------------------------------------------------------------------------
    //                                            XML Export
    //----------------------------------------------------------------------------------------------------
    // === XML Export ==================================================================================

    /**
     * {@inheritDoc}
     */
    @Override
    public SmartElement exportToXML(String name)
    {
        SmartElement element = new DefaultSmartElement(name);
        // type holds the simple class name, and version holds the running application's version
        // constant.
        element.setAttribute2("type", getClass().getSimpleName());
        element.setAttribute2("version", MainFrame.FOXTA_VERSION);

        element.setAttribute2(BUSINESS_NUMBER, businessNumber);
        element.setAttribute2(FILE, file.getAbsolutePath());
        element.addContent2(new DefaultSmartElement(COMMENTS).addContent2(comments));
        element.setAttribute2(CREATION_DATE, creationDate);
        // Modification date and time come from the clock at each export, so every save restamps
        // them. The date uses day, month and four-digit year separated by slashes; the time adds
        // the zone offset.
        element.setAttribute2(MODIFICATION_DATE, new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
        element.setAttribute2(MODIFICATION_TIME, new SimpleDateFormat("HH:mm:ss Z").format(new Date()));
        element.setAttribute2(EXAMPLE_FILE, exampleFile);

        // Each module becomes a child tagged module; the importer reads these back by the same tag
        // and resolves their class by name.
        for (Module<?> module : modules)
            element.addContent2(module, MODULE);

        element.setAttribute2(TITLE, title);

        // Only the simple class name is stored, and the importer matches it against the loaded
        // modules. Without a current module the attribute is left out.
        if (currentModule != null)
            element.setAttribute2(CURRENT_MODULE, currentModule.getClass().getSimpleName());

        element.addContent2(database, DATABASE);

        element.setAttribute2(USE_ADVANCED_GROUPIE_PRINT_TYPE, useAdvancedGroupiePrintType);
        element.setAttribute2(USE_ADVANCED_PIECOEF_TOLERANCE, useAdvancedPiecoefTolerance);
        element.setAttribute2(USE_ADVANCED_TASDISQ_SUBDIVISIONS_COUNT, useAdvancedTasdisqSubdivisionsCount);
        element.setAttribute2(USE_ADVANCED_TASDISQ_TOLERANCE, useAdvancedTasdisqTolerance);
        element.setAttribute2(USE_ADVANCED_TASSELDO_PRINT_TYPE, useAdvancedTasseldoPrintType);
        element.setAttribute2(ADVANCED_PIECOEF_TOLERANCE, advancedPiecoefTolerance);
        element.setAttribute2(ADVANCED_TASDISQ_SUBDIVISIONS_COUNT, advancedTasdisqSubdivisionsCount);
        element.setAttribute2(ADVANCED_TASDISQ_TOLERANCE, advancedTasdisqTolerance);
        element.setAttribute2(ADVANCED_GROUPIE_PRINT_TYPE, advancedGroupiePrintType);
        element.setAttribute2(ADVANCED_TASSELDO_PRINT_TYPE, advancedTasseldoPrintType);
        element.setAttribute2(TASSELDO_WATER_VOLUMIC_WEIGHT, tasseldoWaterVolumicWeight);
        element.setAttribute2(AWARE_OF_OLD_REGULATORY_USE_FONDPROF, awareOfUseOfOldRegulatoryFrameworkInFondprof);

        // Remove the history from previous parent (if it exists)
        if (this.history.getParent() != null && this.history.getParent() instanceof SmartElement)
            ((SmartElement) this.history.getParent()).removeContent(this.history);

        // Insert again the history in the actual parent
        element.addContent2(this.history);

        // The history field is the same element on every call, so it is detached from an earlier
        // export's element before being attached to this one.
        return element;
    }

    /**
     * Static constants aim to ease the management of tags.
     */
    private static final String FILE = "file";
    /**
     * These strings are the tag and attribute names stored in project files, partly in French.
     * Renaming one means existing files no longer supply that value on import. FILE is written,
     * but the importer takes the file from the context reference instead.
     */
    private static final String COMMENTS = "commentaires";
    private static final String TITLE = "titre";
    private static final String CURRENT_MODULE = "currentModule";
    private static final String MODULE = "module";
    private static final String USE_ADVANCED_TASDISQ_SUBDIVISIONS_COUNT = "useAdvancedTasdisqSubdivisionsCount";
    private static final String USE_ADVANCED_TASDISQ_TOLERANCE = "useAdvancedTasdisqTolerance";
    private static final String USE_ADVANCED_PIECOEF_TOLERANCE = "useAdvancedPiecoefTolerance";
    private static final String USE_ADVANCED_TASSELDO_PRINT_TYPE = "useAdvancedTasseldoPrintType";
    private static final String USE_ADVANCED_GROUPIE_PRINT_TYPE = "useAdvancedGroupiePrintType";
    private static final String ADVANCED_TASSELDO_PRINT_TYPE = "advancedTasseldoPrintType";
    private static final String ADVANCED_GROUPIE_PRINT_TYPE = "advancedGroupiePrintType";
    private static final String ADVANCED_TASDISQ_TOLERANCE = "advancedTasdisqTolerance";
    private static final String ADVANCED_PIECOEF_TOLERANCE = "advancedPiecoefTolerance";
    private static final String ADVANCED_TASDISQ_SUBDIVISIONS_COUNT = "advancedTasdisqSubdivisionsCount";
    private static final String DATABASE = "database";
    private static final String EXAMPLE_FILE = "exemple";
    private static final String MODIFICATION_DATE = "dateModification";
    private static final String MODIFICATION_TIME = "heureModification";
    private static final String CREATION_DATE = "dateCreation";
    private static final String BUSINESS_NUMBER = "affaire";
    private static final String TASSELDO_WATER_VOLUMIC_WEIGHT = "tasseldoWaterVolumicWeight";
    private static final String AWARE_OF_OLD_REGULATORY_USE_FONDPROF = "awareOfUseOfOldRegulatoryFrameworkInFondprof";

    //----------------------------------------------------------------------------------------------------
    //                                            XML Import
    //----------------------------------------------------------------------------------------------------
    // === XML Import ============================================================================================

    /**
     * Imports a {@link StandardProject} from its XML form.
     */
    public static class StandardProjectImporter implements XMLImporter<StandardProject>
    {
        /*
         * (non-Javadoc)
         * @see evrilio.common.xml.XMLImporter#importFromXML(evrilio.common.xml.SmartElement, evrilio.common.xml.ReferenceContainer)
         */
        @Override
        public StandardProject importFromXML(SmartElement element, ReferenceContainer context)
                        throws ReferenceNotFoundException, Exception
        {
            // Importation des modules
            List2<Module<?>> modules = new SmartList<Module<?>>();

            // Registers five alternate names for each of the eight module classes, bare and
            // package-qualified, so a module element carrying any of these names resolves to the
            // current class.
            AutomaticXMLImporter<Module<?>> importer = AutomaticXMLImporter.instance((Class<Module<?>>) (Class<?>) Module.class);
            importer.addHistoricalAssociation("Taspie", Taspie.class);
            importer.addHistoricalAssociation("evrilio.foxta.business.module.Taspie", Taspie.class);
            importer.addHistoricalAssociation("evrilio.foxta.metier.module.Taspie", Taspie.class);
            importer.addHistoricalAssociation("com.foxta.metier.module.Taspie", Taspie.class);
            importer.addHistoricalAssociation("com.foxta.metier.Taspie", Taspie.class);
            importer.addHistoricalAssociation("Tasplaq", Tasplaq.class);
            importer.addHistoricalAssociation("evrilio.foxta.business.module.Tasplaq", Tasplaq.class);
            importer.addHistoricalAssociation("evrilio.foxta.metier.module.Tasplaq", Tasplaq.class);
            importer.addHistoricalAssociation("com.foxta.metier.module.Tasplaq", Tasplaq.class);
            importer.addHistoricalAssociation("com.foxta.metier.Tasplaq", Tasplaq.class);
            importer.addHistoricalAssociation("Piecoef", Piecoef.class);
            importer.addHistoricalAssociation("evrilio.foxta.business.module.Piecoef", Piecoef.class);
            importer.addHistoricalAssociation("evrilio.foxta.metier.module.Piecoef", Piecoef.class);
            importer.addHistoricalAssociation("com.foxta.metier.module.Piecoef", Piecoef.class);
            importer.addHistoricalAssociation("com.foxta.metier.Piecoef", Piecoef.class);
            importer.addHistoricalAssociation("Groupie", Groupie.class);
            importer.addHistoricalAssociation("evrilio.foxta.business.module.Groupie", Groupie.class);
            importer.addHistoricalAssociation("evrilio.foxta.metier.module.Groupie", Groupie.class);
            importer.addHistoricalAssociation("com.foxta.metier.module.Groupie", Groupie.class);
            importer.addHistoricalAssociation("com.foxta.metier.Groupie", Groupie.class);
            importer.addHistoricalAssociation("Tasseldo", Tasseldo.class);
            importer.addHistoricalAssociation("evrilio.foxta.business.module.Tasseldo", Tasseldo.class);
            importer.addHistoricalAssociation("evrilio.foxta.metier.module.Tasseldo", Tasseldo.class);
            importer.addHistoricalAssociation("com.foxta.metier.module.Tasseldo", Tasseldo.class);
            importer.addHistoricalAssociation("com.foxta.metier.Tasseldo", Tasseldo.class);
            importer.addHistoricalAssociation("Semiprof", Semiprof.class);
            importer.addHistoricalAssociation("evrilio.foxta.business.module.Semiprof", Semiprof.class);
            importer.addHistoricalAssociation("evrilio.foxta.metier.module.Semiprof", Semiprof.class);
            importer.addHistoricalAssociation("com.foxta.metier.module.Semiprof", Semiprof.class);
            importer.addHistoricalAssociation("com.foxta.metier.Semiprof", Semiprof.class);
            importer.addHistoricalAssociation("Fondprof", Fondprof.class);
            importer.addHistoricalAssociation("evrilio.foxta.business.module.Fondprof", Fondprof.class);
            importer.addHistoricalAssociation("evrilio.foxta.metier.module.Fondprof", Fondprof.class);
            importer.addHistoricalAssociation("com.foxta.metier.module.Fondprof", Fondprof.class);
            importer.addHistoricalAssociation("com.foxta.metier.Fondprof", Fondprof.class);
            importer.addHistoricalAssociation("Fondsup", Fondsup.class);
            importer.addHistoricalAssociation("evrilio.foxta.business.module.Fondsup", Fondsup.class);
            importer.addHistoricalAssociation("evrilio.foxta.metier.module.Fondsup", Fondsup.class);
            importer.addHistoricalAssociation("com.foxta.metier.module.Fondsup", Fondsup.class);
            importer.addHistoricalAssociation("com.foxta.metier.Fondsup", Fondsup.class);

            for (Iterator i = element.getChildren2(MODULE).iterator(); i.hasNext();)
            {
                SmartElement moduleXML = (SmartElement) i.next();

                // Trouver s'il y a des inscriptions en double
                boolean renumber = false;

                // Compares each variant's serial with every earlier one and stops at the first
                // repeat. For serials 4, 7, 4, the third matches the first and renumber becomes
                // true.
                Sequence variantsXML = moduleXML.getChildren2("variant");

                for (int v0 = 0; v0 < variantsXML.size() && !renumber; v0++)
                {
                    int serial0 = ((SmartElement) variantsXML.get(v0)).getAttributeValue2(XMLExportablePrototype.INTEGER, "serial");

                    for (int v1 = 0; v1 < v0 && !renumber; v1++)
                    {
                        int serial1 = ((SmartElement) variantsXML.get(v1)).getAttributeValue2(XMLExportablePrototype.INTEGER, "serial");
                        if (serial1 == serial0)
                        {
                            renumber = true;
                        }
                    }
                }

                // Si oui, on renumérote rapidement tout le monde
                if (renumber)
                {
                    // Serials are reset to list positions and nextSerial to the count, so 4, 7, 4
                    // becomes 0, 1, 2 with nextSerial 3. This rewrites the XML before the module
                    // is built from it.
                    for (int v = 0; v < variantsXML.size(); v++)
                        ((SmartElement) variantsXML.get(v)).setAttribute2("serial", v);
                    moduleXML.setAttribute2("nextSerial", variantsXML.size());
                }

                /*
                 * Older files store the module type in the "type" attribute instead of "class"
                 */
                String className;
                if (moduleXML.attributeExists2("class"))
                {
                    className = moduleXML.getAttributeValue2("class");
                }
                else
                {
                    className = moduleXML.getAttributeValue2("type");
                }

                // Resolves the name through the associations above. A null result is logged as an
                // unknown type and that module is skipped.
                Module<?> module = importer.importFromXML(className, moduleXML, context);

                if (module == null)
                    Common.getLogger().warn("Unknown type of module found (" + className + ")");
                else
                {
                    try
                    {
                        // setModule is looked up as a method taking the module's own class and is
                        // invoked with a null target, so only a static method succeeds. It is
                        // first given null and System.gc is requested, then it receives the new
                        // module. A reflective failure is logged against the main window, and the
                        // module is still kept.
                        module.getClass().getMethod("setModule", new Class[]{module.getClass()}).invoke(null, (Module<?>) null);
                        System.gc();
                        module.getClass().getMethod("setModule", new Class[]{module.getClass()}).invoke(null, module);
                    }
                    catch (Exception e)
                    {
                        Common.getLogger().error(e, MainFrame.getMainFrame());
                    }
                    modules.add(module);
                }

                // Si on a renuméroté les inscriptions, il faut supprimer le fichier résultat, qui ne correspond du coup plus à rien.
                if (renumber)
                {
                    // The result path replaces the last three characters of the context's file
                    // path with f4r, so wall.f4p gives wall.f4r. The outcome of delete is ignored,
                    // and this runs once for each renumbered module.
                    String filename = ((File) context.getReference("file")).getAbsolutePath();
                    String resultFilepath = filename.substring(0, filename.length()-3) + "f4r";
                    File resultFile = new File(resultFilepath);
                    resultFile.delete();
                }
            }

            // The module list is registered in the context before the database is imported and
            // before the project is constructed.
            context.addReference("modules", modules);

            // Créer le projet
            LocalDatabase localDatabase = XMLUtils.importFromXML(LocalDatabase.class, element.getChild2(DATABASE), context, new LocalDatabase());
            // The private constructor receives the saved creation date, the imported database, the
            // file from the context, and the saved history child or a new empty one. Because it
            // runs after any renumbering deletion above, it opens the .f4r only if that file still
            // exists.
            StandardProject project = new StandardProject(element.getAttributeValue2(CREATION_DATE),
                                                  localDatabase,
                                                  (File) context.getReference("file"),
                                                  element.childExists2("history") ?
                                                                  element.getChild2("history") :
                                                                  new DefaultSmartElement("history"));
            // Fields are assigned directly rather than through setters. The import therefore never
            // calls setAsModified, and the returned project is not marked modified.
            project.businessNumber = element.getAttributeValue2(BUSINESS_NUMBER);
            project.comments = element.getChildText(COMMENTS);
            project.exampleFile = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, EXAMPLE_FILE);

            // Ajout des modules au projet
            for (Iterator iterator = modules.iterator(); iterator.hasNext();)
            {
                Module<?> module = (Module<?>) iterator.next();
                // Modules are appended in file order; unlike addModule, no same-class replacement
                // happens here.
                project.modules.add(module);
            }

            // Module en cours
            if (element.attributeExists2(CURRENT_MODULE))
            {
                String currentModuleName = element.getAttributeValue2(CURRENT_MODULE);

                // A stored name with a package, such as a.b.Groupie, is cut to Groupie. The module
                // with a matching simple class name becomes current, the last match wins, and with
                // no match currentModule stays null.
                if (currentModuleName.contains("."))
                    currentModuleName = currentModuleName.substring(currentModuleName.lastIndexOf(".") + 1);

                for (Iterator iterator = project.modules.iterator(); iterator.hasNext();)
                {
                    Module<?> module = (Module<?>) iterator.next();
                    if (module.getClass().getSimpleName().equals(currentModuleName))
                        project.currentModule = module;
                }
            }

            // Assigned without setTitle's blank check, so whatever the titre attribute yields is
            // kept.
            project.title = element.getAttributeValue2(TITLE);

            project.useAdvancedGroupiePrintType = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, USE_ADVANCED_GROUPIE_PRINT_TYPE, false);
            project.useAdvancedPiecoefTolerance = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, USE_ADVANCED_PIECOEF_TOLERANCE, false);
            project.useAdvancedTasdisqSubdivisionsCount = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, USE_ADVANCED_TASDISQ_SUBDIVISIONS_COUNT, false);
            project.useAdvancedTasdisqTolerance = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, USE_ADVANCED_TASDISQ_TOLERANCE, false);
            project.useAdvancedTasseldoPrintType = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, USE_ADVANCED_TASSELDO_PRINT_TYPE, false);

            // Missing attributes fall back to false for the use flags and to the public
            // constructor's values: 0.0001 for both tolerances and 20 subdivisions.
            project.advancedPiecoefTolerance = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, ADVANCED_PIECOEF_TOLERANCE, 0.000100);
            project.advancedTasdisqSubdivisionsCount = element.getAttributeValue2(XMLExportablePrototype.INTEGER, ADVANCED_TASDISQ_SUBDIVISIONS_COUNT, 20);
            project.advancedTasdisqTolerance = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, ADVANCED_TASDISQ_TOLERANCE, 0.0001);

            // Groupie print type
            // Previous version import code
            if (element.attributeExists2(ADVANCED_GROUPIE_PRINT_TYPE))
                project.advancedGroupiePrintType = element.getAttributeValue2(evrilio.foxta.business.module.groupie.PrintType.class, ADVANCED_GROUPIE_PRINT_TYPE);
            // Previous previous version import code
            else if (element.childExists2(ADVANCED_GROUPIE_PRINT_TYPE))
                project.advancedGroupiePrintType = XMLUtils.importEnumFromXML(evrilio.foxta.business.module.groupie.PrintType.class,
                                                                               element.getChild2(ADVANCED_GROUPIE_PRINT_TYPE).
                                                                               getAttributeValue2("value"));
            else
                // setting the default value
                project.advancedGroupiePrintType = evrilio.foxta.business.module.groupie.PrintType.EXTENDED_PRINT_1;

            // Tasseldo print type 
            // Previous version import code
            if (element.attributeExists2(ADVANCED_TASSELDO_PRINT_TYPE))
                project.advancedTasseldoPrintType = element.getAttributeValue2(PrintType.class, ADVANCED_TASSELDO_PRINT_TYPE);
            // Previous previous version import code
            else if (element.childExists2(ADVANCED_TASSELDO_PRINT_TYPE))
                project.advancedTasseldoPrintType = XMLUtils.importEnumFromXML(PrintType.class, element.getChild2(ADVANCED_TASSELDO_PRINT_TYPE).
                                                                               getAttributeValue2("value"));
            else
                // setting the default value
                project.advancedTasseldoPrintType = PrintType.EXTENDED_PRINT_2;

            // Both print types above are read from an attribute, else from the value attribute of
            // a child element with the same tag. Failing both, they get the constructor defaults
            // EXTENDED_PRINT_1 for Groupie and EXTENDED_PRINT_2 for Tasseldo. The water weight
            // falls back to 10.0.
            project.tasseldoWaterVolumicWeight = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, TASSELDO_WATER_VOLUMIC_WEIGHT, 10.0000);
            project.awareOfUseOfOldRegulatoryFrameworkInFondprof = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, AWARE_OF_OLD_REGULATORY_USE_FONDPROF, false);

            return project;
        }
    }
}
