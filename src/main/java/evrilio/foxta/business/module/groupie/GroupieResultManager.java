/*
 * Ties a Groupie variant to its exchange files: the .gpi input written by GPIEncoder, the .cli
 * listing as main result, and a mode-dependent result file read back by one decoder. The plus-mode
 * flag is read at each getDecoders call, so switching mode changes which file is decoded.
 */
package evrilio.foxta.business.module.groupie;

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
import evrilio.foxta.file.GP01Decoder;
import evrilio.foxta.file.GPIEncoder;
import evrilio.foxta.file.GroupieSCIDecoder;
import evrilio.foxta.file.InputFile;
import evrilio.foxta.file.ResultFile;

/**
 * Result manager of the Groupie module: .gpi input file, .cli listing (printed raw) in both modes, .sci result file
 * in classic mode, .gp01 result file in Groupie+ mode.
 */
public class GroupieResultManager extends AutomatedResultManager<GroupieResultManager, GroupieVariant> {
	public final static ExchangeFile<GroupieVariant> GPI = new InputFile<>(".gpi");
	public final static ExchangeFile<GroupieVariant> CLI = new ResultFile<>(".cli", true);
	public final static ExchangeFile<GroupieVariant> SCI = new ResultFile<>(".sci", false);
	public final static ExchangeFile<GroupieVariant> GP01 = new ResultFile<>(".gp01", false);

	/**
	 * Taken from GPI, so it always equals the input file's own extension.
	 */
	public final static String GROUPIE_HISTORICAL_EXTENSION = GPI.getExtension();

	protected GroupieResultManager(final GroupieVariant variant) {
		super(variant);
	}

	@Override
	public ExchangeFile<GroupieVariant> getMainResultFile() {
		return CLI;
	}

	@Override
	public GroupieResultManager cloneResultManager(final GroupieVariant variant) {
		return new GroupieResultManager(variant);
	}

	/** The decoder of the mode's result file. */
	@Override
	public DecoderSet getDecoders(final Whiteboard whiteboard, final ProgressMonitor progressMonitor) throws IOException {
		// Groupie+ reads the .gp01 file with GP01Decoder; classic mode reads the .sci file with
		// GroupieSCIDecoder; exactly one decoder is returned either way.
		if (variant.isPlusMode())
			return new DefaultDecoderSet().add(new GP01Decoder(getResultFileInputStream(GP01)));
		return new DefaultDecoderSet().add(new GroupieSCIDecoder(getResultFileInputStream(SCI)));
	}

	@Override
	protected Encoder<GroupieVariant> getEncoder() {
		return new GPIEncoder(variant);
	}

	@Override
	protected ExchangeFile<GroupieVariant> getInputFile() {
		return GPI;
	}

	@Override
	protected String getTxtFileName() {
		return "InputGroupie.txt";
	}

	@Override
	protected Sequence<ExchangeFile<GroupieVariant>> getComplementaryResultFilesForTxt() {
		// No complementary result files: an empty list created with capacity 0.
		return new SmartList<>(0);
	}
}
