package evrilio.foxta.business.entity.geometry.discretizationinfoscope;

import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.entity.geometry.Discretizable;

/**
 * The geometries a discretization info applies to; of the scopes concerned by a geometry, the one of highest priority wins.
 */
public interface DiscretizationInfoScope extends XMLExportable<DiscretizationInfoScope, DiscretizationInfoScope.DiscretizationInfoScopeImporter> {

	/** Every geometry of the variant, at the lowest priority; exported as scope="variant". */
	DiscretizationInfoScope VARIANT_SCOPE = new VariantScope();

	boolean isConcerned(Discretizable discretizable);

	int getPriority();

	/**
	 * Imports a scope from its element; null if the scope is unknown.
	 */
	class DiscretizationInfoScopeImporter implements XMLImporter<DiscretizationInfoScope> {
		@Override
		public DiscretizationInfoScope importFromXML(SmartElement element, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
			return "variant".equals(element.getAttributeValue2("scope")) ? VARIANT_SCOPE : null;
		}
	}
}
