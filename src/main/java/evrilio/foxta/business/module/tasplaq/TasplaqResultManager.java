package evrilio.foxta.business.module.tasplaq;

import java.io.IOException;

import evrilio.common.ProgressMonitor;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.task.Whiteboard;
import evrilio.foxta.business.foxtaobject.Plate;
import evrilio.foxta.file.AutomatedResultManager;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.DefaultDecoderSet;
import evrilio.foxta.file.Encoder;
import evrilio.foxta.file.ExchangeFile;
import evrilio.foxta.file.InputFile;
import evrilio.foxta.file.RES01Decoder;
import evrilio.foxta.file.ResultFile;
import evrilio.foxta.file.Tasplaq2DEncoder;
import evrilio.foxta.file.TasdisqSCIDecoder;
import evrilio.foxta.file.TasplanSCIDecoder;
import evrilio.foxta.file.TasplaqTPLEncoder;

/**
 * Result manager of the Tasplaq module. The Tasplaq plate: .tpl input (the legacy input), kernel "tasplaq",
 * results .res01 (the mesh and its nodal results). The Tasdisq and Tasplan modes: .tdq or .tpn input (the zones
 * along the x axis), kernels "tasdisq" and "tasplan", results .sci (the values along the x axis). Every kernel
 * writes the .resu listing and the .log of its progress.
 */
public class TasplaqResultManager extends AutomatedResultManager<TasplaqResultManager, TasplaqVariant> {
	public final static ExchangeFile<TasplaqVariant> TPL = new InputFile<>(".tpl");
	public final static ExchangeFile<TasplaqVariant> TDQ = new InputFile<>(".tdq");
	public final static ExchangeFile<TasplaqVariant> TPN = new InputFile<>(".tpn");
	public final static ExchangeFile<TasplaqVariant> RESU = new ResultFile<>(".resu", true);	// listing
	public final static ExchangeFile<TasplaqVariant> LOG = new ResultFile<>(".log", true);		// progress
	public final static ExchangeFile<TasplaqVariant> RES01 = new ResultFile<>(".res01", false);	// Tasplaq plate only
	public final static ExchangeFile<TasplaqVariant> SCI = new ResultFile<>(".sci", false);		// Tasdisq and Tasplan only

	public final static String TASPLAQ_HISTORICAL_EXTENSION = TPL.getExtension();

	protected TasplaqResultManager(TasplaqVariant variant) {
		super(variant);
	}

	private Plate.PlateMode getPlateMode() {
		return variant.getPlate().getPlateMode();
	}

	@Override
	public ExchangeFile<TasplaqVariant> getMainResultFile() {
		return RESU;
	}

	@Override
	public TasplaqResultManager cloneResultManager(TasplaqVariant variant) {
		return new TasplaqResultManager(variant);
	}

	@Override
	public DecoderSet getDecoders(Whiteboard whiteboard, ProgressMonitor progressMonitor) throws IOException {
		if (getPlateMode().isUsableInTasplaq3D()) {
			return new DefaultDecoderSet().add(new RES01Decoder(getResultFileInputStream(RES01)));
		}
		if (getPlateMode().isUsableInTasdisq()) {
			return new DefaultDecoderSet().add(new TasdisqSCIDecoder(getResultFileInputStream(SCI)));
		}
		return new DefaultDecoderSet().add(new TasplanSCIDecoder(getResultFileInputStream(SCI)));
	}

	@Override
	protected Encoder<TasplaqVariant> getEncoder() {
		if (getPlateMode().isUsableInTasplaq3D()) {
			return new TasplaqTPLEncoder(variant);
		}
		return new Tasplaq2DEncoder(variant);
	}

	@Override
	protected ExchangeFile<TasplaqVariant> getInputFile() {
		if (getPlateMode().isUsableInTasplaq3D()) {
			return TPL;
		}
		return getPlateMode().isUsableInTasdisq() ? TDQ : TPN;
	}

	@Override
	protected String getTxtFileName() {
		if (getPlateMode().isUsableInTasplaq3D()) {
			return "InputTasplaq.txt";
		}
		return getPlateMode().isUsableInTasdisq() ? "InputTasdisq.txt" : "InputTasplan.txt";
	}

	@Override
	protected Sequence<ExchangeFile<TasplaqVariant>> getComplementaryResultFilesForTxt() {
		return new SmartList<>(0);
	}
}
