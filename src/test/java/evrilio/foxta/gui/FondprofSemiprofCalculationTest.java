/*
 * Saves a project built from the module numbers 6 and 8 and opens it in the main window. It then
 * runs the Fondprof and Semiprof kernels found in stubs/bin through each variant's result manager.
 * Each helper changes one input, calculates and reads the decoded result, so each test compares
 * two calculations that differ only in that input. The main window is kept in a static field
 * shared by both tests.
 */
package evrilio.foxta.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

import evrilio.common.Resource;
import evrilio.foxta.business.LocalDatabase;
import evrilio.foxta.business.Manager;
import evrilio.foxta.business.StandardProject;
import evrilio.foxta.business.module.fondprof.EC7Combination;
import evrilio.foxta.business.module.fondprof.EC7PressiometricalSoilType;
import evrilio.foxta.business.module.fondprof.Fondprof;
import evrilio.foxta.business.module.fondprof.FondprofResultManager;
import evrilio.foxta.business.module.fondprof.FondprofSoilLayer;
import evrilio.foxta.business.module.fondprof.FondprofVariant;
import evrilio.foxta.business.module.semiprof.Semiprof;
import evrilio.foxta.business.module.semiprof.SemiprofSoilLayer;
import evrilio.foxta.business.module.semiprof.SemiprofVariant;
import evrilio.foxta.file.FondprofEncoder;
import evrilio.foxta.file.FondprofSCIDecoder;
import evrilio.foxta.file.SemiprofRES01Decoder;

