package evrilio.foxta.file;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decoder of the Taspie mesh file (.res01): the nodes of the pile from the head down.
 * <pre>
 * n
 * n lines: cotation(m) layerNumber(1 = first layer) perimeter(m) section(m²)
 * </pre>
 * Without a file (null stream) it holds no node.
 */
public class TaspieRes01Decoder {
	private final double[][] columns;

	public TaspieRes01Decoder(final InputStream stream) throws IOException {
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

	public double[] getCouches() {
		return columns[1];
	}

	public double[] getPerimetres() {
		return columns[2];
	}

	public double[] getSections() {
		return columns[3];
	}
}
