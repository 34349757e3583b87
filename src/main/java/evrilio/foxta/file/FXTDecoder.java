package evrilio.foxta.file;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.VetoException;
import evrilio.foxta.business.module.Module;
import evrilio.foxta.business.module.fondprof.Fondprof;
import evrilio.foxta.business.module.fondsup.Fondsup;
import evrilio.foxta.business.module.groupie.Groupie;
import evrilio.foxta.business.module.piecoef.Piecoef;
import evrilio.foxta.business.module.taspie.Taspie;
import evrilio.foxta.business.module.tasplaq.Tasplaq;
import evrilio.foxta.business.module.tasseldo.Tasseldo;

/**
 * Reads a FoXta v2 project (.fxt): a text file (UTF-8), one item a line:
 * <pre>
 * the project's name
 * its case number
 * its comments (one line)
 * then one line a module: its name, spaces, the path of its legacy input file
 * </pre>
 * e.g. "Taspie  pieu.tpi"; a relative path is taken from the folder of the .fxt; empty lines are skipped. The
 * modules and their files: Taspie .tpi, Tasplaq .tpl, Tasseldo .tso, Piecoef .pcf, Groupie .gpi, Fondprof .fdp,
 * Fondsup .fds. Each file is read by its module's legacy decoder, which fills the module's singleton; the modules
 * so filled are the loaded modules. A module named twice is vetoed (a project holds one module of each kind).
 */
public class FXTDecoder {

	private final String projectName;
	private final String caseNumber;
	private final String comments;
	private final List2<Module<?>> loadedModules = new SmartList<Module<?>>();

	public FXTDecoder(final File file) throws IOException, DecodingException, VetoException {
		final List2<String> moduleNames = new SmartList<String>();
		try (BufferedReader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
			projectName = headerLine(reader);
			caseNumber = headerLine(reader);
			comments = headerLine(reader);
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				if (line.trim().isEmpty())
					continue;
				final String[] parts = line.trim().split("\\s+", 2);
				if (parts.length != 2)
					throw new DecodingException("No file for the module " + parts[0]);
				if (moduleNames.contains(parts[0]))
					throw new VetoException(Resource.getLabel("fxt_module_en_double", "%m", parts[0]));
				moduleNames.add(parts[0]);
				File moduleFile = new File(parts[1]);
				if (!moduleFile.isAbsolute())
					moduleFile = new File(file.getAbsoluteFile().getParentFile(), parts[1]);
				loadedModules.add(decodeModule(parts[0], moduleFile));
			}
		}
	}

	private static String headerLine(final BufferedReader reader) throws IOException, DecodingException {
		final String line = reader.readLine();
		if (line == null)
			throw new DecodingException("Incomplete FoXta v2 project header");
		return line.trim();
	}

	/** Reads the module's legacy file with its decoder and gives the module it filled. */
	private static Module<?> decodeModule(final String name, final File file) throws IOException, DecodingException, VetoException {
		switch (name) {
		case "Taspie":
			new TPIDecoder(file);
			return Taspie.getModule();
		case "Tasplaq":
			new TPLDecoder(file);
			return Tasplaq.getModule();
		case "Tasseldo":
			new TSODecoder(file);
			return Tasseldo.getModule();
		case "Piecoef":
			new PCFDecoder(file);
			return Piecoef.getModule();
		case "Groupie":
			new GPIDecoder(file);
			return Groupie.getModule();
		case "Fondprof":
			new FDPDecoder(file);
			return Fondprof.getModule();
		case "Fondsup":
			new FDSDecoder(file);
			return Fondsup.getModule();
		default:
			throw new DecodingException("Unknown module " + name);
		}
	}

	public String getProjectName() {
		return projectName;
	}

	public String getCaseNumber() {
		return caseNumber;
	}

	public String getComments() {
		return comments;
	}

	/** The modules filled from the project, in its order. */
	public Sequence<Module<?>> getLoadedModules() {
		return loadedModules;
	}
}
