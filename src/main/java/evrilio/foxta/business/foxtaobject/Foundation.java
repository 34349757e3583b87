package evrilio.foxta.business.foxtaobject;

import evrilio.common.Resource;
import evrilio.common.xml.XMLExportable;

/**
 * A shallow foundation (Fondsup): its shape, its dimensions (m) and the cotation of its base.
 */
public interface Foundation extends FoxtaObject, XMLExportable<StandardFoundation, StandardFoundation.StandardFoundationImporter> {

	/** Shapes of foundation; a strip (flaked) foundation is infinite along its length. */
	enum FoundationType {
		RECTANGULAR("rectangulaire"), SQUARE("carree"), FLAKED("filante"), CIRCULAR("circulaire");

		private final String key;

		FoundationType(String key) {
			this.key = key;
		}

		/** True when a moment about the length (Ml) can act: not on a strip foundation. */
		public boolean canHaveMl() {
			return this != FLAKED;
		}

		@Override
		public String toString() {
			return Resource.getLabel(key);
		}
	}

	FoundationType getFoundationType();

	void setFoundationType(FoundationType foundationType);

	/** Length of a rectangular or strip foundation. */
	double getLength();

	void setLength(double length);

	/** Width of a rectangular or strip foundation. */
	double getWidth();

	void setWidth(double width);

	/** Side of a square foundation. */
	double getSquareLength();

	void setSquareLength(double squareLength);

	double getDiameter();

	void setDiameter(double diameter);

	double getBaseCotation();

	void setBaseCotation(double baseCotation);
}
