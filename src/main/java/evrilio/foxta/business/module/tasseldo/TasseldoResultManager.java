/*
 * Links a Tasseldo variant to its kernel run. TasseldoTSOEncoder writes the .tso input. After the
 * run, getDecoders reads the .tass result, which is always decoded, and adds the .a01
 * consolidation result only when that file exists. The result set therefore holds one or two
 * decoders.
 */
package evrilio.foxta.business.module.tasseldo;

import java.io.IOException;

import evrilio.common.ProgressMonitor;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.task.Whiteboard;
import evrilio.foxta.file.A01Decoder;
import evrilio.foxta.file.AutomatedResultManager;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.DefaultDecoderSet;
import evrilio.foxta.file.Encoder;
import evrilio.foxta.file.ExchangeFile;
import evrilio.foxta.file.InputFile;
import evrilio.foxta.file.ResultFile;
import evrilio.foxta.file.TasseldoTASSDecoder;
import evrilio.foxta.file.TasseldoTSOEncoder;

/**
 * Result manager of the Tasseldo module: .tso input file; .tass (final constraints and settlements) and, with the
 * consolidation, .a01 (consolidation in time) result files.
 */
public class TasseldoResultManager extends AutomatedResultManager<TasseldoResultManager, TasseldoVariant> {
	public final static ExchangeFile<TasseldoVariant> TSO = new InputFile<>(".tso");
	public final static ExchangeFile<TasseldoVariant> TASS = new ResultFile<>(".tass", true);
	public final static ExchangeFile<TasseldoVariant> A01 = new ResultFile<>(".a01", false);

	/**
	 * The historical extension is taken from TSO so that the two always stay the same.
	 */
	public final static String TASSELDO_HISTORICAL_EXTENSION = TSO.getExtension();

	protected TasseldoResultManager(final TasseldoVariant variant) {
		super(variant);
	}

	@Override
	public ExchangeFile<TasseldoVariant> getMainResultFile() {
		return TASS;
	}

	@Override
	public TasseldoResultManager cloneResultManager(final TasseldoVariant variant) {
		return new TasseldoResultManager(variant);
	}

	@Override
	public DecoderSet getDecoders(final Whiteboard whiteboard, final ProgressMonitor progressMonitor) throws IOException {
		// The TASS decoder is added first and without any check, since .tass is the main result of
		// every run.
		final DefaultDecoderSet decoders = new DefaultDecoderSet().add(new TasseldoTASSDecoder(getResultFileInputStream(TASS)));
		// A01 is checked with resultFileExist before its stream is opened, because runs without
		// consolidation write no .a01.
		if (resultFileExist(A01))
			decoders.add(new A01Decoder(getResultFileInputStream(A01)));
		return decoders;
	}

	@Override
	protected Encoder<TasseldoVariant> getEncoder() {
		return new TasseldoTSOEncoder(variant);
	}

	@Override
	protected ExchangeFile<TasseldoVariant> getInputFile() {
		return TSO;
	}

	@Override
	protected String getTxtFileName() {
		return "InputTasseldo.txt";
	}

	/**
	 * There are no extra result files for the text export: the list is empty and created with
	 * capacity 0.
	 */
	@Override
	protected Sequence<ExchangeFile<TasseldoVariant>> getComplementaryResultFilesForTxt() {
		return new SmartList<>(0);
	}
}
