package evrilio.foxta.file;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decoder of the main Taspie results (.res02), along the pile from the head down.
 * <pre>
 * n
 * n lines: cotation(m) pileSettlement(m) soilSettlement(m) imposedSettlement(m, 0 without)
 *          mobilisedFriction(kPa) maxFriction(kPa) minFriction(kPa) pileForce(kN) soilForce(kN) pileStress(kPa) meanSoilVerticalStress(kPa)
 * </pre>
 * Without a file (null stream) it holds no row.
 */
public class TaspieRes02Decoder {
	private final double[][] columns;

	public TaspieRes02Decoder(final InputStream stream) throws IOException {
		if (stream == null) {
			columns = TaspieResultReader.emptyTable(11);
			return;
		}
		try (TaspieResultReader reader = new TaspieResultReader(stream)) {
			columns = reader.readTable(11);
		}
	}

	public double[] getCotes() {
		return columns[0];
	}

	public double[] getTassementsPieu() {
		return columns[1];
	}

	public double[] getTassementsSol() {
		return columns[2];
	}

	public double[] getTassementsImposes() {
		return columns[3];
	}

	public double[] getFrottementsMobilises() {
		return columns[4];
	}

	public double[] getFrottementsMax() {
		return columns[5];
	}

	public double[] getFrottementsMin() {
		return columns[6];
	}

	public double[] getEffortsPieu() {
		return columns[7];
	}

	public double[] getEffortsSol() {
		return columns[8];
	}

	public double[] getContraintesPieu() {
		return columns[9];
	}

	public double[] getContraintesSol() {
		return columns[10];
	}
}
