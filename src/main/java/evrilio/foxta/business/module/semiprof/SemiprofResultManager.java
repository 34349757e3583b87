/*
 * Links a Semiprof variant to its exchange files. The variant is written through a SemiprofEncoder
 * into the .smp input file, and results are read back from the .res01 file through a decoder set
 * holding one SemiprofRES01Decoder. The two file descriptors are static and shared by every
 * manager, and only the variant differs between instances. That is why cloneResultManager just
 * builds a new manager for the variant it is given. The text export has a fixed name and adds no
 * complementary result file.
 */
package evrilio.foxta.business.module.semiprof;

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
import evrilio.foxta.file.SemiprofEncoder;
import evrilio.foxta.file.SemiprofRES01Decoder;

/**
 * Result manager of the Semiprof module: .smp input file and .res01 result file.
 */
public class SemiprofResultManager extends AutomatedResultManager<SemiprofResultManager, SemiprofVariant> {
	public final static ExchangeFile<SemiprofVariant> SMP = new InputFile<>(".smp");
	public final static ExchangeFile<SemiprofVariant> RES01 = new ResultFile<>(".res01", true);

	protected SemiprofResultManager(final SemiprofVariant variant) {
		super(variant);
	}

	@Override
	public ExchangeFile<SemiprofVariant> getMainResultFile() {
		return RES01;
	}

	@Override
	public SemiprofResultManager cloneResultManager(final SemiprofVariant variant) {
		return new SemiprofResultManager(variant);
	}

	@Override
	public DecoderSet getDecoders(final Whiteboard whiteboard, final ProgressMonitor progressMonitor) throws IOException {
		// The RES01 stream is requested here, while the decoder set is being built, so any
		// IOException from getting it reaches the caller of getDecoders.
		return new DefaultDecoderSet().add(new SemiprofRES01Decoder(getResultFileInputStream(RES01)));
	}

	@Override
	protected Encoder<SemiprofVariant> getEncoder() {
		return new SemiprofEncoder(variant);
	}

	@Override
	protected ExchangeFile<SemiprofVariant> getInputFile() {
		return SMP;
	}

	@Override
	protected String getTxtFileName() {
		return "InputSemiprof.txt";
	}

	@Override
	protected Sequence<ExchangeFile<SemiprofVariant>> getComplementaryResultFilesForTxt() {
		// An empty list: no result file besides the main one is added for the text export.
		return new SmartList<>(0);
	}
}
