/*
 * Checks SmartElement and XMLUtils across a full write and parse. The first test turns an element
 * tree into XML text with JDOM, parses it back and converts it into SmartElements. It then checks
 * typed attribute reads, defaults, child lookups and moving a child. The second test checks the
 * import side: an XMLExportable type names its importer through its second type parameter,
 * XMLUtils and AutomaticXMLImporter find and run that importer, and the importer pulls named
 * values out of a ReferenceContainer.
 */
package evrilio.common.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.StringReader;

import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;
import org.junit.Test;

import evrilio.common.Sequence;

public class XMLRoundTripTest {

	/**
	 * Used to check that an enum attribute comes back as the very same constant, read by name.
	 */
	enum Shade { LIGHT, DARK }

	/** Writes the element to text and reads it back, as a project file is saved and opened. */
	private static SmartElement roundTrip(final SmartElement element) throws Exception {
		// Only the XML text passes between writing and reading, so the result holds just what the
		// text keeps.
		String text = new XMLOutputter().outputString(Root.plant(element));
		return XMLUtils.convertXMLTree(new SAXBuilder().build(new StringReader(text)).getRootElement());
	}

	@Test
	public void attributesChildrenAndDefaultsSurviveTheFile() throws Exception {
		// setAttribute2 and addContent2 return the element itself, so the whole tree is built in
		// one chained expression.
		SmartElement root = new DefaultSmartElement("project")
			.setAttribute2("title", "Pont Neuf")
			.setAttribute2("example", true)
			.setAttribute2("count", -7)
			.setAttribute2("weight", 0.1 + 0.2)
			.setAttribute2("shade", Shade.DARK)
			.setAttribute2("nothing", (String) null)
			.addContent2(new DefaultSmartElement("comments").addContent2("é & <b>"))
			.addContent2(new DefaultSmartElement("variant").setAttribute2("serial", 1))
			.addContent2(new DefaultSmartElement("variant").setAttribute2("serial", 2));

		SmartElement read = roundTrip(root);

		assertEquals("project", read.getName());
		assertEquals("Pont Neuf", read.getAttributeValue2("title"));
		assertTrue(read.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "example"));
		assertEquals(-7, (int) read.getAttributeValue2(XMLExportablePrototype.INTEGER, "count"));
		assertEquals(0.1 + 0.2, read.getAttributeValue2(XMLExportablePrototype.DOUBLE, "weight"), 0.0);
		assertSame(Shade.DARK, read.getAttributeValue2(Shade.class, "shade"));
		assertFalse(read.attributeExists2("nothing"));
		assertEquals("é & <b>", read.getChildText("comments"));

		// absent attributes: null, or the default asked
		assertNull(read.getAttributeValue2(XMLExportablePrototype.DOUBLE, "missing"));
		assertEquals(20, (int) read.getAttributeValue2(XMLExportablePrototype.INTEGER, "missing", 20));
		assertEquals("", read.getAttributeValue2("missing", ""));
		assertSame(Shade.LIGHT, read.getAttributeValue2(Shade.class, "missing", Shade.LIGHT));

		Sequence<SmartElement> variants = read.getChildren2("variant");
		// getChildren2 keeps document order, so index 1 is the second variant, whose serial is 2.
		assertEquals(2, variants.size());
		assertEquals(2, (int) variants.get(1).getAttributeValue2(XMLExportablePrototype.INTEGER, "serial"));
		assertTrue(read.childExists2("comments"));
		// getChild2 returns null for a missing child rather than throwing.
		assertNull(read.getChild2("database"));
		// importEnumFromXML maps a constant's name string to the constant.
		assertSame(Shade.LIGHT, XMLUtils.importEnumFromXML(Shade.class, "LIGHT"));

		// a child moves to a new parent once removed from the old one (the project history on each save)
		SmartElement history = read.getChild2("variant");
		((SmartElement) history.getParent()).removeContent(history);
		// After the removal and re-adding, read keeps one variant and the moved element reports
		// next as its parent.
		SmartElement next = new DefaultSmartElement("project").addContent2(history);
		assertEquals(1, read.getChildren2("variant").size());
		assertSame(next, history.getParent());
	}

	@Test
	public void importersAreFoundThroughTheExportableTypeParameter() throws Exception {
		// The named values handed to importers. "scale" multiplies every radius that
		// TestCircleImporter reads.
		ReferenceContainer references = new DefaultReferenceContainer();
		references.addReference("scale", 10.0);
		// This overload exports the TestCircle as a child element named "shape".
		SmartElement element = new DefaultSmartElement("root").addContent2(new TestCircle(2.5), "shape");

		// The importer is found from TestCircle's type parameter. The written radius 2.5 times the
		// scale 10.0 gives 25.0.
		TestCircle direct = XMLUtils.importFromXML(TestCircle.class, roundTrip(element).getChild2("shape"), references);
		assertEquals(25.0, direct.radius, 0.0);
		TestCircle absent = new TestCircle(1);
		// With a null element, the default object passed in is returned itself.
		assertSame(absent, XMLUtils.importFromXML(TestCircle.class, null, references, absent));

		// by simple name in the base type's package, by historical name, unknown name gives null
		AutomaticXMLImporter<TestShape> importer = AutomaticXMLImporter.instance(TestShape.class);
		// "OldCircle" maps to TestCircle although no class has that name.
		importer.addHistoricalAssociation("OldCircle", TestCircle.class);
		SmartElement shape = element.getChild2("shape");
		// "TestCircle" resolves as a simple name in TestShape's package, where both are declared
		// here.
		assertEquals(25.0, ((TestCircle) importer.importFromXML("TestCircle", shape, references)).radius, 0.0);
		assertEquals(25.0, ((TestCircle) importer.importFromXML("OldCircle", shape, references)).radius, 0.0);
		// There is no TestSquare class, so the result is null rather than an exception.
		assertNull(importer.importFromXML("TestSquare", shape, references));

		try {
			// "scale" holds a Double, so asking for it as a String throws. The exception records
			// that a class was given and which name was asked for.
			references.getReference("scale", String.class);
			fail();
		} catch (ReferenceNotFoundException e) {
			assertTrue(e.referenceClassSpecified());
			assertEquals("scale", e.getReferenceName());
		}
	}
}

/**
 * Base type for the importer, which looks up simple names in this type's package.
 */
interface TestShape {
}

/**
 * The second type parameter names the importer class that XMLUtils and AutomaticXMLImporter use to
 * read a TestCircle.
 */
class TestCircle implements TestShape, XMLExportable<TestCircle, TestCircle.TestCircleImporter> {
	final double radius;

	TestCircle(final double radius) {
		this.radius = radius;
	}

	@Override
	public SmartElement exportToXML(final String childElementName) {
		// Only the radius is written, not the scale, so every import multiplies it again.
		return new DefaultSmartElement(childElementName).setAttribute2("radius", radius);
	}

	static class TestCircleImporter implements XMLImporter<TestCircle> {
		@Override
		public TestCircle importFromXML(final SmartElement element, final ReferenceContainer references) throws ReferenceNotFoundException {
			// The radius read from the element is multiplied by the "scale" reference. For
			// example, 2.5 is written and, with a scale of 10.0, read back as 25.0.
			return new TestCircle(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "radius") * (Double) references.getReference("scale"));
		}
	}
}
