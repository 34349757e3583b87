/*
 * Holds an immutable rectangle given by two corner points and a ratio, and tests each axis for
 * inclusion separately. exportToXML and the nested importer write and read its five values as XML
 * attributes.
 */
package evrilio.foxta.business.foxtaobject;

import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;

/**
 * Standard {@link RefinementSurface}.
 */
public class StandardRefinementSurface implements RefinementSurface {

	private final double x1;
	private final double y1;
	private final double x2;
	private final double y2;
	private final double ratio;

	/**
	 * The corners may be any two opposite ones; neither x1 nor y1 has to be the smaller.
	 */
	public StandardRefinementSurface(double x1, double y1, double x2, double y2, double ratio) {
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
		this.ratio = ratio;
	}

	@Override
	public double getX1() {
		return x1;
	}

	@Override
	public double getY1() {
		return y1;
	}

	@Override
	public double getX2() {
		return x2;
	}

	@Override
	public double getY2() {
		return y2;
	}

	@Override
	public double getRatio() {
		return ratio;
	}

	@Override
	public boolean containsX(double x) {
		// Inclusive on both sides once the bounds are ordered. With x1 4 and x2 1, x values from 1
		// to 4 pass and 0.5 fails.
		return x >= Math.min(x1, x2) && x <= Math.max(x1, x2);
	}

	@Override
	public boolean containsY(double y) {
		// Tests y alone, so a point lies in the rectangle only when this and containsX both return
		// true.
		return y >= Math.min(y1, y2) && y <= Math.max(y1, y2);
	}

	@Override
	public SmartElement exportToXML(String childElementName) {
		return new DefaultSmartElement(childElementName)
				.setAttribute2("type", getClass().getSimpleName())
				.setAttribute2("x1", x1)
				.setAttribute2("y1", y1)
				.setAttribute2("x2", x2)
				.setAttribute2("y2", y2)
				.setAttribute2("ratio", ratio);
	}

	/**
	 * Reads what {@link StandardRefinementSurface#exportToXML(String)} writes.
	 */
	public static class StandardRefinementSurfaceImporter implements XMLImporter<StandardRefinementSurface> {
		@Override
		public StandardRefinementSurface importFromXML(SmartElement element, ReferenceContainer referenceContainer) {
			// Rebuilds the surface through the constructor, since all fields are final.
			return new StandardRefinementSurface(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "x1"),
					element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "y1"),
					element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "x2"),
					element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "y2"),
					element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "ratio"));
		}
	}
}
