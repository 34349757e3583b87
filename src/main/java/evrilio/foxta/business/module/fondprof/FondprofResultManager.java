/*
 * Binds a Fondprof variant to its exchange files: FondprofEncoder produces the .fdp input, and the
 * .resu result is read back through a single FondprofSCIDecoder. The base class receives these
 * pieces through the overridden hooks.
 */
package evrilio.foxta.business.module.fondprof;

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
import evrilio.foxta.file.FondprofEncoder;
import evrilio.foxta.file.FondprofSCIDecoder;
import evrilio.foxta.file.InputFile;
import evrilio.foxta.file.ResultFile;

/**
 * Result manager of the Fondprof module: .fdp input file (the legacy input), .resu result file.
 */
public class FondprofResultManager extends AutomatedResultManager<FondprofResultManager, FondprofVariant> {
	/**
	 * Static and shared by every variant: these objects only name the files, and a path is
	 * resolved for a given variant through its result manager.
	 */
	public final static ExchangeFile<FondprofVariant> FDP = new InputFile<>(".fdp");
	public final static ExchangeFile<FondprofVariant> RESU = new ResultFile<>(".resu", true);

	protected FondprofResultManager(FondprofVariant variant) {
		super(variant);
	}

	@Override
	public ExchangeFile<FondprofVariant> getMainResultFile() {
		return RESU;
	}

	@Override
	public FondprofResultManager cloneResultManager(FondprofVariant variant) {
		return new FondprofResultManager(variant);
	}

	@Override
	public DecoderSet getDecoders(Whiteboard whiteboard, ProgressMonitor progressMonitor) throws IOException {
		// Only the .resu stream is decoded, wrapped in a one-decoder set.
		return new DefaultDecoderSet().add(new FondprofSCIDecoder(getResultFileInputStream(RESU)));
	}

	@Override
	protected Encoder<FondprofVariant> getEncoder() {
		return new FondprofEncoder(variant);
	}

	@Override
	protected ExchangeFile<FondprofVariant> getInputFile() {
		return FDP;
	}

	@Override
	protected String getTxtFileName() {
		return "InputFondprof.txt";
	}

	@Override
	protected Sequence<ExchangeFile<FondprofVariant>> getComplementaryResultFilesForTxt() {
		// No extra result file joins the text export: an empty list of capacity 0.
		return new SmartList<>(0);
	}
}
