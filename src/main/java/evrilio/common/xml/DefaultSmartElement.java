/*
 * Adapts a JDOM 1 Element to SmartElement. The setters and addContent2 methods return the element
 * itself so calls chain, and null values remove attributes rather than store them. The typed
 * getters parse attribute text through a prototype or the enum helper. getChild2 and getChildren2
 * cast each JDOM child, so a child that is not a SmartElement makes them throw ClassCastException.
 */
package evrilio.common.xml;

import org.jdom.Content;
import org.jdom.Element;

import evrilio.common.Sequence;
import evrilio.common.SmartList;

/** SmartElement as a JDOM element; every element of a tree built or converted here is one. */
public class DefaultSmartElement extends Element implements SmartElement {

	private static final long serialVersionUID = 1L;

	public DefaultSmartElement(final String name) {
		super(name);
	}

	@Override
	public boolean removeContent(final SmartElement child) {
		return removeContent((Content) child);
	}

	@Override
	public SmartElement setAttribute2(final String name, final String value) {
		// A null value removes the attribute, so a later getAttributeValue2 returns null or the
		// default rather than an empty text.
		if (value == null)
			removeAttribute(name);
		else
			setAttribute(name, value);
		return this;
	}

	@Override
	public SmartElement setAttribute2(final String name, final boolean value) {
		return setAttribute2(name, Boolean.toString(value));
	}

	@Override
	public SmartElement setAttribute2(final String name, final int value) {
		return setAttribute2(name, Integer.toString(value));
	}

	@Override
	public SmartElement setAttribute2(final String name, final double value) {
		// Double.toString writes 0.0001 as 1.0E-4, so readers of this attribute meet exponent
		// form.
		return setAttribute2(name, Double.toString(value));
	}

	@Override
	public SmartElement setAttribute2(final String name, final Enum<?> value) {
		// A null enum reaches the String overload as null and so also removes the attribute.
		return setAttribute2(name, value == null ? null : value.name());
	}

	@Override
	public SmartElement addContent2(final SmartElement child) {
		addContent((Content) child);
		return this;
	}

	@Override
	public SmartElement addContent2(final String text) {
		addContent(text);
		return this;
	}

	@Override
	public SmartElement addContent2(final XMLExportable<?, ?> exportable, final String childName) {
		return addContent2(exportable.exportToXML(childName));
	}

	@Override
	public boolean attributeExists2(final String name) {
		return getAttribute(name) != null;
	}

	@Override
	public String getAttributeValue2(final String name) {
		return getAttributeValue(name);
	}

	@Override
	public String getAttributeValue2(final String name, final String defaultValue) {
		return getAttributeValue(name, defaultValue);
	}

	@Override
	public <T> T getAttributeValue2(final XMLExportablePrototype<T> prototype, final String name) {
		return getAttributeValue2(prototype, name, null);
	}

	@Override
	public <T> T getAttributeValue2(final XMLExportablePrototype<T> prototype, final String name, final T defaultValue) {
		String value = getAttributeValue(name);
		// Only an absent attribute yields the default; a present but empty text still goes to
		// prototype.parse.
		return value == null ? defaultValue : prototype.parse(value);
	}

	@Override
	public <E extends Enum<E>> E getAttributeValue2(final Class<E> enumClass, final String name) {
		return getAttributeValue2(enumClass, name, null);
	}

	@Override
	public <E extends Enum<E>> E getAttributeValue2(final Class<E> enumClass, final String name, final E defaultValue) {
		String value = getAttributeValue(name);
		return value == null ? defaultValue : XMLUtils.importEnumFromXML(enumClass, value);
	}

	@Override
	public boolean childExists2(final String name) {
		return getChild(name) != null;
	}

	@Override
	public SmartElement getChild2(final String name) {
		return (SmartElement) getChild(name);
	}

	@Override
	public Sequence<SmartElement> getChildren2(final String name) {
		SmartList<SmartElement> children = new SmartList<>();
		// JDOM 1 returns a raw list, so each child is cast. The result is a new list, so editing
		// it leaves the element's children alone.
		for (Object child : getChildren(name))
			children.add((SmartElement) child);
		return children;
	}
}
