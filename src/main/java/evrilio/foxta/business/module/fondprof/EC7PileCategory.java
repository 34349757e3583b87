package evrilio.foxta.business.module.fondprof;

import evrilio.common.Resource;

/**
 * The 20 categories of piles of NF P 94-262 (table A.1), with, for each soil type, the factor alpha pile-soil and
 * the limit of the unit skin friction qs max (kPa) of the pressuremeter and penetrometer methods.
 * A value 0 marks a category that the standard does not cover in that soil. The micropiles of type I and II take
 * the values of the drilled piles they are made like (cased with recovered casing, with mud).
 */
public enum EC7PileCategory {
	//   class                 abbr.          alpha pressuremeter (clay-silt, sand-gravel, chalk, marl, weathered rock)
	//                                        qs max (kPa), same soils
	//                                        alpha penetrometer (clay-silt, intermediate, sand-gravel, chalk, marl, weathered rock)
	FS(EC7PileClass.CLASSE_1, "FS",
			new double[] { 1.1, 1.0, 1.8, 1.5, 1.6 }, new double[] { 90, 90, 200, 170, 200 },
			new double[] { 0.55, 0.65, 0.70, 0.80, 1.40, 1.50 }),
	FB(EC7PileClass.CLASSE_1, "FB",
			new double[] { 1.25, 1.4, 1.8, 1.5, 1.6 }, new double[] { 90, 90, 200, 170, 200 },
			new double[] { 0.65, 0.80, 1.00, 0.80, 1.40, 1.50 }),
	FTP(EC7PileClass.CLASSE_1, "FTP",
			new double[] { 0.7, 0.6, 0.5, 0.9, 0 }, new double[] { 50, 50, 50, 90, 0 },
			new double[] { 0.35, 0.40, 0.40, 0.25, 0.85, 0 }),
	FTR(EC7PileClass.CLASSE_1, "FTR",
			new double[] { 1.25, 1.4, 1.7, 1.4, 0 }, new double[] { 90, 90, 170, 170, 0 },
			new double[] { 0.65, 0.80, 1.00, 0.75, 1.30, 0 }),
	FSR(EC7PileClass.CLASSE_1, "FSR, FBR, PU",
			new double[] { 1.3, 0, 0, 0, 0 }, new double[] { 90, 0, 0, 0, 0 },
			new double[] { 0.70, 0.85, 0, 0, 0, 0 }),
	FTC(EC7PileClass.CLASSE_2, "FTC, FTCD",
			new double[] { 1.5, 1.8, 2.1, 1.6, 1.6 }, new double[] { 90, 170, 200, 200, 200 },
			new double[] { 0.75, 0.90, 1.25, 0.95, 1.50, 1.50 }),
	VM(EC7PileClass.CLASSE_3, "VM",
			new double[] { 1.9, 2.1, 1.7, 1.7, 0 }, new double[] { 130, 200, 170, 170, 0 },
			new double[] { 0.95, 1.15, 1.45, 0.75, 1.60, 0 }),
	VT(EC7PileClass.CLASSE_3, "VT",
			new double[] { 0.6, 0.6, 1.0, 0.7, 0 }, new double[] { 50, 90, 90, 90, 0 },
			new double[] { 0.30, 0.35, 0.40, 0.45, 0.65, 0 }),
	BPF(EC7PileClass.CLASSE_4, "BPF, BPR",
			new double[] { 1.1, 1.4, 1.0, 0.9, 0 }, new double[] { 130, 130, 90, 90, 0 },
			new double[] { 0.55, 0.65, 1.00, 0.45, 0.85, 0 }),
	BE(EC7PileClass.CLASSE_4, "BE",
			new double[] { 2.0, 2.1, 1.9, 1.6, 0 }, new double[] { 170, 260, 200, 200, 0 },
			new double[] { 1.00, 1.20, 1.45, 0.85, 1.50, 0 }),
	BM(EC7PileClass.CLASSE_4, "BM",
			new double[] { 1.2, 1.4, 2.1, 1.0, 0 }, new double[] { 90, 130, 260, 200, 0 },
			new double[] { 0.60, 0.70, 1.00, 0.95, 0.95, 0 }),
	BAF(EC7PileClass.CLASSE_4, "BAF",
			new double[] { 0.8, 1.2, 0.4, 0.9, 0 }, new double[] { 90, 90, 50, 90, 0 },
			new double[] { 0.40, 0.50, 0.85, 0.20, 0.85, 0 }),
	BAO(EC7PileClass.CLASSE_5, "BAO",
			new double[] { 1.2, 0.7, 0.5, 1.0, 1.0 }, new double[] { 90, 50, 50, 50, 90 },
			new double[] { 0.60, 0.70, 0.50, 0.25, 0.95, 0.95 }),
	HB(EC7PileClass.CLASSE_6, "HB",
			new double[] { 1.1, 1.0, 0.4, 1.0, 0.9 }, new double[] { 90, 130, 50, 130, 90 },
			new double[] { 0.55, 0.65, 0.70, 0.20, 0.95, 0.85 }),
	HBI(EC7PileClass.CLASSE_6, "HBi",
			new double[] { 2.7, 2.9, 2.4, 2.4, 2.4 }, new double[] { 200, 380, 320, 320, 320 },
			new double[] { 1.35, 1.60, 2.00, 1.10, 2.25, 2.25 }),
	PP(EC7PileClass.CLASSE_7, "PP",
			new double[] { 0.9, 0.8, 0.4, 1.2, 1.2 }, new double[] { 90, 50, 50, 90, 90 },
			new double[] { 0.45, 0.55, 0.55, 0.20, 1.25, 1.15 }),
	M1(EC7PileClass.CLASSE_1, "M1",
			new double[] { 1.25, 1.4, 1.7, 1.4, 0 }, new double[] { 90, 90, 170, 170, 0 },
			new double[] { 0.65, 0.80, 1.00, 0.75, 1.30, 0 }),
	M2(EC7PileClass.CLASSE_1, "M2",
			new double[] { 1.25, 1.4, 1.8, 1.5, 1.6 }, new double[] { 90, 90, 200, 170, 200 },
			new double[] { 0.65, 0.80, 1.00, 0.80, 1.40, 1.50 }),
	PIGU(EC7PileClass.CLASSE_8, "PIGU, MIGU",
			new double[] { 2.7, 2.9, 2.4, 2.4, 2.4 }, new double[] { 200, 380, 320, 320, 320 },
			new double[] { 1.35, 1.60, 2.00, 1.10, 2.25, 2.25 }),
	PIRS(EC7PileClass.CLASSE_8, "PIRS, MIRS",
			new double[] { 3.4, 3.8, 3.1, 3.1, 3.1 }, new double[] { 200, 440, 440, 440, 500 },
			new double[] { 1.70, 2.05, 2.65, 1.40, 2.90, 2.90 });

