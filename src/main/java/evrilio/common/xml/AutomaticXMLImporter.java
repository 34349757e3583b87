package evrilio.common.xml;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Imports subclasses of a base type from the class name an element records. A name is looked up among the
 * historical associations, then as a full class name, then as a simple name in the base type's package.
 */
public class AutomaticXMLImporter<T> {

	/**
	 * One importer per base type, created on first request; associations added to it are seen by
	 * every caller of instance.
	 */
	private static final Map<Class<?>, AutomaticXMLImporter<?>> INSTANCES = new ConcurrentHashMap<>();

	private final Class<T> baseClass;
	private final Map<String, Class<? extends T>> historicalAssociations = new ConcurrentHashMap<>();

	private AutomaticXMLImporter(final Class<T> baseClass) {
		this.baseClass = baseClass;
	}

	/** The shared importer of this base type. */
	@SuppressWarnings("unchecked")
	public static <T> AutomaticXMLImporter<T> instance(final Class<T> baseClass) {
		return (AutomaticXMLImporter<T>) INSTANCES.computeIfAbsent(baseClass, AutomaticXMLImporter::new);
	}

	/** An old (or short) class name that stands for c. */
	public void addHistoricalAssociation(final String className, final Class<? extends T> c) {
		// A later association for the same name replaces the earlier one; associations are checked
		// before any class is loaded.
		historicalAssociations.put(className, c);
	}

	/** The imported object, or null when the class name stands for no subclass of the base type. */
	public T importFromXML(final String className, final SmartElement element, final ReferenceContainer referenceContainer)
			throws ReferenceNotFoundException, Exception {
		Class<? extends T> c = findClass(className);
		// A name that resolves to no subclass gives null rather than an exception.
		return c == null ? null : XMLUtils.getImporter(c).importFromXML(element, referenceContainer);
	}

	private Class<? extends T> findClass(final String className) {
		Class<? extends T> c = historicalAssociations.get(className);
		if (c != null)
			return c;
		c = loadClass(className);
		// The simple-name lookup runs only after the full name fails, and is skipped when the base
		// type has no package.
		if (c == null && baseClass.getPackage() != null)
			c = loadClass(baseClass.getPackage().getName() + "." + className);
		return c;
	}

	private Class<? extends T> loadClass(final String name) {
		try {
			Class<?> c = Class.forName(name);
			// A class that exists but is not a subclass of the base type counts as not found, so
			// the package lookup is still tried.
			return baseClass.isAssignableFrom(c) ? c.asSubclass(baseClass) : null;
		} catch (ClassNotFoundException e) {
			return null;
		}
	}
}
