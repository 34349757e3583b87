/*
 * Calculates a Tasplaq plate in an open project, twice with different point loads, and checks that
 * the larger load gives the larger maximum settlement read from RES01. It then checks that showing
 * results puts a TasplaqResultPanel in the main window and that the RES01 file is in the result
 * container. Last, the plate is switched to Tasplan mode with a material zone and a node load,
 * calculated again, and read through TasplanSCIDecoder. The calculate helper runs the kernel and
 * returns the largest RES01 settlement.
 */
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
import evrilio.foxta.business.DefaultZoneValue;
import evrilio.foxta.business.LocalDatabase;
import evrilio.foxta.business.Manager;
import evrilio.foxta.business.StandardProject;
import evrilio.foxta.business.ZoneValue;
import evrilio.foxta.business.entity.Entity;
import evrilio.foxta.business.entity.role.LocalizedLoad;
import evrilio.foxta.business.foxtaobject.Plate;
import evrilio.foxta.business.module.tasplaq.TasplaqResultManager;
import evrilio.foxta.business.module.tasplaq.TasplaqTest;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.file.RES01Decoder;
import evrilio.foxta.file.RES01Decoder.Quantity;
import evrilio.foxta.file.TasplanSCIDecoder;
import evrilio.foxta.gui.resultpanel.TasplaqResultPanel;

public class TasplaqCalculationTest {
	@Rule
	public final TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The plate calculated by the tasplaq kernel, its results read and shown; a larger point load settles it more.
	 * Then the Tasplan mode through the tasplan kernel.
	 */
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
		// TasplaqTest.fill fills the current variant of the open project and returns it for the
		// calculations below.
		final TasplaqVariant variant = TasplaqTest.fill((TasplaqVariant) mainFrame.getInputPanel().getCurrentVariant());

		final double settlement = calculate(variant);
		// The RES01 results of the first calculation are expected to hold 15 nodes.
		assertEquals(15, variant.getResultManager().getDecoders(null, null).getDecoder(RES01Decoder.class).getNodeCount());
		// Every entity whose role is a LocalizedLoad gets a z force of 300, so the second
		// calculation runs with the larger load.
		for (Entity entity : variant.entitiesProperty()) {
			if (entity.getRole() instanceof LocalizedLoad) {
				((LocalizedLoad) entity.getRole()).zForceProperty().set(300);
			}
		}
		// The second calculation runs inside the assertion; its maximum must exceed the first, and
		// the first must be positive.
		assertTrue(calculate(variant) > settlement && settlement > 0);

		// Showing the results on the event dispatch thread replaces the main frame's result panel.
		SwingUtilities.invokeAndWait(() -> mainFrame.getInputPanel().programmaticallyShowResults());
		assertTrue(mainFrame.getResultPanel() instanceof TasplaqResultPanel);
		assertTrue(mainFrame.getProject().getResultContainer().fileExists(new File(variant.getResultManager().getResultFilePath(TasplaqResultManager.RES01)).getName()));

		// the same plate and soil as a strip in plane strain (Tasplan): a load at the middle of 10 m settles it most there
		variant.getPlate().setPlateMode(Plate.PlateMode.TASPLAN);
		// A material zone with MODULE_ZONE, NU_ZONE and EPAISSEUR_ZONE values, added to the plate
		// for the Tasplan calculation.
		final DefaultZoneValue material = new DefaultZoneValue(0, 10, 0, 0);
		material.addValue(ZoneValue.ValueType.MODULE_ZONE, 3e7);
		material.addValue(ZoneValue.ValueType.NU_ZONE, 0.2);
		material.addValue(ZoneValue.ValueType.EPAISSEUR_ZONE, 0.3);
		variant.getPlate().addCaracsMeca(material);
		// A load zone with an EFFORT_NOEUD value of 100, the point load at the middle of the
		// strip.
		final DefaultZoneValue load = new DefaultZoneValue(5, 5, 0, 0);
		load.addValue(ZoneValue.ValueType.EFFORT_NOEUD, 100);
		variant.getPlate().addChargeAuxNoeuds(load);
		variant.getResultManager().calculate();
		final TasplanSCIDecoder strip = variant.getResultManager().getDecoders(null, null).getDecoder(TasplanSCIDecoder.class);
		// The middle index is length / 2; with 11 abscissae from 0 to 10 m at 1 m, 11 / 2 = 5
		// picks the abscissa 5, which the next assertion checks.
		final int middle = strip.getAbscissae().length / 2;
		assertEquals(5, strip.getAbscissae()[middle], 1e-9);
		// The strip must settle more at the middle than at its first abscissa, with a positive
		// settlement and moment at the middle.
		assertTrue(strip.getSettlements()[middle] > strip.getSettlements()[0] && strip.getSettlements()[middle] > 0);
		assertTrue(strip.getMoments()[middle] > 0);
	}

	/** The largest settlement (mm) the kernel calculates. */
	private static double calculate(final TasplaqVariant variant) throws Exception {
		variant.getResultManager().calculate();
		// Starting from 0 means the helper returns 0 when every value is negative or there is
		// none, which the caller's check for a positive first settlement rejects.
		double max = 0;
		for (double w : variant.getResultManager().getDecoders(null, null).getDecoder(RES01Decoder.class).getValues(Quantity.SETTLEMENT)) {
			max = Math.max(max, w);
		}
		return max;
	}
}
