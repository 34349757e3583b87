/*
 * Writes values through a buffered writer, putting one space before each value except the first on
 * a line. Calls chain as appendValue(...).appendValue(...).endLine(), and close() must run to
 * flush the buffer and finish the file.
 */
package evrilio.foxta.file;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Writes a kernel input file: values separated by spaces, one record a line.
 */
public class InputFileWriter implements AutoCloseable {
	private final BufferedWriter writer;
	private boolean lineStart = true;

	public InputFileWriter(final File file) throws IOException {
		writer = new BufferedWriter(new FileWriter(file));
	}

	public InputFileWriter appendValue(final int value) throws IOException {
		return append(Integer.toString(value));
	}

	public InputFileWriter appendValue(final double value) throws IOException {
		return append(Double.toString(value));
	}

	private InputFileWriter append(final String value) throws IOException {
		// lineStart is true at construction and after each endLine, so no line begins with a
		// space.
		if (!lineStart)
			writer.write(' ');
		writer.write(value);
		lineStart = false;
		return this;
	}

	public InputFileWriter endLine() throws IOException {
		writer.write('\n');
		lineStart = true;
		return this;
	}

	@Override
	public void close() throws IOException {
		writer.close();
	}
}
