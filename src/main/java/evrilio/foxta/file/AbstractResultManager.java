/*
 * Finds, measures, opens and deletes the result files of one variant across three places: a
 * per-process temporary directory, the project's result container and the project's working
 * directory. The static block builds the temporary directory once per JVM, and every path is built
 * from it or the working directory plus a name that the exchange file computes for a storage
 * location and this variant. Existence and size lookups try the container first, then the
 * temporary directory, then the working directory, while stream and date lookups try the temporary
 * directory first. Subclasses supply the encoder, input file, list file name and complementary
 * files that createInputFiles combines.
 */
package evrilio.foxta.file;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Iterator;

import evrilio.common.Common;
import evrilio.common.Sequence;
import evrilio.foxta.business.Manager;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.gui.MainFrame;

public abstract class AbstractResultManager<M extends AbstractResultManager<M,V>,V extends Variant<V>> implements ResultManager<M,V> {
	/**
	 * Passed to every getName call, so the same exchange file maps to different names for
	 * different variants.
	 */
	protected final V variant;
	// Chemin absolu du repertoire temporaire utilise pour lire les donnees
	public static final String TMP_DIRECTORY_PATH;
	static {
		// On cree le repertoire temporaire pour cette instance de FoXta 
		// Il est important de indique un repertoire temporaire specifique pour cette 
		// instance de FoXta, car s'il y a une recherche de fichiers dans cette repertoire, 
		// les fichiers crees dans le repertoire temporaire generique seront egalement
		// trouves, cela perturbera la recherche des autres instances de FoXta    
		File tmpDirectory = new File(
				System.getProperty("java.io.tmpdir")+
				// Sous le repertoire temporaire :
				File.separator + "Evrilio" + File.separator +
				// On cree un sous-repertoire pour FoXta :
				"FoXta v4" + File.separator +
				// Un sous-repertoire pour cette instance de FoXta :
				Common.getPID());

		// The result of mkdirs is ignored, so the path below is set even if creation fails or the
		// directory already exists; deleteOnExit only removes it if it is empty when the JVM
		// exits.
		tmpDirectory.mkdirs();
		tmpDirectory.deleteOnExit();
		
		TMP_DIRECTORY_PATH = tmpDirectory.getAbsolutePath();
		Common.getLogger().info("Tmp directory created for this instance : "+TMP_DIRECTORY_PATH);		
	}
		
	/**
	 * The variant is fixed for the life of the manager.
	 */
	protected AbstractResultManager(V variant) {
		this.variant = variant;
	}
	
	@Override
	public boolean removeResultFiles(){
		boolean result = false;
		
		for(Iterator<ExchangeFile> it = getResultFiles().iterator() ; it.hasNext() ;){
			ExchangeFile file = it.next();
			
			// Files flagged not to be deleted are skipped here and in the container loop, but the
			// working directory loop below does not check the flag.
			if(!file.isNotToBeDeleted())
				result |=deleteFile(new File(TMP_DIRECTORY_PATH + File.separator + file.getName(StorageLocation.TEMP_DIRECTORY_OR_F4R_CONTAINER,variant)));
		}
		// An IOException from the container skips that file and leaves the result unchanged.
		if(MainFrame.getMainFrame().getProject().resultContainerExists()){
			for(Iterator<ExchangeFile> it = getResultFiles().iterator() ; it.hasNext() ;){
				ExchangeFile file = it.next();
				
				if(!file.isNotToBeDeleted())
					try {
						result |= MainFrame.getMainFrame().getProject().getResultContainer().deleteFile(file.getName(StorageLocation.TEMP_DIRECTORY_OR_F4R_CONTAINER,variant));
					}catch(IOException e){}
			}
		}
		
		File workingDirectory = new File(MainFrame.getMainFrame().getProject().getWorkingDirectoryAbsolutePath());
		if (workingDirectory.exists()){ 
			for(Iterator<ExchangeFile> it = getResultFiles().iterator() ; it.hasNext() ;){
				ExchangeFile outputFile = it.next();
				
				result |= deleteFile(new File(workingDirectory.getAbsolutePath() + File.separator + outputFile.getName(StorageLocation.HISTORICAL_DIRECTORY,variant)));
			}
			// listFiles gives null on an I/O error; the directory itself is removed only when it
			// is empty, since File.delete fails on a non-empty directory.
			File[] subFiles = workingDirectory.listFiles();
			if(subFiles==null || subFiles.length == 0)
				workingDirectory.delete();
		}
		
		return result;
	}
	
