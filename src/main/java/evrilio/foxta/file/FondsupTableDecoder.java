package evrilio.foxta.file;

import java.io.IOException;
import java.io.InputStream;

/**
 * Base of the decoders of the Fondsup result files, each a table: a first line holding the number of rows n, then
 * n lines of the file's columns (numbers separated by spaces; NaN where a value does not apply).
 * A null stream gives a table of no row.
 */
public abstract class FondsupTableDecoder {
	private final double[][] rows;

	protected FondsupTableDecoder(final InputStream inputStream, final int columnCount) throws IOException {
		if (inputStream == null) {
			rows = new double[0][];
			return;
		}
		try (InputStream in = inputStream) {
			rows = new NumericRecordReader(in).nextTable(columnCount);
		} catch (final DecodingException e) {
			throw new IOException(e.getMessage(), e);
		}
	}

	public int getRowCount() {
		return rows.length;
	}

	public double getValue(final int row, final int column) {
		return rows[row][column];
	}

	/** The values of a column, from the first row. */
	public double[] getColumn(final int column) {
		final double[] values = new double[rows.length];
		for (int i = 0; i < rows.length; i++)
			values[i] = rows[i][column];
		return values;
	}
}
