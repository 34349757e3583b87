package evrilio.property;

/** A text value; set tells the listeners when the value changes. */
public interface StringProperty extends Property {

	String get();

	void set(String value);
}
