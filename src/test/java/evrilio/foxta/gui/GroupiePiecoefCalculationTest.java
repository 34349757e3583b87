/*
 * Saves a project built from the module numbers 7 and 4 and opens it in the main window. It then
 * runs Groupie in classic and plus modes, and Piecoef, through each variant's result manager and
 * the kernels in stubs/bin. The modules are shared instances, so the plus test adds its own
 * Groupie variant and leaves variant 0 as the classic test set it. Each check compares two
 * loadings or settings of one calculation and reads results through the decoder for that mode.
 */
package evrilio.foxta.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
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
import evrilio.foxta.business.module.groupie.Groupie;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.business.module.piecoef.Piecoef;
import evrilio.foxta.business.module.piecoef.PiecoefVariant;
import evrilio.foxta.business.module.piecoef.TypeCalcul;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.GP01Decoder;
import evrilio.foxta.file.GroupieSCIDecoder;
import evrilio.foxta.file.PiecoefSCIDecoder;
import evrilio.foxta.gui.print.PrintElementFactory;
import evrilio.foxta.gui.print.page.Page;

/** The Groupie and Piecoef calculations through their result managers, kernels (stubs/bin) and decoders. */
public class GroupiePiecoefCalculationTest {
	@ClassRule
	public static final TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void openAProjectWithGroupieAndPiecoef() throws Exception {
		System.setProperty("foxta.settings", new File(folder.getRoot(), "settings.properties").getPath());
		System.setProperty("foxta.kernelDirectory", new File("stubs/bin").getAbsolutePath());
		Resource.initialize("Foxta", Locale.FRENCH);
		final File file = new File(folder.getRoot(), "groupe.f4p");
		new StandardProject(file, "Groupe", "B-7", "", "10/12/2026", new int[] { 7, 4 }, new LocalDatabase()).save();
		MainFrame.getMainFrame(new Manager(), file);
		for (int i = 0; i < 5; i++)
			SwingUtilities.invokeAndWait(() -> { });
	}

	/** Classic mode: the four piles share the vertical load; a larger vertical load settles the cap more. */
	@Test
	public void classicGroupieSettlesMoreUnderALargerLoad() throws Exception {
		final GroupieVariant variant = Groupie.getModule().getVariantAt(0);
		variant.setPlusMode(false);
		// Adds a row with -2000 as its third value; shared by four piles, this gives the 500
		// expected at index 0 of getHeadForces(1, 3).
		variant.getLoads().addRow(0, 0, -2000, 0, 0, 0);
		variant.getResultManager().calculate();
		final GroupieSCIDecoder decoder = variant.getResultManager().getDecoders(null, null).getDecoder(GroupieSCIDecoder.class);
		assertEquals(4, decoder.getPileCount());
		// Displacement column 2 must be negative, and lower for index 1 than for index 0.
		assertTrue(decoder.getDisplacements(1)[2] < decoder.getDisplacements(0)[2] && decoder.getDisplacements(0)[2] < 0);
		assertEquals(500, decoder.getHeadForces(1, 3)[0], 1e-6);

		// a variant duplicated keeps the results of the variant shown
		Groupie.getModule().setCurrentVariantIndex(0);
		SwingUtilities.invokeAndWait(() -> MainFrame.getMainFrame().loadModule(Groupie.getModule()));
		SwingUtilities.invokeAndWait(() -> MainFrame.getMainFrame().getInputPanel().cloneCurrentVariant());
		assertTrue(variant.getResultManager().resultFileExist(variant.getResultManager().getMainResultFile()));
	}

