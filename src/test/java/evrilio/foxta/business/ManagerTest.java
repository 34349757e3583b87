/*
 * Checks two things about Manager: its user settings persist to a properties file that a second
 * Manager reads back, and the kernel directory is resolved from a property or else the working
 * directory. Before each test, the foxta.settings property points the settings file into a
 * subfolder of a temporary folder that does not exist yet. After each test, both properties the
 * tests rely on are cleared so other tests see the defaults.
 */
package evrilio.foxta.business;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ManagerTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void useTemporarySettings()
	{
		// The "sub" folder does not exist yet, so saving must create it.
		System.setProperty("foxta.settings", new File(folder.getRoot(), "sub/settings.properties").getPath());
	}

	@After
	public void clearProperties()
	{
		System.clearProperty("foxta.settings");
		System.clearProperty("foxta.kernelDirectory");
	}

	@Test
	public void settingsAreReadBackByANewManager()
	{
		// Each setter is expected to save at once, since next is built with no explicit save call.
		Manager manager = new Manager();
		manager.setLangue("EN");
		manager.setRepertoireOuverture("/data/projets");
		manager.setLastProjectLoadedAtStart(true);
		manager.setQuestionAvantCalcul(false);
		manager.setSauverAvantCalcul(true);
		manager.setUserEmailAddress("a@b.c");
		for (int i = 0; i < 10; i++)
			manager.addRecent("/p/" + i + ".f4p");
		// Re-adding a path already in the list moves it to the front instead of adding it twice.
		manager.addRecent("/p/5.f4p");

		Manager next = new Manager();
		assertEquals("EN", next.getLangue());
		assertEquals("/data/projets", next.getRepertoireOuverture());
		assertTrue(next.isLastProjectLoadedAtStart());
		assertFalse(next.isQuestionAvantCalcul());
		assertTrue(next.isSauverAvantCalcul());
		assertEquals("a@b.c", next.getUserEmailAddress());
		// Worked through: after adding paths 0 to 9 the list reads 9 down to 0, newest first.
		// Re-adding 5 moves it to the front. The list keeps eight entries, so the two oldest, 1
		// and 0, drop out.
		assertArrayEquals(new String[] {"/p/5.f4p", "/p/9.f4p", "/p/8.f4p", "/p/7.f4p", "/p/6.f4p", "/p/4.f4p", "/p/3.f4p", "/p/2.f4p"},
		                  next.getRecentsTab());
		assertEquals(8, next.nombreRecents());
		// The last project opened is the head of the recents list.
		assertEquals("/p/5.f4p", next.getLastProjectOpen());
	}

	@Test
	public void kernelDirectoryComesFromThePropertyElseTheWorkingDirectory()
	{
		// With no foxta.kernelDirectory property, the default is the absolute path of stubs/bin
		// under the working directory.
		assertEquals(new File(System.getProperty("user.dir"), "stubs/bin").getAbsolutePath(), Manager.getKernelDirectory());
		System.setProperty("foxta.kernelDirectory", "/opt/kernels");
		assertEquals("/opt/kernels", Manager.getKernelDirectory());
	}
}
