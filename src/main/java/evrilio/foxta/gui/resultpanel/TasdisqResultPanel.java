package evrilio.foxta.gui.resultpanel;

import evrilio.common.Resource;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.TasdisqSCIDecoder;
import evrilio.foxta.gui.print.printshot.TasdisqCurvePrintShot;

/**
 * The results of a circular plate (Tasdisq) along its radius: settlement, rotation, radial and tangential moments,
 * shear force and soil pressure.
 */
public class TasdisqResultPanel extends AbstractTasplaq2DResultPanel {

	public TasdisqResultPanel(final TasplaqVariant variant, final DecoderSet decoders) {
		this(variant, decoders.getDecoder(TasdisqSCIDecoder.class));
	}

	private TasdisqResultPanel(final TasplaqVariant variant, final TasdisqSCIDecoder decoder) {
		super(variant, Resource.getLabel("rayon_m"), decoder.getRadii(),
				new String[] { Resource.getLabel("tassement_mm"), Resource.getLabel("rotation_mrad"), Resource.getLabel("moment_radial"),
						Resource.getLabel("moment_tangentiel"), Resource.getLabel("effort_tranchant_kn_m"), Resource.getLabel("pression_sol_kpa") },
				new double[][] { decoder.getSettlements(), decoder.getRotations(), decoder.getRadialMoments(), decoder.getTangentialMoments(),
						decoder.getShearForces(), decoder.getSoilPressures() });
	}

	/** The picture of the curve shown. */
	public TasdisqCurvePrintShot getCurvePrintShot() {
		return getCurvePrintShot(getSelectedQuantity());
	}

	/** The picture of the curve of a quantity (an index of {@link #getQuantityNames()}). */
	public TasdisqCurvePrintShot getCurvePrintShot(final int quantity) {
		return new TasdisqCurvePrintShot(getCurveTitle(quantity), createCurve(quantity));
	}
}
