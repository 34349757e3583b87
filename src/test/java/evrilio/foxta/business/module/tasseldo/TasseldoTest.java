/*
 * Checks that a Tasseldo variant keeps its data on three routes: the module's XML export and
 * import, the legacy .tso encoder read back by TSODecoder, and the result decoders
 * TasseldoTASSDecoder and A01Decoder fed from text in memory. Variants are compared by the text
 * TasseldoTSOEncoder writes for them, so two variants count as equal when they encode to the same
 * .tso. createFilledVariant sets many inputs away from their defaults, so a lost field changes
 * that text. encode is the shared helper that turns a variant into this text.
 */
package evrilio.foxta.business.module.tasseldo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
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
import evrilio.foxta.business.entity.geometry.StandardCircle;
import evrilio.foxta.business.module.Module;
import evrilio.foxta.file.A01Decoder;
import evrilio.foxta.file.DecodingException;
import evrilio.foxta.file.TSODecoder;
import evrilio.foxta.file.TasseldoTASSDecoder;
import evrilio.foxta.file.TasseldoTSOEncoder;

/** A Tasseldo variant survives the project file and its legacy .tso file; the data are compared through the kernel input they give. */
public class TasseldoTest {

	@BeforeClass
	public static void noOpenProject() {
		// Runs once before any test of the class, so every test starts with
		// setUserCurrentlyTheKing set to false.
		AbstractModifiable.setUserCurrentlyTheKing(false);
	}

	/**
	 * Builds the first variant of a new Tasseldo module with non-default values: a clay layer to
	 * -18 that becomes layer 1 after the initial layer 0, one survey, a circular load, one
	 * calculation point, and consolidation and drainage enabled. The tests use its encoding as
	 * their reference, so a value added here is also checked by every round trip.
	 */
	private static TasseldoVariant createFilledVariant() {
		final TasseldoVariant variant = Tasseldo.createNewTasseldo().getVariantAt(0);
		variant.calculationTitleProperty().set("Remblai R1");
		variant.settlementTypeProperty().set(SettlementType.RIGID);
		variant.effectiveVerticalConstraintProperty().set(12.5);
		variant.groundwaterProperty().get().cotationProperty().set(-3);
		final TasseldoSoilLayer clay = new TasseldoSoilLayer("Argile", -18);
		clay.setBehaviorLawType(BehaviorLawType.OEDOMETRICAL);
		clay.setCompressionIndex(0.35);
		clay.setPreconsolidationConstraint(80);
		clay.setVerticalConsolidationCoefficient(0.004);
		variant.addSoilLayer(clay);
		variant.getTerrain().getSoilLayerAt(0).setBehaviorLawType(BehaviorLawType.NON_LINEAR_ELASTICAL);
		// The layer cotation is set on the survey that addSurvey returns.
		variant.addSurvey("S1", 2, 3, 0.5, -2.5).setLayerCotation(1, -16);
		final StandardCircle circle = new StandardCircle();
		circle.centerXProperty().set(20);
		circle.radiusProperty().set(4);
		variant.addLoad(80, 0.5, circle);
		variant.addCalculationPoint(20, 0);
		variant.consolidationEnabledProperty().set(true);
		variant.drainageEnabledProperty().set(true);
		variant.drainageTypeProperty().set(DrainageType.TRIANGULAR_MESH);
		variant.consolidationThirdIntermediateTimeProperty().set(200);
		return variant;
	}

	/**
	 * Writes the variant to a temporary file and returns its text in the platform's default
	 * charset; both sides of every comparison take this same path, so the charset cannot make them
	 * differ.
	 */
	private static String encode(final TasseldoVariant variant) throws Exception {
		final File file = File.createTempFile("tasseldo", ".tso");
		file.deleteOnExit();
		new TasseldoTSOEncoder(variant).encode(file);
		return new String(Files.readAllBytes(file.toPath()));
	}

