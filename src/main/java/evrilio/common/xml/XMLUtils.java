package evrilio.common.xml;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.jdom.Attribute;
import org.jdom.Content;
import org.jdom.Element;

/** Conversion of JDOM trees and import of XMLExportable objects. */
public final class XMLUtils {

	private XMLUtils() {
	}

	/** A copy of the tree in which every element is a SmartElement. */
	public static SmartElement convertXMLTree(final Element element) {
		DefaultSmartElement copy = new DefaultSmartElement(element.getName());
		copy.setNamespace(element.getNamespace());
		for (Object attribute : element.getAttributes())
			copy.setAttribute((Attribute) ((Attribute) attribute).clone());
		for (Object content : element.getContent()) {
			if (content instanceof Element)
				copy.addContent((Content) convertXMLTree((Element) content));
			else
				copy.addContent((Content) ((Content) content).clone());
		}
		return copy;
	}

	/** Imports a T with the importer its class names (see XMLExportable). */
	public static <T> T importFromXML(final Class<T> exportableClass, final SmartElement element, final ReferenceContainer referenceContainer)
			throws ReferenceNotFoundException, Exception {
		return getImporter(exportableClass).importFromXML(element, referenceContainer);
	}

	/** As above, defaultValue when the element is absent (null). */
	public static <T> T importFromXML(final Class<T> exportableClass, final SmartElement element, final ReferenceContainer referenceContainer,
			final T defaultValue) throws ReferenceNotFoundException, Exception {
		return element == null ? defaultValue : importFromXML(exportableClass, element, referenceContainer);
	}

	/** The constant of that name. */
	public static <E extends Enum<E>> E importEnumFromXML(final Class<E> enumClass, final String value) {
		return Enum.valueOf(enumClass, value.trim());
	}

	/** A new instance of the importer named by the I parameter of the class's XMLExportable. */
	@SuppressWarnings("unchecked")
	static <T> XMLImporter<T> getImporter(final Class<T> exportableClass) throws ReflectiveOperationException {
		Class<?> importerClass = findImporterClass(exportableClass);
		if (importerClass == null)
			throw new IllegalArgumentException(exportableClass.getName() + " does not name its XML importer");
		Constructor<?> constructor = importerClass.getDeclaredConstructor();
		constructor.setAccessible(true);
		return (XMLImporter<T>) constructor.newInstance();
	}

	// Looks at the class's own interfaces first, then at its superclass.
	private static Class<?> findImporterClass(final Class<?> c) {
		for (Type type : c.getGenericInterfaces()) {
			Class<?> found = findImporterClass(type);
			if (found != null)
				return found;
		}
		return c.getSuperclass() == null ? null : findImporterClass(c.getSuperclass());
	}

	private static Class<?> findImporterClass(final Type type) {
		if (type instanceof Class)
			return findImporterClass((Class<?>) type);
		if (!(type instanceof ParameterizedType))
			return null;
		ParameterizedType parameterized = (ParameterizedType) type;
		if (parameterized.getRawType() != XMLExportable.class)
			return findImporterClass((Class<?>) parameterized.getRawType());
		Type importer = parameterized.getActualTypeArguments()[1];
		if (importer instanceof Class)
			return (Class<?>) importer;
		if (importer instanceof ParameterizedType)
			return (Class<?>) ((ParameterizedType) importer).getRawType();
		return null;
	}
}
