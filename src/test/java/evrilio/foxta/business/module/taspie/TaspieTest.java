/*
 * Checks that a Taspie variant keeps its data through the XML export of a module and its import by
 * ModuleImporter. It also checks a .tpi file written by TPIv3Encoder and read by TPIDecoder, and
 * that a cut .tpi file is refused. Equality is judged on the text encode returns. It further tests
 * how three result decoders split sample text: values are read by their position on each line, and
 * a null stream gives null or NaN results. A last test checks the slab moments
 * DallageMomentWizardData derives from its eight inputs.
 */
package evrilio.foxta.business.module.taspie;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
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
import evrilio.foxta.business.module.Module;
import evrilio.foxta.business.result.Result2D;
import evrilio.foxta.business.result.ResultFactory;
import evrilio.foxta.file.DecodingException;
import evrilio.foxta.file.TPIDecoder;
import evrilio.foxta.file.TPIv3Encoder;
import evrilio.foxta.file.TaspieRes02Decoder;
import evrilio.foxta.file.TaspieRes03Decoder;
import evrilio.foxta.file.TaspieRes06Decoder;
import evrilio.foxta.gui.wizard.DallageMomentWizard.DallageMomentWizardData;

/** A Taspie variant survives the project file and its legacy input file; its results are read as documented. */
public class TaspieTest {

	/**
	 * Runs once before the tests of this class; the value it sets is static, so every test below
	 * shares it.
	 */
	@BeforeClass
	public static void noOpenProject() {
		AbstractModifiable.setUserCurrentlyTheKing(false);
	}

	/**
	 * Takes the first variant of a fresh module, so getEnclosingModule gives that module back. It
	 * adds and fills a second soil layer and sets point-by-point friction rows, imposed
	 * settlements, the pile section, the load and the step count.
	 */
	private static TaspieVariant createFilledVariant() {
		final TaspieVariant variant = Taspie.createNewTaspie().getVariantAt(0);
		variant.setCalculationTitle("Inclusion I1");
		variant.setPileMode(PileMode.PILE_ON_FINITE_NETWORK);
		variant.setLateralFrictionMobilisationLaw(LateralFrictionMobilisationLaw.POINT_PAR_POINT);
		variant.getTerrain().setReferenceCotation(1.5);
		variant.addSoilLayer();
		final TaspieSoilLayer clay = variant.getTerrain().getSoilLayerAt(1);
		clay.setPressiometricModulus(3500);
		clay.setElementCount(7);
		clay.getFrottementsPpP().add(new Object[] { 1, 0.002, 15.0 });
		clay.getFrottementsPpP().add(new Object[] { 2, 0.01, 40.0 });
		variant.getPile().setCircular(false);
		variant.setSectionConstante(true);
		variant.setSectionConstanteValue(0.12);
		variant.setNegativeFrictionActive(true);
		variant.setTassementImposeActive(true);
		variant.getTassementsImposes().add(new double[] { 1.5, 0.03 });
		variant.getTassementsImposes().add(new double[] { -11, 0 });
		variant.setSoleVerticalLoad(2500);
		variant.setOnlyOldEngine(true);
		variant.setNrPas(250);
		return variant;
	}

	/**
	 * Writes to a temporary file removed on JVM exit and reads it back with the default charset.
	 * Two variants are equal for these tests when these strings match.
	 */
	private static String encode(final TaspieVariant variant) throws Exception {
		final File file = File.createTempFile("taspie", ".tpi");
		file.deleteOnExit();
		new TPIv3Encoder(variant).encode(file);
		return new String(Files.readAllBytes(file.toPath()));
	}

	@Test
	public void savedProjectKeepsTheVariantsAndTheirSerials() throws Exception {
		final TaspieVariant variant = createFilledVariant();
		final Taspie taspie = variant.getEnclosingModule();
		// Adds a second, default variant, so the import must restore two variants.
		taspie.addVariant(taspie.createVariant());

		final String text = new XMLOutputter().outputString(Root.plant(taspie.exportToXML("module")));
		// Parsing the printed export again means the import reads only what survives as text.
		final SmartElement element = XMLUtils.convertXMLTree(new SAXBuilder().build(new StringReader(text)).getRootElement());
		final Taspie read = (Taspie) new Module.ModuleImporter().importFromXML(element, new DefaultReferenceContainer());

		assertEquals(2, read.getVariantCount());
		assertEquals("Inclusion I1", read.getVariantAt(0).getCalculationTitle());
		assertEquals(encode(variant), encode(read.getVariantAt(0)));
		assertEquals(encode(taspie.getVariantAt(1)), encode(read.getVariantAt(1)));
		assertNotEquals(read.getVariantAt(0).getSerial(), read.getVariantAt(1).getSerial());
		// A variant created after the import must get a serial above both imported ones.
		final int serial = read.createVariant().getSerial();
		assertTrue(serial > read.getVariantAt(0).getSerial() && serial > read.getVariantAt(1).getSerial());

		final TaspieVariant clone = variant.getClone();
		// A clone gets a new serial but must still encode to the same text as its source.
		assertNotEquals(variant.getSerial(), clone.getSerial());
		assertEquals(encode(variant), encode(clone));
	}

