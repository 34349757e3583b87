/*
 * Reads a version-3 Taspie file line by line into the first variant of a freshly created Taspie
 * module. The constructor opens the file and hands the reader to decode. Decode calls nextLine
 * before each record, then consumes that line's tokens in order through the typed readers; tokens
 * left over on a line are dropped by the next nextLine. The fields tokens, position and lineNumber
 * form the cursor those readers share. Any missing, non-numeric or out-of-range token raises a
 * DecodingException citing the current line number.
 */
package evrilio.foxta.file;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import evrilio.common.Resource;
import evrilio.common.VetoException;
import evrilio.foxta.business.module.taspie.LateralFrictionMobilisationLaw;
import evrilio.foxta.business.module.taspie.PileMode;
import evrilio.foxta.business.module.taspie.SoilLawType;
import evrilio.foxta.business.module.taspie.Taspie;
import evrilio.foxta.business.module.taspie.TaspieSoilLayer;
import evrilio.foxta.business.module.taspie.TaspieVariant;

/**
 * Reads a legacy Taspie file (.tpi, the format {@link TPIv3Encoder} writes) into a new Taspie module, made the
 * current one, whose first variant holds the file's data (the layers are named by their number). A file of
 * another format version is refused with a VetoException.
 */
public class TPIDecoder {
	/**
	 * Set only in the constructor and usable only while its try block keeps the stream open, so
	 * decode must run inside it.
	 */
	private final BufferedReader reader;
	/**
	 * Tokens of the current line and the index of the next one to read; nextLine replaces both.
	 */
	private String[] tokens = new String[0];
	private int position;
	/**
	 * Lines read so far, so an error reports the 1-based number of the line being parsed.
	 */
	private int lineNumber;

	public TPIDecoder(final File file) throws VetoException, DecodingException, IOException {
		try (BufferedReader in = new BufferedReader(new FileReader(file))) {
			reader = in;
			// Decode runs inside the try so the reader is open; the stream is closed on return and
			// on any exception.
			decode(Taspie.createNewTaspie().getVariantAt(0));
		}
	}

