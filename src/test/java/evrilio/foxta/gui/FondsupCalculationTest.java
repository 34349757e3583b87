/*
 * Saves a project built from the module number 5, opens it in the main window and sets up the
 * first Fondsup variant once for both tests: a 3 by 1.5 foundation based at -1, on clay to -3 and
 * sand to -12, with one ELS and one ELU load. Each test changes this shared variant, calculates
 * through the kernels of stubs/bin and reads decoders from the result manager. Each then undoes
 * its change, so the other test finds the set-up state.
 */
package evrilio.foxta.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.geom.Point2D;
import java.io.File;
import java.util.List;
import java.util.Locale;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import evrilio.common.Resource;
import evrilio.foxta.business.LocalDatabase;
import evrilio.foxta.business.Manager;
import evrilio.foxta.business.StandardProject;
import evrilio.foxta.file.FondSupRes01Decoder;
import evrilio.foxta.file.FondSupRes04Decoder;
import evrilio.foxta.file.InteractionDiagramDecoder;
import evrilio.foxta.business.module.fondsup.Combination;
import evrilio.foxta.business.module.fondsup.Fondsup;
import evrilio.foxta.business.module.fondsup.FondsupSoilLayer;
import evrilio.foxta.business.module.fondsup.FondsupVariant;

/** Fondsup's calculation and interaction diagram, run by the kernels of stubs/bin for the variant of an open project. */
public class FondsupCalculationTest {
	@ClassRule
	public static final TemporaryFolder folder = new TemporaryFolder();

	private static FondsupVariant variant;

	@BeforeClass
	public static void openAProjectWithFondsup() throws Exception {
		System.setProperty("foxta.settings", new File(folder.getRoot(), "settings.properties").getPath());
		System.setProperty("foxta.kernelDirectory", new File("stubs/bin").getAbsolutePath());
		Resource.initialize("Foxta", Locale.FRENCH);
		final File file = new File(folder.getRoot(), "semelle.f4p");
		new StandardProject(file, "Semelle", "F-1", "", "10/12/2026", new int[] { 5 }, new LocalDatabase()).save();
		MainFrame.getMainFrame(new Manager(), file);
		// Drains the event queue five times, so work the main window queued while opening is done
		// before the module is read.
		for (int i = 0; i < 5; i++)
			SwingUtilities.invokeAndWait(() -> { });
		variant = Fondsup.getModule().getVariantAt(0);
		variant.getFoundation().setLength(3);
		variant.getFoundation().setWidth(1.5);
		variant.getFoundation().setBaseCotation(-1);
		final FondsupSoilLayer clay = new FondsupSoilLayer("Argile", -3);
		clay.setPressiometricModulus(8);
		clay.setLimitPressure(0.8);
		final FondsupSoilLayer sand = new FondsupSoilLayer("Sable", -12);
		sand.setPressiometricModulus(20);
		sand.setLimitPressure(1.6);
		variant.getTerrain().addSoilLayer(clay);
		variant.getTerrain().addSoilLayer(sand);
		// Removes the variant's initial loads, so result rows match the two added here: row 0 ELS,
		// row 1 ELU.
		variant.removeAllChargements();
		variant.addChargement(0, 0, 900, 0, 0, 0, Combination.ELS_CARACTERISTIQUES);
		variant.addChargement(60, 0, 1200, 0, 150, 0, Combination.ELU_FONDAMENTALES);
	}

	/**
	 * Runs the kernel, then returns the main result decoder from the fresh decoder set.
	 */
	private static FondSupRes01Decoder calculate() throws Exception {
		variant.getResultManager().calculate();
		return variant.getResultManager().getDecoders(null, null).getDecoder(FondSupRes01Decoder.class);
	}

	/** Each load case has its results; a wider foundation bears more and settles less under the same load. */
	@Test
	public void aWiderFoundationBearsMore() throws Exception {
		final FondSupRes01Decoder narrow = calculate();
		// Row 0, column 6 of RES04 is read as the settlement before the width changes.
		final double settlement = variant.getResultManager().getDecoders(null, null).getDecoder(FondSupRes04Decoder.class).getValue(0, 6);
		assertEquals(2, narrow.getRowCount());
		variant.getFoundation().setWidth(2.5);
		final FondSupRes01Decoder wide = calculate();
		// Column 7 must grow for both load cases when the width goes from 1.5 to 2.5.
		for (int row = 0; row < 2; row++)
			assertTrue(wide.getValue(row, 7) > narrow.getValue(row, 7));
		assertTrue(settlement > 0 && variant.getResultManager().getDecoders(null, null).getDecoder(FondSupRes04Decoder.class).getValue(0, 6) < settlement);
		// Restores the width, so the other test starts from the set-up foundation.
		variant.getFoundation().setWidth(1.5);
	}

	/** The diagram closes on itself and reaches, without moment, the resistance of a centred ULS case of the same inclination. */
	@Test
	public void theInteractionDiagramBoundsTheResistance() throws Exception {
		// Row 2 repeats row 1 with its fifth value 150 set to 0; its column 7 becomes the
		// reference resistance.
		variant.addChargement(60, 0, 1200, 0, 0, 0, Combination.ELU_FONDAMENTALES);
		final double resistance = calculate().getValue(2, 7);
		variant.getInteractionDiagramManager().calculate();
		final List<Point2D> points = variant.getInteractionDiagramManager().getDecoders(null, null).getDecoder(InteractionDiagramDecoder.class).getPoints();
		// A closed diagram repeats its first point at the end; Point2D.equals compares exact
		// coordinates.
		assertEquals(points.get(0), points.get(points.size() - 1));
		// The highest point must lie at X 0 and match the resistance within 0.1 percent of it.
		final Point2D top = points.stream().max((a, b) -> Double.compare(a.getY(), b.getY())).get();
		assertEquals(0, top.getX(), 1e-9);
		assertEquals(resistance, top.getY(), resistance * 1e-3);
		// Removes row 2, so the load list is back to the two set-up loads.
		variant.removeChargementAt(2);
	}
}
