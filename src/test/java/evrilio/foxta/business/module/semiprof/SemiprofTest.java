/*
 * Checks that a Semiprof module goes through XML export and ModuleImporter unchanged, with the
 * serial counter carried on. Its first variant has shape, degradation, layer, head load and
 * distributed load values set, and its second variant is a clone of the first. The imported module
 * must export the same XML.
 */
package evrilio.foxta.business.module.semiprof;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;
import org.junit.Test;

import evrilio.common.xml.DefaultReferenceContainer;
import evrilio.common.xml.Root;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLUtils;
import evrilio.foxta.business.module.Module;

public class SemiprofTest {

	/**
	 * Prints the element as XML text. The cast requires the SmartElement to be a JDOM Element.
	 */
	private static String text(final SmartElement element) {
		return new XMLOutputter().outputString((Element) element);
	}

	@Test
	public void variantsSurviveTheProjectFileAndNewSerialsAreNotReused() throws Exception {
		final Semiprof semiprof = Semiprof.createNewSemiprof();
		final SemiprofVariant variant = semiprof.getVariantAt(0);
		variant.setCalculationTitle("Massif M2");
		variant.setFoundationShape(FoundationShape.CIRCULAR);
		variant.setDiameter(2.5);
		variant.setDegradationInfluenceEnabled(true);
		variant.setXBeta(0.6);
		variant.setLimitShearConstraint(85);
		// Only the first layer's QS2 value is changed.
		variant.getTerrain().getSoilLayerAt(0).setValue(SemiprofSoilLayer.QS2, 140);
		variant.getHeadLoads().addRow(30, 60, 900);
		variant.setDistributedLoadEnabled(true);
		variant.getDistributedLoads().addRow(0, -2, 5, 15);
		// The clone becomes the second variant.
		semiprof.addVariant(variant.getClone());
		final String written = new XMLOutputter().outputString(Root.plant(semiprof.exportToXML("module")));

		final Semiprof read = (Semiprof) new Module.ModuleImporter().importFromXML(
				XMLUtils.convertXMLTree(new SAXBuilder().build(new StringReader(written)).getRootElement()), new DefaultReferenceContainer());

		assertEquals(text(semiprof.exportToXML("module")), text(read.exportToXML("module")));
		// The clone keeps serial 1 and a variant created after the import gets 2.
		assertEquals(1, read.getVariantAt(1).getSerial());
		assertEquals(2, read.createVariant().getSerial());
	}
}
