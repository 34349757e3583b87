package evrilio.foxta.business.foxtaobject;

import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.DefaultPoint3D;
import evrilio.foxta.business.Point3D;

/**
 * A load distributed on the soil beside a plate: a rectangle of the plan (corner, lengths along x and y,
 * orientation in degrees) loaded with a pressure at a cotation.
 */
public class SoilDistributedLoad implements XMLExportable<SoilDistributedLoad, SoilDistributedLoad.SoilDistributedLoadImporter> {

	private final Point3D coordinates;
	private final double xLength;
	private final double yWidth;
	private final double orientation;
	private final double charge;

	/**
	 * @param zHeight cotation where the load acts (m)
	 * @param charge pressure (kPa)
	 */
	public SoilDistributedLoad(double x, double y, double zHeight, double xLength, double yWidth, double orientation, double charge) {
		this.coordinates = new DefaultPoint3D(x, y, zHeight);
		this.xLength = xLength;
		this.yWidth = yWidth;
		this.orientation = orientation;
		this.charge = charge;
	}

	/** The corner of the rectangle; z is the cotation of the load. */
	public Point3D getCoordinates() {
		return coordinates;
	}

	public double getZHeight() {
		return coordinates.getZ();
	}

	public double getXLength() {
		return xLength;
	}

	public double getYWidth() {
		return yWidth;
	}

	/** Orientation of the rectangle (degrees, about its corner). */
	public double getOrientation() {
		return orientation;
	}

	public double getCharge() {
		return charge;
	}

	@Override
	public SmartElement exportToXML(String childElementName) {
		return new DefaultSmartElement(childElementName)
				.setAttribute2("x", coordinates.getX())
				.setAttribute2("y", coordinates.getY())
				.setAttribute2("zHeight", coordinates.getZ())
				.setAttribute2("xLength", xLength)
				.setAttribute2("yWidth", yWidth)
				.setAttribute2("orientation", orientation)
				.setAttribute2("charge", charge);
	}

	/**
	 * Reads what {@link SoilDistributedLoad#exportToXML(String)} writes.
	 */
	public static class SoilDistributedLoadImporter implements XMLImporter<SoilDistributedLoad> {
		@Override
		public SoilDistributedLoad importFromXML(SmartElement element, ReferenceContainer referenceContainer) {
			return new SoilDistributedLoad(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "x"),
					element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "y"),
					element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "zHeight"),
					element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "xLength"),
					element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "yWidth"),
					element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "orientation"),
					element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "charge"));
		}
	}
}
