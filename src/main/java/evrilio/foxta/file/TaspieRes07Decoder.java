package evrilio.foxta.file;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decoder of the Taspie file of the soil data at the nodes (.res07), the nodes of .res01 in the same order.
 * <pre>
 * n
 * n lines: cotation(m) initialEffectiveVerticalStress σv0(kPa) pressiometricModulus EM(kPa) limitFriction qs(kPa)
 * </pre>
 * Without a file (null stream) it holds no node.
 */
public class TaspieRes07Decoder {
	private final double[][] columns;

	public TaspieRes07Decoder(final InputStream stream) throws IOException {
		if (stream == null) {
			columns = TaspieResultReader.emptyTable(4);
			return;
		}
		try (TaspieResultReader reader = new TaspieResultReader(stream)) {
			columns = reader.readTable(4);
		}
	}

	public double[] getCotes() {
		return columns[0];
	}

	public double[] getSigmaV0() {
		return columns[1];
	}

	public double[] getModulesPressiometriques() {
		return columns[2];
	}

	public double[] getFrottementsLimites() {
		return columns[3];
	}
}
