package evrilio.foxta.file;

import java.io.IOException;
import java.io.InputStream;

import evrilio.foxta.business.module.fondprof.EC7Combination;

/**
 * Decoder of the Fondprof result file (.resu): the resistances of the pile for each level of its base.
 * Format: a line "n", then n lines of 7 numbers, from the highest level down:
 * z (m, cotation of the base of the pile), Qp (kN, tip resistance), Qs (kN, skin friction resistance), then the
 * admissible load (kN) against each combination, ELS quasi-permanent, ELS characteristic (rare), ULS fundamental,
 * ULS accidental (in compression or in traction as the pile works).
 * A null stream gives no level.
 */
public class FondprofSCIDecoder {
	private final double[][] rows;

	public FondprofSCIDecoder(final InputStream inputStream) throws IOException {
		if (inputStream == null) {
			rows = new double[0][];
			return;
		}
		try (InputStream in = inputStream) {
			rows = new NumericRecordReader(in).nextTable(7);
		} catch (final DecodingException e) {
			throw new IOException(e.getMessage(), e);
		}
	}

	public int getLevelCount() {
		return rows.length;
	}

	private double[] getColumn(final int column) {
		final double[] values = new double[rows.length];
		for (int i = 0; i < rows.length; i++)
			values[i] = rows[i][column];
		return values;
	}

	/** The cotations of the base of the pile (m). */
	public double[] getCotations() {
		return getColumn(0);
	}

	public double[] getTipResistances() {
		return getColumn(1);
	}

	public double[] getSkinFrictionResistances() {
		return getColumn(2);
	}

	public double[] getAdmissibleLoads(final EC7Combination combination) {
		return getColumn(3 + combination.ordinal());
	}
}
