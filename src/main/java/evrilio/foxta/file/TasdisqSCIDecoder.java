package evrilio.foxta.file;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decoder of the results of a circular plate (Tasdisq, .sci): the values at the nodes along a radius.
 * Format (numbers separated by spaces, one record a line):
 * <pre>
 * n                          number of nodes
 * r w rot Mr Mt T p          n lines, from the centre outwards: radius r (m), settlement w (mm, downwards),
 *                            rotation (mrad), radial and tangential moments Mr, Mt (kN.m/m), shear force T (kN/m),
 *                            soil pressure p (kPa)
 * </pre>
 * A null stream gives no node.
 */
public class TasdisqSCIDecoder {

	private double[][] rows = new double[0][];

	public TasdisqSCIDecoder(final InputStream inputStream) throws IOException {
		if (inputStream == null)
			return;
		try (InputStream in = inputStream) {
			rows = new NumericRecordReader(in).nextTable(7);
		} catch (final DecodingException e) {
			throw new IOException(e.getMessage(), e);
		}
	}

	private double[] column(final int index) {
		final double[] values = new double[rows.length];
		for (int i = 0; i < rows.length; i++)
			values[i] = rows[i][index];
		return values;
	}

	public double[] getRadii() {
		return column(0);
	}

	public double[] getSettlements() {
		return column(1);
	}

	public double[] getRotations() {
		return column(2);
	}

	public double[] getRadialMoments() {
		return column(3);
	}

	public double[] getTangentialMoments() {
		return column(4);
	}

	public double[] getShearForces() {
		return column(5);
	}

	public double[] getSoilPressures() {
		return column(6);
	}
}
