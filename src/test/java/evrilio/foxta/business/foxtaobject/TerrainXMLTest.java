/*
 * Checks that a StandardTerrain survives being written to XML text and read back, with its layers,
 * soil type and class, and additional layer. It also checks that a layer subclass keeps its own
 * datum by overriding writeAttributes and readAttributes. The terrain is re-imported through its
 * "type" attribute, as AutomaticXMLImporter resolves it. A clone must not share layers with its
 * source.
 */
package evrilio.foxta.business.foxtaobject;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;

import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;
import org.junit.Test;

import evrilio.common.xml.AutomaticXMLImporter;
import evrilio.common.xml.DefaultReferenceContainer;
import evrilio.common.xml.Root;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLUtils;

public class TerrainXMLTest {

	/** A layer with a datum of a module, written the way a module extends SoilLayer. */
	public static class PileLayer extends SoilLayer {
		double kf2;

		@Override
		protected void writeAttributes(SmartElement element) {
			super.writeAttributes(element);
			element.setAttribute2("kf2", kf2);
		}

		@Override
		protected void readAttributes(SmartElement element) {
			super.readAttributes(element);
			// A missing kf2 gives null from getAttributeValue2, and unboxing that into the double
			// field throws, so the element must carry kf2.
			kf2 = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "kf2");
		}
	}

	@Test
	public void terrainWithLayersAndAdditionalLayerSurvivesTheProjectFile() throws Exception {
		StandardTerrain<SoilLayer> terrain = new StandardTerrain<SoilLayer>();
		terrain.setReferenceCotation(2.5);
		SoilLayer clay = new SoilLayer("Argile", -3);
		clay.setYoungModulus(12000);
		clay.setPoissonCoefficient(0.4);
		clay.setXSlope(0.1);
		clay.setYSlope(-0.2);
		terrain.addSoilLayer(clay);
		PileLayer sand = new PileLayer();
		sand.setName("Sable");
		sand.setCotation(-10);
		sand.kf2 = 55;
		terrain.addSoilLayer(sand);
		terrain.setSoilType(Terrain.SoilType.CRAIES);
		terrain.setSoilClass(Terrain.SoilClass.B);
		terrain.setAdditionalLayerEnabled(true);
		terrain.setAdditionalLayerInitialCotation(1);
		terrain.setAdditionalLayerFinalCotation(2.5);
		terrain.setAdditionalLayerVolumicWeight(19);

		// written as text and read back as a variant reads its terrain
		String text = new XMLOutputter().outputString(Root.plant(terrain.exportToXML("terrain")));
		SmartElement element = XMLUtils.convertXMLTree(new SAXBuilder().build(new StringReader(text)).getRootElement());
		// The "type" attribute written by exportToXML selects the concrete Terrain class to build.
		Terrain<?> read = AutomaticXMLImporter.instance(Terrain.class).importFromXML(element.getAttributeValue2("type"), element, new DefaultReferenceContainer());

		assertEquals(2.5, read.getReferenceCotation(), 0);
		// Cotations come back in layer order.
		assertArrayEquals(new double[] { -3, -10 }, read.getCotationList(), 0);
		assertEquals("Argile", read.getSoilLayerAt(0).getName());
		assertEquals(12000, read.getSoilLayerAt(0).getYoungModulus(), 0);
		assertEquals(0.4, read.getSoilLayerAt(0).getPoissonCoefficient(), 0);
		assertEquals(0.1, read.getSoilLayerAt(0).getXSlope(), 0);
		assertEquals(-0.2, read.getSoilLayerAt(0).getYSlope(), 0);
		// The subclass itself is rebuilt, not a plain SoilLayer.
		assertTrue(read.getSoilLayerAt(1) instanceof PileLayer);
		assertEquals(55, ((PileLayer) read.getSoilLayerAt(1)).kf2, 0);
		assertSame(Terrain.SoilType.CRAIES, read.getSoilType());
		assertSame(Terrain.SoilClass.B, read.getSoilClass());
		assertTrue(read.isAdditionalLayerEnabled());
		assertEquals(1, read.getAdditionalLayerInitialCotation(), 0);
		assertEquals(2.5, read.getAdditionalLayerFinalCotation(), 0);
		assertEquals(19, read.getAdditionalLayerVolumicWeight(), 0);

		// a clone has layers of its own
		Terrain<SoilLayer> clone = terrain.getClone();
		// Changing the clone's first cotation to -4 must leave the source's -3 as it was.
		clone.setCotationAt(0, -4);
		assertEquals(-3, terrain.getCotationAt(0), 0);
	}
}
