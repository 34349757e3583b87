package evrilio.foxta.file;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decoder of the Fondsup result file .res04 (settlement parameters, one line a load case whose settlement is calculated (ELS); none when no settlement is calculated).
 * Format: a line "n", then n lines of 7 numbers:
 * case number, q (kPa), Ec (MPa), Ed (MPa), sc (mm), sd (mm), s (mm).
 */
public class FondSupRes04Decoder extends FondsupTableDecoder {
	public FondSupRes04Decoder(final InputStream inputStream) throws IOException {
		super(inputStream, 7);
	}
}
