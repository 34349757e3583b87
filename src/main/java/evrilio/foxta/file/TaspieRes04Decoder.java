package evrilio.foxta.file;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decoder of the Taspie load curve (.res04), one row a load step.
 * <pre>
 * n
 * n lines: headDisplacement(m) totalLoad Qtot(kN) tipLoad Qp(kN) frictionLoad Qs(kN)
 * </pre>
 * Without a file (null stream) it holds no step.
 */
public class TaspieRes04Decoder {
	private final double[][] columns;

	public TaspieRes04Decoder(final InputStream stream) throws IOException {
		if (stream == null) {
			columns = TaspieResultReader.emptyTable(4);
			return;
		}
		try (TaspieResultReader reader = new TaspieResultReader(stream)) {
			columns = reader.readTable(4);
		}
	}

	public double[] getDeplacements() {
		return columns[0];
	}

	public double[] getChargesTotales() {
		return columns[1];
	}

	public double[] getChargesPointe() {
		return columns[2];
	}

	public double[] getChargesFrottement() {
		return columns[3];
	}
}
