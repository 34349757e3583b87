package evrilio.foxta.gui.resultpanel;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import evrilio.foxta.business.module.Variant;

/**
 * Reads the raw text of a result file for printing: lines ended by "\n" only, tabulations expanded to spaces (every
 * 8 columns), no form feeds. The file's text does not depend on the language or the variant given by the caller.
 */
public class AsciiLecteurBrut
{
	private final String chaine;

	public AsciiLecteurBrut(final InputStream inputStream, final String langue, final Variant<?> variant) throws IOException
	{
		final String text = new String(inputStream.readAllBytes(), StandardCharsets.UTF_8).replace("\r", "").replace("\f", "");
		final StringBuilder builder = new StringBuilder(text.length());
		int column = 0;
		for (final char c : text.toCharArray())
			if (c == '\t')
				do
				{
					builder.append(' ');
					column++;
				}
				while (column % 8 != 0);
			else
			{
				builder.append(c);
				column = c == '\n' ? 0 : column + 1;
			}
		chaine = builder.toString();
	}

	public String getChaine()
	{
		return chaine;
	}
}