	@Test
	public void legacyFileReadsBackWhatTheEncoderWrites() throws Exception {
		final TaspieVariant variant = createFilledVariant();
		final File file = File.createTempFile("taspie", ".tpi");
		file.deleteOnExit();
		new TPIv3Encoder(variant).encode(file);

		// Built for its effect only; the decoded variant is taken from Taspie.getModule() below.
		new TPIDecoder(file);

		// The decoder installs a new module rather than filling the one the written variant
		// belongs to.
		assertNotSame(variant.getEnclosingModule(), Taspie.getModule());
		assertEquals(new String(Files.readAllBytes(file.toPath())), encode(Taspie.getModule().getVariantAt(0)));
	}

	@Test(expected = DecodingException.class)
	public void truncatedLegacyFileIsRefused() throws Exception {
		final File file = File.createTempFile("taspie", ".tpi");
		file.deleteOnExit();
		new TPIv3Encoder(createFilledVariant()).encode(file);
		final String text = new String(Files.readAllBytes(file.toPath()));
		// Cuts off the last line; the search starts at length - 2 to step over a final newline.
		// TPIDecoder must then throw DecodingException.
		Files.write(file.toPath(), text.substring(0, text.lastIndexOf('\n', text.length() - 2)).getBytes());
		new TPIDecoder(file);
	}

	@Test
	public void resultFilesAreReadAsTheirDecodersDescribe() throws Exception {
		// The sample has 2 levels of 11 numbers each. The test expects three curves. In the first,
		// point 0 has x 0.012, the first line's second number, and y 0, that line's first number.
		// In the third, point 1 has y -10, the second line's first number. A null stream gives
		// null instead of curves.
		final Result2D[] settlements = ResultFactory.createTassementImposeSol(new TaspieRes02Decoder(new ByteArrayInputStream(
				"2\n0 0.012 0.02 0.03 5 20 -20 300 100 1500 40\n-10 0.008 0.001 0 18 30 -30 50 10 250 120\n".getBytes())));
		assertEquals(3, settlements.length);
		assertArrayEquals(new double[] { 0.012, 0 }, new double[] { settlements[0].getX(0), settlements[0].getY(0) }, 0);
		assertEquals(-10, settlements[2].getY(1), 0);
		assertNull(ResultFactory.createTassementImposeSol(new TaspieRes02Decoder(null)));

		// The first line, 1 and 35.5, gives sigma s 35.5 for result 0. The curve from
		// createSigmaVCalc takes its first x from the seventh number, 6, of the next line.
		final TaspieRes03Decoder res03 = new TaspieRes03Decoder(new ByteArrayInputStream("1 35.5\n0 1 2 3 4 5 6 7 8 9 10\n".getBytes()));
		assertEquals(35.5, res03.getResult(0).getSigmaS(), 0);
		assertEquals(6, ResultFactory.createSigmaVCalc(res03).getX(0), 0);

		// The sample has six lines of 6, 6, 5, 4, 6 and 4 numbers. Sref is expected as 17, the
		// last of the third line, and Ngrm as 31, the last of the sixth. A null stream leaves
		// getPortanceRu at NaN.
		final TaspieRes06Decoder res06 = new TaspieRes06Decoder(new ByteArrayInputStream(
				"1 2 3 4 5 6\n7 8 9 10 11 12\n13 14 15 16 17\n18 19 20 21\n22 23 24 25 26 27\n28 29 30 31\n".getBytes()));
		assertEquals(17, res06.getTassementsSref(), 0);
		assertEquals(31, res06.getGeogrilleNgrm(), 0);
		assertTrue(Double.isNaN(new TaspieRes06Decoder(null).getPortanceRu()));
	}

	/**
	 * The two cases differ only in the last argument, 50 against 20. When it equals the one before
	 * it, the pile head load is expected to be 50 with no moments. Otherwise R0 is 0.7, the centre
	 * moment is -9.1705 and the edge moment is positive.
	 */
	@Test
	public void slabMomentsComeFromTheLoadThePileHeadTakes() {
		// the soil carries the whole mesh load: nothing bends the slab
		final DallageMomentWizardData even = new DallageMomentWizardData(0.5, 1, 0.2, 2.5, 2.5, 0.4, 50, 50);
		assertEquals(50, even.getQPieu(), 1e-9);
		assertEquals(0, even.getMCentre(), 1e-9);
		assertEquals(0, even.getMBord(), 1e-9);
		// the pile head takes most of it: hogging above the pile (value from a numerical integration of the plate), sagging at the edge
		final DallageMomentWizardData data = new DallageMomentWizardData(0.5, 1, 0.2, 2.5, 2.5, 0.4, 50, 20);
		assertEquals(0.7, data.getR0(), 1e-12);
		assertEquals(-9.1705, data.getMCentre(), 1e-4);
		assertTrue(data.getMBord() > 0);
	}
}
