package evrilio.foxta.business.result;

import evrilio.common.Resource;
import evrilio.foxta.file.TaspieRes02Decoder;
import evrilio.foxta.file.TaspieRes03Decoder;
import evrilio.foxta.file.TaspieRes04Decoder;
import evrilio.foxta.file.TaspieRes05Decoder;

/**
 * Builds the curves of the Taspie results from their decoders: the value along x against the cotation along y
 * (the load curves: the load along x against the head displacement along y). A builder gives null when its decoder
 * is null or holds no row, except {@link #createFrottement05} which then gives three null curves.
 */
public final class ResultFactory {
	private ResultFactory() {
	}

	private static Result2D curve(final String labelKey, final double[] values, final double[] cotes) {
		return new Result2D(Resource.getLabel(labelKey), values, cotes);
	}

	private static boolean isEmpty(final TaspieRes02Decoder decoder) {
		return decoder == null || decoder.getCotes().length == 0;
	}

	private static TaspieRes03Decoder.Result result(final TaspieRes03Decoder decoder) {
		return decoder == null || decoder.getResult(0).getCotes().length == 0 ? null : decoder.getResult(0);
	}

	/** Settlements of the pile, of the soil and the imposed settlement of the soil. */
	public static Result2D[] createTassementImposeSol(final TaspieRes02Decoder decoder) {
		if (isEmpty(decoder))
			return null;
		return new Result2D[] { curve("taspie_legende_tassement_pieu", decoder.getTassementsPieu(), decoder.getCotes()),
				curve("taspie_legende_tassement_sol", decoder.getTassementsSol(), decoder.getCotes()),
				curve("taspie_legende_tassement_impose", decoder.getTassementsImposes(), decoder.getCotes()) };
	}

	/** Mobilised friction and its upper and lower limits. */
	public static Result2D[] createFrottement(final TaspieRes02Decoder decoder) {
		if (isEmpty(decoder))
			return null;
		return new Result2D[] { curve("taspie_legende_frottement_mobilise", decoder.getFrottementsMobilises(), decoder.getCotes()),
				curve("taspie_legende_frottement_max", decoder.getFrottementsMax(), decoder.getCotes()),
				curve("taspie_legende_frottement_min", decoder.getFrottementsMin(), decoder.getCotes()) };
	}

	/** Forces in the pile and in the soil. */
	public static Result2D[] createEffort(final TaspieRes02Decoder decoder) {
		if (isEmpty(decoder))
			return null;
		return new Result2D[] { curve("taspie_legende_effort_pieu", decoder.getEffortsPieu(), decoder.getCotes()),
				curve("taspie_legende_effort_sol", decoder.getEffortsSol(), decoder.getCotes()) };
	}

	/** Stress in the pile and mean vertical stress in the soil. */
	public static Result2D[] createContrainte(final TaspieRes02Decoder decoder) {
		if (isEmpty(decoder))
			return null;
		return new Result2D[] { curve("taspie_legende_contrainte_pieu", decoder.getContraintesPieu(), decoder.getCotes()),
				curve("taspie_legende_contrainte_sol", decoder.getContraintesSol(), decoder.getCotes()) };
	}

	/** Increment of the mean vertical stress in the soil. */
	public static Result2D[] createContrainte2(final TaspieRes03Decoder decoder) {
		final TaspieRes03Decoder.Result result = result(decoder);
		if (result == null)
			return null;
		return new Result2D[] { curve("taspie_legende_increment_contrainte", result.getIncrementsContrainteVerticale(), result.getCotes()) };
	}

	/** Mobilised friction and its upper and lower limits, of the complementary results. */
	public static Result2D[] createFrottementComplementaires(final TaspieRes03Decoder decoder) {
		final TaspieRes03Decoder.Result result = result(decoder);
		if (result == null)
			return null;
		return new Result2D[] { curve("taspie_legende_frottement_mobilise", result.getFrottementsMobilises(), result.getCotes()),
				curve("taspie_legende_frottement_max", result.getFrottementsMax(), result.getCotes()),
				curve("taspie_legende_frottement_min", result.getFrottementsMin(), result.getCotes()) };
	}

	public static Result2D createSigmaV0(final TaspieRes03Decoder decoder) {
		final TaspieRes03Decoder.Result result = result(decoder);
		return result == null ? null : curve("taspie_legende_sigma_v0", result.getSigmaV0(), result.getCotes());
	}

	public static Result2D createSigmaVCalc(final TaspieRes03Decoder decoder) {
		final TaspieRes03Decoder.Result result = result(decoder);
		return result == null ? null : curve("taspie_legende_sigma_v_calc", result.getSigmaVCalc(), result.getCotes());
	}

	public static Result2D createSigmaVMax(final TaspieRes03Decoder decoder) {
		final TaspieRes03Decoder.Result result = result(decoder);
		return result == null ? null : curve("taspie_legende_sigma_v_max", result.getSigmaVMax(), result.getCotes());
	}

	public static Result2D createEffortPieu(final TaspieRes03Decoder decoder) {
		final TaspieRes03Decoder.Result result = result(decoder);
		return result == null ? null : curve("taspie_legende_effort_pieu", result.getEffortsPieu(), result.getCotes());
	}

	public static Result2D createEffortApporte(final TaspieRes03Decoder decoder) {
		final TaspieRes03Decoder.Result result = result(decoder);
		return result == null ? null : curve("taspie_legende_effort_apporte", result.getEffortsApportes(), result.getCotes());
	}

	public static Result2D createEffortTotal(final TaspieRes03Decoder decoder) {
		final TaspieRes03Decoder.Result result = result(decoder);
		return result == null ? null : curve("taspie_legende_effort_total", result.getEffortsTotaux(), result.getCotes());
	}

	private static Result2D loadCurve(final String labelKey, final TaspieRes04Decoder decoder, final boolean tip, final boolean friction) {
		if (decoder == null || decoder.getDeplacements().length == 0)
			return null;
		final double[] loads = tip ? decoder.getChargesPointe() : friction ? decoder.getChargesFrottement() : decoder.getChargesTotales();
		return new Result2D(Resource.getLabel(labelKey), loads, decoder.getDeplacements());
	}

	/** Total load against the head displacement. */
	public static Result2D createCourbeChargementQtot(final TaspieRes04Decoder decoder) {
		return loadCurve("taspie_legende_qtot", decoder, false, false);
	}

	/** Tip load against the head displacement. */
	public static Result2D createCourbeChargementQp(final TaspieRes04Decoder decoder) {
		return loadCurve("taspie_legende_qp", decoder, true, false);
	}

	/** Friction load against the head displacement. */
	public static Result2D createCourbeChargementQs(final TaspieRes04Decoder decoder) {
		return loadCurve("taspie_legende_qs", decoder, false, true);
	}

	/** Mobilised external friction and its upper and lower limits. */
	public static Result2D[] createFrottement05(final TaspieRes05Decoder decoder) {
		if (decoder == null || decoder.getCotes().length == 0)
			return new Result2D[3];
		return new Result2D[] { curve("taspie_legende_frottement_mobilise", decoder.getFrottementsMobilises(), decoder.getCotes()),
				curve("taspie_legende_frottement_max", decoder.getFrottementsMax(), decoder.getCotes()),
				curve("taspie_legende_frottement_min", decoder.getFrottementsMin(), decoder.getCotes()) };
	}
}
