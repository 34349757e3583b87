package evrilio.foxta.business.entity.geometry.discretizationinfo;

import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLImporter;

/**
 * How finely the round parts of geometries are discretized.
 */
public interface DiscretizationInfo extends XMLExportable<DiscretizationInfo, DiscretizationInfo.DiscretizationInfoImporter> {

	/** Number of segments for an arc of that angle (radians). */
	int getArcSegmentCount(double angle);

	/**
	 * Imports a discretization info of any kind from its "type" attribute; null if the kind is unknown.
	 */
	class DiscretizationInfoImporter implements XMLImporter<DiscretizationInfo> {
		@Override
		public DiscretizationInfo importFromXML(SmartElement element, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
			if (RoundAwareDiscretizationInfo.class.getSimpleName().equals(element.getAttributeValue2("type"))) {
				return RoundAwareDiscretizationInfo.importFromXML(element, referenceContainer);
			}
			return null;
		}
	}
}
