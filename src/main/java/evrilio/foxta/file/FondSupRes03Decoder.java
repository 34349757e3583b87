package evrilio.foxta.file;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decoder of the Fondsup result file .res03 (bearing capacity parameters, one line a load case).
 * Format: a line "n", then n lines of 7 numbers:
 * case number, De (m), ple* or qce (MPa; NaN for the shearing properties), kp or kc (NaN for the shearing properties), i delta, i beta, qnet (kPa).
 */
public class FondSupRes03Decoder extends FondsupTableDecoder {
	public FondSupRes03Decoder(final InputStream inputStream) throws IOException {
		super(inputStream, 7);
	}
}
