/*
 * Names the files exchanged with the Taspie module for a variant and plugs them into the shared
 * result manager. These are a .tpi input produced by a TPIv3Encoder, seven result files each read
 * by its own decoder, and a .log file. RES02 is reported as the main result file. The superclass
 * variant field feeds the encoder. cloneResultManager builds a fresh manager for another variant,
 * since this class holds no state of its own.
 */
package evrilio.foxta.business.module.taspie;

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
import evrilio.foxta.file.ResultFile;
import evrilio.foxta.file.TPIv3Encoder;
import evrilio.foxta.file.TaspieRes01Decoder;
import evrilio.foxta.file.TaspieRes02Decoder;
import evrilio.foxta.file.TaspieRes03Decoder;
import evrilio.foxta.file.TaspieRes04Decoder;
import evrilio.foxta.file.TaspieRes05Decoder;
import evrilio.foxta.file.TaspieRes06Decoder;
import evrilio.foxta.file.TaspieRes07Decoder;

/**
 * Result manager of the Taspie module: .tpi input file, .res01 to .res07 and .log result files.
 */
public class TaspieResultManager extends AutomatedResultManager<TaspieResultManager, TaspieVariant> {
	public final static ExchangeFile<TaspieVariant> TPI = new InputFile<>(".tpi");	// before results (or incomplete result set)
	public final static ExchangeFile<TaspieVariant> RES01 = new ResultFile<>(".res01", true);	// full result
	public final static ExchangeFile<TaspieVariant> RES02 = new ResultFile<>(".res02", true);	// full result
	public final static ExchangeFile<TaspieVariant> RES03 = new ResultFile<>(".res03", true);	// full result
	public final static ExchangeFile<TaspieVariant> RES04 = new ResultFile<>(".res04", true);	// full result
	public final static ExchangeFile<TaspieVariant> RES05 = new ResultFile<>(".res05", true);	// full result
	public final static ExchangeFile<TaspieVariant> RES06 = new ResultFile<>(".res06", true);	// full result
	public final static ExchangeFile<TaspieVariant> RES07 = new ResultFile<>(".res07", true);	// full result
	/**
	 * LOG is declared as a result file but gets no decoder in getDecoders.
	 */
	public final static ExchangeFile<TaspieVariant> LOG = new ResultFile<>(".log", true);		// full result

	/**
	 * Taken from TPI rather than repeated as a literal, so the two stay equal.
	 */
	public final static String TASPIE_HISTORICAL_EXTENSION = TPI.getExtension();

	protected TaspieResultManager(TaspieVariant variant) {
		super(variant);
	}

	@Override
	public ExchangeFile<TaspieVariant> getMainResultFile() {
		return RES02;
	}

	@Override
	public TaspieResultManager cloneResultManager(TaspieVariant variant) {
		return new TaspieResultManager(variant);
	}

	@Override
	public DecoderSet getDecoders(Whiteboard whiteboard, ProgressMonitor progressMonitor) throws IOException {
		// Opens an input stream for each of RES01 to RES07 in that order and wraps it in the
		// matching decoder; an IOException from opening any file propagates to the caller.
		// Whiteboard and progressMonitor are not used.
		return new DefaultDecoderSet().add(new TaspieRes01Decoder(getResultFileInputStream(RES01)))
									  .add(new TaspieRes02Decoder(getResultFileInputStream(RES02)))
									  .add(new TaspieRes03Decoder(getResultFileInputStream(RES03)))
									  .add(new TaspieRes04Decoder(getResultFileInputStream(RES04)))
									  .add(new TaspieRes05Decoder(getResultFileInputStream(RES05)))
									  .add(new TaspieRes06Decoder(getResultFileInputStream(RES06)))
									  .add(new TaspieRes07Decoder(getResultFileInputStream(RES07)));
	}

	@Override
	protected Encoder<TaspieVariant> getEncoder() {
		return new TPIv3Encoder(variant);
	}

	@Override
	protected ExchangeFile<TaspieVariant> getInputFile() {
		return TPI;
	}

	@Override
	protected String getTxtFileName() {
		return "InputTaspie.txt";
	}

	@Override
	protected Sequence<ExchangeFile<TaspieVariant>> getComplementaryResultFilesForTxt() {
		// No extra result files accompany the text file.
		return new SmartList<>(0);
	}
}