	@Override
	public boolean removeResultFile(final ExchangeFile<V> file){
		boolean result = false;
		// Same three steps as removeResultFiles for one file, without checking whether it is
		// flagged not to be deleted.
		result |=deleteFile(new File(TMP_DIRECTORY_PATH + File.separator + file.getName(StorageLocation.TEMP_DIRECTORY_OR_F4R_CONTAINER,variant)));
		
		if(MainFrame.getMainFrame().getProject().resultContainerExists()){
			try { 
				result |= MainFrame.getMainFrame().getProject().getResultContainer().deleteFile(file.getName(StorageLocation.TEMP_DIRECTORY_OR_F4R_CONTAINER,variant));
			}catch(IOException e){}
		}		
		
		File f = new File(MainFrame.getMainFrame().getProject().getWorkingDirectoryAbsolutePath());
		if (f.exists()){ 
			result |= deleteFile(new File(f.getAbsolutePath() + File.separator + file.getName(StorageLocation.HISTORICAL_DIRECTORY,variant)));
			File[] subFiles = f.listFiles();
			if(subFiles==null || subFiles.length == 0)
				f.delete();
		}
		
		return result;
	}
	
	/**
	 * Tries up to three times and sleeps 50 ms after each failure, so a file that stays locked
	 * costs about 150 ms; an interrupt stops the retries early.
	 */
	private static boolean deleteFile(File file){
		// A missing file is reported as deleted, which makes the callers' OR'ed result true.
		if(!file.exists())
			return true;
		boolean result = false;
		for(int i=0;i<3;i++){
			result = file.delete();
			if (result)
				break;
			else
				try { Thread.sleep(50); } catch(java.lang.InterruptedException e) { break; }
		}	
		if (!result)
			Common.getLogger().info("Unable to delete the file "+file.getAbsolutePath());
		return result;
	}
	
	//TODO: utiliser enum pour exists et storage
	@Override
	public boolean resultFilesExist(){
		// True when every always-present file is found in one single place; files not flagged as
		// always present are ignored, so an empty or all-optional list gives true. Example: two
		// required files, one only in the container and one only in the temporary directory, fail
		// both checks and the answer comes from the working directory alone.
		if(MainFrame.getMainFrame().getProject().resultContainerExists()){
			boolean result = true;
			for(Iterator<ExchangeFile> it = getResultFiles().iterator() ; it.hasNext() ;){
				ExchangeFile file = it.next();
				if(file.isAlwaysPresent())
					try {
						if(!MainFrame.getMainFrame().getProject().getResultContainer().fileExists(file.getName(StorageLocation.TEMP_DIRECTORY_OR_F4R_CONTAINER,variant))){
							result = false;
							break;
						}
					}catch(IOException e){
						// A container read error counts as the container being incomplete and
						// falls through to the temporary directory.
						result = false;
						break;
					}
			}
			if(result)
				return result;
		}
		
		boolean result = true;
		for(Iterator<ExchangeFile> it = getResultFiles().iterator() ; it.hasNext() ;){
			ExchangeFile file = it.next();
			if(file.isAlwaysPresent())
				if(!(new File(AbstractResultManager.TMP_DIRECTORY_PATH + File.separator + file.getName(StorageLocation.TEMP_DIRECTORY_OR_F4R_CONTAINER,variant))).exists()){
					result = false;
					break;
				}
		}
		if(result)
			return result;
		
		for(Iterator<ExchangeFile> it = getResultFiles().iterator() ; it.hasNext() ;){
			ExchangeFile outputFile = it.next();
			
			if (outputFile.isAlwaysPresent()){
				if (!(new File(MainFrame.getMainFrame().getProject().getWorkingDirectoryAbsolutePath() + File.separator + outputFile.getName(StorageLocation.HISTORICAL_DIRECTORY,variant))).exists())
				return false;
			}
		}

		return true;
	}
	
