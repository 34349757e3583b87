/*
 * Checks that Resource gives labels in French and in English with their placeholders replaced,
 * whether the pairs are passed as varargs or as an array.
 */
package evrilio.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Locale;

import org.junit.Test;

public class ResourceTest
{
	@Test
	public void labelsOfBothLanguagesWithPlaceholdersReplaced()
	{
		// Each initialize call picks the bundle that the next getLabel reads.
		Resource.initialize("Foxta", Locale.FRENCH);
		final String french = Resource.getLabel("cle_numero_sur_machine", "%i", "1234", "%m", "poste7");
		Resource.initialize("Foxta", Locale.ENGLISH);
		final String english = Resource.getLabel("cle_numero_sur_machine", new String[] { "%i", "1234", "%m", "poste7" });

		for (final String label : new String[] { french, english })
		{
			assertTrue(label, label.contains("1234") && label.contains("poste7"));
			// A leftover % or the raw key would mean a placeholder was not replaced or the label
			// was not found.
			assertFalse(label, label.contains("%") || label.contains("cle_numero"));
		}
		assertNotEquals(french, english);
		assertFalse("bundle read as UTF-8", french.contains("Ã"));
		// a text that is no key comes back as it is (print blocks rely on it)
		assertEquals("&nbsp;- texte brut", Resource.getLabel("&nbsp;- texte brut"));
	}
}
