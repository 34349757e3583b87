/*
 * Holds an immutable point given by x and y. It is exported as two attributes beside the simple
 * class name and rebuilt by the nested importer through the constructor.
 */
package evrilio.foxta.business.foxtaobject;

import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;

/**
 * Standard {@link RefinementPoint}.
 */
public class StandardRefinementPoint implements RefinementPoint {

	/**
	 * Both are final, so changing a point means building a new one.
	 */
	private final double x;
	private final double y;

	public StandardRefinementPoint(double x, double y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public double getX() {
		return x;
	}

	@Override
	public double getY() {
		return y;
	}

	@Override
	public SmartElement exportToXML(String childElementName) {
		return new DefaultSmartElement(childElementName)
				.setAttribute2("type", getClass().getSimpleName())
				.setAttribute2("x", x)
				.setAttribute2("y", y);
	}

	/**
	 * Reads what {@link StandardRefinementPoint#exportToXML(String)} writes.
	 */
	public static class StandardRefinementPointImporter implements XMLImporter<StandardRefinementPoint> {
		@Override
		public StandardRefinementPoint importFromXML(SmartElement element, ReferenceContainer referenceContainer) {
			// Reads x, then y, into the constructor under the attribute names that exportToXML
			// writes.
			return new StandardRefinementPoint(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "x"),
					element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "y"));
		}
	}
}