	@Override
	public String getResultFilePath(final ExchangeFile<V> file){
		// Always the temporary directory path, even when the file only exists in the container or
		// the working directory.
		return TMP_DIRECTORY_PATH + File.separator +
			file.getName(StorageLocation.TEMP_DIRECTORY_OR_F4R_CONTAINER,variant);
	}
	
	@Override
	public boolean resultFileExist(final ExchangeFile<V> file){
		// True if the file is in any of the three places; a container read error is ignored and
		// the search goes on.
		if(MainFrame.getMainFrame().getProject().resultContainerExists()){
			try {
				if(MainFrame.getMainFrame().getProject().getResultContainer().fileExists(file.getName(StorageLocation.TEMP_DIRECTORY_OR_F4R_CONTAINER,variant)))
					return true;
			}catch(IOException e){}
		}
		
		if((new File(AbstractResultManager.TMP_DIRECTORY_PATH + File.separator + file.getName(StorageLocation.TEMP_DIRECTORY_OR_F4R_CONTAINER,variant))).exists())
			return true;
		
		if((new File(MainFrame.getMainFrame().getProject().getWorkingDirectoryAbsolutePath() + File.separator+file.getName(StorageLocation.HISTORICAL_DIRECTORY,variant))).exists())
			return true;
		
		return false;
	}
	
	/**
	 * Indique la taille du fichier de resultat tel qu'il est dans le projet (peut etre compresse)
	 * @return la taille du fichier de resultat tel qu'il est dans le projet (peut etre compresse)
	 */
	@Override
	public long getStorageResultSize(){
		return getResultSize(true);
	}
	/**
	 * Indique la taille du fichier de resulat tel qu'il etait avant d'etre compresse
	 * @return la taille du fichier de resultat tel qu'il etait avant d'etre compresse
	 */
	@Override
	public long getInitialResultSize(){
		return getResultSize(false);
	}
	/**
	 * Sums the sizes from the first place that holds at least one result file and never mixes
	 * places. Example: container holds file a of 10 bytes and the temporary directory holds file b
	 * of 5 bytes, so the result is 10.
	 */
	private long getResultSize(final boolean gotStorageResultSize){
		long resultSize = 0;
		
		if(MainFrame.getMainFrame().getProject().resultContainerExists()){
			boolean anyFileInContainer = false;
			for(Iterator<ExchangeFile> it = getResultFiles().iterator() ; it.hasNext() ;){
				ExchangeFile file = it.next();
				
				try {
					final String fileName = file.getName(StorageLocation.TEMP_DIRECTORY_OR_F4R_CONTAINER, variant);
					if(MainFrame.getMainFrame().getProject().getResultContainer().fileExists(fileName)){
						// The flag only matters in the container, choosing the stored (possibly
						// compressed) size or the original size.
						resultSize += (gotStorageResultSize ? MainFrame.getMainFrame().getProject().getResultContainer().getFileSize(fileName) : MainFrame.getMainFrame().getProject().getResultContainer().getOriginalFileSize(fileName));
						anyFileInContainer=true;
					}
				}catch(IOException e){}
			}
			if(anyFileInContainer)
				return resultSize;
		}
		
		
		// Outside the container the plain file length is used for both flags.
		boolean anyFileInTmpDirectory = false;
		for(Iterator<ExchangeFile> it = getResultFiles().iterator() ; it.hasNext() ;){
			ExchangeFile file = it.next();
			
			File f = new File(AbstractResultManager.TMP_DIRECTORY_PATH + File.separator + file.getName(StorageLocation.TEMP_DIRECTORY_OR_F4R_CONTAINER, variant));
			
			if(f.exists()){
				resultSize += f.length();
				anyFileInTmpDirectory=true;
			}
		}
		if(anyFileInTmpDirectory)
			return resultSize;
		
		
		// Last place, so the sum is returned even when no file was found, giving 0.
		for(Iterator<ExchangeFile> it = getResultFiles().iterator() ; it.hasNext() ;){
			ExchangeFile file = it.next();
			File f = new File(MainFrame.getMainFrame().getProject().getWorkingDirectoryAbsolutePath()+File.separator+file.getName(StorageLocation.HISTORICAL_DIRECTORY,variant));
			
			if (f.exists())
				resultSize += f.length();
		}
		
		return resultSize;
	}
	
