package evrilio.foxta.file;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import evrilio.common.Common;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.result.ResultContainer;
import evrilio.foxta.business.Manager;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.gui.MainFrame;

/**
 * A result manager whose exchange files are the ExchangeFile constants of its class, and whose calculation
 * runs the module's kernel program, found in the kernel directory, as a separate process.
 */
@SuppressWarnings("rawtypes")
public abstract class AutomatedResultManager<M extends AutomatedResultManager<M, V>, V extends Variant<V>> extends AbstractResultManager<M, V> {

	protected AutomatedResultManager(final V variant) {
		super(variant);
	}

	@Override
	public Sequence<ExchangeFile> getResultFiles() {
		SmartList<ExchangeFile> files = new SmartList<>();
		for (Field field : getClass().getFields())
			if (Modifier.isStatic(field.getModifiers()) && ExchangeFile.class.isAssignableFrom(field.getType()))
				try {
					files.add((ExchangeFile) field.get(null));
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
		return files;
	}

	/** The kernel program: the list file's name without "Input" and ".txt", in lower case (InputTaspie.txt: taspie). */
	private File getKernelProgram() {
		final String txt = getTxtFileName();
		return new File(Manager.getKernelDirectory(), txt.substring("Input".length(), txt.length() - ".txt".length()).toLowerCase());
	}

	/**
	 * Writes the input files, runs the kernel program in the kernel directory and waits for it, then keeps the
	 * result files in the project's result container.
	 * @throws IOException with a message for the user when the kernel is missing or fails
	 */
	@Override
	public void calculate() throws IOException, InterruptedException {
		final File program = getKernelProgram();
		if (!program.canExecute())
			throw new IOException(Resource.getLabel("noyau_introuvable", "%f", program.getAbsolutePath()));

		removeResultFiles();
		createInputFiles();

		final Process process = new ProcessBuilder(program.getAbsolutePath())
				.directory(program.getParentFile()).redirectErrorStream(true).start();
		String lastLine = "";
		try (BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
			for (String line = output.readLine(); line != null; line = output.readLine()) {
				Common.getLogger().info(program.getName() + ": " + line);
				lastLine = line;
			}
		}
		final int exitCode = process.waitFor();
		if (exitCode != 0 || !new File(getResultFilePath(getMainResultFile())).exists())
			throw new IOException(Resource.getLabel("echec_calcul", "%i", String.valueOf(exitCode), "%e", lastLine));

		final ResultContainer container = MainFrame.getMainFrame().getProject().getResultContainer();
		for (ExchangeFile file : getResultFiles()) {
			final File result = new File(getResultFilePath(file));
			if (result.exists())
				container.addFile(result, result.getName());
		}
	}
}
