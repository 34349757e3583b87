package kernel;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in, shared by the calculation kernel stand-ins of stubs/bin: what every kernel program does around its
 * calculation. FoXta's engineering kernels are separate programs that are not rebuilt here; each stand-in
 * (Taspie, Tasplaq, ...) is a plain model run by a short script of stubs/bin in the kernel directory.
 * <p>
 * A kernel reads the list file Input&lt;Name&gt;.txt of its working directory (the quoted path of the input
 * file, then the quoted paths of the complementary result files), reads the input file's records (numbers
 * separated by spaces, one record a line), and writes its result files beside the input file, under its base name.
 * On input it cannot use it prints why and exits with 1.
 */
public final class Kernel {
	/** The calculation of one kernel. */
	public interface Calculation {
		void calculate(Kernel kernel) throws Exception;
	}

	/** The input file. */
	public final File input;
	private final List<String[]> records = new ArrayList<>();
	private int nextRecord;
	private int nextToken;

	private Kernel(final String name) throws IOException {
		final File list = new File("Input" + name + ".txt");
		if (!list.exists())
			throw new IllegalArgumentException("List file not found: " + list.getAbsolutePath());
		final List<File> files = new ArrayList<>();
		for (String line : Files.readAllLines(list.toPath(), StandardCharsets.UTF_8))
			if (!line.trim().isEmpty())
				files.add(new File(line.trim().replace("\"", "")));
		if (files.isEmpty())
			throw new IllegalArgumentException("The list file " + list.getName() + " names no input file");
		input = files.get(0);
		if (!input.exists())
			throw new IllegalArgumentException("Input file not found: " + input);
		for (String line : Files.readAllLines(input.toPath(), StandardCharsets.UTF_8))
			records.add(line.trim().isEmpty() ? new String[0] : line.trim().split("\\s+"));
	}

	/**
	 * Runs a kernel: reads the list file Input&lt;name&gt;.txt and its input file, then the calculation; a
	 * failure is printed and ends the program with 1.
	 */
	public static void run(final String name, final Calculation calculation) {
		try {
			final Kernel kernel = new Kernel(name);
			System.out.println(name + ": " + kernel.input.getName());
			calculation.calculate(kernel);
			System.out.println(name + ": done");
			System.exit(0);
		} catch (Exception e) {
			System.out.println(name + ": " + (e.getMessage() == null ? e.toString() : e.getMessage()));
			System.exit(1);
		}
	}

	/** Prints a progress line. */
	public void progress(final String line) {
		System.out.println(line);
	}

	/** The tokens of the next record, blank lines skipped. */
	private String[] record() {
		while (nextRecord < records.size() && records.get(nextRecord).length == 0)
			nextRecord++;
		if (nextRecord >= records.size())
			throw new IllegalArgumentException("Unexpected end of the input file after record " + nextRecord);
		nextToken = records.get(nextRecord).length;
		return records.get(nextRecord++);
	}

	/** The numbers of the next record. */
	public double[] numbers() {
		final String[] tokens = record();
		final double[] values = new double[tokens.length];
		for (int i = 0; i < tokens.length; i++)
			values[i] = parse(tokens[i], i);
		return values;
	}

	/** The next number of the input, read on across the records. */
	public double number() {
		while (nextRecord == 0 || nextToken >= records.get(nextRecord - 1).length) {
			record();
			nextToken = 0;
		}
		final double value = parse(records.get(nextRecord - 1)[nextToken], nextToken);
		nextToken++;
		return value;
	}

	/** The next number of the input as an integer. */
	public int integer() {
		return (int) Math.round(number());
	}

	/** The next number of the input as a boolean (0 or 1). */
	public boolean bool() {
		return number() != 0;
	}

	/** A table of the input: its row count, then its rows of the given width, read on across the records. */
	public double[][] rows(final int width) {
		final double[][] rows = new double[integer()][width];
		for (final double[] row : rows)
			for (int i = 0; i < width; i++)
				row[i] = number();
		return rows;
	}

	private double parse(final String token, final int index) {
		try {
			return Double.parseDouble(token.replace('D', 'E'));
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("Not a number in the input file, record " + nextRecord + ", value " + (index + 1) + ": " + token);
		}
	}

	/** A result file beside the input file: its base name and the given extension (with its dot). */
	private File result(final String extension) {
		final String name = input.getName();
		final int dot = name.lastIndexOf('.');
		return new File(input.getParentFile(), (dot < 0 ? name : name.substring(0, dot)) + extension);
	}

	/** Opens a result file beside the input file for writing. */
	public Output output(final String extension) throws IOException {
		return new Output(result(extension));
	}

	/** A result file: numbers separated by spaces, one record a line. */
	public static final class Output extends PrintWriter {
		Output(final File file) throws IOException {
			super(file, StandardCharsets.UTF_8);
		}

		/** One record: integers as they are, other numbers in a compact form. */
		public Output row(final Object... values) {
			final StringBuilder line = new StringBuilder();
			for (Object value : values) {
				if (line.length() > 0)
					line.append(' ');
				line.append(value instanceof Double || value instanceof Float ? format(((Number) value).doubleValue()) : String.valueOf(value));
			}
			println(line);
			return this;
		}

		/** One record of numbers. */
		public Output numbers(final double... values) {
			final StringBuilder line = new StringBuilder();
			for (double value : values)
				line.append(line.length() > 0 ? " " : "").append(format(value));
			println(line);
			return this;
		}

		/** A table: its row count, then one record a row. */
		public Output table(final List<double[]> rows) {
			println(rows.size());
			for (double[] row : rows)
				numbers(row);
			return this;
		}

		static String format(final double value) {
			return value == Math.rint(value) && Math.abs(value) < 1e12 ? Long.toString((long) value) : String.format(Locale.ROOT, "%.6g", value);
		}
	}
}
