package evrilio.foxta.file;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the .sci result file of the Piecoef kernel. Numbers separated by spaces, one record a line:
 * <pre>
 * nCases                     (1, or the number of head load cases when the loads are multiple head loads; 0 in buckling)
 * for each case: nPoints, then nPoints lines: z y theta M T p
 *                            (cotation (m), deflection (m), rotation (rad), moment (kN.m), shear force (kN),
 *                             soil reaction (kN/m))
 * FCU                        (critical buckling load (kN); 0 when not calculated)
 * nBucklingPoints, then nBucklingPoints lines: z y M T
 *                            (buckling mode, deflection scaled to 1 at its largest; 0 points when not calculated)
 * </pre>
 * A null stream holds no case and no buckling.
 */
public class PiecoefSCIDecoder {
	/** Columns of a point of a case. */
	public static final int Z = 0;
	public static final int Y = 1;
	public static final int THETA = 2;
	public static final int M = 3;
	public static final int T = 4;
	public static final int P = 5;
	/** Columns of a point of the buckling mode. */
	public static final int BUCKLING_Z = 0;
	public static final int BUCKLING_Y = 1;
	public static final int BUCKLING_M = 2;
	public static final int BUCKLING_T = 3;

	private final double[][][] profiles;
	private final double fcu;
	private final double[][] bucklingMode;

	public PiecoefSCIDecoder(final InputStream inputStream) throws IOException {
		final NumberReader in = new NumberReader(inputStream);
		try {
			profiles = new double[in.isEmpty() ? 0 : in.nextCount()][][];
			for (int i = 0; i < profiles.length; i++) {
				profiles[i] = new double[in.nextCount()][];
				for (int point = 0; point < profiles[i].length; point++)
					profiles[i][point] = in.nextDoubles(6);
			}
			fcu = in.isEmpty() ? 0 : in.nextDouble();
			bucklingMode = new double[in.isEmpty() ? 0 : in.nextCount()][];
			for (int point = 0; point < bucklingMode.length; point++)
				bucklingMode[point] = in.nextDoubles(4);
		} catch (final DecodingException e) {
			throw new IOException(e.getMessage(), e);
		}
	}

	public int getCaseCount() {
		return profiles.length;
	}

	/** The points along the pile for a case, each Z Y THETA M T P. */
	public double[][] getProfile(final int caseIndex) {
		return profiles[caseIndex];
	}

	/** The critical buckling load (kN). */
	public double getFCU() {
		return fcu;
	}

	/** The points of the buckling mode, each BUCKLING_Z BUCKLING_Y BUCKLING_M BUCKLING_T. */
	public double[][] getBucklingMode() {
		return bucklingMode;
	}
}
