/*
 * Scope that accepts every discretizable, reports priority 0 and exports itself as an element
 * whose scope attribute is variant.
 */
package evrilio.foxta.business.entity.geometry.discretizationinfoscope;

import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.SmartElement;
import evrilio.foxta.business.entity.geometry.Discretizable;

/**
 * The scope of every geometry of a variant.
 */
final class VariantScope implements DiscretizationInfoScope {
	@Override
	public boolean isConcerned(Discretizable discretizable) {
		// Ignores its argument, so every geometry of the variant falls in this scope.
		return true;
	}

	@Override
	public int getPriority() {
		return 0;
	}

	@Override
	public SmartElement exportToXML(String childElementName) {
		return new DefaultSmartElement(childElementName).setAttribute2("scope", "variant");
	}
}
