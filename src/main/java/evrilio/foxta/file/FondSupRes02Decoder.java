package evrilio.foxta.file;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decoder of the Fondsup result file .res02 (soil profile under the foundation, one line a level from the base of the foundation down; no line for the shearing properties).
 * Format: a line "n", then n lines of 3 numbers:
 * z (m), pl* (pressuremeter) or qc (penetrometer) of the layer (MPa), smoothed value (MPa).
 */
public class FondSupRes02Decoder extends FondsupTableDecoder {
	public FondSupRes02Decoder(final InputStream inputStream) throws IOException {
		super(inputStream, 3);
	}
}
