/*
 * Checks that a Fondprof variant keeps its data on three paths. The first is the XML export of a
 * module and its import by ModuleImporter. The second is an .fdp file written by FondprofEncoder
 * and read by FDPDecoder, and the third is a result text parsed by FondprofSCIDecoder.
 * createFilledVariant supplies a variant with many settings changed. encode turns any variant into
 * the text FondprofEncoder writes, and the first two tests judge equality by that text. Each
 * decoder is built only for its effect: the test then takes the decoded variant from the static
 * Fondprof.getModule().
 */
package evrilio.foxta.business.module.fondprof;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;

import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;
import org.junit.BeforeClass;
import org.junit.Test;

import evrilio.common.xml.DefaultReferenceContainer;
import evrilio.common.xml.Root;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLUtils;
import evrilio.foxta.business.AbstractModifiable;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.business.module.Module;
import evrilio.foxta.file.FDPDecoder;
import evrilio.foxta.file.FondprofEncoder;
import evrilio.foxta.file.FondprofSCIDecoder;

/** A Fondprof variant survives the project file and its legacy input file; the data are compared through the kernel input they give. */
public class FondprofTest {

	/**
	 * Runs once before the tests of this class; the value it sets is static, so every test below
	 * shares it.
	 */
	@BeforeClass
	public static void noOpenProject() {
		AbstractModifiable.setUserCurrentlyTheKing(false);
	}

	/**
	 * Takes the first variant of a fresh module, so getEnclosingModule on the result gives that
	 * module back. It also adds one soil layer with its cone resistance, penetrometric type and
	 * soil class set.
	 */
	private static FondprofVariant createFilledVariant() {
		final FondprofVariant variant = Fondprof.createNewFondprof().getVariantAt(0);
		variant.setCalculationTitle("Pieu P1");
		variant.setCadreCalcul(CadreCalcul.EC7);
		variant.setPressio(false);
		variant.setCriterion(Criterion.DEFINED_CONSTRAINT);
		variant.setContrainteImposeeEc7(EC7Combination.ELU_ACC, 2500);
		variant.setEc7Coefficient(2, 1, 1.2);
		variant.setGroupEffect(true);
		variant.setCeQs(0.9);
		variant.setControlStructuralStifness(true);
		variant.setK2(1.05);
		variant.getPile().setCircular(false);
		variant.getPile().setSection(0.16);
		variant.getPile().setPerimeter(1.6);
		variant.getPile().setEnCompression(false);
		variant.getPile().setPileClass(EC7PileClass.CLASSE_6);
		variant.getPile().setPileCategory(EC7PileCategory.HBI);
		final Terrain<FondprofSoilLayer> terrain = variant.getTerrain();
		terrain.setReferenceCotation(1.5);
		final FondprofSoilLayer chalk = new FondprofSoilLayer("Craie", -12);
		chalk.setConeResistance(9);
		chalk.setPenetrometricalSoilType(EC7PenetrometricalSoilType.CRAIE);
		chalk.setSoilClass(Terrain.SoilClass.B);
		terrain.addSoilLayer(chalk);
		return variant;
	}

	/**
	 * Writes to a temporary file that is removed on JVM exit, then reads it back with the default
	 * charset. Two variants count as equal when these strings match.
	 */
	private static String encode(final FondprofVariant variant) throws Exception {
		final File file = File.createTempFile("fondprof", ".fdp");
		file.deleteOnExit();
		new FondprofEncoder(variant).encode(file);
		return new String(Files.readAllBytes(file.toPath()));
	}

	@Test
	public void savedProjectKeepsTheVariantsAndTheirSerials() throws Exception {
		final FondprofVariant variant = createFilledVariant();
		final Fondprof fondprof = variant.getEnclosingModule();
		// A second, default variant makes the import restore two variants, whose serials must
		// differ.
		fondprof.addVariant(fondprof.createVariant());

		final String text = new XMLOutputter().outputString(Root.plant(fondprof.exportToXML("module")));
		// The export is printed and parsed again, so the import sees only what survives as text.
		final SmartElement element = XMLUtils.convertXMLTree(new SAXBuilder().build(new StringReader(text)).getRootElement());
		final Fondprof read = (Fondprof) new Module.ModuleImporter().importFromXML(element, new DefaultReferenceContainer());

		assertEquals(2, read.getVariantCount());
		// The identifier is expected to be the calculation title set in createFilledVariant.
		assertEquals("Pieu P1", read.getVariantAt(0).getIdentifier());
		assertEquals(encode(variant), encode(read.getVariantAt(0)));
		assertEquals(encode(fondprof.getVariantAt(1)), encode(read.getVariantAt(1)));
		assertNotEquals(read.getVariantAt(0).getSerial(), read.getVariantAt(1).getSerial());
		// A variant created after the import must get a serial above every imported one, so no
		// serial is handed out twice.
		final int serial = read.createVariant().getSerial();
		assertTrue(serial > read.getVariantAt(0).getSerial() && serial > read.getVariantAt(1).getSerial());
		// A clone must encode to the same text as its source.
		assertEquals(encode(variant), encode(variant.getClone()));
	}

	@Test
	public void legacyFileReadsBackWhatTheEncoderWrites() throws Exception {
		final File file = File.createTempFile("fondprof", ".fdp");
		file.deleteOnExit();
		new FondprofEncoder(createFilledVariant()).encode(file);

		// The decoder object is not kept; the test reads the decoded variant from
		// Fondprof.getModule() afterwards.
		new FDPDecoder(file);

		// Encoding the decoded variant again must give back the file byte for byte.
		assertEquals(new String(Files.readAllBytes(file.toPath())), encode(Fondprof.getModule().getVariantAt(0)));
	}

	@Test
	public void resultFileGivesTheLoadsOfEachCombination() throws Exception {
		// The first line gives 2 levels, then one line follows per level. The test expects the
		// second line's first number, -2, as its cotation and its last number, 230, as its ELU_ACC
		// admissible load. A null stream must give no levels at all.
		final FondprofSCIDecoder decoder = new FondprofSCIDecoder(new ByteArrayInputStream(
				"2\n-1 100 50 107 136 136 150\n-2 150 80 164 209 209 230\n".getBytes()));
		assertEquals(2, decoder.getLevelCount());
		assertEquals(-2, decoder.getCotations()[1], 0);
		assertEquals(230, decoder.getAdmissibleLoads(EC7Combination.ELU_ACC)[1], 0);
		assertEquals(0, new FondprofSCIDecoder(null).getLevelCount());
	}
}
