package evrilio.foxta.gui.tablemodel;

import evrilio.common.Resource;
import evrilio.foxta.business.module.fondprof.FondprofVariant;

/**
 * The safety coefficients of the Fascicule 62 and the DTU 13.2: each divides the resistance of its combination
 * (traction 0: no traction admitted).
 */
public class FondprofCoefficientTableModel extends AbstractFondprofCoefficientTableModel {

	public FondprofCoefficientTableModel(final FondprofVariant variant) {
		super(variant);
	}

	@Override
	protected double getCoefficient(final int row, final int column) {
		return variant.getCoefficient(row, column);
	}

	@Override
	protected void setCoefficient(final int row, final int column, final double value) {
		variant.setCoefficient(row, column, value);
	}

	@Override
	protected String getCoefficientName(final int column) {
		return Resource.getLabel(column == 0 ? "coefficient_compression" : "coefficient_traction");
	}
}