/** Fondprof and Semiprof calculated by their kernels in a project of the main window; a .fdp opened as a project. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the .fdp opened last replaces the project
public class FondprofSemiprofCalculationTest
{
	@ClassRule
	public static final TemporaryFolder folder = new TemporaryFolder();
	private static MainFrame mainFrame;

	@BeforeClass
	public static void openAProjectWithBothModules() throws Exception
	{
		// Settings go to a temporary file and kernels are looked up in stubs/bin, both set as
		// system properties before Resource or the main window is initialized.
		System.setProperty("foxta.settings", new File(folder.getRoot(), "settings.properties").getPath());
		System.setProperty("foxta.kernelDirectory", new File("stubs/bin").getAbsolutePath());
		Resource.initialize("Foxta", Locale.FRENCH);
		final File file = new File(folder.getRoot(), "fondations.f4p");
		// The project is saved to disk first, so that getMainFrame opens it from that file.
		new StandardProject(file, "Fondations", "F-1", "", "10/12/2026", new int[] {6, 8}, new LocalDatabase()).save();
		mainFrame = MainFrame.getMainFrame(new Manager(), file);
		waitForTheEventQueue();
	}

	/** The admissible ULS load at the deepest level of a pile through two layers ending at the given cotation. */
	private static double fondprofCapacity(final FondprofVariant variant, final double bottom) throws Exception
	{
		// The cotation of layer 1 is the bottom; the deepest decoded cotation must equal it within
		// 1e-9, so the results end exactly there.
		variant.getTerrain().getSoilLayerAt(1).setCotation(bottom);
		variant.getResultManager().calculate();
		// The SCI decoder's arrays share the cotations' indexing, so the last index is the deepest
		// level for tip resistance, skin friction and admissible load.
		final FondprofSCIDecoder decoder = variant.getResultManager().getDecoders(null, null).getDecoder(FondprofSCIDecoder.class);
		final double[] cotations = decoder.getCotations();
		assertEquals(bottom, cotations[cotations.length - 1], 1e-9);
		assertTrue(decoder.getTipResistances()[cotations.length - 1] > 0 && decoder.getSkinFrictionResistances()[cotations.length - 1] > 0);
		return decoder.getAdmissibleLoads(EC7Combination.ELU_FOND)[cotations.length - 1];
	}

	@Test
	public void aLongerPileCarriesMoreAndItsInputOpensAsAProject() throws Exception
	{
		final FondprofVariant variant = Fondprof.getModule().getVariantAt(0);
		final FondprofSoilLayer clay = new FondprofSoilLayer("Argile", -4);
		clay.setLimitPressure(0.8);
		final FondprofSoilLayer sand = new FondprofSoilLayer("Sable", -10);
		sand.setLimitPressure(2);
		sand.setPressiometricalSoilType(EC7PressiometricalSoilType.SABLE_GRAVE);
		variant.getTerrain().addSoilLayer(clay);
		variant.getTerrain().addSoilLayer(sand);

		final double shorter = fondprofCapacity(variant, -10);
		// With layers at -4 and -10, a bottom of -14 lengthens the sand layer by 4 and must give a
		// larger load. The message calls the helper once more; the last call leaves the bottom at
		// -14, so the .fdp copied below holds -14.
		assertTrue(shorter + " < " + fondprofCapacity(variant, -14), shorter < fondprofCapacity(variant, -14));

		// the input the calculation wrote, copied elsewhere, opens as a new project holding the same data
		final File fdp = new File(folder.newFolder(), "pieu.fdp");
		// The FDP result file path gives the kernel input that the last calculation wrote.
		Files.copy(new File(variant.getResultManager().getResultFilePath(FondprofResultManager.FDP)).toPath(), fdp.toPath());
		mainFrame.getProject().save();
		// ouvrir runs on the event thread; opening the .fdp must yield a project pieu.f4p beside
		// it, as the next assertion checks.
		SwingUtilities.invokeAndWait(() -> mainFrame.ouvrir(fdp));
		waitForTheEventQueue();
		assertEquals(new File(fdp.getParent(), "pieu.f4p"), mainFrame.getProject().getFile());
		final File written = new File(folder.getRoot(), "reread.fdp");
		// The opened variant is encoded again and compared as text with the copied input, so the
		// .fdp import keeps everything the encoder writes.
		new FondprofEncoder((FondprofVariant) mainFrame.getInputPanel().getCurrentVariant()).encode(written);
		assertEquals(new String(Files.readAllBytes(fdp.toPath())), new String(Files.readAllBytes(written.toPath())));
	}

	/** The head displacement of the first case under the head load H. */
	private static double semiprofDisplacement(final SemiprofVariant variant, final double h) throws Exception
	{
		// Changes only H of load case 0; the M of 50 set by the test stays.
		variant.getHeadLoads().set(0, SemiprofVariant.HEAD_H, h);
		variant.getResultManager().calculate();
		final SemiprofRES01Decoder decoder = variant.getResultManager().getDecoders(null, null).getDecoder(SemiprofRES01Decoder.class);
		assertEquals(1, decoder.getCaseCount());
		final double[][] profile = decoder.getProfile(0);
		// The last profile row must reach the marl bottom at -6; Z and P are column indices within
		// each row.
		assertEquals(-6, profile[profile.length - 1][SemiprofRES01Decoder.Z], 1e-9);
		assertTrue(profile[0][SemiprofRES01Decoder.P] > 0 && decoder.getSummary(0)[2] > 0);
		// Summary column 0 is returned as the head displacement; column 2 has to be positive as
		// well.
		return decoder.getSummary(0)[0];
	}

	@Test
	public void aLargerHeadLoadMovesTheFoundationMore() throws Exception
	{
		final SemiprofVariant variant = Semiprof.getModule().getVariantAt(0);
		// Layer 0 moves to -2 and a marl layer with a KF1 of 40000 is added down to -6, the depth
		// that semiprofDisplacement checks.
		variant.getTerrain().setCotationAt(0, -2);
		final SemiprofSoilLayer lower = new SemiprofSoilLayer("Marne", -6);
		lower.setValue(SemiprofSoilLayer.KF1, 40000);
		variant.getTerrain().addSoilLayer(lower);
		variant.getHeadLoads().set(0, SemiprofVariant.HEAD_M, 50);

		// The same variant with H doubled from 100 to 200, M fixed at 50: the displacement must
		// grow.
		final double smaller = semiprofDisplacement(variant, 100);
		assertTrue(smaller > 0);
		assertTrue(smaller < semiprofDisplacement(variant, 200));
	}

	/**
	 * Five empty invokeAndWait calls let tasks that earlier tasks queue run too, up to five levels
	 * deep, before GUI state is read.
	 */
	private static void waitForTheEventQueue() throws Exception
	{
		for (int i = 0; i < 5; i++)
			SwingUtilities.invokeAndWait(() -> { });
	}
}
