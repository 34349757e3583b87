package evrilio.foxta.file;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads the consolidation in time of a Tasseldo calculation (.a01, written by the Tasseldo kernel when the
 * consolidation is asked). Numbers separated by spaces, one record a line:
 * <pre>
 * nPoints nLayers nTimes
 * for each calculation point, in the order of the input file, nTimes lines:
 *     time U U_1 ... U_nLayers s s_1 ... s_nLayers
 * </pre>
 * time in days (from 0 by the time step up to the final time, the intermediate times included, the same for every
 * point); U the consolidation degree under the point (%, 0 to 100) and U_i that of the layer i; s the settlement of
 * the point at that time (m, positive downwards) and s_i the part of it from the layer i.
 * A null stream gives a decoder without points.
 */
public class A01Decoder {

	private int layerCount;
	private double[][][] lines = new double[0][][];

	public A01Decoder(final InputStream stream) throws IOException {
		if (stream == null)
			return;
		final TasseldoNumberReader reader = new TasseldoNumberReader(new InputStreamReader(stream));
		try {
			final double[] header = reader.nextLine(3);
			layerCount = reader.integer(header[1], Integer.MAX_VALUE);
			lines = new double[reader.integer(header[0], Integer.MAX_VALUE)][reader.integer(header[2], Integer.MAX_VALUE)][];
			for (int p = 0; p < lines.length; p++)
				for (int t = 0; t < lines[p].length; t++)
					lines[p][t] = reader.nextLine(3 + 2 * layerCount);
		} finally {
			reader.close();
		}
	}

	public int getPointCount() {
		return lines.length;
	}

	public int getLayerCount() {
		return layerCount;
	}

	/** The times (days). */
	public double[] getTimes() {
		return lines.length == 0 ? new double[0] : column(0, 0);
	}

	/** The consolidation degree (%) under the point at each time. */
	public double[] getDegrees(final int point) {
		return column(point, 1);
	}

	public double[] getLayerDegrees(final int point, final int layer) {
		return column(point, 2 + layer);
	}

	/** The settlement (m) of the point at each time. */
	public double[] getSettlements(final int point) {
		return column(point, 2 + layerCount);
	}

	public double[] getLayerSettlements(final int point, final int layer) {
		return column(point, 3 + layerCount + layer);
	}

	private double[] column(final int point, final int column) {
		final double[] values = new double[lines[point].length];
		for (int t = 0; t < values.length; t++)
			values[t] = lines[point][t][column];
		return values;
	}
}
