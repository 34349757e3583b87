package evrilio.foxta.file;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decoder of the Fondsup result file .res06 (EC8 seismic bearing check (EN 1998-5 annex F), one line a seismic load case; none when the check is not asked).
 * Format: a line "n", then n lines of 5 numbers:
 * case number, N bar, V bar, M bar, value of the criterion Phi (the check holds when Phi <= 0).
 */
public class FondSupRes06Decoder extends FondsupTableDecoder {
	public FondSupRes06Decoder(final InputStream inputStream) throws IOException {
		super(inputStream, 5);
	}
}
