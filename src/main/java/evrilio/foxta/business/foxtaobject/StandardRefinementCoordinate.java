/*
 * Holds a single mutable coordinate. exportToXML writes it as a coordinate attribute beside the
 * simple class name, and the nested importer reads it back into a new instance.
 */
package evrilio.foxta.business.foxtaobject;

import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;

/**
 * Standard {@link RefinementCoordinate}.
 */
public class StandardRefinementCoordinate implements RefinementCoordinate {

	/**
	 * Starts at 0 until setCoordinate or the importer assigns it.
	 */
	private double coordinate;

	@Override
	public double getCoordinate() {
		return coordinate;
	}

	@Override
	public void setCoordinate(double coordinate) {
		this.coordinate = coordinate;
	}

	@Override
	public SmartElement exportToXML(String childElementName) {
		return new DefaultSmartElement(childElementName)
				.setAttribute2("type", getClass().getSimpleName())
				.setAttribute2("coordinate", coordinate);
	}

	/**
	 * Reads what {@link StandardRefinementCoordinate#exportToXML(String)} writes.
	 */
	public static class StandardRefinementCoordinateImporter implements XMLImporter<StandardRefinementCoordinate> {
		@Override
		public StandardRefinementCoordinate importFromXML(SmartElement element, ReferenceContainer referenceContainer) {
			StandardRefinementCoordinate coordinate = new StandardRefinementCoordinate();
			// Assigned directly to the field, since the class has only the implicit no-argument
			// constructor.
			coordinate.coordinate = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "coordinate");
			return coordinate;
		}
	}
}
