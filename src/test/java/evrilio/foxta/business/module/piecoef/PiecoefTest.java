/*
 * Checks that a Piecoef module with a filled variant and its clone goes through XML export and
 * ModuleImporter unchanged, with the serial counter carried on. It also checks that a .pcf file
 * written by PCFEncoder is read back by PCFDecoder into an equal variant. A file where a number is
 * replaced by a word must raise DecodingException without replacing the static module. Equality is
 * judged on printed XML.
 */
package evrilio.foxta.business.module.piecoef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;
import org.junit.Test;

import evrilio.common.Resource;
import evrilio.common.xml.DefaultReferenceContainer;
import evrilio.common.xml.Root;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLUtils;
import evrilio.foxta.business.module.Module;
import evrilio.foxta.file.DecodingException;
import evrilio.foxta.file.PCFDecoder;
import evrilio.foxta.file.PCFEncoder;

public class PiecoefTest {

	/**
	 * Prints the element as XML text. The cast requires the SmartElement to be a JDOM Element.
	 */
	private static String text(final SmartElement element) {
		return new XMLOutputter().outputString((Element) element);
	}

	/** A variant with two layers, two sections and every kind of load (names as PCFDecoder makes them). */
	private static PiecoefVariant filledVariant(final Piecoef piecoef) {
		// Fills the module's first variant in place and returns it.
		final PiecoefVariant variant = piecoef.getVariantAt(0);
		variant.setTypeCalcul(TypeCalcul.FLAMBEMENT);
		variant.setShearDeformations(true);
		variant.setMultipleHeadLoads(true);
		variant.setRotationForced(true);
		variant.setRotationForcedValue(0.002);
		variant.getPile().setInclinaison(12.5);
		variant.getTerrain().setReferenceCotation(2);
		final PiecoefSoilLayer layer = new PiecoefSoilLayer(Resource.getLabel("couche") + " 2", -20);
		layer.setKf2(3.3e4);
		layer.setB(1.2);
		variant.getTerrain().addSoilLayer(layer);
		variant.getPile().getSections().addRow(-18, 40, 2e5, 3e6);
		variant.getConcentratedLoads().addRow(-1, 50, 25, 800);
		variant.setChargesRepartiesActivated(true);
		variant.getDistributedLoads().addRow(0, -4, 10, 20);
		variant.getSoilDeforming().addRow(-2, 0.01);
		return variant;
	}

	@Test
	public void variantsSurviveTheProjectFileAndNewSerialsAreNotReused() throws Exception {
		final Piecoef piecoef = Piecoef.createNewPiecoef();
		filledVariant(piecoef).setCalculationTitle("Pieu P1");
		// The clone of the filled variant becomes the second variant.
		piecoef.addVariant(piecoef.getVariantAt(0).getClone());
		final String written = new XMLOutputter().outputString(Root.plant(piecoef.exportToXML("module")));

		final Piecoef read = (Piecoef) new Module.ModuleImporter().importFromXML(
				XMLUtils.convertXMLTree(new SAXBuilder().build(new StringReader(written)).getRootElement()), new DefaultReferenceContainer());

		// The imported module must export exactly the XML the written one exports.
		assertEquals(text(piecoef.exportToXML("module")), text(read.exportToXML("module")));
		// The clone keeps serial 1 and the next created variant gets 2.
		assertEquals(1, read.getVariantAt(1).getSerial());
		assertEquals(2, read.createVariant().getSerial());
	}

	@Test
	public void pcfFileReadsBackAsWrittenAndAMalformedOneKeepsTheModule() throws Exception {
		final PiecoefVariant written = filledVariant(Piecoef.createNewPiecoef());
		final File file = File.createTempFile("piecoef", ".pcf");
		file.deleteOnExit();
		new PCFEncoder(written).encode(file);

		// Built for its effect only; the decoded variant is read from Piecoef.getModule().
		new PCFDecoder(file);
		assertEquals(text(written.exportToXML("v")), text(Piecoef.getModule().getVariantAt(0).exportToXML("v")));

		final Piecoef before = Piecoef.getModule();
		// Every "12.5" in the file, among them the inclination set in filledVariant, is replaced
		// by a word that the decoder must refuse.
		Files.write(file.toPath(), new String(Files.readAllBytes(file.toPath())).replace("12.5", "douze").getBytes());
		try {
			new PCFDecoder(file);
			fail("a word is no number of a Piecoef file");
		} catch (final DecodingException e) {
			// A failed decode must leave the previously installed module, the same object.
			assertSame(before, Piecoef.getModule());
		}
	}
}
