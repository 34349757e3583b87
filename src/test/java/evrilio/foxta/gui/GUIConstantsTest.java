/*
 * Checks the eleven file filters of GUIConstants against their extensions, held in two parallel
 * arrays whose indices must match.
 */
package evrilio.foxta.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class GUIConstantsTest
{
	@Test
	public void eachFilterTakesItsExtensionOnlyAndExcludesOtherFiles()
	{
		final FoxtaFileFilter[] filters = { GUIConstants.TASSELDO_FILE_FILTER, GUIConstants.TASPIE_FILE_FILTER,
			GUIConstants.GROUPIE_FILE_FILTER, GUIConstants.PIECOEF_FILE_FILTER, GUIConstants.TASPLAQ_FILE_FILTER,
			GUIConstants.TASPOUTRE_FILE_FILTER, GUIConstants.FONDSUP_FILE_FILTER, GUIConstants.FONDPROF_FILE_FILTER,
			GUIConstants.FOXTA_V2_FILE_FILTER, GUIConstants.FOXTA_V3_FILE_FILTER, GUIConstants.FOXTA_V4_FILE_FILTER };
		final String[] extensions = { ".tso", ".tpi", ".gpi", ".pcf", ".tpl", ".tpt", ".fds", ".fdp", ".fxt", ".fxp", ".f4p" };

		for (int i = 0; i < filters.length; ++i)
		{
			assertEquals(extensions[i], filters[i].getExtension());
			assertTrue(filters[i].isExclusive());
			assertTrue(filters[i].accept(new File("projet" + extensions[i])));
			// Upper-case names are accepted too, so the match ignores case.
			assertTrue(filters[i].accept(new File("PROJET" + extensions[i].toUpperCase())));
			assertTrue(filters[i].accept(new File(System.getProperty("java.io.tmpdir")))); // folders, to move around
			// Index (i + 1) modulo the count takes the next filter's extension and wraps from .f4p
			// back to .tso, so each filter must refuse at least one other extension.
			assertFalse(filters[i].accept(new File("projet" + extensions[(i + 1) % extensions.length])));
			// A suffix after the extension is refused, so the match is on the end of the name.
			assertFalse(filters[i].accept(new File("projet" + extensions[i] + ".bak")));
		}
	}
}
