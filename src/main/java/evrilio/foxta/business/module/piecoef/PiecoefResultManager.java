/*
 * Tells the shared automated result manager which files a Piecoef calculation exchanges. The
 * variant is encoded by PCFEncoder into the .pcf input file, and the .sci file is the main result,
 * decoded by PiecoefSCIDecoder. The file descriptors are static and shared by every manager, while
 * each manager instance is bound to one variant.
 */
package evrilio.foxta.business.module.piecoef;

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
import evrilio.foxta.file.InputFile;
import evrilio.foxta.file.PCFEncoder;
import evrilio.foxta.file.PiecoefSCIDecoder;
import evrilio.foxta.file.ResultFile;

/**
 * Result manager of the Piecoef module: .pcf input file, .res listing (printed raw) and .sci result file.
 */
public class PiecoefResultManager extends AutomatedResultManager<PiecoefResultManager, PiecoefVariant> {
	public final static ExchangeFile<PiecoefVariant> PCF = new InputFile<>(".pcf");
	public final static ExchangeFile<PiecoefVariant> RESU = new ResultFile<>(".res", true);
	public final static ExchangeFile<PiecoefVariant> SCI = new ResultFile<>(".sci", true);

	/**
	 * Taken from PCF itself, so this constant always equals the input file's extension.
	 */
	public final static String PIECOEF_HISTORICAL_EXTENSION = PCF.getExtension();

	protected PiecoefResultManager(final PiecoefVariant variant) {
		super(variant);
	}

	@Override
	public ExchangeFile<PiecoefVariant> getMainResultFile() {
		return SCI;
	}

	@Override
	public PiecoefResultManager cloneResultManager(final PiecoefVariant variant) {
		// The copy is bound to the given variant but uses the same static file descriptors.
		return new PiecoefResultManager(variant);
	}

	@Override
	public DecoderSet getDecoders(final Whiteboard whiteboard, final ProgressMonitor progressMonitor) throws IOException {
		// Only the SCI decoder is added. Opening its stream through getResultFileInputStream can
		// throw the declared IOException.
		return new DefaultDecoderSet().add(new PiecoefSCIDecoder(getResultFileInputStream(SCI)));
	}

	@Override
	protected Encoder<PiecoefVariant> getEncoder() {
		return new PCFEncoder(variant);
	}

	@Override
	protected ExchangeFile<PiecoefVariant> getInputFile() {
		return PCF;
	}

	@Override
	protected String getTxtFileName() {
		return "InputPiecoef.txt";
	}

	@Override
	protected Sequence<ExchangeFile<PiecoefVariant>> getComplementaryResultFilesForTxt() {
		// Returns a new list to which nothing is added, so no result file goes with the text input
		// file.
		return new SmartList<>(0);
	}
}
