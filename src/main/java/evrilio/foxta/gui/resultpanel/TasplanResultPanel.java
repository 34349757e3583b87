package evrilio.foxta.gui.resultpanel;

import evrilio.common.Resource;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.TasplanSCIDecoder;
import evrilio.foxta.gui.print.printshot.TasplanCurvePrintShot;

/**
 * The results of a plate in plane strain (Tasplan) along the x axis: settlement, rotation, bending moment, shear
 * force and soil pressure.
 */
public class TasplanResultPanel extends AbstractTasplaq2DResultPanel {

	public TasplanResultPanel(final TasplaqVariant variant, final DecoderSet decoders) {
		this(variant, decoders.getDecoder(TasplanSCIDecoder.class));
	}

	private TasplanResultPanel(final TasplaqVariant variant, final TasplanSCIDecoder decoder) {
		super(variant, "X (m)", decoder.getAbscissae(),
				new String[] { Resource.getLabel("tassement_mm"), Resource.getLabel("rotation_mrad"), Resource.getLabel("moment_flechissant_knm_m"),
						Resource.getLabel("effort_tranchant_kn_m"), Resource.getLabel("pression_sol_kpa") },
				new double[][] { decoder.getSettlements(), decoder.getRotations(), decoder.getMoments(), decoder.getShearForces(),
						decoder.getSoilPressures() });
	}

	/** The picture of the curve shown. */
	public TasplanCurvePrintShot getCurvePrintShot() {
		return getCurvePrintShot(getSelectedQuantity());
	}

	/** The picture of the curve of a quantity (an index of {@link #getQuantityNames()}). */
	public TasplanCurvePrintShot getCurvePrintShot(final int quantity) {
		return new TasplanCurvePrintShot(getCurveTitle(quantity), createCurve(quantity));
	}
}
