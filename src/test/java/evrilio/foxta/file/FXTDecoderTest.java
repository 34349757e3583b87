/*
 * Writes a FoXta v2 project file next to a .tso produced by TasseldoTSOEncoder and checks what
 * FXTDecoder reads from it. The file holds three header lines, a blank line, then one line for
 * each module with its name and a file path. The decoder loads each file into the shared module
 * instance. The test therefore compares Tasseldo.getModule() with the .tso by encoding it again
 * through the read helper.
 */
package evrilio.foxta.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

import evrilio.common.VetoException;
import evrilio.foxta.business.AbstractModifiable;
import evrilio.foxta.business.module.tasseldo.Tasseldo;

/** A FoXta v2 project gives its header and the modules its legacy files fill; a module named twice is vetoed. */
public class FXTDecoderTest {

	@BeforeClass
	public static void noOpenProject() {
		AbstractModifiable.setUserCurrentlyTheKing(false);
	}

	@Test
	public void projectGivesItsHeaderAndItsModules() throws Exception {
		final File folder = Files.createTempDirectory("fxt").toFile();
		folder.deleteOnExit();
		final File tso = new File(folder, "remblai.tso");
		tso.deleteOnExit();
		new TasseldoTSOEncoder(Tasseldo.createNewTasseldo().getVariantAt(0)).encode(tso);
		final File fxt = new File(folder, "projet.fxt");
		fxt.deleteOnExit();
		// The header is UTF-8 with an accented character, and the module line has several spaces
		// and a path relative to the .fxt's folder.
		Files.write(fxt.toPath(), "Quai Nord\nA-12\nPhase 2 é\n\nTasseldo   remblai.tso\n".getBytes(StandardCharsets.UTF_8));

		final FXTDecoder decoder = new FXTDecoder(fxt);

		assertEquals("Quai Nord", decoder.getProjectName());
		assertEquals("A-12", decoder.getCaseNumber());
		assertEquals("Phase 2 é", decoder.getComments());
		assertEquals(1, decoder.getLoadedModules().size());
		assertSame(Tasseldo.getModule(), decoder.getLoadedModules().get(0));
		assertEquals(new String(Files.readAllBytes(tso.toPath())), read(Tasseldo.getModule()));

		// Names Tasseldo twice, once by absolute path and once by relative path, with a blank
		// third header line; reading it must throw VetoException.
		Files.write(fxt.toPath(), ("Quai Nord\nA-12\n\nTasseldo " + tso.getAbsolutePath() + "\nTasseldo remblai.tso\n").getBytes(StandardCharsets.UTF_8));
		try {
			new FXTDecoder(fxt);
			fail("a module named twice was read");
		} catch (final VetoException e) {
			// vetoed
		}
	}

	/**
	 * Returns what TasseldoTSOEncoder writes for the module's first variant, for comparison with
	 * the .tso on disk.
	 */
	private static String read(final Tasseldo tasseldo) throws Exception {
		final File file = File.createTempFile("tasseldo", ".tso");
		file.deleteOnExit();
		new TasseldoTSOEncoder(tasseldo.getVariantAt(0)).encode(file);
		return new String(Files.readAllBytes(file.toPath()));
	}
}
