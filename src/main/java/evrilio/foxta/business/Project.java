/*
 * Defines what the rest of the program can ask of a FoXta project: its modification state, its
 * file and saving, its results, its modules, its description, its soil database and its advanced
 * settings. Because it extends both Modifiable and ModificationSource, a project takes
 * setAsModified notices from its parts and can itself be passed as the source of a modification,
 * answering for each variant whether its result files must go. Modules are reached by index up to
 * getModuleCount, and one of them at a time is the current module.
 */
package evrilio.foxta.business;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

import evrilio.common.DuplicateMap;
import evrilio.common.result.ResultContainer;
import evrilio.foxta.business.module.Module;
import evrilio.foxta.business.module.tasseldo.PrintType;

/**
 * A FoXta project: its modules, its description, its soil database, its advanced settings and its result container.
 */
public interface Project extends Modifiable, ModificationSource
{
	/** Format of the creation date. */
	DateFormat DATE_FORMAT = new SimpleDateFormat("dd/MM/yyyy");

	// Modification
	boolean isModified();

	/**
	 * Clears the state that isModified reports.
	 */
	void resetModified();

	// File
	File getFile();

	/** Moves the project to another file (its results are dropped). */
	void setFile(File file) throws IOException;

	/** The file name without extension. */
	String getName();

	/**
	 * The folder of the project's working files, as an absolute path string.
	 */
	String getWorkingDirectoryAbsolutePath();

	boolean isExampleFile();

	/**
	 * Clears the flag that isExampleFile reports.
	 */
	void resetExampleFile();

	void save() throws IOException;

	/**
	 * Records one event in the project's history; the data are keyed by name and a DuplicateMap
	 * can hold several values under one key.
	 */
	void addHistoryEvent(DuplicateMap<String, Object> data);

	// Results
	boolean resultContainerExists();

	/**
	 * Can fail with IOException, so resultContainerExists lets a caller check first.
	 */
	ResultContainer getResultContainer() throws IOException;

	// Modules
	Module<?>[] getModules();

	Module<?> getModule(int index);

	int getModuleCount();

	/**
	 * Says whether the given module is one of the project's loaded modules.
	 */
	boolean isModuleLoaded(Module<?> module);

	void addModule(Module<?> module);

	void removeModule(Module<?> module);

	Module<?> getCurrentModule();

	/**
	 * The module passed here is what getCurrentModule returns afterwards.
	 */
	void setCurrentModule(Module<?> module);

	// Description
	String getTitle();

	void setTitle(String title);

	String getBusinessNumber();

	void setBusinessNumber(String businessNumber);

	String getComments();

	void setComments(String comments);

	// Soil database
	LocalDatabase getDatabase();

	/**
	 * A project-level flag, kept apart from the database's own layers and cotations.
	 */
	boolean getUseDatabaseAtCreation();

	void setUseDatabaseAtCreation(boolean useDatabaseAtCreation);

	// Advanced settings
	PrintType getAdvancedTasseldoPrintType();

	/**
	 * The Tasseldo print type, from the tasseldo package.
	 */
	void setAdvancedTasseldoPrintType(PrintType printType);

	/**
	 * Each advanced value has its own use flag, which is read and set separately from the value.
	 */
	boolean getUseAdvancedTasseldoPrintType();

	void setUseAdvancedTasseldoPrintType(boolean use);

	/**
	 * The Groupie print type is a different type from the Tasseldo one, hence the fully qualified
	 * name.
	 */
	evrilio.foxta.business.module.groupie.PrintType getAdvancedGroupiePrintType();

	void setAdvancedGroupiePrintType(evrilio.foxta.business.module.groupie.PrintType printType);

	boolean getUseAdvancedGroupiePrintType();

	void setUseAdvancedGroupiePrintType(boolean use);

	double getAdvancedPiecoefTolerance();

	void setAdvancedPiecoefTolerance(double tolerance);

	boolean getUseAdvancedPiecoefTolerance();

	void setUseAdvancedPiecoefTolerance(boolean use);

	double getAdvancedTasdisqTolerance();

	void setAdvancedTasdisqTolerance(double tolerance);

	boolean getUseAdvancedTasdisqTolerance();

	void setUseAdvancedTasdisqTolerance(boolean use);

	/**
	 * A count of subdivisions, the only integer among the advanced values.
	 */
	int getAdvancedTasdisqSubdivisionCount();

	void setAdvancedTasdisqSubdivisionCount(int count);

	boolean getUseAdvancedTasdisqSubdivisionCount();

	void setUseAdvancedTasdisqSubdivisionCount(boolean use);

	double getTasseldoWaterVolumicWeight();

	void setTasseldoWaterVolumicWeight(double weight);

	boolean isAwareOfUseOfOldRegulatoryFrameworkInFondprof();

	void setAwareOfUseOfOldRegulatoryFrameworkInFondprof(boolean aware);
}
