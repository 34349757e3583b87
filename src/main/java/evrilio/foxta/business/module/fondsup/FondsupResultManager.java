/*
 * Manages the main Fondsup run of one variant. FondsupEncoder writes the variant into the .fds
 * input, and each of the six result files .res01 to .res06 is read by its own decoder. RES01 is
 * returned as the main result file. The inherited AutomatedResultManager calls these hooks, so
 * this class only names the files, the encoder, the decoders and the text file name.
 * FondsupInteractionDiagramManager follows the same pattern with one result file.
 */
package evrilio.foxta.business.module.fondsup;

import java.io.IOException;

import evrilio.common.ProgressMonitor;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.task.Whiteboard;
import evrilio.foxta.file.AutomatedResultManager;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.DefaultDecoderSet;
import evrilio.foxta.file.Encoder;
import evrilio.foxta.file.ExchangeFile;
import evrilio.foxta.file.FondSupRes01Decoder;
import evrilio.foxta.file.FondSupRes02Decoder;
import evrilio.foxta.file.FondSupRes03Decoder;
import evrilio.foxta.file.FondSupRes04Decoder;
import evrilio.foxta.file.FondSupRes05Decoder;
import evrilio.foxta.file.FondSupRes06Decoder;
import evrilio.foxta.file.FondsupEncoder;
import evrilio.foxta.file.InputFile;
import evrilio.foxta.file.ResultFile;

/**
 * Result manager of the Fondsup module: .fds input file (the legacy input), .res01 to .res06 result files
 * (the kernel writes all six, a table possibly empty).
 */
public class FondsupResultManager extends AutomatedResultManager<FondsupResultManager, FondsupVariant> {
	public final static ExchangeFile<FondsupVariant> FDS = new InputFile<>(".fds");
	public final static ExchangeFile<FondsupVariant> RES01 = new ResultFile<>(".res01", true);	// synthesis
	public final static ExchangeFile<FondsupVariant> RES02 = new ResultFile<>(".res02", true);	// soil profile
	public final static ExchangeFile<FondsupVariant> RES03 = new ResultFile<>(".res03", true);	// bearing capacity parameters
	public final static ExchangeFile<FondsupVariant> RES04 = new ResultFile<>(".res04", true);	// settlement parameters
	public final static ExchangeFile<FondsupVariant> RES05 = new ResultFile<>(".res05", true);	// equivalent stiffnesses
	public final static ExchangeFile<FondsupVariant> RES06 = new ResultFile<>(".res06", true);	// EC8 seismic check

	protected FondsupResultManager(FondsupVariant variant) {
		super(variant);
	}

	@Override
	public ExchangeFile<FondsupVariant> getMainResultFile() {
		return RES01;
	}

	@Override
	public FondsupResultManager cloneResultManager(FondsupVariant variant) {
		// A new manager for the given variant, with no state copied from this one.
		return new FondsupResultManager(variant);
	}

	@Override
	public DecoderSet getDecoders(Whiteboard whiteboard, ProgressMonitor progressMonitor) throws IOException {
		// One decoder per result file, chained in order from RES01 to RES06; each decoder gets the
		// stream of its own file from getResultFileInputStream.
		return new DefaultDecoderSet().add(new FondSupRes01Decoder(getResultFileInputStream(RES01)))
									  .add(new FondSupRes02Decoder(getResultFileInputStream(RES02)))
									  .add(new FondSupRes03Decoder(getResultFileInputStream(RES03)))
									  .add(new FondSupRes04Decoder(getResultFileInputStream(RES04)))
									  .add(new FondSupRes05Decoder(getResultFileInputStream(RES05)))
									  .add(new FondSupRes06Decoder(getResultFileInputStream(RES06)));
	}

	@Override
	protected Encoder<FondsupVariant> getEncoder() {
		// Same encoder as the interaction-diagram manager, so the .fds and .fdi inputs are encoded
		// alike.
		return new FondsupEncoder(variant);
	}

	@Override
	protected ExchangeFile<FondsupVariant> getInputFile() {
		return FDS;
	}

	@Override
	protected String getTxtFileName() {
		// Name of the text file for this run, distinct from InputFondsupDI.txt of the diagram run.
		return "InputFondsup.txt";
	}

	@Override
	protected Sequence<ExchangeFile<FondsupVariant>> getComplementaryResultFilesForTxt() {
		// No complementary result files are given for the text file.
		return new SmartList<>(0);
	}
}
