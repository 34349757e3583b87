/*
 * Runs the interaction-diagram calculation of a Tasplaq variant through the AutomatedResultManager
 * hooks. The variant is written by the same TasplaqTPLEncoder as the main plate run, but under the
 * .tdi extension, and only the .dia result is decoded. Unlike TasplaqResultManager, no hook looks
 * at the plate mode: each one returns a fixed file, name or encoder.
 */
package evrilio.foxta.business.module.tasplaq;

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
import evrilio.foxta.file.TasplaqInteractionDiagramDecoder;
import evrilio.foxta.file.TasplaqTPLEncoder;

/**
 * Result manager of the interaction diagram of a Tasplaq plate: its input (.tdi) is the .tpl input of the variant,
 * its kernel "tasplaqdi" writes the diagram (.dia) that InteractionDiagramResultPanel draws.
 */
public class TasplaqInteractionDiagramManager extends AutomatedResultManager<TasplaqInteractionDiagramManager, TasplaqVariant> {
	/**
	 * The content is the TPL encoding returned by getEncoder, so only the extension separates it
	 * from TasplaqResultManager.TPL.
	 */
	public final static ExchangeFile<TasplaqVariant> TDI = new InputFile<>(".tdi");
	public final static ExchangeFile<TasplaqVariant> DIA = new ResultFile<>(".dia", true);

	protected TasplaqInteractionDiagramManager(TasplaqVariant variant) {
		super(variant);
	}

	@Override
	public ExchangeFile<TasplaqVariant> getMainResultFile() {
		return DIA;
	}

	/**
	 * The class keeps no state of its own beyond the variant, so binding a new instance to the
	 * other variant is a full copy.
	 */
	@Override
	public TasplaqInteractionDiagramManager cloneResultManager(TasplaqVariant variant) {
		return new TasplaqInteractionDiagramManager(variant);
	}

	@Override
	public DecoderSet getDecoders(Whiteboard whiteboard, ProgressMonitor progressMonitor) throws IOException {
		// There is one decoder, opened on the DIA stream.
		return new DefaultDecoderSet().add(new TasplaqInteractionDiagramDecoder(getResultFileInputStream(DIA)));
	}

	@Override
	protected Encoder<TasplaqVariant> getEncoder() {
		return new TasplaqTPLEncoder(variant);
	}

	@Override
	protected ExchangeFile<TasplaqVariant> getInputFile() {
		return TDI;
	}

	@Override
	protected String getTxtFileName() {
		return "InputTasplaqDI.txt";
	}

	/**
	 * There are no extra result files for the text export: the list is empty and created with
	 * capacity 0.
	 */
	@Override
	protected Sequence<ExchangeFile<TasplaqVariant>> getComplementaryResultFilesForTxt() {
		return new SmartList<>(0);
	}
}
