/*
 * Checks that the logger writes info and warning lines to the files under the log folder in the
 * form LEVEL [thread] message, and drops debug lines when Common is initialized with debug off.
 */
package evrilio.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

import org.junit.Test;

public class CommonTest
{
	@Test
	public void loggerWritesToLogFolderAndHonoursDebugSwitch() throws Exception
	{
		// Random suffixes stop lines left by earlier runs from satisfying the assertions.
		final String shown = "info-" + UUID.randomUUID();
		final String hidden = "debug-" + UUID.randomUUID();
		Common.init("CommonTest", "1", false);
		Common.getLogger().debug(hidden);
		Common.getLogger().info(shown);
		Common.getLogger().warn(shown + "-warn");
		Common.init("CommonTest", "1", true);

		String all = "";
		for (final File file : ZipUtils.getFiles(new File("log")))
			all += new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		assertTrue(all.contains("INFO [" + Thread.currentThread().getName() + "] " + shown));
		assertTrue(all.contains("WARN [" + Thread.currentThread().getName() + "] " + shown + "-warn"));
		assertFalse(all.contains(hidden));
	}
}
