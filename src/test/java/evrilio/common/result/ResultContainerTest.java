/*
 * Checks that ResultContainer stores files under names inside one container file. Each stored file
 * keeps its original size and date while taking less room. While open, the container holds a lock
 * file, and a second opener fails with an exception carrying the holder's user name and system
 * name. After close the lock file is gone, and a new container on the same path sees the files
 * that were kept and not those that were deleted.
 */
package evrilio.common.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ResultContainerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void storesResultFilesAndRefusesASecondOpener() throws Exception {
		File f4r = new File(folder.getRoot(), "projet.f4r");
		File res = folder.newFile("1.res02");
		String text = "0.00 1.25\n".repeat(1000);
		Files.write(res.toPath(), text.getBytes(StandardCharsets.US_ASCII));
		res.setLastModified(1_600_000_000_000L);
		File log = folder.newFile("1.log");

		ResultContainer container = new ResultContainer(f4r);
		assertTrue(f4r.isFile());
		container.addFile(res, "1.res02");
		container.addFile(log, "1.log");
		// Adding under a name that already exists replaces that entry instead of adding a second
		// one.
		container.addFile(res, "1.res02"); // replaces

		assertTrue(container.fileExists("1.res02"));
		assertEquals(text.length(), container.getOriginalFileSize("1.res02"));
		assertTrue(container.getFileSize("1.res02") < text.length());
		assertEquals(1_600_000_000_000L, container.getFileModificationDate("1.res02").getTime());
		// The container's length is the length of its file on disk.
		assertEquals(f4r.length(), container.length());
		try (InputStream in = container.getFileInputStream("1.res02")) {
			assertEquals(text, new String(in.readAllBytes(), StandardCharsets.US_ASCII));
		}
		// deleteFile returns true here because the entry existed.
		assertTrue(container.deleteFile("1.log"));
		assertFalse(container.fileExists("1.log"));

		// a second opener learns who holds it
		File lockFile = ResultContainer.getLockFile(f4r);
		assertTrue(lockFile.isFile());
		// readLockInfo parses the lock file into an element whose userName attribute is the
		// current system user.
		assertEquals(System.getProperty("user.name"), ResultContainer.readLockInfo(lockFile).getAttributeValue2("userName"));
		try {
			// The first container is still open, so this constructor must throw.
			new ResultContainer(f4r);
			fail();
		} catch (UnavailableResultContainerException e) {
			assertEquals(System.getProperty("user.name"), e.getLockInfo().getAttributeValue2("userName"));
			assertNotNull(e.getLockInfo().getAttributeValue2("systemName"));
		}

		// closed: the lock goes, the results stay
		container.close();
		assertFalse(lockFile.exists());
		ResultContainer reopened = new ResultContainer(f4r);
		assertTrue(reopened.fileExists("1.res02"));
		assertFalse(reopened.fileExists("1.log"));
		reopened.close();
	}
}