	/** The column of the pressuremeter tables that gives qs max for each penetrometer soil type. */
	private static final int[] PENETROMETER_TO_PRESSUREMETER_SOIL = { 0, 0, 1, 2, 3, 4 };

	private final EC7PileClass pileClass;
	private final String abbreviation;
	private final double[] pressiometricAlpha;
	private final double[] qsMax;
	private final double[] penetrometricAlpha;

	EC7PileCategory(EC7PileClass pileClass, String abbreviation, double[] pressiometricAlpha, double[] qsMax, double[] penetrometricAlpha) {
		this.pileClass = pileClass;
		this.abbreviation = abbreviation;
		this.pressiometricAlpha = pressiometricAlpha;
		this.qsMax = qsMax;
		this.penetrometricAlpha = penetrometricAlpha;
	}

	public EC7PileClass getPileClass() {
		return pileClass;
	}

	public String getAbbreviation() {
		return abbreviation;
	}

	/** How the pile is made, e.g. "Foré simple (pieux et barrettes)". */
	public String getTechnicalImplementation() {
		return Resource.getLabel("ec7_mise_en_oeuvre_" + (ordinal() + 1));
	}

	/** True for the drilled piles whose anchorage in chalk may be taken into account. */
	public boolean isAnchorInChalkPossible() {
		return this == FS || this == FB || this == FTP || this == FTR || this == FTC;
	}

	/** True for the driven steel piles, for which a long pile (over 25 m) is treated apart. */
	public boolean isLengthyPilePossible() {
		return this == BAF || this == BAO || this == HB || this == PP;
	}

	/** qs max (kPa) in a soil of the pressuremeter method. */
	public double getQsMax(EC7PressiometricalSoilType soilType) {
		return qsMax[soilType.ordinal()];
	}

	/** qs max (kPa) in a soil of the penetrometer method. */
	public double getQsMax(EC7PenetrometricalSoilType soilType) {
		return qsMax[PENETROMETER_TO_PRESSUREMETER_SOIL[soilType.ordinal()]];
	}

	public double getAlphaPs(EC7PressiometricalSoilType soilType) {
		return pressiometricAlpha[soilType.ordinal()];
	}

	public double getAlphaPs(EC7PenetrometricalSoilType soilType) {
		return penetrometricAlpha[soilType.ordinal()];
	}

	/** The number of the category (1 to 20). */
	@Override
	public String toString() {
		return String.valueOf(ordinal() + 1);
	}
}
