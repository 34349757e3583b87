package evrilio.common.xml;

import java.util.function.Function;

/** The attribute types SmartElement.getAttributeValue2 can read, each with the way its text is parsed. */
public final class XMLExportablePrototype<T> {

	public static final XMLExportablePrototype<Boolean> BOOLEAN = new XMLExportablePrototype<>(Boolean::valueOf);
	public static final XMLExportablePrototype<Integer> INTEGER = new XMLExportablePrototype<>(Integer::valueOf);
	public static final XMLExportablePrototype<Double> DOUBLE = new XMLExportablePrototype<>(Double::valueOf);

	private final Function<String, T> parser;

	private XMLExportablePrototype(final Function<String, T> parser) {
		this.parser = parser;
	}

	T parse(final String text) {
		return parser.apply(text.trim());
	}
}
