package evrilio.foxta.file;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decoder of the results of a plate in plane strain (Tasplan, .sci): the values at the nodes along the x axis.
 * Format (numbers separated by spaces, one record a line):
 * <pre>
 * n                          number of nodes
 * x w rot M T p              n lines, x increasing: abscissa x (m), settlement w (mm, downwards), rotation (mrad),
 *                            bending moment M (kN.m/m), shear force T (kN/m), soil pressure p (kPa)
 * </pre>
 * A null stream gives no node.
 */
public class TasplanSCIDecoder {

	private double[][] rows = new double[0][];

	public TasplanSCIDecoder(final InputStream inputStream) throws IOException {
		if (inputStream == null)
			return;
		try (InputStream in = inputStream) {
			rows = new NumericRecordReader(in).nextTable(6);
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

	public double[] getAbscissae() {
		return column(0);
	}

	public double[] getSettlements() {
		return column(1);
	}

	public double[] getRotations() {
		return column(2);
	}

	public double[] getMoments() {
		return column(3);
	}

	public double[] getShearForces() {
		return column(4);
	}

	public double[] getSoilPressures() {
		return column(5);
	}
}