	private void decode(final TaspieVariant variant) throws VetoException, DecodingException, IOException {
		nextLine();
		final int version = nextInt();
		// Checked before any setter runs, so a refused file leaves the variant's fields untouched.
		if (version != TPIv3Encoder.VERSION)
			throw new VetoException(Resource.getLabel("taspie_version_tpi_refusee", "%v", String.valueOf(version)));
		variant.setPileMode(nextEnum(PileMode.values()));
		variant.setLateralFrictionMobilisationLaw(nextEnum(LateralFrictionMobilisationLaw.values()));
		variant.setOnlyOldEngine(nextBoolean());
		variant.setCodeImpression(nextInt());
		variant.setAvecRefoulement(nextBoolean());
		variant.setTypeContrainte(nextInt());

		nextLine();
		variant.getTerrain().setReferenceCotation(nextDouble());
		final int layerCount = nextInt();
		// With no layer, removing the variant's initial layer after the loop would leave the
		// terrain empty.
		if (layerCount < 1)
			throw error();

		nextLine();
		variant.getPile().setCircular(nextBoolean());
		variant.getPile().setInclinaison(nextDouble());
		variant.getPile().setYoungModulus(nextDouble());
		variant.getPile().setHeadLoad(nextDouble());
		variant.setDiametreConstant(nextBoolean());
		variant.setDiametreConstantValue(nextDouble());
		variant.setPerimetreConstant(nextBoolean());
		variant.setPerimetreConstantValue(nextDouble());
		variant.setSectionConstante(nextBoolean());
		variant.setSectionConstanteValue(nextDouble());

		for (int i = 0; i < layerCount; i++) {
			nextLine();
			// The first token of a layer line is its base cotation; names are the "couche" label
			// plus the 1-based layer number.
			final TaspieSoilLayer layer = new TaspieSoilLayer(Resource.getLabel("couche") + " " + (i + 1), nextDouble());
			layer.setVolumicWeight(nextDouble());
			layer.setPressiometricModulus(nextDouble());
			layer.setAlpha(nextDouble());
			layer.setPileDiameter(nextDouble());
			layer.setPilePerimeter(nextDouble());
			layer.setPileSection(nextDouble());
			layer.setElementCount(nextInt());
			layer.getFrottementPressio().setFrottement(nextDouble());
			layer.getFrottementPressio().setSoilLawType(nextEnum(SoilLawType.values()));
			layer.setKf1(nextDouble());
			layer.setQs1(nextDouble());
			layer.setKf2(nextDouble());
			layer.setQs2(nextDouble());
			layer.setKTanDelta(nextDouble());
			final int pointCount = nextInt();
			for (int p = 0; p < pointCount; p++)
				layer.getFrottementsPpP().add(new Object[] { p + 1, nextDouble(), nextDouble() });
			variant.getTerrain().addSoilLayer(layer);
		}
		// the layer of the new variant
		variant.getTerrain().removeSoilLayerAt(0);

		nextLine();
		variant.setContraintePointe(nextDouble());
		variant.setSoilLawTypeContraintePointe(nextEnum(SoilLawType.values()));
		variant.setContraintePointeKq1(nextDouble());
		variant.setContraintePointeQp1(nextDouble());
		variant.setContraintePointeKq2(nextDouble());
		variant.setContraintePointeQp2(nextDouble());
		// Cleared so the file's tip points replace whatever the new variant holds, whereas imposed
		// settlements are appended to the existing list.
		variant.getContraintesPpP().clear();
		// Counts down from the file's count; zero or a negative count adds no point.
		for (int k = nextInt(); k > 0; k--)
			variant.getContraintesPpP().add(new double[] { nextDouble(), nextDouble() });

		nextLine();
		variant.setNegativeFrictionActive(nextBoolean());
		variant.setCoefficientFrottementNegatif(nextDouble());
		variant.setTassementImposeActive(nextBoolean());
		for (int s = nextInt(); s > 0; s--)
			variant.getTassementsImposes().add(new double[] { nextDouble(), nextDouble() });

		nextLine();
		variant.setXmaille(nextDouble());
		variant.setYmaille(nextDouble());
		variant.setChargeService(nextDouble());
		variant.setEqPieuAutoCalculated(nextBoolean());
		variant.setEqPieu(nextDouble());
		variant.setIsGeogridActivated(nextBoolean());
		variant.setGeogridLevel(nextDouble());
		variant.setGeogridXSize(nextDouble());
		variant.setGeogridYSize(nextDouble());
		variant.setGeogridXRigidity(nextDouble());
		variant.setGeogridYRigidity(nextDouble());

		nextLine();
		variant.setSoleArea(nextDouble());
		variant.setSolePerimeter(nextDouble());
		variant.setPileCount(nextInt());
		variant.setSoleVerticalLoad(nextDouble());

		nextLine();
		variant.setCritereConvergence(nextDouble());
		variant.setNbPasCalcul(nextInt());
		variant.setIsIncrementFreeDisplacementActive(nextBoolean());
		variant.setYpMin(nextDouble());
		variant.setYpMax(nextDouble());
		variant.setYpMaxAutoCalculated(nextBoolean());
		variant.setXMin(nextDouble());
		variant.setXMax(nextDouble());
		variant.setNxPas(nextInt());
		variant.setNrPas(nextInt());
		variant.setCoefR(nextDouble());
		variant.setNyMin(nextInt());
		variant.setNChange(nextInt());
		variant.setCoefYmin(nextDouble());
	}

	private DecodingException error() {
		// Uses lineNumber as it stands, which is the line just read, or one past the last line
		// when the file ends early.
		return new DecodingException(Resource.getLabel("fichier_mal_forme") + " (" + lineNumber + ")");
	}

	private void nextLine() throws IOException, DecodingException {
		final String line = reader.readLine();
		lineNumber++;
		if (line == null)
			throw error();
		// Trimming stops leading spaces from giving an empty first token; a blank line still
		// yields one empty token, which nextToken rejects.
		tokens = line.trim().split("\\s+");
		position = 0;
	}

	private String nextToken() throws DecodingException {
		// Fails when the line has run out of tokens or is blank, rather than reading from the next
		// line.
		if (position >= tokens.length || tokens[position].isEmpty())
			throw error();
		return tokens[position++];
	}

	private double nextDouble() throws DecodingException {
		try {
			return Double.parseDouble(nextToken());
		} catch (NumberFormatException e) {
			throw error();
		}
	}

	private int nextInt() throws DecodingException {
		try {
			// Integer.parseInt rejects "1.0" or "3e2", so integer fields must be written without a
			// decimal point or exponent.
			return Integer.parseInt(nextToken());
		} catch (NumberFormatException e) {
			throw error();
		}
	}

	private boolean nextBoolean() throws DecodingException {
		// Any nonzero integer reads as true, e.g. 2 or -1.
		return nextInt() != 0;
	}

	private <E> E nextEnum(final E[] values) throws DecodingException {
		// The integer is an ordinal: with four constants, 3 gives the last one, while 4 or -1
		// throws.
		final int index = nextInt();
		if (index < 0 || index >= values.length)
			throw error();
		return values[index];
	}
}
