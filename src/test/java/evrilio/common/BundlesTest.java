/*
 * Checks the Foxta bundles against each other and against the sources. The French and English
 * bundles must hold the same keys, and every literal key passed to Resource.getLabel under
 * src/main/java must be in the French one, and so in both.
 */
package evrilio.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.Test;

public class BundlesTest
{
	/**
	 * Captures the text of a string literal passed first to Resource.getLabel, escapes included,
	 * only when a comma or closing parenthesis follows; getLabel(titleKey) and concatenated keys
	 * are not matched.
	 */
	private static final Pattern LITERAL_KEY = Pattern.compile("Resource\\s*\\.\\s*getLabel\\s*\\(\\s*\"((?:[^\"\\\\]|\\\\.)*)\"(?=\\s*[,)])");

	private static Set<String> keys(final Locale locale)
	{
		// The no-fallback control stops the default locale's bundle from standing in for a missing
		// one.
		return ResourceBundle.getBundle("Foxta", locale,
			ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES)).keySet();
	}

	@Test
	public void bothBundlesHoldEveryKeyTheSourcesAskFor() throws IOException
	{
		final Set<String> french = keys(Locale.FRENCH);
		assertEquals(new TreeSet<>(french), new TreeSet<>(keys(Locale.ENGLISH)));

		final Set<String> missing = new TreeSet<>();
		try (Stream<Path> files = Files.walk(Paths.get("src/main/java")))
		{
			for (final Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".java"))::iterator)
			{
				final Matcher m = LITERAL_KEY.matcher(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
				while (m.find())
					if (!french.contains(m.group(1)))
						missing.add(m.group(1) + " (" + file.getFileName() + ")");
			}
		}
		assertTrue("keys missing from the bundles: " + missing, missing.isEmpty());
	}
}
