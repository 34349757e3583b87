/*
 * Manages the interaction-diagram run of one Fondsup variant. FondsupEncoder writes the variant
 * into the .fdi input named by FDI, and a single FondsupInteractionDiagramDecoder reads back the
 * .dia result named by DIA. The inherited AutomatedResultManager calls these hooks, so this class
 * only supplies the files, the encoder, the decoder and the text file name.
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
import evrilio.foxta.file.FondsupEncoder;
import evrilio.foxta.file.FondsupInteractionDiagramDecoder;
import evrilio.foxta.file.InputFile;
import evrilio.foxta.file.ResultFile;

/**
 * Result manager of the interaction diagram of a Fondsup variant: its input (.fdi) is the .fds input of the
 * variant, its kernel "fondsupdi" writes the diagram (.dia).
 */
public class FondsupInteractionDiagramManager extends AutomatedResultManager<FondsupInteractionDiagramManager, FondsupVariant> {
	public final static ExchangeFile<FondsupVariant> FDI = new InputFile<>(".fdi");
	public final static ExchangeFile<FondsupVariant> DIA = new ResultFile<>(".dia", true);

	protected FondsupInteractionDiagramManager(FondsupVariant variant) {
		super(variant);
	}

	@Override
	public ExchangeFile<FondsupVariant> getMainResultFile() {
		return DIA;
	}

	@Override
	public FondsupInteractionDiagramManager cloneResultManager(FondsupVariant variant) {
		// Builds a fresh manager for the given variant; nothing is carried over from this one.
		return new FondsupInteractionDiagramManager(variant);
	}

	@Override
	public DecoderSet getDecoders(Whiteboard whiteboard, ProgressMonitor progressMonitor) throws IOException {
		return new DefaultDecoderSet().add(new FondsupInteractionDiagramDecoder(getResultFileInputStream(DIA)));
	}

	@Override
	protected Encoder<FondsupVariant> getEncoder() {
		// Same encoder as FondsupResultManager, so the .fdi input is encoded exactly like the .fds
		// input.
		return new FondsupEncoder(variant);
	}

	@Override
	protected ExchangeFile<FondsupVariant> getInputFile() {
		return FDI;
	}

	@Override
	protected String getTxtFileName() {
		return "InputFondsupDI.txt";
	}

	@Override
	protected Sequence<ExchangeFile<FondsupVariant>> getComplementaryResultFilesForTxt() {
		// No complementary result files are given for the text file.
		return new SmartList<>(0);
	}
}
