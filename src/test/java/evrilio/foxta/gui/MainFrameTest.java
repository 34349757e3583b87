/*
 * Saves a two-module project, opens it in the main window and switches to the second module. It
 * checks that a data change marks the project modified only while
 * AbstractModifiable.setUserCurrentlyTheKing is true. It then saves over an existing file and
 * checks that the .f4r result file with the same base name is removed. Each step after a Swing
 * call first drains the event queue.
 */
package evrilio.foxta.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;
import java.util.stream.Collectors;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import evrilio.common.Resource;
import evrilio.foxta.business.AbstractModifiable;
import evrilio.foxta.business.LocalDatabase;
import evrilio.foxta.business.Manager;
import evrilio.foxta.business.Project;
import evrilio.foxta.business.StandardProject;
import evrilio.foxta.business.module.Module;
import evrilio.foxta.business.module.fondsup.Fondsup;
import evrilio.foxta.business.module.fondsup.FondsupVariant;
import evrilio.foxta.business.module.taspie.TaspieVariant;

public class MainFrameTest
{
	@Rule
	public final TemporaryFolder folder = new TemporaryFolder();

	/** A new project saved, opened in the main window, switched to another module, changed, saved as another file. */
	@Test
	public void aNewProjectIsSavedOpenedAndSavedAs() throws Exception
	{
		System.setProperty("foxta.settings", new File(folder.getRoot(), "settings.properties").getPath());
		Resource.initialize("Foxta", Locale.FRENCH);
		final File file = new File(folder.getRoot(), "radier.f4p");
		new StandardProject(file, "Radier", "A-12", "", "10/12/2026", new int[] {1, 5}, new LocalDatabase()).save();

		final MainFrame mainFrame = MainFrame.getMainFrame(new Manager(), file);
		waitForTheEventQueue();
		final Project project = mainFrame.getProject();
		assertEquals("Radier", project.getTitle());
		// The modules come out in the order given to StandardProject, and the first is the one
		// loaded when the window opens.
		assertEquals(Arrays.asList("Taspie", "Fondsup"), Arrays.stream(project.getModules()).map(Module::getName).collect(Collectors.toList()));
		assertTrue(mainFrame.getInputPanel().getCurrentVariant() instanceof TaspieVariant);

		// loadModule runs on the event dispatch thread; the input panel then shows a Fondsup
		// variant and the project's current module follows.
		SwingUtilities.invokeAndWait(() -> mainFrame.loadModule(Fondsup.getModule()));
		waitForTheEventQueue();
		assertTrue(mainFrame.getInputPanel().getCurrentVariant() instanceof FondsupVariant);
		assertEquals(Fondsup.getModule(), project.getCurrentModule());

		// a change of data marks the project modified, but not while a project is being loaded
		final FondsupVariant variant = (FondsupVariant) mainFrame.getInputPanel().getCurrentVariant();
		// The flag is false while 0.5 is set, so that change leaves the project unmodified; it
		// must be set back to true before 0.25, which is the change expected to mark the project.
		project.resetModified();
		AbstractModifiable.setUserCurrentlyTheKing(false);
		variant.setPasCalcul(0.5);
		AbstractModifiable.setUserCurrentlyTheKing(true);
		assertFalse(project.isModified());
		variant.setPasCalcul(0.25);
		assertTrue(project.isModified());

		// save as over an existing project: the results beside it go
		final File other = new File(folder.getRoot(), "autre.f4p");
		final File otherResults = new File(folder.getRoot(), "autre.f4r");
		// Both files are created first so the test can show that saving over autre.f4p deletes
		// autre.f4r.
		assertTrue(other.createNewFile() && otherResults.createNewFile());
		project.setFile(other);
		project.save();
		assertFalse(otherResults.exists());
		// The saved file stores the project title as the titre attribute.
		assertTrue(new String(java.nio.file.Files.readAllBytes(other.toPath()), "UTF-8").contains("titre=\"Radier\""));
	}

	private static void waitForTheEventQueue() throws Exception
	{
		for (int i = 0; i < 5; i++)
			SwingUtilities.invokeAndWait(() -> { });
	}
}
