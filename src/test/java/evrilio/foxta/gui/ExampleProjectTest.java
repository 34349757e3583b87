/*
 * Opens the shipped Exemples/Exemple.f4p in the main window and checks that the project is flagged
 * as an example, holds the eight modules in a fixed order, and leaves the Exemples folder listing
 * as it was. Settings are sent to a temporary file through foxta.settings. The event queue is
 * drained through LegacyProjectTest before the project is read.
 */
package evrilio.foxta.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import evrilio.common.Resource;
import evrilio.foxta.business.Manager;
import evrilio.foxta.business.Project;
import evrilio.foxta.business.module.Module;

public class ExampleProjectTest
{
	@Rule
	public final TemporaryFolder folder = new TemporaryFolder();

	/** The shipped example opens as an example, with the eight modules, and leaves its folder as it was. */
	@Test
	public void theExampleOpensWithTheEightModules() throws Exception
	{
		System.setProperty("foxta.settings", new File(folder.getRoot(), "settings.properties").getPath());
		Resource.initialize("Foxta", Locale.FRENCH);
		final String[] shipped = new File("Exemples").list();

		final MainFrame mainFrame = MainFrame.getMainFrame(new Manager(), new File("Exemples/Exemple.f4p"));
		LegacyProjectTest.waitForTheEventQueue();
		final Project project = mainFrame.getProject();
		assertTrue(project.isExampleFile());
		assertEquals(Arrays.asList("Tasseldo", "Taspie", "Tasplaq", "Piecoef", "Fondsup", "Fondprof", "Groupie", "Semiprof"),
				Arrays.stream(project.getModules()).map(Module::getName).collect(java.util.stream.Collectors.toList()));
		// Compares names in the order File.list returns them, so opening the example must neither
		// add nor remove a file there.
		assertArrayEquals(shipped, new File("Exemples").list());
	}
}
