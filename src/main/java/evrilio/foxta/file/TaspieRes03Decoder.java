package evrilio.foxta.file;

import java.io.IOException;
import java.io.InputStream;

import evrilio.common.List2;
import evrilio.common.SmartList;

/**
 * Decoder of the complementary Taspie results (.res03): one or more results one after the other (the first is the
 * one shown), each along the pile from the head down.
 * <pre>
 * a result:
 * n sigmaS   (sigmaS: vertical stress on the soil at the top of the mesh (kPa))
 * n lines: cotation(m) verticalStressIncrement Δσv(kPa) mobilisedFriction(kPa) maxFriction(kPa) minFriction(kPa)
 *          σv0(kPa) computedσv(kPa) maxσv(kPa) pileForce(kN) broughtForce(kN) totalForce(kN)
 * </pre>
 * Without a file (null stream) it holds one empty result (no row, sigmaS NaN).
 */
public class TaspieRes03Decoder {
	/** One result of the file. */
	public static class Result {
		private final double sigmaS;
		private final double[][] columns;

		Result(final double sigmaS, final double[][] columns) {
			this.sigmaS = sigmaS;
			this.columns = columns;
		}

		/** Vertical stress on the soil at the top of the mesh (kPa). */
		public double getSigmaS() {
			return sigmaS;
		}

		public double[] getCotes() {
			return columns[0];
		}

		public double[] getIncrementsContrainteVerticale() {
			return columns[1];
		}

		public double[] getFrottementsMobilises() {
			return columns[2];
		}

		public double[] getFrottementsMax() {
			return columns[3];
		}

		public double[] getFrottementsMin() {
			return columns[4];
		}

		public double[] getSigmaV0() {
			return columns[5];
		}

		public double[] getSigmaVCalc() {
			return columns[6];
		}

		public double[] getSigmaVMax() {
			return columns[7];
		}

		public double[] getEffortsPieu() {
			return columns[8];
		}

		public double[] getEffortsApportes() {
			return columns[9];
		}

		public double[] getEffortsTotaux() {
			return columns[10];
		}
	}

	private final List2<Result> results = new SmartList<>();

	public TaspieRes03Decoder(final InputStream stream) throws IOException {
		if (stream == null) {
			results.add(new Result(Double.NaN, TaspieResultReader.emptyTable(11)));
			return;
		}
		try (TaspieResultReader reader = new TaspieResultReader(stream)) {
			for (double[] header = reader.nextLine(); header != null; header = reader.nextLine()) {
				if (header.length < 2)
					throw new IOException("Malformed result header in a .res03 file");
				results.add(new Result(header[1], reader.readRows((int) header[0], 11)));
			}
		}
		if (results.isEmpty())
			throw new IOException("Empty .res03 file");
	}

	public Result getResult(final int index) {
		return results.get(index);
	}
}
