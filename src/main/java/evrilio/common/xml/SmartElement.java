package evrilio.common.xml;

import org.jdom.Parent;

import evrilio.common.Sequence;

/** An XML element (a JDOM 1 element underneath) with typed attribute access and fluent building. */
public interface SmartElement {

	String getName();

	Parent getParent();

	String getChildText(String name);

	boolean removeContent(SmartElement child);

	SmartElement setAttribute2(String name, String value);

	SmartElement setAttribute2(String name, boolean value);

	SmartElement setAttribute2(String name, int value);

	SmartElement setAttribute2(String name, double value);

	/** Stores the constant's name. */
	SmartElement setAttribute2(String name, Enum<?> value);

	/** Adds a child element; returns this element. */
	SmartElement addContent2(SmartElement child);

	/** Adds a text; returns this element. */
	SmartElement addContent2(String text);

	/** Adds the export of an object as a child named childName; returns this element. */
	SmartElement addContent2(XMLExportable<?, ?> exportable, String childName);

	boolean attributeExists2(String name);

	/** The attribute's text, null if absent. */
	String getAttributeValue2(String name);

	/** The attribute's text, defaultValue if absent. */
	String getAttributeValue2(String name, String defaultValue);

	/** The attribute read as the prototype's type, null if absent. */
	<T> T getAttributeValue2(XMLExportablePrototype<T> prototype, String name);

	<T> T getAttributeValue2(XMLExportablePrototype<T> prototype, String name, T defaultValue);

	/** The enum constant named by the attribute, null if absent. */
	<E extends Enum<E>> E getAttributeValue2(Class<E> enumClass, String name);

	<E extends Enum<E>> E getAttributeValue2(Class<E> enumClass, String name, E defaultValue);

	boolean childExists2(String name);

	/** The first child of that name, null if none. */
	SmartElement getChild2(String name);

	/** The children of that name, in document order. */
	Sequence<SmartElement> getChildren2(String name);
}
