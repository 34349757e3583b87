package evrilio.foxta.business;

import evrilio.common.xml.ReferenceNotFoundException;

/**
 * Holds the sets of objects a wizard produced together, each known by a serial and keeping the wizard's values.
 */
public interface ProducibleSetContainer
{
	/** @throws ReferenceNotFoundException when no set has that serial */
	ProducibleSet getProducibleSet(long serial) throws ReferenceNotFoundException;

	/**
	 * A set of objects produced together by a wizard.
	 */
	interface ProducibleSet
	{
		WizardDataBank getDataBank();
	}
}
