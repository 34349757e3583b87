/*
 * Holds an immutable interval between two coordinates, together with a ratio, and tests whether a
 * value falls inside it. exportToXML and the nested importer write and read the three values as
 * XML attributes.
 */
package evrilio.foxta.business.foxtaobject;

import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;

/**
 * Standard {@link RefinementInterval}.
 */
public class StandardRefinementInterval implements RefinementInterval {

	private final double coordinate1;
	private final double coordinate2;
	private final double ratio;

	/**
	 * The two coordinates may come in either order; containsCoordinate does not rely on
	 * coordinate1 being the smaller.
	 */
	public StandardRefinementInterval(double coordinate1, double coordinate2, double ratio) {
		this.coordinate1 = coordinate1;
		this.coordinate2 = coordinate2;
		this.ratio = ratio;
	}

	@Override
	public double getCoordinate1() {
		return coordinate1;
	}

	@Override
	public double getCoordinate2() {
		return coordinate2;
	}

	@Override
	public double getRatio() {
		return ratio;
	}

	@Override
	public boolean containsCoordinate(double coordinate) {
		// Inclusive at both ends and independent of order. With coordinate1 5 and coordinate2 2,
		// the values 2, 3 and 5 are inside and 5.1 is not.
		return coordinate >= Math.min(coordinate1, coordinate2) && coordinate <= Math.max(coordinate1, coordinate2);
	}

	@Override
	public SmartElement exportToXML(String childElementName) {
		return new DefaultSmartElement(childElementName)
				.setAttribute2("type", getClass().getSimpleName())
				.setAttribute2("coordinate1", coordinate1)
				.setAttribute2("coordinate2", coordinate2)
				.setAttribute2("ratio", ratio);
	}

	/**
	 * Reads what {@link StandardRefinementInterval#exportToXML(String)} writes.
	 */
	public static class StandardRefinementIntervalImporter implements XMLImporter<StandardRefinementInterval> {
		@Override
		public StandardRefinementInterval importFromXML(SmartElement element, ReferenceContainer referenceContainer) {
			// Reads the attributes straight into the constructor, since all fields are final.
			return new StandardRefinementInterval(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "coordinate1"),
					element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "coordinate2"),
					element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "ratio"));
		}
	}
}