	/**
	 * Indique la taille du fichier de resultat tel qu'il est dans le projet (peut etre compresse)
	 * @return la taille du fichier de resultat tel qu'il est dans le projet (peut etre compresse)
	 */
	@Override
	public long getStorageResultSize(final ExchangeFile<V> file){
		return getResultSize(file,true);
	}
	/**
	 * Indique la taille du fichier de resulat tel qu'il etait avant d'etre compresse
	 * @return la taille du fichier de resultat tel qu'il etait avant d'etre compresse
	 */
	@Override
	public long getInitialResultSize(final ExchangeFile<V> file){
		return getResultSize(file,false);
	}
	/**
	 * Same search order as the list version for one file, returning 0 when it is found nowhere.
	 */
	private long getResultSize(final ExchangeFile<V> file,final boolean gotStorageResultSize){
		if(MainFrame.getMainFrame().getProject().resultContainerExists()){
			try {
				final String fileName = file.getName(StorageLocation.TEMP_DIRECTORY_OR_F4R_CONTAINER, variant);
				if(MainFrame.getMainFrame().getProject().getResultContainer().fileExists(fileName))
					return (gotStorageResultSize ? MainFrame.getMainFrame().getProject().getResultContainer().getFileSize(fileName) : MainFrame.getMainFrame().getProject().getResultContainer().getOriginalFileSize(fileName));
			}catch(IOException e){}
		}
		
		File f = new File(AbstractResultManager.TMP_DIRECTORY_PATH + File.separator + file.getName(StorageLocation.TEMP_DIRECTORY_OR_F4R_CONTAINER, variant));
		if(f.exists())
			return f.length();
		
		File f2 = new File(MainFrame.getMainFrame().getProject().getWorkingDirectoryAbsolutePath()+File.separator+file.getName(StorageLocation.HISTORICAL_DIRECTORY,variant));
		if (f2.exists())
			return f2.length();
		
		return 0l;
	}
	
	/**
	 * Retourne l'InputStream du fichier de resultat (depuis le repertoire temporaire, le fichier .f4r ou le repertoire historique)
	 */
	@Override
	public InputStream getResultFileInputStream(final ExchangeFile<V> file){
		// The caller owns and must close the returned stream; null is returned on any failure.
		File f = new File(AbstractResultManager.TMP_DIRECTORY_PATH + File.separator + file.getName(StorageLocation.TEMP_DIRECTORY_OR_F4R_CONTAINER, variant));
		if(f.exists()){
			try {
				return new FileInputStream(f);
			} catch (Exception e) {
				Common.getLogger().warn("Unable to open the result file "+f.getAbsolutePath()+" ("+e+")");
				return null;
			}
		}
		
		// A container read error returns null at once, without trying the working directory.
		if(MainFrame.getMainFrame().getProject().resultContainerExists()){
			try {
				final String fileName = file.getName(StorageLocation.TEMP_DIRECTORY_OR_F4R_CONTAINER, variant);
				if(MainFrame.getMainFrame().getProject().getResultContainer().fileExists(fileName))
					return MainFrame.getMainFrame().getProject().getResultContainer().getFileInputStream(fileName);
			}catch(IOException e){
				Common.getLogger().warn(file.getName(StorageLocation.TEMP_DIRECTORY_OR_F4R_CONTAINER, variant)+" file was not found in f4r file for variant "+variant.getEnclosingModule().getName()+"/"+variant.getSerial());
				return null;
			}
		}
		
		File f2 = new File(MainFrame.getMainFrame().getProject().getWorkingDirectoryAbsolutePath()+File.separator+file.getName(StorageLocation.HISTORICAL_DIRECTORY,variant));
		if(f2.exists()){
			try {
				return new FileInputStream(f2);
			} catch (Exception e) {
				Common.getLogger().warn("Unable to open the result file "+f2.getAbsolutePath()+" ("+e+")");
				return null;
			}
		}
		
		Common.getLogger().warn(file.getName(StorageLocation.HISTORICAL_DIRECTORY,variant)+" file was not found for variant "+variant.getEnclosingModule().getName()+"/"+variant.getSerial());
		return null;
	}
	
