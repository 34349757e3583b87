/*
 * Checks that the input file written by a Groupie calculation (.gpi) and the one written by a
 * Piecoef calculation (.pcf) open as new projects once copied under another name, and that each
 * new project holds the same data. The test saves a project and opens it in the main window. It
 * then fills a variant, calculates, copies the result file and opens the copy with
 * MainFrame.ouvrir. Sameness is judged by comparing the XML text that the old and the new variant
 * export. The settings and kernel system properties and Resource.initialize come first, before any
 * project or window is made.
 */
package evrilio.foxta.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Locale;

import javax.swing.SwingUtilities;

import org.jdom.Element;
import org.jdom.output.XMLOutputter;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import evrilio.common.Resource;
import evrilio.common.xml.SmartElement;
import evrilio.foxta.business.LocalDatabase;
import evrilio.foxta.business.Manager;
import evrilio.foxta.business.StandardProject;
import evrilio.foxta.business.module.groupie.Groupie;
import evrilio.foxta.business.module.groupie.GroupieResultManager;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.business.module.piecoef.Piecoef;
import evrilio.foxta.business.module.piecoef.PiecoefPile;
import evrilio.foxta.business.module.piecoef.PiecoefResultManager;
import evrilio.foxta.business.module.piecoef.PiecoefVariant;

public class GroupiePiecoefLegacyFileTest {
	@Rule
	public final TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Turns an exported element into a string so two exports can be compared with assertEquals;
	 * the cast relies on the element being a JDOM Element at run time.
	 */
	private static String text(final SmartElement element) {
		return new XMLOutputter().outputString((Element) element);
	}

	/** Opens a copy of a file through the File menu's open, the current project unmodified. */
	private static void open(final File file) throws Exception {
		// Resetting the modified flag first keeps the open from stopping to ask about unsaved
		// changes to the project being replaced.
		MainFrame.getMainFrame().getProject().resetModified();
		// ouvrir runs on the event dispatch thread, and the test waits for it to finish before
		// draining what it queued.
		SwingUtilities.invokeAndWait(() -> MainFrame.getMainFrame().ouvrir(file));
		waitForTheEventQueue();
	}

	/**
	 * Each invokeAndWait returns only after every task queued before it has run; repeating it five
	 * times also lets tasks queued by those tasks run before the test reads state.
	 */
	private static void waitForTheEventQueue() throws Exception {
		for (int i = 0; i < 5; i++)
			SwingUtilities.invokeAndWait(() -> { });
	}

	/** The .gpi and .pcf that calculations wrote, copied elsewhere, open as new projects holding the same data. */
	@Test
	public void inputFilesOfCalculationsOpenAsNewProjects() throws Exception {
		System.setProperty("foxta.settings", new File(folder.getRoot(), "settings.properties").getPath());
		System.setProperty("foxta.kernelDirectory", new File("stubs/bin").getAbsolutePath());
		Resource.initialize("Foxta", Locale.FRENCH);
		final File project = new File(folder.getRoot(), "groupe.f4p");
		// The project is saved to disk first because the main window is opened from that file on
		// the next line.
		new StandardProject(project, "Groupe", "B-7", "", "10/12/2026", new int[] { 7, 4 }, new LocalDatabase()).save();
		MainFrame.getMainFrame(new Manager(), project);
		waitForTheEventQueue();

		// Groupie.getModule() gives the module of the project now open in the main window, so this
		// is the variant the calculation below writes from.
		final GroupieVariant groupie = Groupie.getModule().getVariantAt(0);
		groupie.setPlusMode(false);
		groupie.getLoads().addRow(120, 0, -1500, 0, 80, 0);
		groupie.getPiles().set(1, GroupieVariant.PILE_KA, 150000);
		groupie.getResultManager().calculate();
		final File gpi = new File(folder.getRoot(), "ancien.gpi");
		// The copy is named ancien.gpi, and opening it gives the new project the file ancien.f4p
		// beside it, as the last assertion of this block checks.
		Files.copy(Paths.get(groupie.getResultManager().getResultFilePath(GroupieResultManager.GPI)), gpi.toPath());
		open(gpi);
		// A different object proves the module now holds a variant read from the file, not the one
		// built above, while the XML comparison proves the data is equal.
		assertNotSame(groupie, Groupie.getModule().getVariantAt(0));
		assertEquals(text(groupie.exportToXML("v")), text(Groupie.getModule().getVariantAt(0).exportToXML("v")));
		assertEquals(new File(folder.getRoot(), "ancien.f4p"), MainFrame.getMainFrame().getProject().getFile());

		// This variant belongs to a freshly created Piecoef module; after the .pcf is opened,
		// Piecoef.getModule() refers to the module of the newly opened project instead.
		final PiecoefVariant piecoef = Piecoef.createNewPiecoef().getVariantAt(0);
		piecoef.getPile().getSections().set(0, PiecoefPile.EI, 250000);
		piecoef.getConcentratedLoads().addRow(-2, 40, 10, 300);
		piecoef.getResultManager().calculate();
		final File pcf = new File(folder.getRoot(), "ancien.pcf");
		Files.copy(Paths.get(piecoef.getResultManager().getResultFilePath(PiecoefResultManager.PCF)), pcf.toPath());
		open(pcf);
		assertNotSame(piecoef, Piecoef.getModule().getVariantAt(0));
		assertEquals(text(piecoef.exportToXML("v")), text(Piecoef.getModule().getVariantAt(0).exportToXML("v")));
		// The project opened from the .pcf has Piecoef as its first module.
		assertEquals(Piecoef.getModule(), MainFrame.getMainFrame().getProject().getModules()[0]);
	}
}
