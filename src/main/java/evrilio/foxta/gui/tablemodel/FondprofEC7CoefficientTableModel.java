package evrilio.foxta.gui.tablemodel;

import evrilio.foxta.business.module.fondprof.FondprofVariant;

/**
 * The partial factors of NF P 94-262: gamma t (ULS) or gamma cr (ELS) of the compression, gamma s,t (ULS) or
 * gamma s,t,cr (ELS) of the traction.
 */
public class FondprofEC7CoefficientTableModel extends AbstractFondprofCoefficientTableModel {

	public FondprofEC7CoefficientTableModel(final FondprofVariant variant) {
		super(variant);
	}

	@Override
	protected double getCoefficient(final int row, final int column) {
		return variant.getEc7Coefficient(row, column);
	}

	@Override
	protected void setCoefficient(final int row, final int column, final double value) {
		variant.setEc7Coefficient(row, column, value);
	}

	@Override
	protected String getCoefficientName(final int column) {
		return column == 0 ? "<html>γ<sub>t</sub> / γ<sub>cr</sub></html>" : "<html>γ<sub>s;t</sub> / γ<sub>s;cr</sub></html>";
	}
}
