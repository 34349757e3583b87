/*
 * Opens a project with Fondsup, Fondprof and Tasplaq and puts one tab-separated row on the system
 * clipboard. For each module's soil data panel it clicks "modifier___", pastes through the table
 * editor's clipboard wizard and closes the editor. Each terrain must then have gained one layer
 * with the pasted name and cotation. Clicks that open a window are sent with invokeLater, and the
 * window is then found by polling Window.getWindows(). The temporary folder is a class rule, so it
 * lasts for the whole class.
 */
package evrilio.foxta.gui;

import static evrilio.foxta.gui.wizard.TaspieLateralFrictionLawWizardTest.button;
import static org.junit.Assert.assertEquals;

import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.StringSelection;
import java.io.File;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.swing.SwingUtilities;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import evrilio.common.Resource;
import evrilio.foxta.business.LocalDatabase;
import evrilio.foxta.business.Manager;
import evrilio.foxta.business.StandardProject;
import evrilio.foxta.business.foxtaobject.SoilLayer;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.business.module.fondprof.Fondprof;
import evrilio.foxta.business.module.fondsup.Fondsup;
import evrilio.foxta.business.module.tasplaq.Tasplaq;
import evrilio.foxta.gui.datapanel.AdvancedTableEditor;
import evrilio.foxta.gui.datapanel.FondprofSoilDataPanel;
import evrilio.foxta.gui.datapanel.FondsupSoilDataPanel;
import evrilio.foxta.gui.datapanel.TasplaqSoilDataPanel;
import evrilio.foxta.gui.wizard.ClipboardInputWizard;

/** "Modifier..." under the soil tables opens the table editor, and the rows pasted there reach the variant. */
public class TableEditorTest {
	@ClassRule
	public static final TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void rowsPastedInTheEditorReachTheVariant() throws Exception {
		System.setProperty("foxta.settings", new File(folder.getRoot(), "settings.properties").getPath());
		Resource.initialize("Foxta", Locale.FRENCH);
		final File file = new File(folder.getRoot(), "sols.f4p");
		new StandardProject(file, "Sols", "S-1", "", "10/12/2026", new int[] { 2, 5, 6 }, new LocalDatabase()).save();
		MainFrame.getMainFrame(new Manager(), file);
		// Drains the event queue so the window opened for the project is ready before panels are
		// built.
		for (int i = 0; i < 5; i++)
			SwingUtilities.invokeAndWait(() -> { });
		// One row with name "Marne" and cotation -30, tab-separated and ending in a newline; the
		// same clipboard content serves all three pastes.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("Marne\t-30\n"), null);

		// Each panel comes from a supplier so it can be built on the event dispatch thread inside
		// the helper.
		pasteThroughTheEditor(Fondsup.getModule().getVariantAt(0).getTerrain(), () -> new FondsupSoilDataPanel(Fondsup.getModule().getVariantAt(0)));
		pasteThroughTheEditor(Fondprof.getModule().getVariantAt(0).getTerrain(), () -> new FondprofSoilDataPanel(Fondprof.getModule().getVariantAt(0)));
		pasteThroughTheEditor(Tasplaq.getModule().getVariantAt(0).getTerrain(), () -> new TasplaqSoilDataPanel(Tasplaq.getModule().getVariantAt(0)));
	}

	private static void pasteThroughTheEditor(final Terrain<?> terrain, final Supplier<Container> panelMaker) throws Exception {
		// The count is taken before pasting, so the new layer is expected at index count, the end
		// of the list.
		final int count = terrain.getSoilLayerCount();
		final AtomicReference<Container> panel = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> panel.set(panelMaker.get()));
		// The click is queued with invokeLater so the test thread stays free to poll for the
		// editor window it opens.
		SwingUtilities.invokeLater(() -> button(panel.get(), "modifier___").doClick());
		final Window editor = shown(window -> window instanceof AdvancedTableEditor);
		SwingUtilities.invokeLater(() -> button(editor, "coller_presse_papiers").doClick());
		final Window wizard = shown(window -> window instanceof ClipboardInputWizard);
		// The wizard's "coller" and then the editor's "fermer" are clicked and waited for, so the
		// terrain is read only after both have run.
		SwingUtilities.invokeAndWait(() -> button(wizard, "coller").doClick());
		SwingUtilities.invokeAndWait(() -> button(editor, "fermer").doClick());

		assertEquals(count + 1, terrain.getSoilLayerCount());
		final SoilLayer layer = terrain.getSoilLayerAt(count);
		assertEquals("Marne", layer.getName());
		assertEquals(-30, layer.getCotation(), 1e-9);
	}

	/**
	 * Polls up to 100 times, 100 ms apart, so about 10 seconds, for a showing window the predicate
	 * accepts. The first match in Window.getWindows() order is returned; if none shows in time, an
	 * AssertionError ends the test.
	 */
	private static Window shown(final Function<Window, Boolean> kind) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			for (Window window : Window.getWindows())
				if (kind.apply(window) && window.isShowing())
					return window;
			Thread.sleep(100);
		}
		throw new AssertionError("not shown");
	}
}
