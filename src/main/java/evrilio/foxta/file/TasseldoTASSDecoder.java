package evrilio.foxta.file;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads the final constraints and settlements of a Tasseldo calculation (.tass, written by the Tasseldo kernel).
 * Numbers separated by spaces, one record a line:
 * <pre>
 * nPoints
 * for each calculation point, in the order of the input file:
 *     x y surfaceSettlement nRows
 *     nRows lines, from the top down:
 *         cotation layer sigmaV0 deltaSigma settlement E0 E
 * </pre>
 * surfaceSettlement is the settlement of the point at the ground (m, positive downwards; for a rigid settlement, the
 * mean of the points); then, at each cotation (m) of the profile under the point: the index of its layer (from 0),
 * the initial effective vertical constraint and the constraint the loads add (kPa), the settlement of that level
 * (m) and the Young modulus before and after its degradation (kPa; equal out of the non linear elastic layers).
 * A null stream gives a decoder without points.
 */
public class TasseldoTASSDecoder {

	private double[][] points = new double[0][];
	private double[][][] rows = new double[0][][];

	public TasseldoTASSDecoder(final InputStream stream) throws IOException {
		if (stream == null)
			return;
		final TasseldoNumberReader reader = new TasseldoNumberReader(new InputStreamReader(stream));
		try {
			final int pointCount = reader.integer(reader.nextLine(1)[0], Integer.MAX_VALUE);
			points = new double[pointCount][];
			rows = new double[pointCount][][];
			for (int p = 0; p < pointCount; p++) {
				points[p] = reader.nextLine(4);
				rows[p] = new double[reader.integer(points[p][3], Integer.MAX_VALUE)][];
				for (int r = 0; r < rows[p].length; r++)
					rows[p][r] = reader.nextLine(7);
			}
		} finally {
			reader.close();
		}
	}

	public int getPointCount() {
		return points.length;
	}

	public double getX(final int point) {
		return points[point][0];
	}

	public double getY(final int point) {
		return points[point][1];
	}

	public double getSurfaceSettlement(final int point) {
		return points[point][2];
	}

	public double[] getCotations(final int point) {
		return column(point, 0);
	}

	public int[] getLayerIndices(final int point) {
		final int[] indices = new int[rows[point].length];
		for (int r = 0; r < indices.length; r++)
			indices[r] = (int) rows[point][r][1];
		return indices;
	}

	public double[] getInitialConstraints(final int point) {
		return column(point, 2);
	}

	public double[] getAddedConstraints(final int point) {
		return column(point, 3);
	}

	public double[] getSettlements(final int point) {
		return column(point, 4);
	}

	public double[] getInitialModuli(final int point) {
		return column(point, 5);
	}

	public double[] getFinalModuli(final int point) {
		return column(point, 6);
	}

	private double[] column(final int point, final int column) {
		final double[] values = new double[rows[point].length];
		for (int r = 0; r < values.length; r++)
			values[r] = rows[point][r][column];
		return values;
	}
}
