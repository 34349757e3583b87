package evrilio.foxta.file;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import evrilio.common.ProgressMonitor;
import evrilio.common.Sequence;
import evrilio.common.task.Whiteboard;
import evrilio.foxta.business.module.Variant;

/**
 * The calculation and the result files of a variant.
 */
@SuppressWarnings("rawtypes")
public interface ResultManager<M extends ResultManager<M, V>, V extends Variant<V>> {
	/** The files exchanged with the kernel, the input file included. */
	Sequence<ExchangeFile> getResultFiles();

	ExchangeFile<V> getMainResultFile();

	M cloneResultManager(V variant);

	DecoderSet getDecoders(Whiteboard whiteboard, ProgressMonitor progressMonitor) throws IOException;

	/** Writes the input files, runs the kernel and keeps its results; see AutomatedResultManager. */
	void calculate() throws IOException, InterruptedException;

	void createInputFiles() throws IOException;

	boolean removeResultFiles();

	boolean removeResultFile(ExchangeFile<V> file);

	boolean resultFilesExist();

	boolean resultFileExist(ExchangeFile<V> file);

	String getResultFilePath(ExchangeFile<V> file);

	InputStream getResultFileInputStream(ExchangeFile<V> file);

	Date getResultDate();

	long getStorageResultSize();

	long getInitialResultSize();

	long getStorageResultSize(ExchangeFile<V> file);

	long getInitialResultSize(ExchangeFile<V> file);
}
