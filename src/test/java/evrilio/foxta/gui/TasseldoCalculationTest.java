/*
 * Drives one settlement calculation end to end. A saved project is opened in the main window, and
 * its current variant gets a clay layer, a circular load and a calculation point, with
 * consolidation on. The result manager then calculates, and its decoders are read. The surface
 * settlement from one decoder must be positive and must equal the last value of the time series
 * from the other decoder, which starts at zero. The result panel must build from those decoders,
 * and raising the load's density must raise the settlement on a second calculation.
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
import evrilio.foxta.business.LocalDatabase;
import evrilio.foxta.business.Manager;
import evrilio.foxta.business.StandardProject;
import evrilio.foxta.business.entity.geometry.StandardCircle;
import evrilio.foxta.business.entity.role.ExternalLoad;
import evrilio.foxta.business.module.tasseldo.BehaviorLawType;
import evrilio.foxta.business.module.tasseldo.TasseldoResultManager;
import evrilio.foxta.business.module.tasseldo.TasseldoSoilLayer;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.file.A01Decoder;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.TasseldoTASSDecoder;
import evrilio.foxta.gui.resultpanel.TasseldoResultPanel;

public class TasseldoCalculationTest {
	@Rule
	public final TemporaryFolder folder = new TemporaryFolder();

	/** The kernel's settlements under two points of two loads on two layers; a larger load, a larger settlement; the consolidation reaches it. */
	@Test
	public void calculationGivesTheSettlementsAndTheirConsolidation() throws Exception {
		// Points the settings at a file in the temporary folder, so each run uses its own file.
		System.setProperty("foxta.settings", new File(folder.getRoot(), "settings.properties").getPath());
		// The kernel directory is resolved against the working directory into an absolute path.
		System.setProperty("foxta.kernelDirectory", new File("stubs/bin").getAbsolutePath());
		Resource.initialize("Foxta", Locale.FRENCH);
		final File file = new File(folder.getRoot(), "remblai.f4p");
		// The project must be on disk before MainFrame opens it; module code 0 is the one that
		// gives the Tasseldo variant cast below.
		new StandardProject(file, "Remblai", "T-1", "", "10/12/2026", new int[] { 0 }, new LocalDatabase()).save();
		final MainFrame mainFrame = MainFrame.getMainFrame(new Manager(), file);
		// Flushes the event queue five times with empty tasks, so the window's queued setup has
		// run before the input panel is read.
		for (int i = 0; i < 5; i++)
			SwingUtilities.invokeAndWait(() -> { });
		final TasseldoVariant variant = (TasseldoVariant) mainFrame.getInputPanel().getCurrentVariant();
		final TasseldoSoilLayer clay = new TasseldoSoilLayer("Argile", -20);
		clay.setBehaviorLawType(BehaviorLawType.OEDOMETRICAL);
		clay.setVerticalConsolidationCoefficient(0.05);
		variant.addSoilLayer(clay);
		final StandardCircle circle = new StandardCircle();
		circle.centerXProperty().set(20);
		circle.radiusProperty().set(3);
		// The calculation point added next, at x = 20, sits at the centre of this circle of radius
		// 3.
		variant.addLoad(80, 0, circle);
		variant.addCalculationPoint(20, 0);
		variant.consolidationEnabledProperty().set(true);
		// Only the first and last values of the series are read, so the test does not depend on
		// how many steps the kernel stores.
		variant.consolidationFinalTimeProperty().set(20000);
		variant.consolidationStepTimeProperty().set(100);

		final TasseldoResultManager manager = variant.getResultManager();
		manager.calculate();
		DecoderSet decoders = manager.getDecoders(null, null);
		final TasseldoTASSDecoder tass = decoders.getDecoder(TasseldoTASSDecoder.class);
		assertEquals(2, tass.getPointCount());
		final double settlement = tass.getSurfaceSettlement(0);
		assertTrue(settlement > 0);
		final A01Decoder a01 = decoders.getDecoder(A01Decoder.class);
		final double[] inTime = a01.getSettlements(0);
		// The series starts at zero and must end, within 1e-4, at the final surface settlement, so
		// consolidation reaches the full value by the final time.
		assertEquals(0, inTime[0], 1e-9);
		assertEquals(settlement, inTime[inTime.length - 1], 1e-4);
		// A lambda can capture only an effectively final local, and decoders is reassigned further
		// down.
		final DecoderSet shown = decoders;
		SwingUtilities.invokeAndWait(() -> new TasseldoResultPanel(variant, shown));

		((ExternalLoad) variant.entitiesProperty().get(0).getRole()).densityProperty().set(100);
		manager.calculate();
		// The decoders are fetched again after the new calculation, so the earlier set is not
		// compared with itself.
		decoders = manager.getDecoders(null, null);
		assertTrue(decoders.getDecoder(TasseldoTASSDecoder.class).getSurfaceSettlement(0) > settlement);
	}
}