	@Test
	public void savedProjectKeepsTheVariantsAndTheirSerials() throws Exception {
		final TasseldoVariant variant = createFilledVariant();
		variant.stratigraphyDefinitionTypeProperty().set(StratigraphyDefinitionType.BY_SURVEYS);
		final Tasseldo tasseldo = variant.getEnclosingModule();
		// Adds a second variant left at its defaults, so the export has to keep several variants
		// in order, each with its own serial.
		tasseldo.addVariant(tasseldo.createVariant());

		// Turns the export into text and parses it again, so the import sees only what survives
		// XML output.
		final String text = new XMLOutputter().outputString(Root.plant(tasseldo.exportToXML("module")));
		final SmartElement element = XMLUtils.convertXMLTree(new SAXBuilder().build(new StringReader(text)).getRootElement());
		// The importer returns a Module; the cast holds because the exported element came from a
		// Tasseldo.
		final Tasseldo read = (Tasseldo) new Module.ModuleImporter().importFromXML(element, new DefaultReferenceContainer());

		assertEquals(2, read.getVariantCount());
		assertEquals("Remblai R1", read.getVariantAt(0).getIdentifier());
		assertEquals("Argile", read.getVariantAt(0).getTerrain().getSoilLayerAt(1).getName());
		assertEquals("S1", read.getVariantAt(0).getSurvey(0).getName());
		// Equal encodings mean every field the .tso carries survived the export and import.
		assertEquals(encode(variant), encode(read.getVariantAt(0)));
		assertEquals(encode(tasseldo.getVariantAt(1)), encode(read.getVariantAt(1)));
		// Imported serials stay distinct, and a variant created afterwards gets a serial above
		// both, so new serials do not collide with imported ones.
		assertNotEquals(read.getVariantAt(0).getSerial(), read.getVariantAt(1).getSerial());
		final int serial = read.createVariant().getSerial();
		assertTrue(serial > read.getVariantAt(0).getSerial() && serial > read.getVariantAt(1).getSerial());
		// getClone copies the data but not the serial: the clone encodes the same, while its
		// serial is higher than the source's.
		final TasseldoVariant clone = variant.getClone();
		assertEquals(encode(variant), encode(clone));
		assertTrue(clone.getSerial() > variant.getSerial());
	}

	@Test
	public void legacyFileReadsBackWhatTheEncoderWrites() throws Exception {
		final File file = File.createTempFile("tasseldo", ".tso");
		file.deleteOnExit();
		new TasseldoTSOEncoder(createFilledVariant()).encode(file);

		// The decoder is built only for its effect: the next assertion reads the shared
		// Tasseldo.getModule(), which decoding fills from the file.
		new TSODecoder(file);

		assertEquals(new String(Files.readAllBytes(file.toPath())), encode(Tasseldo.getModule().getVariantAt(0)));

		// Replaces the file with hand-written content that the decoder must refuse with
		// DecodingException, as the fail message states, instead of loading it.
		Files.write(file.toPath(), "0 0 0 1 0 0 0 0\n0 0 -2 10\n-5 20 7 1e4 0.3 100 0.2 0.02 0.8 100 0.01 0.01\n".getBytes());
		try {
			new TSODecoder(file);
			fail("an unknown behaviour law was read");
		} catch (final DecodingException e) {
			// refused
		}
	}

	@Test
	public void resultFilesGiveTheProfilesAndTheConsolidationOfEachPoint() throws IOException {
		// Two points read from text in memory: the assertions take the second row of point 0 for
		// cotation -5, added constraint 30 and final modulus 9.5e3, and point 1 for a surface
		// settlement of 0.02.
		final TasseldoTASSDecoder tass = new TasseldoTASSDecoder(new ByteArrayInputStream(
				"2\n0 0 0.05 2\n0 0 0 50 0.05 1e4 9e3\n-5 0 45 30 0.01 1e4 9.5e3\n10 0 0.02 1\n0 0 0 20 0.02 1e4 1e4\n".getBytes()));
		assertEquals(2, tass.getPointCount());
		assertEquals(-5, tass.getCotations(0)[1], 0);
		assertEquals(30, tass.getAddedConstraints(0)[1], 0);
		assertEquals(9.5e3, tass.getFinalModuli(0)[1], 0);
		assertEquals(0.02, tass.getSurfaceSettlement(1), 0);

		final A01Decoder a01 = new A01Decoder(new ByteArrayInputStream(
				"1 2 2\n0 0 0 0 0 0 0\n10 40 30 50 0.02 0.01 0.01\n".getBytes()));
		// Index 1 is the second time step, the row whose values are 10, 50, 0.02 and 0.01.
		assertEquals(10, a01.getTimes()[1], 0);
		assertEquals(50, a01.getLayerDegrees(0, 1)[1], 0);
		assertEquals(0.02, a01.getSettlements(0)[1], 0);
		assertEquals(0.01, a01.getLayerSettlements(0, 1)[1], 0);
		// A null stream gives zero points instead of an exception.
		assertEquals(0, new TasseldoTASSDecoder(null).getPointCount());
	}
}
