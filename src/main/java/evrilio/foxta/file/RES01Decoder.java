package evrilio.foxta.file;

import java.io.IOException;
import java.io.InputStream;

import evrilio.common.Resource;

/**
 * Decoder of the results of a Tasplaq plate (.res01): the mesh the kernel calculated and its results at the nodes.
 * Format (numbers separated by spaces, one record a line):
 * <pre>
 * n                          number of nodes
 * i x y w p Mx My Mxy        n lines: node i (1 to n), x and y (m), settlement w (mm, downwards), soil pressure p (kPa),
 *                            bending moments Mx, My and twisting moment Mxy (kN.m/m)
 * m                          number of elements
 * i n1 n2 n3 n4              m lines: element i (1 to m) and its nodes (1 to n) counterclockwise, n4 = 0 for a triangle
 * </pre>
 * A null stream gives no node and no element.
 */
public class RES01Decoder {

	/** The results at the nodes, in the columns of the file. */
	public enum Quantity {
		SETTLEMENT("tassement_mm"), SOIL_PRESSURE("pression_sol_kpa"), MX("moment_mx"), MY("moment_my"), MXY("moment_mxy");

		private final String key;

		Quantity(String key) {
			this.key = key;
		}

		@Override
		public String toString() {
			return Resource.getLabel(key);
		}
	}

	private double[] x = new double[0];
	private double[] y = new double[0];
	private double[][] values = new double[Quantity.values().length][0];
	private int[][] elements = new int[0][];

	public RES01Decoder(final InputStream inputStream) throws IOException {
		if (inputStream == null)
			return;
		try (InputStream in = inputStream) {
			final NumericRecordReader reader = new NumericRecordReader(in);
			final double[][] nodes = reader.nextTable(8);
			x = new double[nodes.length];
			y = new double[nodes.length];
			values = new double[Quantity.values().length][nodes.length];
			for (int i = 0; i < nodes.length; i++) {
				x[i] = nodes[i][1];
				y[i] = nodes[i][2];
				for (int q = 0; q < values.length; q++)
					values[q][i] = nodes[i][3 + q];
			}
			final double[][] rows = reader.nextTable(5);
			elements = new int[rows.length][];
			for (int i = 0; i < rows.length; i++) {
				final int count = rows[i][4] == 0 ? 3 : 4;
				elements[i] = new int[count];
				for (int k = 0; k < count; k++) {
					final int node = (int) rows[i][1 + k] - 1;
					if (node < 0 || node >= x.length)
						throw new DecodingException("Element " + (i + 1) + ": no node " + (node + 1));
					elements[i][k] = node;
				}
			}
		} catch (final DecodingException e) {
			throw new IOException(e.getMessage(), e);
		}
	}

	public int getNodeCount() {
		return x.length;
	}

	public double[] getX() {
		return x;
	}

	public double[] getY() {
		return y;
	}

	/** The values of a quantity at the nodes. */
	public double[] getValues(final Quantity quantity) {
		return values[quantity.ordinal()];
	}

	/** The elements, each the indices (from 0) of its three or four nodes. */
	public int[][] getElements() {
		return elements;
	}
}
