/*
 * Checks that a Fondsup variant keeps its data through the XML export of a module and its import
 * by ModuleImporter. It also checks an .fds file written by FondsupEncoder and read by FDSDecoder,
 * and that a cut .fds file is refused. Equality is judged on the text encode returns.
 * createFilledVariant therefore sets foundation, terrain, behaviour, interface, seismic and load
 * values before comparing. FDSDecoder is built only for its effect, and the decoded variant is
 * fetched from the static Fondsup.getModule(). Serials are checked too: the import keeps them,
 * while a clone and a variant created later get new ones.
 */
package evrilio.foxta.business.module.fondsup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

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
import evrilio.foxta.business.foxtaobject.Foundation;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.business.module.Module;
import evrilio.foxta.file.DecodingException;
import evrilio.foxta.file.FDSDecoder;
import evrilio.foxta.file.FondsupEncoder;

/** A Fondsup variant survives the project file and its legacy input file; the data are compared through the kernel input they give. */
public class FondsupTest {

	/**
	 * Runs once before the tests of this class; the value it sets is static, so every test below
	 * shares it.
	 */
	@BeforeClass
	public static void noOpenProject() {
		AbstractModifiable.setUserCurrentlyTheKing(false);
	}

	@SuppressWarnings("unchecked")
	private static FondsupVariant createFilledVariant() {
		final FondsupVariant variant = Fondsup.createNewFondsup().getVariantAt(0);
		variant.setCalculationTitle("Semelle S1");
		variant.setDimensioningDataOrigin(DimensioningDataOrigin.PENETROMETER);
		variant.setTraitementDonnees(TraitementDonnees.LISSEES);
		variant.setPasCalcul(0.25);
		variant.getFoundation().setFoundationType(Foundation.FoundationType.CIRCULAR);
		variant.getFoundation().setDiameter(1.8);
		variant.getFoundation().setBaseCotation(-1.5);
		final Terrain<FondsupSoilLayer> terrain = variant.getTerrain();
		terrain.setAdditionalLayerInitialCotation(0.5);
		terrain.setAdditionalLayerVolumicWeight(19);
		terrain.setSoilType(Terrain.SoilType.CRAIES);
		final FondsupSoilLayer sand = new FondsupSoilLayer("Sable", -6);
		sand.setConeResistance(8);
		sand.setPressiometricModulus(12);
		sand.setYoungModulus(20000);
		terrain.addSoilLayer(sand);
		variant.setBehaviorType(EC7BehaviorType.INTERMEDIATE_BEHAVIOR);
		variant.setCohesion(5);
		variant.setInterfaceType(InterfaceType.COHESIVE);
		variant.setInterfaceCohesion(12);
		variant.setEC85Check(true);
		variant.setSeismicAcceleration(1.6);
		variant.setSeismicBehavior(SeismicBehavior.RUBBING_BEHAVIOR);
		variant.setLoadLevel(-1);
		// Clearing the loads first leaves exactly the two added below, the second of them with a
		// null combination.
		variant.removeAllChargements();
		variant.addChargement(10, 5, 800, 20, 60, 0, Combination.ELU_SISMIQUES);
		variant.addChargement(0, 0, 500, 0, 0, 0, null);
		return variant;
	}

	/**
	 * Writes to a temporary file removed on JVM exit and reads it back with the default charset.
	 * Two variants are equal for these tests when these strings match.
	 */
	private static String encode(final FondsupVariant variant) throws Exception {
		final File file = File.createTempFile("fondsup", ".fds");
		file.deleteOnExit();
		new FondsupEncoder(variant).encode(file);
		return new String(Files.readAllBytes(file.toPath()));
	}

	@Test
	public void savedProjectKeepsTheVariantsAndTheirSerials() throws Exception {
		final FondsupVariant variant = createFilledVariant();
		final Fondsup fondsup = variant.getEnclosingModule();
		// Adds a second, default variant, so the import must restore two variants with distinct
		// serials.
		fondsup.addVariant(fondsup.createVariant());

		final String text = new XMLOutputter().outputString(Root.plant(fondsup.exportToXML("module")));
		// Parsing the printed export again means the import reads only what survives as text.
		final SmartElement element = XMLUtils.convertXMLTree(new SAXBuilder().build(new StringReader(text)).getRootElement());
		final Fondsup read = (Fondsup) new Module.ModuleImporter().importFromXML(element, new DefaultReferenceContainer());

		assertEquals(2, read.getVariantCount());
		assertEquals("Semelle S1", read.getVariantAt(0).getCalculationTitle());
		assertEquals(encode(variant), encode(read.getVariantAt(0)));
		assertEquals(encode(fondsup.getVariantAt(1)), encode(read.getVariantAt(1)));
		// The import must keep the serial the variant had before export.
		assertEquals(variant.getSerial(), read.getVariantAt(0).getSerial());
		assertNotEquals(read.getVariantAt(0).getSerial(), read.getVariantAt(1).getSerial());
		// A variant created after the import must get a serial above both imported ones.
		final int serial = read.createVariant().getSerial();
		assertTrue(serial > read.getVariantAt(0).getSerial() && serial > read.getVariantAt(1).getSerial());

		final FondsupVariant clone = variant.getClone();
		// A clone gets a new serial but must still encode to the same text as its source.
		assertNotEquals(variant.getSerial(), clone.getSerial());
		assertEquals(encode(variant), encode(clone));
	}

	@Test
	public void legacyFileReadsBackWhatTheEncoderWrites() throws Exception {
		final FondsupVariant variant = createFilledVariant();
		final File file = File.createTempFile("fondsup", ".fds");
		file.deleteOnExit();
		new FondsupEncoder(variant).encode(file);

		// Built for its effect only; the decoded variant is taken from Fondsup.getModule() below.
		new FDSDecoder(file);

		// The decoder installs a new module rather than filling the one the written variant
		// belongs to.
		assertNotSame(variant.getEnclosingModule(), Fondsup.getModule());
		assertEquals(new String(Files.readAllBytes(file.toPath())), encode(Fondsup.getModule().getVariantAt(0)));
	}

	@Test(expected = DecodingException.class)
	public void truncatedLegacyFileIsRefused() throws Exception {
		final File file = File.createTempFile("fondsup", ".fds");
		file.deleteOnExit();
		new FondsupEncoder(createFilledVariant()).encode(file);
		final String text = new String(Files.readAllBytes(file.toPath()));
		// Cuts off the last line: the search for a newline starts at length - 2 to step over a
		// final one. For "a\nb\n" (length 4) it finds index 1 and keeps "a". FDSDecoder must then
		// throw DecodingException.
		Files.write(file.toPath(), text.substring(0, text.lastIndexOf('\n', text.length() - 2)).getBytes());
		new FDSDecoder(file);
	}
}
