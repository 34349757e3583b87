package evrilio.foxta.file;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

/**
 * Reads the Tasseldo files line by line: each non-empty line is a list of numbers separated by spaces.
 * A malformed line raises an IOException naming it.
 */
class TasseldoNumberReader {

	private final BufferedReader reader;
	private int lineNumber;

	TasseldoNumberReader(final Reader reader) {
		this.reader = new BufferedReader(reader);
	}

	/** The numbers of the next non-empty line; exactly <code>expected</code> of them unless it is negative. */
	double[] nextLine(final int expected) throws IOException {
		String line;
		do {
			line = reader.readLine();
			lineNumber++;
			if (line == null)
				throw new IOException("Unexpected end of file at line " + lineNumber);
		} while (line.trim().isEmpty());
		final String[] tokens = line.trim().split("\\s+");
		if (expected >= 0 && tokens.length != expected)
			throw new IOException(expected + " values expected at line " + lineNumber + ", " + tokens.length + " found");
		final double[] values = new double[tokens.length];
		try {
			for (int i = 0; i < tokens.length; i++)
				values[i] = Double.parseDouble(tokens[i]);
		} catch (final NumberFormatException e) {
			throw new IOException("Bad number at line " + lineNumber, e);
		}
		return values;
	}

	/** The value as an integer from 0 to max - 1. */
	int integer(final double value, final int max) throws IOException {
		if (value < 0 || value >= max || value != Math.rint(value))
			throw new IOException("Bad count or code at line " + lineNumber);
		return (int) value;
	}

	int getLineNumber() {
		return lineNumber;
	}

	void close() throws IOException {
		reader.close();
	}
}
