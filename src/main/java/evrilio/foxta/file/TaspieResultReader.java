package evrilio.foxta.file;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads a Taspie result file: numbers separated by spaces, one record a line; a table is a line holding its row
 * count followed by its rows. A malformed file raises an IOException.
 */
final class TaspieResultReader implements AutoCloseable {
	private final BufferedReader reader;

	TaspieResultReader(final InputStream stream) {
		reader = new BufferedReader(new InputStreamReader(stream));
	}

	/** The numbers of the next non-empty line, null at the end of the file. */
	double[] nextLine() throws IOException {
		String line = reader.readLine();
		while (line != null && line.trim().isEmpty())
			line = reader.readLine();
		if (line == null)
			return null;
		final String[] tokens = line.trim().split("\\s+");
		final double[] values = new double[tokens.length];
		try {
			for (int i = 0; i < tokens.length; i++)
				values[i] = Double.parseDouble(tokens[i]);
		} catch (NumberFormatException e) {
			throw new IOException("Malformed result line: " + line, e);
		}
		return values;
	}

	/** The next line, which must hold at least count numbers. */
	double[] nextLine(final int count) throws IOException {
		final double[] values = nextLine();
		if (values == null || values.length < count)
			throw new IOException("Missing values in a result file");
		return values;
	}

	/** The row count line and the rows that follow, as columns of columnCount numbers. */
	double[][] readTable(final int columnCount) throws IOException {
		return readRows((int) nextLine(1)[0], columnCount);
	}

	/** rowCount rows of columnCount numbers, as columns. */
	double[][] readRows(final int rowCount, final int columnCount) throws IOException {
		final double[][] columns = new double[columnCount][rowCount];
		for (int row = 0; row < rowCount; row++) {
			final double[] values = nextLine(columnCount);
			for (int column = 0; column < columnCount; column++)
				columns[column][row] = values[column];
		}
		return columns;
	}

	/** Columns of no row, what a decoder holds without a file. */
	static double[][] emptyTable(final int columnCount) {
		return new double[columnCount][0];
	}

	@Override
	public void close() throws IOException {
		reader.close();
	}
}
