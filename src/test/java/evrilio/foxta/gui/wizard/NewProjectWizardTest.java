/*
 * Checks that NewProjectWizard.createProject turns module codes into modules in the order the
 * codes are given, and keeps the file, the business number and the database choice. The two calls
 * cover every code from 0 to 8 except 3, so the expected names map eight codes to their modules.
 */
package evrilio.foxta.gui.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import evrilio.foxta.business.AbstractModifiable;
import evrilio.foxta.business.Project;
import evrilio.foxta.business.module.Module;

public class NewProjectWizardTest
{
	@Rule
	public final TemporaryFolder folder = new TemporaryFolder();

	/** The new project holds the modules checked (by their codes), its description and the database choice. */
	@Test
	public void theProjectHoldsTheChosenModules() throws Exception
	{
		AbstractModifiable.setUserCurrentlyTheKing(false); // no main window to hand the modifications to
		final File file = new File(folder.getRoot(), "essai.f4p");
		// Codes 1, 5 and 8 give Taspie, Fondsup and Semiprof; true asks for the database at
		// creation.
		final Project project = NewProjectWizard.createProject(file, "Essai", "A-12", "Remarque", new int[] {1, 5, 8}, true);
		assertEquals(Arrays.asList("Taspie", "Fondsup", "Semiprof"),
				Arrays.stream(project.getModules()).map(Module::getName).collect(Collectors.toList()));
		assertEquals(file, project.getFile());
		assertEquals("A-12", project.getBusinessNumber());
		assertTrue(project.getUseDatabaseAtCreation());

		// An empty business number and comment are accepted, and codes 0, 2, 4, 6 and 7 give the
		// second list below.
		final Project other = NewProjectWizard.createProject(file, "Essai", "", "", new int[] {0, 2, 4, 6, 7}, false);
		assertEquals(Arrays.asList("Tasseldo", "Tasplaq", "Piecoef", "Fondprof", "Groupie"),
				Arrays.stream(other.getModules()).map(Module::getName).collect(Collectors.toList()));
		assertFalse(other.getUseDatabaseAtCreation());
	}
}
