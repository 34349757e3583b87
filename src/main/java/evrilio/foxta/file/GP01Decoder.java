package evrilio.foxta.file;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the .gp01 result file of the Groupie kernel in Groupie+ mode. Numbers separated by spaces, one record a line:
 * <pre>
 * nCases nPiles nIncrements
 * nCases x nIncrements lines, case by case: loadFactor ux uy uz rx ry rz
 *                           (the cap under the growing load: fraction of the case's load, displacements of the origin)
 * nCases x nPiles lines, case by case: N Tx Ty Mx My Mz   (pile head forces under the whole load, kN and kN.m)
 * for each case, for each pile: nPoints, then nPoints lines: z y theta M T p w N qs
 *                           (along the pile: cotation (m), lateral displacement (m), rotation (rad), bending moment
 *                            (kN.m), shear force (kN), lateral soil reaction (kN/m), axial displacement (m),
 *                            axial force (kN), mobilised friction (kPa))
 * for each case: 6 lines of 6 numbers: the global stiffness matrix of the group at the origin
 *                           (rows and columns x y z rx ry rz; kN/m, kN/rad, kN.m/m, kN.m/rad)
 * </pre>
 * A null stream holds no case.
 */
public class GP01Decoder {
	/** Columns of a profile point. */
	public static final int Z = 0;
	public static final int Y = 1;
	public static final int THETA = 2;
	public static final int M = 3;
	public static final int T = 4;
	public static final int P = 5;
	public static final int W = 6;
	public static final int N = 7;
	public static final int QS = 8;

	private final int pileCount;
	private final double[][][] capCurves;
	private final double[][][] headForces;
	private final double[][][][] profiles;
	private final double[][][] stiffnessMatrices;

	public GP01Decoder(final InputStream inputStream) throws IOException {
		final NumberReader in = new NumberReader(inputStream);
		try {
			final int caseCount = in.isEmpty() ? 0 : in.nextCount();
			pileCount = in.isEmpty() ? 0 : in.nextCount();
			final int incrementCount = in.isEmpty() ? 0 : in.nextCount();
			capCurves = new double[caseCount][incrementCount][];
			for (int i = 0; i < caseCount; i++)
				for (int k = 0; k < incrementCount; k++)
					capCurves[i][k] = in.nextDoubles(7);
			headForces = new double[caseCount][pileCount][];
			for (int i = 0; i < caseCount; i++)
				for (int pile = 0; pile < pileCount; pile++)
					headForces[i][pile] = in.nextDoubles(6);
			profiles = new double[caseCount][pileCount][][];
			for (int i = 0; i < caseCount; i++)
				for (int pile = 0; pile < pileCount; pile++) {
					profiles[i][pile] = new double[in.nextCount()][];
					for (int point = 0; point < profiles[i][pile].length; point++)
						profiles[i][pile][point] = in.nextDoubles(9);
				}
			stiffnessMatrices = new double[caseCount][6][];
			for (int i = 0; i < caseCount; i++)
				for (int row = 0; row < 6; row++)
					stiffnessMatrices[i][row] = in.nextDoubles(6);
		} catch (final DecodingException e) {
			throw new IOException(e.getMessage(), e);
		}
	}

	public int getCaseCount() {
		return capCurves.length;
	}

	public int getPileCount() {
		return pileCount;
	}

	public int getIncrementCount() {
		return capCurves.length == 0 ? 0 : capCurves[0].length;
	}

	/** loadFactor ux uy uz rx ry rz of the cap at an increment of a load case. */
	public double[] getCapCurve(final int caseIndex, final int increment) {
		return capCurves[caseIndex][increment];
	}

	/** N Tx Ty Mx My Mz at the head of a pile for a load case. */
	public double[] getHeadForces(final int caseIndex, final int pile) {
		return headForces[caseIndex][pile];
	}

	/** The points along a pile for a load case, each Z Y THETA M T P W N QS. */
	public double[][] getProfile(final int caseIndex, final int pile) {
		return profiles[caseIndex][pile];
	}

	/** The 6 x 6 global stiffness matrix of the group for a load case. */
	public double[][] getStiffnessMatrix(final int caseIndex) {
		return stiffnessMatrices[caseIndex];
	}
}
