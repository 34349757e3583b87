package evrilio.foxta.file;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decoder of the Fondsup result file .res01 (synthesis, one line a load case).
 * Format: a line "n", then n lines of 11 numbers:
 * case number (1..), combination (0 none, 1 ELS quasi-permanent, 2 ELS characteristic, 3 ULS fundamental, 4 ULS accidental, 5 ULS seismic), Vd (kN), Hd (kN), eB (m), eL (m), qref (kPa), Rv;d (kN), Vd/Rv;d, Rh;d (kN), Hd/Rh;d.
 */
public class FondSupRes01Decoder extends FondsupTableDecoder {
	public FondSupRes01Decoder(final InputStream inputStream) throws IOException {
		super(inputStream, 11);
	}
}
