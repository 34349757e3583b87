/*
 * Writes a FoXta v2 project (.fxt) naming a Taspie and a Fondsup data file, opens it, and checks
 * the title, the .f4p file it is given, the module order and a Taspie value read from the .tpi. It
 * then makes a v3 project by saving an .f4p and renaming it to .fxp. Opening that project is
 * checked for its title, file, first module and modified flag. waitForTheEventQueue here is
 * package-visible and also used by PrinterTest and TaspieCalculationTest.
 */
package evrilio.foxta.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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
import evrilio.foxta.business.module.taspie.Taspie;
import evrilio.foxta.business.module.taspie.TaspieVariant;
import evrilio.foxta.file.FondsupEncoder;
import evrilio.foxta.file.TPIv3Encoder;

public class LegacyProjectTest
{
	@Rule
	public final TemporaryFolder folder = new TemporaryFolder();

	/** A FoXta v2 project (.fxt naming a Taspie .tpi and a Fondsup .fds), then a FoXta v3 project (.fxp), open as new projects. */
	@Test
	public void legacyProjectsOpenAsNewProjects() throws Exception
	{
		System.setProperty("foxta.settings", new File(folder.getRoot(), "settings.properties").getPath());
		Resource.initialize("Foxta", Locale.FRENCH);
		// With this flag false, the edits made while building the fixture files do not count as
		// user changes.
		AbstractModifiable.setUserCurrentlyTheKing(false);
		final TaspieVariant pile = Taspie.createNewTaspie().getVariantAt(0);
		// The head load of 640 is checked after the open to prove the .tpi content was read into
		// the new project.
		pile.getPile().setHeadLoad(640);
		new TPIv3Encoder(pile).encode(folder.newFile("pieu.tpi"));
		new FondsupEncoder(Fondsup.createNewFondsup().getVariantAt(0)).encode(folder.newFile("semelle.fds"));
		final File fxt = folder.newFile("ancien.fxt");
		// A title line, then two more lines, then one line per module giving its name and its data
		// file relative to the .fxt's folder.
		Files.write(fxt.toPath(), "Ancien projet\nA-2\nV2\nTaspie  pieu.tpi\nFondsup semelle.fds\n".getBytes(StandardCharsets.UTF_8));

		final File f4p = new File(folder.getRoot(), "v3.f4p");
		new StandardProject(f4p, "Projet v3", "A-3", "", "01/01/2015", new int[] {7}, new LocalDatabase()).save();
		final File fxp = new File(folder.getRoot(), "v3.fxp");
		// The v3 file is what StandardProject.save writes, moved to the .fxp name.
		assertTrue(f4p.renameTo(fxp));

		final MainFrame mainFrame = MainFrame.getMainFrame(new Manager(), fxt);
		waitForTheEventQueue();
		Project project = mainFrame.getProject();
		assertEquals("Ancien projet", project.getTitle());
		// The legacy project gets a new .f4p file beside the .fxt, with the same base name.
		assertEquals(new File(folder.getRoot(), "ancien.f4p"), project.getFile());
		assertEquals(Arrays.asList("Taspie", "Fondsup"), Arrays.stream(project.getModules()).map(Module::getName).collect(Collectors.toList()));
		assertEquals(640, Taspie.getModule().getVariantAt(0).getPile().getHeadLoad(), 0);
		project.save(); // a new project, not saved yet: closing it would ask
		// The save wrote the project to the .f4p chosen above.
		assertTrue(new File(folder.getRoot(), "ancien.f4p").exists());

		SwingUtilities.invokeAndWait(() -> mainFrame.ouvrir(fxp));
		waitForTheEventQueue();
		project = mainFrame.getProject();
		assertEquals("Projet v3", project.getTitle());
		// The opened .fxp project points at the .f4p path with the same base name, not at the .fxp
		// itself, and it is marked modified.
		assertEquals(f4p, project.getFile());
		assertEquals("Groupie", project.getModule(0).getName());
		assertTrue(project.isModified());
	}

	/**
	 * Five empty invokeAndWait rounds let work queued by earlier tasks on the event queue, and the
	 * work those tasks queue, run first.
	 */
	static void waitForTheEventQueue() throws Exception
	{
		for (int i = 0; i < 5; i++)
			SwingUtilities.invokeAndWait(() -> { });
	}
}
