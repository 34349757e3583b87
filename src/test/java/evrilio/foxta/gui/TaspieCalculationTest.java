/*
 * Runs Taspie through an open project: a calculation with two head loads, read back by the RES02,
 * RES04 and RES06 decoders, and two data panels. openAPileProject sets the settings and kernel
 * properties, initializes Resource, saves a Taspie-only project, opens it in the main window and
 * drains the event queue. The calculation test compares settlements at 300 and 600. The advanced
 * parameters test edits a spinner in a dialog and reads the value back from the variant. The last
 * test builds the friction panel for a variant whose terrain has no layer.
 */
package evrilio.foxta.gui;

import static evrilio.foxta.gui.wizard.TaspieLateralFrictionLawWizardTest.button;
import static evrilio.foxta.gui.wizard.TaspieLateralFrictionLawWizardTest.fieldOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import evrilio.common.Resource;
import evrilio.foxta.business.LocalDatabase;
import evrilio.foxta.business.Manager;
import evrilio.foxta.business.StandardProject;
import evrilio.foxta.business.module.taspie.LateralFrictionMobilisationLaw;
import evrilio.foxta.business.module.taspie.Taspie;
import evrilio.foxta.business.module.taspie.TaspieResultManager;
import evrilio.foxta.business.module.taspie.TaspieVariant;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.TaspieRes02Decoder;
import evrilio.foxta.file.TaspieRes04Decoder;
import evrilio.foxta.file.TaspieRes06Decoder;
import evrilio.foxta.gui.datapanel.TaspieCalculationParametersDataPanel;
import evrilio.foxta.gui.datapanel.TaspieFrictionDataPanel;

/** A Taspie variant of an open project calculated by the kernel of stubs/bin, its results read by its decoders; its data panels. */
public class TaspieCalculationTest {
	@Rule
	public final TemporaryFolder folder = new TemporaryFolder();

	/** A new project with Taspie, open in the main window. */
	private MainFrame openAPileProject() throws Exception {
		System.setProperty("foxta.settings", new File(folder.getRoot(), "settings.properties").getPath());
		System.setProperty("foxta.kernelDirectory", new File("stubs/bin").getAbsolutePath());
		Resource.initialize("Foxta", Locale.FRENCH);
		final File file = new File(folder.getRoot(), "pieu.f4p");
		new StandardProject(file, "Pieu", "P-1", "", "10/12/2026", new int[] { 1 }, new LocalDatabase()).save();
		final MainFrame mainFrame = MainFrame.getMainFrame(new Manager(), file);
		LegacyProjectTest.waitForTheEventQueue();
		return mainFrame;
	}

	@Test
	public void aLargerHeadLoadSettlesThePileMore() throws Exception {
		final MainFrame mainFrame = openAPileProject();
		final TaspieVariant variant = (TaspieVariant) mainFrame.getInputPanel().getCurrentVariant();
		// The added layer is at index 1, and the cotation of -15 given to it is where the RES02
		// level profile is expected to end.
		variant.addSoilLayer();
		variant.getTerrain().getSoilLayerAt(1).setCotation(-15);
		variant.getTerrain().getSoilLayerAt(1).setPressiometricModulus(30000);

		variant.getPile().setHeadLoad(300);
		variant.getResultManager().calculate();
		// The decoder set of the first calculation is kept before the head load changes, so the
		// two settlements can be compared afterwards.
		final DecoderSet small = variant.getResultManager().getDecoders(null, null);
		variant.getPile().setHeadLoad(600);
		variant.getResultManager().calculate();
		final DecoderSet large = variant.getResultManager().getDecoders(null, null);

		final TaspieRes02Decoder res02 = large.getDecoder(TaspieRes02Decoder.class);
		// The level profile runs from 0 at the top to -15 at the bottom, and the pile effort at
		// the first level matches the 600 head load within 1.
		assertEquals(0, res02.getCotes()[0], 0);
		assertEquals(-15, res02.getCotes()[res02.getCotes().length - 1], 1e-9);
		assertEquals(600, res02.getEffortsPieu()[0], 1);
		final double settlement = small.getDecoder(TaspieRes06Decoder.class).getTassementsYptete();
		assertTrue(settlement > 0);
		assertTrue(large.getDecoder(TaspieRes06Decoder.class).getTassementsYptete() > settlement);
		assertTrue(large.getDecoder(TaspieRes04Decoder.class).getDeplacements().length > 1);
		// The RES06 result file, by its name only, must be present in the project's result
		// container.
		assertTrue(mainFrame.getProject().getResultContainer().fileExists(new File(variant.getResultManager().getResultFilePath(TaspieResultManager.RES06)).getName()));
	}

	/** A single pile's advanced parameters hold the negative friction coefficient, and what is entered there reaches the variant. */
	@Test
	public void theNegativeFrictionCoefficientIsEnteredInTheAdvancedParameters() throws Exception {
		final TaspieVariant variant = (TaspieVariant) openAPileProject().getInputPanel().getCurrentVariant();
		final AtomicReference<TaspieCalculationParametersDataPanel> panel = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> panel.set(new TaspieCalculationParametersDataPanel(variant)));
		// The click is queued with invokeLater; the loop below then polls every 100 ms until a
		// showing JDialog carries the "assistant_parametres_avances" title.
		SwingUtilities.invokeLater(() -> button(panel.get(), "modifier___").doClick());
		Window dialog = null;
		while (dialog == null) {
			Thread.sleep(100);
			for (Window window : Window.getWindows())
				if (window instanceof JDialog && window.isShowing() && Resource.getLabel("assistant_parametres_avances").equals(((JDialog) window).getTitle()))
					dialog = window;
		}
		// A final copy of the found dialog is needed to use it inside the lambda.
		final Window shown = dialog;
		// Setting the spinner and clicking "btn_fermer" run in one task on the event dispatch
		// thread, and the variant is read only after it returns.
		SwingUtilities.invokeAndWait(() -> {
			fieldOf(shown, "coeff_ponderation_frottement_neg_resume", JSpinner.class).setValue(0.4);
			button(shown, "btn_fermer").doClick();
		});
		assertEquals(0.4, variant.getCoefficientFrottementNegatif(), 1e-9);
	}

	/** A variant whose terrain has no layer (a project file without any) still shows its friction law. */
	@Test
	public void theFrictionPanelShowsAVariantWithoutLayers() throws Exception {
		final TaspieVariant variant = Taspie.createNewTaspie().getVariantAt(0);
		// The only soil layer is removed, so the terrain is empty when the panel is built.
		variant.getTerrain().removeSoilLayerAt(0);
		variant.setLateralFrictionMobilisationLaw(LateralFrictionMobilisationLaw.POINT_PAR_POINT);
		// The test passes if building the panel on the event dispatch thread throws nothing; there
		// is no assertion.
		SwingUtilities.invokeAndWait(() -> new TaspieFrictionDataPanel(variant));
	}
}
