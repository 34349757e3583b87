package evrilio.foxta.file;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import evrilio.foxta.business.module.piecoef.DataRows;

/**
 * Reads the numbers of a kernel file (input or result), separated by spaces or line ends; writes and reads
 * {@link DataRows} as a count followed by one line a row.
 */
class NumberReader {
	private final String[] tokens;
	private int next;

	/** Reads the whole stream; a null stream holds no number. */
	NumberReader(final InputStream inputStream) throws IOException {
		final String text = inputStream == null ? "" : new String(inputStream.readAllBytes(), StandardCharsets.UTF_8).trim();
		tokens = text.isEmpty() ? new String[0] : text.split("\\s+");
	}

	boolean isEmpty() {
		return tokens.length == 0;
	}

	double nextDouble() throws DecodingException {
		if (next >= tokens.length)
			throw new DecodingException("Unexpected end of file after " + next + " numbers");
		try {
			return Double.parseDouble(tokens[next++]);
		} catch (final NumberFormatException e) {
			throw new DecodingException("Not a number: " + tokens[next - 1] + " (number " + next + ")", e);
		}
	}

	/** An integer, which may be written as a double (3.0). */
	int nextInt() throws DecodingException {
		final double value = nextDouble();
		if (value != Math.rint(value) || value < Integer.MIN_VALUE || value > Integer.MAX_VALUE)
			throw new DecodingException("Not an integer: " + tokens[next - 1] + " (number " + next + ")");
		return (int) value;
	}

	/** A count of records: a non negative integer. */
	int nextCount() throws DecodingException {
		final int count = nextInt();
		if (count < 0)
			throw new DecodingException("Negative count: " + count + " (number " + next + ")");
		return count;
	}

	boolean nextBoolean() throws DecodingException {
		return nextInt() != 0;
	}

	/** An enum constant written by its ordinal. */
	<E extends Enum<E>> E nextEnum(final Class<E> enumClass) throws DecodingException {
		final int ordinal = nextInt();
		if (ordinal < 0 || ordinal >= enumClass.getEnumConstants().length)
			throw new DecodingException("No " + enumClass.getSimpleName() + " of number " + ordinal);
		return enumClass.getEnumConstants()[ordinal];
	}

	double[] nextDoubles(final int count) throws DecodingException {
		final double[] values = new double[count];
		for (int i = 0; i < count; i++)
			values[i] = nextDouble();
		return values;
	}

	/** Replaces the rows by what {@link #writeRows(InputFileWriter, DataRows)} wrote. */
	void readRows(final DataRows rows) throws DecodingException {
		rows.clear();
		final int count = nextCount();
		for (int i = 0; i < count; i++)
			rows.addRow(nextDoubles(rows.getWidth()));
	}

	/** The number of rows on a line, then one line a row. */
	static void writeRows(final InputFileWriter writer, final DataRows rows) throws IOException {
		writer.appendValue(rows.size()).endLine();
		for (int i = 0; i < rows.size(); i++) {
			for (int field = 0; field < rows.getWidth(); field++)
				writer.appendValue(rows.get(i, field));
			writer.endLine();
		}
	}
}
