/*
 * Checks that ZipUtils can put three kinds of content into one zip archive and that each entry
 * reads back unchanged: files from a folder, a single file, and text streamed through its
 * ReaderInputStream. The test builds a temporary log folder and writes the whole archive in one
 * pass. It then reopens the archive with java.util.zip.ZipFile to count the entries and compare
 * each one's bytes.
 */
package evrilio.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipUtilsTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void zipsAFolderAndATextThatReadBackTheSame() throws Exception
	{
		final File logs = folder.newFolder("log");
		Files.write(new File(logs, "b.log").toPath(), "deuxième".getBytes(StandardCharsets.UTF_8));
		// Binary content, including the byte 255, shows that copying a file into the archive does
		// no text decoding.
		Files.write(new File(logs, "a.log").toPath(), new byte[] { 0, 1, 2, (byte) 255 });
		new File(logs, "sub").mkdir();
		// a surrogate pair across the reader's chunks
		final String text = "a".repeat(4094) + "\uD83D\uDE00 é";

		final File zip = folder.newFile("support.zip");
		try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip)))
		{
			for (final File file : ZipUtils.getFiles(logs))
				ZipUtils.addFileToZip(zos, file, "log/" + file.getName());
			ZipUtils.addFileToZip(zos, new File(logs, "b.log"));
			// try-with-resources closes the reader stream as soon as its entry is written, before
			// the zip stream closes.
			try (ZipUtils.ReaderInputStream in = new ZipUtils.ReaderInputStream(new StringReader(text)))
			{
				ZipUtils.addStreamToZip(zos, in, "erreur.txt");
			}
		}

		// A folder that does not exist gives an empty array, not null.
		assertEquals(0, ZipUtils.getFiles(new File(logs, "absent")).length);
		try (ZipFile zipFile = new ZipFile(zip))
		{
			assertEquals(4, zipFile.size());
			assertArrayEquals(new byte[] { 0, 1, 2, (byte) 255 }, zipFile.getInputStream(zipFile.getEntry("log/a.log")).readAllBytes());
			assertEquals("deuxième", new String(zipFile.getInputStream(zipFile.getEntry("log/b.log")).readAllBytes(), StandardCharsets.UTF_8));
			assertEquals("deuxième", new String(zipFile.getInputStream(zipFile.getEntry("b.log")).readAllBytes(), StandardCharsets.UTF_8));
			// The emoji and the é must come back through UTF-8. So the reader stream must encode
			// as UTF-8 and keep the surrogate pair whole across its chunks.
			assertEquals(text, new String(zipFile.getInputStream(zipFile.getEntry("erreur.txt")).readAllBytes(), StandardCharsets.UTF_8));
		}
	}
}
