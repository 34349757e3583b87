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
import evrilio.foxta.business.entity.Entity;
import evrilio.foxta.business.entity.role.LocalizedLoad;
import evrilio.foxta.business.module.tasplaq.TasplaqResultManager;
import evrilio.foxta.business.module.tasplaq.TasplaqTest;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.file.RES01Decoder;
import evrilio.foxta.file.RES01Decoder.Quantity;
import evrilio.foxta.gui.resultpanel.TasplaqResultPanel;

public class TasplaqCalculationTest {
	@Rule
	public final TemporaryFolder folder = new TemporaryFolder();

	/** J22: the plate calculated by the tasplaq kernel, its results read and shown; a larger point load settles it more. */
	@Test
	public void aLargerLoadGivesALargerSettlement() throws Exception {
		System.setProperty("foxta.settings", new File(folder.getRoot(), "settings.properties").getPath());
		System.setProperty("foxta.kernelDirectory", new File("stubs/bin").getAbsolutePath());
		Resource.initialize("Foxta", Locale.FRENCH);
		final File file = new File(folder.getRoot(), "radier.f4p");
		new StandardProject(file, "Radier", "A-12", "", "10/12/2026", new int[] { 2 }, new LocalDatabase()).save();
		final MainFrame mainFrame = MainFrame.getMainFrame(new Manager(), file);
		for (int i = 0; i < 5; i++) {
			SwingUtilities.invokeAndWait(() -> { });
		}
		final TasplaqVariant variant = TasplaqTest.fill((TasplaqVariant) mainFrame.getInputPanel().getCurrentVariant());

		final double settlement = calculate(variant);
		assertEquals(15, variant.getResultManager().getDecoders(null, null).getDecoder(RES01Decoder.class).getNodeCount());
		for (Entity entity : variant.entitiesProperty()) {
			if (entity.getRole() instanceof LocalizedLoad) {
				((LocalizedLoad) entity.getRole()).zForceProperty().set(300);
			}
		}
		assertTrue(calculate(variant) > settlement && settlement > 0);

		SwingUtilities.invokeAndWait(() -> mainFrame.getInputPanel().programmaticallyShowResults());
		assertTrue(mainFrame.getResultPanel() instanceof TasplaqResultPanel);
		assertTrue(mainFrame.getProject().getResultContainer().fileExists(new File(variant.getResultManager().getResultFilePath(TasplaqResultManager.RES01)).getName()));
	}

	/** The largest settlement (mm) the kernel calculates. */
	private static double calculate(final TasplaqVariant variant) throws Exception {
		variant.getResultManager().calculate();
		double max = 0;
		for (double w : variant.getResultManager().getDecoders(null, null).getDecoder(RES01Decoder.class).getValues(Quantity.SETTLEMENT)) {
			max = Math.max(max, w);
		}
		return max;
	}
}
