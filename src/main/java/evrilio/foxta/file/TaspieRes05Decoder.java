package evrilio.foxta.file;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decoder of the Taspie external friction (.res05): the friction on the outer side of the soil cylinder around
 * the pile, from the head down.
 * <pre>
 * n
 * n lines: cotation(m) mobilisedFriction(kPa) maxFriction(kPa) minFriction(kPa)
 * </pre>
 * Without a file (null stream) it holds no row.
 */
public class TaspieRes05Decoder {
	private final double[][] columns;

	public TaspieRes05Decoder(final InputStream stream) throws IOException {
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

	public double[] getFrottementsMobilises() {
		return columns[1];
	}

	public double[] getFrottementsMax() {
		return columns[2];
	}

	public double[] getFrottementsMin() {
		return columns[3];
	}
}
