/*
 * Keeps named objects in a HashMap; lookups throw instead of returning null, and the typed lookup
 * also checks the class.
 */
package evrilio.common.xml;

import java.util.HashMap;
import java.util.Map;

/** ReferenceContainer over a map. */
public class DefaultReferenceContainer implements ReferenceContainer {

	private final Map<String, Object> references = new HashMap<>();

	@Override
	public void addReference(final String name, final Object reference) {
		references.put(name, reference);
	}

	@Override
	public Object getReference(final String name) throws ReferenceNotFoundException {
		Object reference = references.get(name);
		// A name stored with a null value counts as missing, like an absent name.
		if (reference == null)
			throw new ReferenceNotFoundException(name);
		return reference;
	}

	@Override
	public <T> T getReference(final String name, final Class<T> referenceClass) throws ReferenceNotFoundException {
		Object reference = references.get(name);
		// isInstance is false for null, so an absent name fails here too.
		if (!referenceClass.isInstance(reference))
			throw new ReferenceNotFoundException(name, referenceClass);
		return referenceClass.cast(reference);
	}
}
