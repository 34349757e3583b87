package evrilio.foxta.file;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the .res01 result file of the Semiprof kernel. Numbers separated by spaces, one record a line:
 * <pre>
 * nCases                                  (the head load cases)
 * for each case: a line yHead thetaHead wBase qBase tauBase
 *                                         (head displacement (m), rotation (rad), base settlement (m),
 *                                          mean normal and shear stresses under the base (kPa))
 *                then nPoints, then nPoints lines: z y M T p
 *                                         (cotation (m), displacement (m), moment (kN.m), shear force (kN),
 *                                          soil reaction, frontal and tangential (kN/m))
 * </pre>
 * A null stream holds no case.
 */
public class SemiprofRES01Decoder {
	/** Columns of a point. */
	public static final int Z = 0;
	public static final int Y = 1;
	public static final int M = 2;
	public static final int T = 3;
	public static final int P = 4;

	private final double[][] summaries;
	private final double[][][] profiles;

	public SemiprofRES01Decoder(final InputStream inputStream) throws IOException {
		final NumberReader in = new NumberReader(inputStream);
		try {
			final int caseCount = in.isEmpty() ? 0 : in.nextCount();
			summaries = new double[caseCount][];
			profiles = new double[caseCount][][];
			for (int i = 0; i < caseCount; i++) {
				summaries[i] = in.nextDoubles(5);
				profiles[i] = new double[in.nextCount()][];
				for (int point = 0; point < profiles[i].length; point++)
					profiles[i][point] = in.nextDoubles(5);
			}
		} catch (final DecodingException e) {
			throw new IOException(e.getMessage(), e);
		}
	}

	public int getCaseCount() {
		return profiles.length;
	}

	/** yHead thetaHead wBase qBase tauBase of a case. */
	public double[] getSummary(final int caseIndex) {
		return summaries[caseIndex];
	}

	/** The points along the foundation for a case, each Z Y M T P. */
	public double[][] getProfile(final int caseIndex) {
		return profiles[caseIndex];
	}
}
