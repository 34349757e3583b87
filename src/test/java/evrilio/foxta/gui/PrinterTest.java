/*
 * Opens a one-module project and builds a Report from the Taspie data print element of its first
 * variant. The report is printed through java.awt.print; the print service found through
 * FilePrinterLookup writes the PostScript to FilePrinterLookup.FILE. That file is checked for a
 * PostScript header and for one "%%Page:" marker per report page.
 */
package evrilio.foxta.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.print.PrinterJob;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.foxta.business.LocalDatabase;
import evrilio.foxta.business.Manager;
import evrilio.foxta.business.StandardProject;
import evrilio.foxta.business.module.taspie.Taspie;
import evrilio.foxta.gui.print.PrintElement;
import evrilio.foxta.gui.print.PrintElementFactory;
import evrilio.foxta.gui.print.Report;
import printer.FilePrinterLookup;

public class PrinterTest
{
	@Rule
	public final TemporaryFolder folder = new TemporaryFolder();

	/** The print wizard's report goes, through java.awt.print, to this machine's printer: a PostScript page a report page. */
	@Test
	public void theReportIsPrintedIntoThePrinterFile() throws Exception
	{
		System.setProperty("foxta.settings", new File(folder.getRoot(), "settings.properties").getPath());
		Resource.initialize("Foxta", Locale.FRENCH);
		final File file = new File(folder.getRoot(), "pieu.f4p");
		new StandardProject(file, "Pieu", "P-1", "", "10/12/2026", new int[] {1}, new LocalDatabase()).save();
		MainFrame.getMainFrame(new Manager(), file);
		LegacyProjectTest.waitForTheEventQueue();
		final Report report = new Report(new SmartList<PrintElement>().add2(PrintElementFactory.createDonneesTaspie(Taspie.getModule().getVariantAt(0))));

		final PrinterJob job = PrinterJob.getPrinterJob();
		// The Report serves as the job's Pageable, so its page count and pages drive the print.
		job.setPageable(report);
		// Deleting the file first means the file read afterwards comes from this print.
		FilePrinterLookup.FILE.delete();
		job.print();
		final String postScript = new String(Files.readAllBytes(FilePrinterLookup.FILE.toPath()), StandardCharsets.ISO_8859_1);
		assertTrue(postScript.startsWith("%!PS-Adobe"));
		// Splitting on "\n%%Page: " gives one piece more than there are markers; with 2 report
		// pages the split gives 3 pieces, and 3 - 1 = 2.
		assertEquals(report.getNumberOfPages(), postScript.split("\n%%Page: ").length - 1);
	}
}