	/** Groupie+ mode: the cap goes down as the load grows, further under the larger load. */
	@Test
	public void groupiePlusSettlesMoreUnderALargerLoad() throws Exception {
		final GroupieVariant variant = Groupie.getModule().createVariant();
		Groupie.getModule().addVariant(variant);
		variant.getLoads().addRow(0, 0, -2000, 0, 0, 0);
		variant.getResultManager().calculate();
		final GP01Decoder decoder = variant.getResultManager().getDecoders(null, null).getDecoder(GP01Decoder.class);
		// The index of the final increment. There, column 0 of case 1's cap curve must be 1, and
		// column 3 must fall from the first increment and end lower for case 1 than for case 0.
		final int last = decoder.getIncrementCount() - 1;
		assertEquals(1, decoder.getCapCurve(1, last)[0], 1e-9);
		assertTrue(decoder.getCapCurve(0, last)[3] < decoder.getCapCurve(0, 0)[3]);
		assertTrue(decoder.getCapCurve(1, last)[3] < decoder.getCapCurve(0, last)[3]);
		assertTrue(decoder.getHeadForces(1, 0)[0] > decoder.getHeadForces(0, 0)[0]);
		assertTrue(decoder.getStiffnessMatrix(0)[2][2] > 0);

		// the global stiffnesses are printed a page a load case, each titled with its own case
		final DecoderSet decoders = variant.getResultManager().getDecoders(null, null);
		// The result panel is set on the event thread before the print elements are built.
		SwingUtilities.invokeAndWait(() -> MainFrame.getMainFrame().setResultPanelFor(variant, decoders, true));
		// Two pages, one for each load case; their title bands must differ in pixels, so each page
		// draws its own title.
		final Page[] pages = PrintElementFactory.createGlobalStiffnessMatrixGroupiePlus(variant).getPages();
		assertEquals(2, pages.length);
		assertFalse(Arrays.equals(titleBand(pages[0]), titleBand(pages[1])));
	}

	/** The pixels of the band of a landscape page where its title stands. */
	private static int[] titleBand(final Page page) {
		// Draws page content into an RGB image of landscape page size and returns a band 20 pixels
		// high, starting 5 pixels below the top margin, across the full width.
		final BufferedImage image = new BufferedImage(Page.TOTAL_WIDTH_LANDSCAPE, Page.TOTAL_HEIGHT_LANDSCAPE, BufferedImage.TYPE_INT_RGB);
		page.drawContent(image.createGraphics(), 0, 1, true);
		return image.getRGB(0, Page.MARGIN_Y_LANDSCAPE + 5, Page.TOTAL_WIDTH_LANDSCAPE, 20, null, 0, Page.TOTAL_WIDTH_LANDSCAPE);
	}

	/**
	 * A larger head load bends the pile more; a single loading without shear deformations also gives the buckling that
	 * the buckling calculation gives, a stiffer pile buckling under a larger load.
	 */
	@Test
	public void piecoefDeflectsMoreUnderALargerHeadLoadAndBuckles() throws Exception {
		final PiecoefVariant variant = Piecoef.getModule().getVariantAt(0);
		// Multiple head loads with a concentrated load added: Y in profile row 0 must be larger
		// for case 1, and this mode gives no buckling mode.
		variant.setMultipleHeadLoads(true);
		variant.getConcentratedLoads().addRow(0, 200, 0, 0);
		PiecoefSCIDecoder decoder = calculate(variant);
		assertTrue(decoder.getProfile(1)[0][PiecoefSCIDecoder.Y] > decoder.getProfile(0)[0][PiecoefSCIDecoder.Y]);
		assertTrue(decoder.getProfile(0)[0][PiecoefSCIDecoder.Y] > 0);
		assertEquals(0, decoder.getBucklingMode().length);

		variant.setMultipleHeadLoads(false);
		variant.setShearDeformations(true);
		// A single loading with shear deformations still gives no buckling mode; with them off,
		// the loading calculation gives one and a positive FCU.
		assertEquals(0, calculate(variant).getBucklingMode().length);
		variant.setShearDeformations(false);
		decoder = calculate(variant);
		assertEquals(1, decoder.getCaseCount());
		final double fcu = decoder.getFCU();
		assertTrue(fcu > 0 && decoder.getBucklingMode().length > 0);

		// The buckling calculation gives no load cases but the same FCU, within a relative 1e-6.
		variant.setTypeCalcul(TypeCalcul.FLAMBEMENT);
		decoder = calculate(variant);
		assertEquals(0, decoder.getCaseCount());
		assertEquals(fcu, decoder.getFCU(), 1e-6 * fcu);
		// Doubling column 2 of section row 0 must raise FCU above the reference value.
		variant.getPile().getSections().set(0, 2, 2 * variant.getPile().getSections().get(0, 2));
		assertTrue(calculate(variant).getFCU() > fcu);
	}

	/**
	 * Runs the kernel and returns the SCI decoder from the new decoder set; the variant's current
	 * settings decide which calculation runs.
	 */
	private static PiecoefSCIDecoder calculate(final PiecoefVariant variant) throws Exception {
		variant.getResultManager().calculate();
		return variant.getResultManager().getDecoders(null, null).getDecoder(PiecoefSCIDecoder.class);
	}
}
