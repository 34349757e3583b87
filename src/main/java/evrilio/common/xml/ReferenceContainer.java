package evrilio.common.xml;

/** Named objects an import hands down to the importers of the nested elements. */
public interface ReferenceContainer {

	/** Stores the reference, replacing any of the same name. */
	void addReference(String name, Object reference);

	/**
	 * Throws if no reference of that name is stored.
	 */
	Object getReference(String name) throws ReferenceNotFoundException;

	/** The reference of that name if it is a T. */
	<T> T getReference(String name, Class<T> referenceClass) throws ReferenceNotFoundException;
}
