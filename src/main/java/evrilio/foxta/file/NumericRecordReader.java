package evrilio.foxta.file;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Reads a kernel exchange file made of records, one a line, of numbers separated by spaces (blank lines are skipped).
 */
public class NumericRecordReader {
	private final BufferedReader reader;

	public NumericRecordReader(final InputStream inputStream) {
		reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.US_ASCII));
	}

	/**
	 * The numbers of the next record, at least <code>minimumCount</code> of them.
	 * @throws DecodingException when the file ends, a value is not a number or the record is too short
	 */
	public double[] next(final int minimumCount) throws IOException, DecodingException {
		String line = reader.readLine();
		while (line != null && line.trim().isEmpty())
			line = reader.readLine();
		if (line == null)
			throw new DecodingException("Unexpected end of file");
		final String[] tokens = line.trim().split("\\s+");
		if (tokens.length < minimumCount)
			throw new DecodingException("Record of " + tokens.length + " values, " + minimumCount + " expected: " + line);
		final double[] values = new double[tokens.length];
		try {
			for (int i = 0; i < tokens.length; i++)
				values[i] = Double.parseDouble(tokens[i]);
		} catch (final NumberFormatException e) {
			throw new DecodingException("Not a number in: " + line, e);
		}
		return values;
	}

	/** The first value of the next record, as a count (a non-negative integer). */
	public int nextCount() throws IOException, DecodingException {
		final double count = next(1)[0];
		if (count < 0 || count != Math.rint(count))
			throw new DecodingException("Not a count: " + count);
		return (int) count;
	}

	/** A record made of a count n followed by n lines of at least columnCount numbers: the rows. */
	public double[][] nextTable(final int columnCount) throws IOException, DecodingException {
		final double[][] rows = new double[nextCount()][];
		for (int i = 0; i < rows.length; i++)
			rows[i] = next(columnCount);
		return rows;
	}
}