	/**
	 * Retourne la date du fichier résultat principal ou si ce fichier n'est pas trouvé la date courrante
	 */
	@Override
	public Date getResultDate(){
		// Follows the same order as getResultFileInputStream, but a container read error falls
		// through to the working directory.
		File file = new File(AbstractResultManager.TMP_DIRECTORY_PATH + File.separator + getMainResultFile().getName(StorageLocation.TEMP_DIRECTORY_OR_F4R_CONTAINER, variant));
		if(file.exists())
			return new Date(file.lastModified());
		
		if(MainFrame.getMainFrame().getProject().resultContainerExists()){
			try {
				final String fileName = getMainResultFile().getName(StorageLocation.TEMP_DIRECTORY_OR_F4R_CONTAINER, variant);
				if(MainFrame.getMainFrame().getProject().getResultContainer().fileExists(fileName))
					return MainFrame.getMainFrame().getProject().getResultContainer().getFileModificationDate(fileName);
			}catch(IOException e){}
		}
		
		File f2 = new File(MainFrame.getMainFrame().getProject().getWorkingDirectoryAbsolutePath()+File.separator+getMainResultFile().getName(StorageLocation.HISTORICAL_DIRECTORY,variant));
		if(f2.exists())
			return new Date(f2.lastModified());
		// Nothing found anywhere, so the current time is returned instead of null.
		return new Date();
	}
	
	@Override
	public void createInputFiles() throws IOException{ 
		// The encoder writes the input file into the temporary directory before the list file is
		// written, so the list never names an input that failed to encode; an exception from
		// encode leaves the list file untouched.
		final File inputFile = new File(TMP_DIRECTORY_PATH + File.separator
				+ getInputFile().getName(StorageLocation.TEMP_DIRECTORY_OR_F4R_CONTAINER, variant));
		getEncoder().encode(inputFile);

		final File listFile = new File(Manager.getKernelDirectory() + File.separator + getTxtFileName());
		if (!listFile.exists())
			listFile.createNewFile();
		
		// FileWriter truncates the list file, so it holds only this run's paths: the quoted input
		// path on the first line, then one quoted temporary directory path per complementary
		// result file, each ending with a newline.
		try (BufferedWriter bw = new BufferedWriter(new FileWriter(listFile))) {
			bw.write("\"" + inputFile.getAbsolutePath() + "\"\n");
			
			for (ExchangeFile<V> resultFile : getComplementaryResultFilesForTxt())
				bw.write("\""
						+ TMP_DIRECTORY_PATH
						+ File.separator
						+ resultFile.getName(
								StorageLocation.TEMP_DIRECTORY_OR_F4R_CONTAINER,
								variant) + "\"\n");
		}
	}

	/**
	 * Writes the variant's input data to the file given by createInputFiles.
	 */
	protected abstract Encoder<V> getEncoder();
	/**
	 * The exchange file whose temporary directory name receives the encoded input.
	 */
	protected abstract ExchangeFile<V> getInputFile();
	/**
	 * Name of the list file created in the kernel directory.
	 */
	protected abstract String getTxtFileName();
	/**
	 * Result files whose temporary directory paths are listed after the input path.
	 */
	protected abstract Sequence<ExchangeFile<V>> getComplementaryResultFilesForTxt();
}
