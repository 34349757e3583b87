/*
 * Checks that a Groupie module with a filled variant and its clone goes through XML export and
 * ModuleImporter unchanged, with the serial counter carried on. It also checks that a .gpi file
 * written by GPIEncoder is read back by GPIDecoder into an equal variant. A truncated .gpi file
 * must instead raise DecodingException and leave the static module in place. Equality is judged on
 * printed XML, so every field exportToXML writes is compared.
 */
package evrilio.foxta.business.module.groupie;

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
import evrilio.foxta.business.module.piecoef.TypeSollicitation;
import evrilio.foxta.file.DecodingException;
import evrilio.foxta.file.GPIDecoder;
import evrilio.foxta.file.GPIEncoder;

public class GroupieTest {

	/**
	 * Prints the element as XML text. The cast requires the SmartElement to be a JDOM Element.
	 */
	private static String text(final SmartElement element) {
		return new XMLOutputter().outputString((Element) element);
	}

	/** A Groupie+ advanced variant with a law, two families, piles, layers and loads (names as GPIDecoder makes them). */
	private static GroupieVariant filledVariant(final Groupie groupie) {
		// Fills the module's first variant in place and returns it, so the caller's module holds
		// the filled variant.
		final GroupieVariant variant = groupie.getVariantAt(0);
		variant.setAdvancedMode(true);
		variant.setMobilizationType(MobilizationType.POINT_BY_POINT);
		variant.setStressType(TypeSollicitation.SOLLICITATIONS_SISMIQUES);
		variant.setRelativeTolerance(2.5e-6);
		variant.getTerrain().setReferenceCotation(1.5);
		final Law law = new Law(LawType.FRICTION_LAW, Resource.getLabel("loi") + " 1", true);
		law.setK1(12000);
		law.setP2(75.5);
		variant.addLaw(law);
		// Index 0 points into the variant's law list, where the law just added now sits.
		variant.getTerrain().getSoilLayerAt(0).setFrictionLaw(0);
		final Family family = variant.addFamily();
		family.setLinkType(LinkType.ARTICULATION);
		family.setPointLawIndex(0);
		family.setStiffnessDefined(true);
		family.getStiffness().addRow(-3, 1e4, 2e4, 3e4);
		variant.getPiles().set(3, GroupieVariant.PILE_FAMILY, 1);
		variant.getPiles().set(2, GroupieVariant.PILE_EI, 1.25e5);
		variant.getLoads().addRow(10, 20, -300, 4, 5, 6);
		variant.getSockLoads().addRow(2, 1, 2, 3);
		return variant;
	}

	@Test
	public void variantsSurviveTheProjectFileAndNewSerialsAreNotReused() throws Exception {
		final Groupie groupie = Groupie.createNewGroupie();
		filledVariant(groupie).setCalculationTitle("Pile cap A");
		// The clone of the filled variant becomes the second variant.
		groupie.addVariant(groupie.getVariantAt(0).getClone());
		final String written = new XMLOutputter().outputString(Root.plant(groupie.exportToXML("module")));

		final Groupie read = (Groupie) new Module.ModuleImporter().importFromXML(
				XMLUtils.convertXMLTree(new SAXBuilder().build(new StringReader(written)).getRootElement()), new DefaultReferenceContainer());

		// The imported module must export exactly the XML the written one exports.
		assertEquals(text(groupie.exportToXML("module")), text(read.exportToXML("module")));
		// The clone carries serial 1 and the next created variant gets 2, so the import restores
		// the serial counter.
		assertEquals(1, read.getVariantAt(1).getSerial());
		assertEquals(2, read.createVariant().getSerial());
	}

	@Test
	public void gpiFileReadsBackAsWrittenAndAMalformedOneKeepsTheModule() throws Exception {
		final GroupieVariant written = filledVariant(Groupie.createNewGroupie());
		final File file = File.createTempFile("groupie", ".gpi");
		file.deleteOnExit();
		new GPIEncoder(written).encode(file);

		// Built for its effect only; the decoded variant is read from Groupie.getModule().
		new GPIDecoder(file);
		assertEquals(text(written.exportToXML("v")), text(Groupie.getModule().getVariantAt(0).exportToXML("v")));

		final Groupie before = Groupie.getModule();
		final String content = new String(Files.readAllBytes(file.toPath()));
		// Keeping only the first half of the text leaves a malformed file.
		Files.write(file.toPath(), content.substring(0, content.length() / 2).getBytes());
		try {
			new GPIDecoder(file);
			fail("a truncated file is not a Groupie file");
		} catch (final DecodingException e) {
			// A failed decode must leave the module installed before it, the very same object.
			assertSame(before, Groupie.getModule());
		}
	}
}
