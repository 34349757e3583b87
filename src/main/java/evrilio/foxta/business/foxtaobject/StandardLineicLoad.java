/*
 * Holds one lineic load of a plate: a direction fixed at construction, one parallel position, a
 * begin and an end perpendicular position, and its load and stiffness values. exportToXML writes
 * every field as an attribute beside the simple class name. The nested importer reads the same
 * names back into a new instance.
 */
package evrilio.foxta.business.foxtaobject;

import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;

/**
 * Standard {@link LineicLoad}.
 */
public class StandardLineicLoad implements LineicLoad {

	/**
	 * Final and set only by the constructor, so the importer must read it first and pass it in.
	 * The other fields are plain mutable values that start at 0.
	 */
	private final Direction direction;
	private double parallelPosition;
	private double perpendicularBeginPosition;
	private double perpendicularEndPosition;
	private double lineicLoad;
	private double lineicStiffness;

	public StandardLineicLoad(Direction direction) {
		this.direction = direction;
	}

	@Override
	public Direction getDirection() {
		return direction;
	}

	@Override
	public double getParallelPosition() {
		return parallelPosition;
	}

	@Override
	public void setParallelPosition(double position) {
		parallelPosition = position;
	}

	@Override
	public double getPerpendicularBeginPosition() {
		return perpendicularBeginPosition;
	}

	@Override
	public void setPerpendicularBeginPosition(double position) {
		perpendicularBeginPosition = position;
	}

	@Override
	public double getPerpendicularEndPosition() {
		return perpendicularEndPosition;
	}

	@Override
	public void setPerpendicularEndPosition(double position) {
		perpendicularEndPosition = position;
	}

	@Override
	public double getLineicLoad() {
		return lineicLoad;
	}

	@Override
	public void setLineicLoad(double lineicLoad) {
		this.lineicLoad = lineicLoad;
	}

	@Override
	public double getLineicStiffness() {
		return lineicStiffness;
	}

	@Override
	public void setLineicStiffness(double lineicStiffness) {
		this.lineicStiffness = lineicStiffness;
	}

	/** The attribute names are those of the former files (where the positions were mesh indices). */
	@Override
	public SmartElement exportToXML(String childElementName) {
		// The direction enum is handed to setAttribute2 as it is, and the importer reads it back
		// with the Direction class.
		return new DefaultSmartElement(childElementName)
				.setAttribute2("type", getClass().getSimpleName())
				.setAttribute2("direction", direction)
				.setAttribute2("parallelPosition", parallelPosition)
				.setAttribute2("perpendicularBeginPosition", perpendicularBeginPosition)
				.setAttribute2("perpendicularEndPosition", perpendicularEndPosition)
				.setAttribute2("lineicLoad", lineicLoad)
				.setAttribute2("lineicStiffness", lineicStiffness);
	}

	/**
	 * Reads what {@link StandardLineicLoad#exportToXML(String)} writes.
	 */
	public static class StandardLineicLoadImporter implements XMLImporter<StandardLineicLoad> {
		@Override
		public StandardLineicLoad importFromXML(SmartElement element, ReferenceContainer referenceContainer) {
			// The load is built from its direction before the other attributes are read, because
			// direction has no setter.
			StandardLineicLoad load = new StandardLineicLoad(element.getAttributeValue2(Direction.class, "direction"));
			// Fields are assigned directly rather than through the setters. None of these reads
			// passes a default value, unlike the optional attributes read by the plate importer.
			load.parallelPosition = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "parallelPosition");
			load.perpendicularBeginPosition = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "perpendicularBeginPosition");
			load.perpendicularEndPosition = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "perpendicularEndPosition");
			load.lineicLoad = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "lineicLoad");
			load.lineicStiffness = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "lineicStiffness");
			return load;
		}
	}
}
