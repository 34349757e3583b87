package evrilio.foxta.file;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the .sci result file of the Groupie kernel in classic mode. Numbers separated by spaces, one record a line:
 * <pre>
 * nCases nPiles
 * nCases lines: ux uy uz rx ry rz          (displacements of the origin of the cap, m and rad; z upwards)
 * nCases x nPiles lines, case by case, pile by pile: N Tx Ty Mx My
 *                                          (pile head forces: axial force N (kN, compression positive),
 *                                           shear forces Tx Ty (kN), moments Mx My (kN.m), in the axes x y z)
 * nMovements
 * nMovements lines: Fx Fy Fz Mx My Mz      (loads at the origin giving each imposed displacement; 0 when not asked)
 * </pre>
 * A null stream holds no case.
 */
public class GroupieSCIDecoder {
	private final double[][] displacements;
	private final double[][][] headForces;
	private final double[][] movementLoads;

	public GroupieSCIDecoder(final InputStream inputStream) throws IOException {
		final NumberReader in = new NumberReader(inputStream);
		try {
			final int caseCount = in.isEmpty() ? 0 : in.nextCount();
			final int pileCount = in.isEmpty() ? 0 : in.nextCount();
			displacements = new double[caseCount][];
			for (int i = 0; i < caseCount; i++)
				displacements[i] = in.nextDoubles(6);
			headForces = new double[caseCount][pileCount][];
			for (int i = 0; i < caseCount; i++)
				for (int pile = 0; pile < pileCount; pile++)
					headForces[i][pile] = in.nextDoubles(5);
			movementLoads = new double[in.isEmpty() ? 0 : in.nextCount()][];
			for (int i = 0; i < movementLoads.length; i++)
				movementLoads[i] = in.nextDoubles(6);
		} catch (final DecodingException e) {
			throw new IOException(e.getMessage(), e);
		}
	}

	public int getCaseCount() {
		return displacements.length;
	}

	public int getPileCount() {
		return headForces.length == 0 ? 0 : headForces[0].length;
	}

	/** ux uy uz rx ry rz of the origin for a load case. */
	public double[] getDisplacements(final int caseIndex) {
		return displacements[caseIndex];
	}

	/** N Tx Ty Mx My at the head of a pile for a load case. */
	public double[] getHeadForces(final int caseIndex, final int pile) {
		return headForces[caseIndex][pile];
	}

	public int getMovementCount() {
		return movementLoads.length;
	}

	/** Fx Fy Fz Mx My Mz giving an imposed displacement of the origin. */
	public double[] getMovementLoads(final int movement) {
		return movementLoads[movement];
	}
}
