package evrilio.foxta.file;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decoder of the Fondsup result file .res05 (equivalent stiffnesses of the foundation, one line a load case).
 * Format: a line "n", then n lines of 6 numbers:
 * case number, Kv (MN/m), Kh along B (MN/m), Kh along L (MN/m), Ktheta about B (MN.m/rad), Ktheta about L (MN.m/rad).
 */
public class FondSupRes05Decoder extends FondsupTableDecoder {
	public FondSupRes05Decoder(final InputStream inputStream) throws IOException {
		super(inputStream, 6);
	}
}
