package evrilio.foxta.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Locale;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import evrilio.common.Resource;
import evrilio.foxta.business.LocalDatabase;
import evrilio.foxta.business.Manager;
import evrilio.foxta.business.StandardProject;
import evrilio.foxta.business.module.taspie.TaspieResultManager;
import evrilio.foxta.business.module.taspie.TaspieVariant;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.TaspieRes02Decoder;
import evrilio.foxta.file.TaspieRes04Decoder;
import evrilio.foxta.file.TaspieRes06Decoder;

/** J21: a Taspie variant of an open project calculated by the kernel of stubs/bin, its results read by its decoders. */
public class TaspieCalculationTest {
	@Rule
	public final TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void aLargerHeadLoadSettlesThePileMore() throws Exception {
		System.setProperty("foxta.settings", new File(folder.getRoot(), "settings.properties").getPath());
		System.setProperty("foxta.kernelDirectory", new File("stubs/bin").getAbsolutePath());
		Resource.initialize("Foxta", Locale.FRENCH);
		final File file = new File(folder.getRoot(), "pieu.f4p");
		new StandardProject(file, "Pieu", "P-1", "", "10/12/2026", new int[] { 1 }, new LocalDatabase()).save();
		final MainFrame mainFrame = MainFrame.getMainFrame(new Manager(), file);
		for (int i = 0; i < 5; i++)
			SwingUtilities.invokeAndWait(() -> { });
		final TaspieVariant variant = (TaspieVariant) mainFrame.getInputPanel().getCurrentVariant();
		variant.addSoilLayer();
		variant.getTerrain().getSoilLayerAt(1).setCotation(-15);
		variant.getTerrain().getSoilLayerAt(1).setPressiometricModulus(30000);

		variant.getPile().setHeadLoad(300);
		variant.getResultManager().calculate();
		final DecoderSet small = variant.getResultManager().getDecoders(null, null);
		variant.getPile().setHeadLoad(600);
		variant.getResultManager().calculate();
		final DecoderSet large = variant.getResultManager().getDecoders(null, null);

		final TaspieRes02Decoder res02 = large.getDecoder(TaspieRes02Decoder.class);
		assertEquals(0, res02.getCotes()[0], 0);
		assertEquals(-15, res02.getCotes()[res02.getCotes().length - 1], 1e-9);
		assertEquals(600, res02.getEffortsPieu()[0], 1);
		final double settlement = small.getDecoder(TaspieRes06Decoder.class).getTassementsYptete();
		assertTrue(settlement > 0);
		assertTrue(large.getDecoder(TaspieRes06Decoder.class).getTassementsYptete() > settlement);
		assertTrue(large.getDecoder(TaspieRes04Decoder.class).getDeplacements().length > 1);
		assertTrue(mainFrame.getProject().getResultContainer().fileExists(new File(variant.getResultManager().getResultFilePath(TaspieResultManager.RES06)).getName()));
	}
}
